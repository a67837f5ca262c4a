/*
 * Checks, for a container build, the format of the URL given as the first argument against the
 * check named by the second argument, then prints the error and exits with a matching code. A URL
 * with leading or trailing whitespace gives code 5. A URL starting with "$" gives 6 when the check
 * is HOST_PATH_WITH_DOLLAR and the URL has no "/" before a second "$" part, or 7 when the check is
 * HOST_PORT_WITH_DOLLAR and it has no ":" there. Every other case exits 0.
 */
package installer.util.appserver;

import java.util.regex.Pattern;

public class CheckURLContainer {
	
	public static void main(String[] args) {
		/**** START Local Variables Declaration ****/
		String	url 				= "";
		String	verifyExpression	= "";
		
		// one of: NO_ERROR, TRAILING_SPACES, WRONG_FORMAT_DOLLAR_HOST_PATH, WRONG_FORMAT_DOLLAR_HOST_PORT
		String	error 				= "NO_ERROR";		
				
		/**** END Local Variables Declaration ****/
		
		String dollar = "$";
		
		int exitcode = 0;

		if (args.length > 0 && null != args[0] ) {
			url 				= args[0];
		}else{
			System.err.println("Missing input: URL");
			System.exit(1);
			}
		
		if (args.length > 1 && null != args[1] ) {
			verifyExpression 		= args[1];
		}else{
			System.err.println("Missing input: verifier");
			System.exit(1);
		}
				
		boolean NO_TRAILING_SPACES = false; // first time, not checked
		
		// check for leading or trailing spaces
		if (url.length() == url.trim().length()){NO_TRAILING_SPACES = true;}
		
		if (NO_TRAILING_SPACES) {
			// Whole-string matching: "$host/$app" passes, while "$host" or "$host/app" fails.
			if (url.startsWith(dollar) && verifyExpression.equals("HOST_PATH_WITH_DOLLAR") && !Pattern.compile("(\\$.*)/(\\$.*)").matcher(url).matches() ) {
				error = "WRONG_FORMAT_DOLLAR_HOST_PATH";
			}
			
			if (url.startsWith(dollar) && verifyExpression.equals("HOST_PORT_WITH_DOLLAR") && !Pattern.compile("(\\$.*):(\\$.*)").matcher(url).matches() ) {
				error = "WRONG_FORMAT_DOLLAR_HOST_PORT";
			}
		} else {
			error = "TRAILING_SPACES";
		}
		
		// set return code
		switch (error) {
			case "WRONG_FORMAT_DOLLAR_HOST_PATH":
				exitcode=6;
				break;
			case "WRONG_FORMAT_DOLLAR_HOST_PORT":
				exitcode=7;
				break;
			case "TRAILING_SPACES":
				exitcode=5;
				break;
			case "NO_ERROR":
				exitcode=0;
				break;
			default:
				exitcode=0;
		}
		
		System.out.println("error:"+error);
		System.out.println("exitcode:"+exitcode);
		
		System.exit(exitcode);
	}
}
