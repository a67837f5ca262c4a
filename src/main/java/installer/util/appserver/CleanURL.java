/*
 * Reduces an application URL to its base and writes its parts as URL, FULLURL, PROTOCOL, PORT,
 * HOST and PATH under a [RESULT] header in a result file. Outside a container build it takes the
 * URL, a webapp name and the file path. It cuts the webapp, a trailing slash and ":443" from the
 * end of the URL text, and reads protocol, host, port and path from java.net.URL. In a container
 * build (DS_CONTAINER_BUILD set and non-empty) it takes only the URL and the file path. It accepts
 * either an https URL or a "$" notation, which regular expressions split into host, port and path.
 * The run ends with exit code 0, even when the URL does not parse.
 */
package installer.util.appserver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * this utility clean the input url : remove the webapp and the end.
 * write the cleaned url in the result file ( end of arguments)
 * for example : https://myservice.mydomain:xyz/3DSpace return https://myservice.mydomain:xyz
 *
 */
public class CleanURL {
	
	/**
	 * True if we are called for a container build 
	 */
	private static boolean isContainerMode() {
		boolean isContainerMode = false;
		String dollarMode = System.getenv("DS_CONTAINER_BUILD");

		if (null != dollarMode && dollarMode.length()> 0 ) {
			isContainerMode = true;
		}
		
		return isContainerMode;
	}
	
