/*
 * Checks one command-line string for any of seven listed characters and reports the result through
 * the exit status: 1 when one is found, and 0 on every other path, including a missing argument or
 * a non-empty DSY_NO_PASSWORD_CHECK or DS_CONTAINER_BUILD that skips the check.
 */
package installer.util.db;

public class CheckSpecialCharsTCL 
{
	 public static void main(String args[])
	 {
		char specialChars[] = {'\\','[','{','}','!','"','$'};
		int status = 0;
		
		String strDSYNOPASSWORDCHECK = System.getenv("DSY_NO_PASSWORD_CHECK");
		if (null != strDSYNOPASSWORDCHECK && strDSYNOPASSWORDCHECK.length() > 0) {
			System.out.println("password check was deactivated");
			System.exit(status); // cancel check
		}
		String strDSCONTAINERBUILD = System.getenv("DS_CONTAINER_BUILD");
		if (null != strDSCONTAINERBUILD && strDSCONTAINERBUILD.length() > 0) {
			System.exit(status); // cancel check
		}
		if(args.length != 1)
		{
			System.err.println("ERROR missing arguments");
			System.exit(status);
		}
		String strInput = "";
		if(args[0] != null && !args[0].isEmpty() )
		{
			strInput = args[0];				
		}
		else
		{
			System.err.println("ERROR Missing input string");
			System.exit(status);
		}
		// Array order decides which character is printed, because the loop stops at the first hit.
		for (char specialChar : specialChars) {
			if (strInput.indexOf(specialChar) != -1) {
				System.out.println("special char found: " + specialChar);
				status = 1;
				break;
			}
		}
		
		System.exit(status);
	}
}
