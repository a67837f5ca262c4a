/*
 * Runs one mql command through the platform shell against the server named on the first line of a
 * file, with MATRIXHOME set to the given home directory, and echoes the command's output to
 * standard output. The exit code of mql becomes this program's exit code.
 */
package installer.util.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

public class DBInspection
{
	public static void main(String args[]) throws IOException, InterruptedException
	{
		// Only indices 1, 3 and 5 are read, so at least six arguments must be passed.
		String strMatrixHome	= args[1];		//MATRIX_HOME
		String strSrvFile		= args[3];		//Server input file
		String strCmd			= args[5];
		boolean isWindows 		= false;

		if((System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH).contains("win"))) isWindows = true;

		// The two shorthand names become quoted two-word commands, so the shell hands each to mql
		// as one argument after -c; any other value goes to the shell unchanged.
		if(strCmd.equals("LIST_PERSON")) strCmd = "\"list person\"";
		if(strCmd.equals("LIST_VAULT")) strCmd = "\"list vault\"";

		ProcessBuilder builder = new ProcessBuilder();

		//Set required env variable
		Map<String, String> mapEnv = builder.environment();
		mapEnv.put("MATRIXHOME", strMatrixHome);

		String strSrv;
		try ( BufferedReader reader = new BufferedReader(new FileReader(strSrvFile)))
		{
			strSrv = reader.readLine();
		}

		String strMqlPath =null;
		StringBuilder sbCommand = new StringBuilder();		
		
		strMqlPath = strMatrixHome + File.separator + "mql";
		sbCommand.append("-t");
		sbCommand.append(" -d");
		sbCommand.append(" -install");
		sbCommand.append(" ").append(strSrv).append(" ");
		sbCommand.append("-c");
		sbCommand.append(" ").append(strCmd);

		// For example, home /opt/m, server line S1 and LIST_VAULT on Linux give: /opt/m/mql -t -d
		// -install S1 -c "list vault".
		String strCommandLine = strMqlPath + " " + sbCommand.toString();

		if(isWindows)
			builder.command("cmd", "/c", strCommandLine);
		else
			builder.command("/bin/sh", "-c", strCommandLine);

		// These edits to the builder's environment still reach the child because start is called
		// later; HOME and LD_LIBRARY_PATH both point at the home directory.
		if(!isWindows)
		{
			mapEnv.put("HOME", strMatrixHome);
			mapEnv.put("LD_LIBRARY_PATH", strMatrixHome);
		}
		
		// Error output goes to a file while standard output is read, so a full error pipe cannot
		// block the command.
		File errFile = File.createTempFile("mql", ".err");
		builder.redirectError(errFile);
		Process process = builder.start();
		
		 try ( BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));) 
		 {
			    String line = null;
			    while ((line = reader.readLine()) != null)
			    {
			      System.out.println(line);
			    }
		 }
		 
		 int exitCode = process.waitFor();

		// Error lines are printed to stdout only after the command has ended, so the two
		// streams never interleave.
		try ( BufferedReader errorReader = new BufferedReader(new FileReader(errFile)); )
		{
			String line = null;
			while ((line = errorReader.readLine()) != null)
			{
				System.out.println(line);
			}
		}
		errFile.delete();
		 System.exit(exitCode);
	}
}