	/**
	 * Execute the clean URL
	 */
	public static void main(String[] args) {
		
		PrintWriter out = null;
		String url = null;
		String cleanURL = null;
		String fullUrl = null;
		String protocol = null;
		String host = null;
		String path = "";
		int port = 443;
		String portValue = "";
		String wapp = "";
		File outFile = null;

		// No webapp name is passed in a container build, so the expected count drops from 3 to 2.
		// Any other count prints usage and exits 0.
		int minArg = 3;
		if (isContainerMode()) {
			minArg--;
		}
		
		// Check input argument
		if (args.length == minArg) {
			url = args[0];
			if (!isContainerMode()) {
				wapp = args[1];
				outFile = new File(args[2]);
			} else {
				outFile = new File(args[1]);
			}
		} else {
			System.out.println("Usage: clean the URL passed as input (remove webapp) and write the cleaned URL");
			System.out.println(" java " + CleanURL.class.getName() + " https://myservice.mydomain:port Webapp ResultFilePath");
			System.exit(0);
		}
		
		URL urlObj;
		String endSlash = "/";
		try {
			if (!isContainerMode()) {
				urlObj = new URL(url);
				if (url.endsWith(wapp)) {
					cleanURL = url.substring(0, url.length() - wapp.length());
				} else if (url.endsWith(wapp + endSlash)) {
					cleanURL = url.substring(0, url.length() - (wapp.length() + endSlash.length()));
				} else {
					cleanURL = url;
				}
				
				// if trailing slash
				if (cleanURL.endsWith(endSlash)) {
					cleanURL = cleanURL.substring(0, cleanURL.length() - endSlash.length());
				}
				
				// if port == 443
				if (cleanURL.endsWith(":443")) {
					cleanURL = cleanURL.replace(":443", "");
				}
				
				protocol = urlObj.getProtocol();
				host = urlObj.getHost();
				
				// -1 means no explicit port, so the scheme default is used: 443 for https, 80 for
				// http.
				port = urlObj.getPort();
				if (port == -1) {// no port defined
					port = urlObj.getDefaultPort();
				}				
				
				path = urlObj.getPath();
				
				// Outside a container build, FULLURL is the cleaned base rather than the input.
				// The container branch keeps the path in it.
				fullUrl = cleanURL; // in this case only
				
			} else {
				// container mode: the url is either a https url or a $ notation like $host:$port/$app

				if (url.startsWith("https")) {
	
					if (url.endsWith(endSlash)) {
						// remove trailing slash
						url = url.substring(0, url.length() - endSlash.length());
					}
					
					// Removing the port ":443" before parsing makes getPort return -1, so the
					// default 443 is filled in below. A longer port such as 4430 is kept.
					if (url.contains(":443")) {
						url = url.replaceFirst(":443(?=/|$)", "");
					}
					
					urlObj = new URL(url);
					
					protocol = urlObj.getProtocol();
					host = urlObj.getHost();
					
					port = urlObj.getPort();
					
					if (port == -1) {
						port = urlObj.getDefaultPort();
					}
					
					path = urlObj.getPath();
					
					fullUrl = url;
					
					cleanURL = url.substring(0, url.length()-path.length());

				}
				
				// A URL starting with neither "https" nor "$" leaves URL, FULLURL, PROTOCOL and
				// HOST written as null.
				if (url.startsWith("$")) {			
					if (url.endsWith(endSlash)) {
						// remove trailing slash
						url = url.substring(0, url.length() - endSlash.length());
					}
					
					fullUrl = url;
					protocol = "https";
					
					// The patterns are tried from most to least specific. For "$H:$P/$A" the first
					// one gives host "$H", port text "$P", path "$A" and cleanURL "$H:$P". Greedy
					// groups split at the last ":" or "/" that is followed by a "$" part.
					Pattern patternHostPortPath = Pattern.compile("(\\$.*):(\\$.*)/(\\$.*)");
					Matcher matcherHostPortPath = patternHostPortPath.matcher(url);
					
					boolean foundhostPortPath =  matcherHostPortPath.matches();
					boolean foundhostPath = false;
					boolean foundhostPort = false;
					boolean foundhost = false;
					
					if (foundhostPortPath) {
						// found host + port + path
						host = matcherHostPortPath.group(1);
						portValue = matcherHostPortPath.group(2);
						path = matcherHostPortPath.group(3);
						cleanURL = host + ":"+portValue;
					} else {
						// check for host/path
						Pattern patternHostPath = Pattern.compile("(\\$.*)/(\\$.*)");
						Matcher matcherHostPath = patternHostPath.matcher(url);

						foundhostPath = matcherHostPath.matches();
						
						if (foundhostPath) {
							// found host + path
							host = matcherHostPath.group(1);
							// No port text matched, so portValue stays empty and the numeric
							// default 443 is reported.
							port = 443;
							path = matcherHostPath.group(2);
							cleanURL = host;
						
						} else {
							// check for host + port
							Pattern patternHostPort = Pattern.compile("(\\$.*):(\\$.*)");
							Matcher matcherHostPort = patternHostPort.matcher(url);
							
							foundhostPort =  matcherHostPort.matches();
							
							if (foundhostPort) {
								// found host + port
								host = matcherHostPort.group(1);
								portValue = matcherHostPort.group(2);
								path = "";
								cleanURL = host + ":"+portValue;
							} else {

								// check for host
								Pattern patternHost = Pattern.compile("(\\$.*)");
								Matcher matcherHost = patternHost.matcher(url);
								
								foundhost =  matcherHost.matches();

								// The URL starts with "$", so this last pattern takes any
								// single-line value that the others rejected.
								if (foundhost) {
									// found host
									host = matcherHost.group(1);
									port = 443;
									path = "";
									cleanURL = host;

								}
							}
						
						}


					}
				}
				
				System.out.println("protocol= "+protocol);
				System.out.println("host= "+host);
				// When a "$" port was matched, its text is reported instead of the numeric port.
				if (portValue.isEmpty())
					System.out.println("port= "+port);
				else
					System.out.println("port= "+portValue);
				System.out.println("path= "+path);
				System.out.println("cleanurl= "+cleanURL);
				System.out.println("fullurl= "+fullUrl);
			}
		} catch (MalformedURLException e) { System.err.println(e.getMessage());	}
		
		if (outFile.exists()) {
			outFile.delete();
		}
		
		outFile.setReadable(true, false);
		outFile.setWritable(true);
		outFile.setExecutable(true, false);
		
		try {
			out = new PrintWriter(new FileWriter(outFile));
			out.println("[RESULT]");
			out.println("URL=" + cleanURL);
			out.println("FULLURL=" + fullUrl);
			out.println("PROTOCOL=" + protocol);
			
			if (portValue.isEmpty())
				out.println("PORT=" + port );
			else
				out.println("PORT=" + portValue );

			out.println("HOST=" + host );
			// Every "/" is dropped, so "/app/" becomes "app" and "/a/b" becomes "ab".
			out.println("PATH=" + path.replace("/", "") );
		} catch (IOException e) {
			System.err.println(e.getMessage());
		} finally {
			if (null != out) {  out.close(); }
		}

		System.exit(0);
	}
			
}
