package installer.util.appserver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckURL {
	
	public static void main(String[] args) {
		/**** START Local Variables Declaration ****/
		String	url = null;
		String	hostName = "myhostname";
		String	pathPrefix = "myapplication";
		// one of: NO_ERROR, WRONG_URL, WRONG_HOST, WRONG_PATH, TRAILING_SPACES, URI_DETECTED, WRONG_URL_DOLLAR_BUT_NOBRACE
		String	error = "NO_ERROR";
		File	outFile = null;
		int		port = -1;
		int		nbsubdot = 0;
		int		checkMepProperty = 0;
		String	URLVerifier = null;
		String	subdomain = "mysubdomain";
		
		String[] validUrls = {"http://", "https://"};
		
		boolean validateURL = true;
		
		int exitcode = 0;
		/**** END Local Variables Declaration ****/

		String noUrlValidation = System.getenv("DSY_NO_URL_VALIDATION");

		// Any non-empty value turns validation off: the checks still run and the result file is
		// still written, but the exit code stays 0.
		if (null != noUrlValidation && noUrlValidation.length()> 0 ) {
			validateURL = false;
		}
		
		int HOST_RETURN_CODE = 1;// values: 0: check requested, 1: not requested
		int PATH_RETURN_CODE = 1;// values: 0: check requested, 1: not requested
		int NOURI_RETURN_CODE = 1;// values: 0: check requested, 1: not requested
		boolean NO_TRAILING_SPACES = false; // first time, not checked
		boolean IS_URL_OK = false;			// first time, not checked
		boolean IS_PATH_OK = true;			// first time, it is OK
		boolean IS_HOST_OK = true;			// first time, it is OK
		boolean IS_NOURI_OK = true;			// first time, it is OK
		
		// A wrong argument count ends the run early, with 0, only when validation is off;
		// otherwise a missing argument is reported and exits with 1.
		if (args.length != 3 && !validateURL){
			System.exit(exitcode);
		}
		
		if (args.length > 0 && null != args[0] ) {
			url 				= args[0];
		}else {
			System.err.println("Missing input: URL");
			System.exit(1);
			}
		
		if (args.length > 1 && null != args[1] ) {
			URLVerifier 		= args[1];
		}else {
			System.err.println("Missing input: verifier");
			System.exit(1);
		}
		
		if (args.length > 2 && null != args[2] ) {
			outFile				= new File(args[2]);
			// this is 3DDashboardURL
			if (outFile.getAbsolutePath().contains("URLChecker_3DDashboardURL.txt")) {
				// Only the dashboard result file gets the MEPREFERENCES_URL line written below.
				checkMepProperty = 1;
			}
		} else {
			System.err.println("Missing input: output file");
			System.exit(1);
		}

		String buildMode = System.getenv("DS_CONTAINER_BUILD");
		
		// In a container build a placeholder URL such as "${HOST}" keeps exit code 0, though the
		// checks and the result file still run.
		if (null != buildMode && buildMode.length()>0) {
			if (url.startsWith("${")) {
				validateURL = false;
			}		
		}
		
		// The verifier is split on '_', and a token only needs to contain a keyword, e.g.
		// "HOST_PATH" turns on both the host and path checks.
		StringTokenizer stringTokenizer = new StringTokenizer(URLVerifier, "_");
		while (stringTokenizer.hasMoreElements()) {
			String token = stringTokenizer.nextToken();
			if (token.contains("HOST")) {
				HOST_RETURN_CODE = 0;
			}
			if (token.contains("PATH")) {
				PATH_RETURN_CODE = 0;
			}
			if (token.contains("NOURI")) {
				NOURI_RETURN_CODE = 0;
			}
		}
		
		// check for leading or trailing spaces
		if (url.length() == url.trim().length()) {  // no trailing spaces
			NO_TRAILING_SPACES = true;
		}
		
		for (String u : validUrls) { 
			if (url.startsWith(u)) {
				IS_URL_OK = true;
				break;
			}
		}

		if (NO_TRAILING_SPACES) {
			if ( IS_URL_OK ) {
				try {
					URL urlcheck = new URL(url);
					hostName = urlcheck.getHost();
					pathPrefix = urlcheck.getPath();
					port = urlcheck.getPort();
					if (port == -1) {
						port = urlcheck.getDefaultPort();
					}
					
					System.out.println("host: "+hostName);
					System.out.println("port: "+port);
					System.out.println("path: "+pathPrefix);

					// remove the last '/' for the pathPrefix in order to check correctly when a path is used		
					if (pathPrefix.length()>0) {
						// Strip trailing slashes, then leading ones, but keep a lone "/":
						// "/3DSpace/" becomes "3DSpace", while "/" stays "/".
						while (pathPrefix.charAt(pathPrefix.length()-1)=='/' && pathPrefix.length()>1) {
							pathPrefix = pathPrefix.substring(0, pathPrefix.length()-1);
						}
					
						while (pathPrefix.charAt(0)=='/' && pathPrefix.length()>1) {
							pathPrefix = pathPrefix.substring(1, pathPrefix.length());
						}
					}
					
					if (PATH_RETURN_CODE==0) {
						// After stripping, a remaining '/' means more than one segment, e.g.
						// "/a/b" gives "a/b" and fails.
						if (pathPrefix.length() == 0 || pathPrefix.contains("/")) {  // a path containing '/' is not allowed
							IS_PATH_OK=false;
							error = "WRONG_PATH";
						}
					}
					
					if (NOURI_RETURN_CODE==0) {
						if (pathPrefix.length()>0) {
							if (pathPrefix.length()!=1 || !pathPrefix.equals("/")) {
								IS_NOURI_OK=false;
								error = "URI_DETECTED";
							}
						}
					}
					
					final String DOMAIN_NAME_PATTERN = "(?=^.{4,253}$)(^((?!-)[a-zA-Z0-9-]{1,63}(?<!-)\\.)+[a-zA-Z]{1,63}$)";
					
					Pattern pattern = Pattern.compile(DOMAIN_NAME_PATTERN);
					Matcher matcher = pattern.matcher(hostName);
					
				    // Subdomain defaults to the full host; with two or more dots the first label
				    // is dropped, e.g. "a.b.com" gives "b.com".
				    subdomain = hostName;
				    if (!matcher.find()) {
				    	if (HOST_RETURN_CODE==0 ) {
				    		IS_HOST_OK=false;
				    		error = "WRONG_HOST";
				    	}
				    } else {	// pattern is Ok, now checking if there is a subdomain
				    	nbsubdot = hostName.length() - hostName.replace(".", "").length();
				    	if (nbsubdot>1) {
				    		subdomain = hostName.substring(hostName.indexOf('.')+1,hostName.length());
				    		System.out.println("subdomain="+subdomain);
				    	}else {
				    		System.out.println("subdomain="+subdomain);
				    	}
				    }
				} catch (MalformedURLException e) {
					// A URL that does not parse, such as one with a non-numeric port, is a wrong URL.
					Logger.getLogger(CheckURL.class.getName()).log(Level.SEVERE, null, e);
					IS_URL_OK = false;
					error = "WRONG_URL";
				}
			} else {
				// In a container build a '$' not followed by '{' gets its own error, exit code 8,
				// apart from other bad URLs.
				if (null != buildMode && buildMode.length() > 0 ) {
					if (url.startsWith("$")) {
						if ( !url.startsWith("${")) {
							error = "WRONG_URL_DOLLAR_BUT_NOBRACE";
						} else {
							error = "WRONG_URL";
						}
					} else {
						error = "WRONG_URL";
					}
				} else {
					error = "WRONG_URL";
				}
			}
		} else {
			error = "TRAILING_SPACES";
		}
		
		PrintWriter out = null;
		try{
			
			out = new PrintWriter(new FileWriter(outFile));
			out.println("[RESULT]");
			out.println("CHECK_TRAILING_SPACES="+NO_TRAILING_SPACES);
			out.println("CHECK_URL="+IS_URL_OK);
			out.println("CHECK_PATH="+IS_PATH_OK);
			out.println("CHECK_HOST="+IS_HOST_OK);
			out.println("CHECK_NOURI="+IS_NOURI_OK);
			out.println("HOSTNAME="+hostName);
			out.println("PATH="+pathPrefix);
			out.println("PORT="+port);
			out.println("SUBDOMAIN="+subdomain);
			out.println("ERROR="+error);
			if (checkMepProperty==1) {
				// Port 443 is left out of the built URL; any other port, such as 80 from an http
				// default, is written explicitly.
				if (port != 443 ) {
					URL mepreferencesURL = new URL ( "https", hostName, port , "/mepreferences");
					out.println("MEPREFERENCES_URL="+mepreferencesURL.toString());
				} else {
					URL mepreferencesURL = new URL ( "https", hostName, -1 , "/mepreferences");
					out.println("MEPREFERENCES_URL="+mepreferencesURL.toString());
				}
			}			
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != out) {
				out.close();
			}
		}

		// Codes 1 to 5 and 8 are set here; 6 and 7 are used by CheckURLContainer.
		if (validateURL) {
			// set return code
			switch (error) {
				case "WRONG_URL":
					exitcode=1;
					break;
				case "WRONG_HOST":
					exitcode=2;
					break;
				case "WRONG_PATH":
					exitcode=3;
					break;
				case "URI_DETECTED":
					exitcode=4;
					break;
				case "TRAILING_SPACES":
					exitcode=5;
					break;
				case "WRONG_URL_DOLLAR_BUT_NOBRACE":
					exitcode=8;
					break;
				case "NO_ERROR":
					exitcode=0;
					break;
				default:
					exitcode=0;
			}
		}
		
		System.out.println("error:"+error);
		System.out.println("exitcode:"+exitcode);
		
		System.exit(exitcode);
	}
}
