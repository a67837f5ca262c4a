package installer.util.appserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * this utility class is used to install or remove mx code into an existing WebSphere App Server startup script.
 *
 *
 */
public class Config
{
	static final String WEBSPHERE_STARTUP = "startServer.sh";
	static final String NONE = "None";
	/**
	 * Any line starting with this text opens or closes the block, whatever follows it on that
	 * line.
	 */
	static final String MARK = "# MatrixOne";
	static final String BASHCMD = "#!/bin/sh";

	public static void main(String[] args)
	{
		/**** START Local Variables Declaration ****/
		String	appServerPath = null;
		String	appServerStartup = null;
		String	command = null;
		String	mxEnvPath = null;
		String	copyright = null;

		File	startupFile = null;
		File	startupFileBackup = null;
		String	extraOption = "";
		/**** END Local Variables Declaration ****/

		if ( args.length < 3 || args.length > 6 )
		{
			System.out.println("Usage: modify (install or remove) mx code into app server startup script file");
			System.out.println(" java " + Config.class.getName() + " appServer_path appServer_script mode mxEnv.sh_path copyright extraOpt");
			System.out.println("   where, mode is either \"install\" or \"remove\"");
			// Exit code 100 marks a wrong argument count, apart from the code 1 used for file
			// errors.
			System.exit(100);
		}

		try
		{
			if (args[0].equalsIgnoreCase(NONE)) return;

			if ( !(args[2].equalsIgnoreCase("install")) && !(args[2].equalsIgnoreCase("remove")) )
				return;

			appServerPath = args[0];
			appServerStartup = args[1];

			startupFile = new File(appServerPath, appServerStartup);
			if ( !(startupFile.exists()) || !(startupFile.canWrite()) )
			{
				System.out.println("Error: the startup file " + appServerPath + "/" + appServerStartup + " does not exist or cannot be modified.");
				System.exit(1);
			}

			// Remove any existing mx modification based on $MatrixOne tag
			removeExistingModification(startupFile);

			// File.renameTo is platform-dependent and can fail when the target exists, so a
			// leftover backup is deleted first.
			startupFileBackup = new File(startupFile.getPath() + ".save");
			if ( startupFileBackup.exists() )
			{
				if ( !startupFileBackup.delete() )
				{
					System.out.println("Error: cannot delete " + startupFileBackup.getPath() + " file");
					System.exit(1);
				}	
			}
			
			// Remove mode does nothing beyond the removal above and the permission changes below.
			command = args[2];
			if ( command.equalsIgnoreCase("install") )
			{
				if ( !(startupFile.renameTo(startupFileBackup)) )
				{
					System.out.println("Error: cannot move " + startupFile.getPath() + " to " + startupFileBackup.getPath());
					System.exit(1);
				}	
				try
				{
					// With fewer than five arguments this read throws, and the handler below
					// restores the original script from the backup.
					mxEnvPath = args[3];
					copyright = args[4];

					if (args.length == 5)
					{
						createNewStartup(startupFileBackup, startupFile, appServerStartup, mxEnvPath, copyright, "");
					}
					else
					{
						extraOption = args[5];
						createNewStartup(startupFileBackup, startupFile, appServerStartup, mxEnvPath, copyright, extraOption);
					}
				}
				catch (Exception e)
				{
					// The partly written script is discarded and the backup is moved back, so a
					// failed install leaves the script with the old block removed.
					if (startupFile.exists()) startupFile.delete();
					startupFileBackup.renameTo(startupFile);
					System.out.println(e);
					System.exit(1);
				}
			}

			// The script is made readable and executable for all users, and writable for its
			// owner.
			startupFile.setReadable(true, false);
			startupFile.setWritable(true);
			startupFile.setExecutable(true, false);
		} 
		catch (Exception e)
		{
			System.out.println(e);
			System.exit(1);
		}
	}

	//
	// Remove any existing mx modification based on $MatrixOne tag
	//
	private static void removeExistingModification(File inFile) throws Exception
	{
		File workFile = new File(inFile.getPath() + ".new");

		PrintWriter pw = new PrintWriter (new FileWriter(workFile));
		BufferedReader br = new BufferedReader(new FileReader(inFile));

		int markCount = 0;
		boolean snippet = false;

		String line = br.readLine();
		while (line != null) 
		{
			if (line.startsWith(MARK))
			{
				markCount++;
				// Each mark flips the state, so lines between an opening mark and a closing mark
				// are dropped, along with the marks themselves.
				snippet = !snippet;
			}
			else if (snippet != true)
			{
				pw.println(line);
			}
			line = br.readLine();
		}
		pw.close();
		br.close();

		if (    markCount != 2 &&	// Normal mode which is $MatrixOne-..$mx code..$MatrixOne
				markCount != 0		// Edge case where it is expected that $MatrixOne is not present
			)
		{
			// Any other count, such as one unmatched mark, leaves the script untouched and exits
			// 1.
			workFile.delete();
			System.out.println("Error: the startup file is missing $ MatrixOne tag. Unable to make necessary modification.");
			System.exit(1);
		}
		else
		{
			inFile.delete();
			// The original is deleted first so the rename onto its path can succeed.
			workFile.renameTo(inFile);
		}
	}

	//
	// Insert new mx modification into WebSphere start or stop server script
	//
	private static void createNewStartup(File inFile, File outFile, String startup, String mxEnv, String copyright, String extraOpt) throws Exception
	{
	 	PrintWriter pw = new PrintWriter(new FileWriter(outFile));
		BufferedReader br = new BufferedReader(new FileReader(inFile));
		String line = null;
		
		try
		{
			pw.println(BASHCMD);
			// The block is opened and closed with MARK, so a later run finds exactly two marks and
			// can remove it.
			pw.println(MARK);
			pw.println("#");
			pw.println("# " + copyright);
			pw.println("#");
			pw.println("");
			pw.println("#");
			pw.println("# Set up the matrix environment");
			pw.println("#");

			// tell the matrix environment that the caller already has a JDK
			if(startup.equalsIgnoreCase(WEBSPHERE_STARTUP)){
				pw.println("ENO_CALLERHASJDK=1");
				pw.println("export ENO_CALLERHASJDK");
			}

			pw.println(". " + mxEnv);

			// This line is written even when extraOpt is empty, which leaves a blank line inside
			// the block.
			pw.println(extraOpt);
			pw.println(MARK);

			line = br.readLine();
			while (line != null) {
				// Shebang lines from the old script are skipped, because one was already written
				// at the top.
				if (! line.startsWith(BASHCMD))
				{
					pw.println(line);
				}
				line = br.readLine();
			}
		} finally
		{
			pw.close();
			br.close();
		}
	}
}
