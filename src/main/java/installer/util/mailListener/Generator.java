/*
 * Writes a launcher script for the mail listener. main loads install settings from the first
 * argument and opens the second argument as the output file. It then passes one PrintWriter to the
 * Windows batch writer when osds is intel_a or win_b64, and to the Bourne shell writer otherwise.
 */
package installer.util.mailListener;

import installer.util.CSRProp;
import installer.util.Common;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class Generator {
    /**
     * Generates the mailListener.bat/.sh script
     */
    public static void main(String[] args) {
        if (args.length != 2) {
            System.out.println("Usage: generate mailListener script (.bat/.sh) based on CSRInstall.info");
            System.out.println(" java " + Generator.class.getName() + " CSRInstall.info_path mailListener.sh_path");
            System.exit(100);
        }
        // This must run before CSRProp.osds is read below, because that field picks the script
        // flavour.
        CSRProp.load(args[0]);

        // inputs: CSRInstall.info
        // output: mailListener.sh/.bat
        File output = new File(args[1]);
        
        try {
            if (!output.exists()) {
                output.createNewFile();
            }
            else if (!output.isFile() || !output.canWrite()) {
                System.out.println("ERROR: output file '" + args[1] + "' cannot open for writing.");
                System.exit(1);
            }
            
            PrintWriter pw = new PrintWriter(new FileWriter(output));

            if (CSRProp.osds == Common.OSDS.intel_a || CSRProp.osds == Common.OSDS.win_b64) {
                Generator_Window.create(pw);
            }
            else {
                Generator_UNIX.create(pw);
            }

            pw.close();
            // PrintWriter records I/O failures instead of throwing, so checking after close is how
            // a failed write or flush is caught; the catch then exits with status 1.
            if (pw.checkError())
                throw new Exception("ERROR: output file '" + args[1] + "' could not be written.");

            // set permissions
            output.setReadable(true, false);
            output.setWritable(true);
            output.setExecutable(true, false);
        }
        catch (Exception e) {
            System.out.println(e);
            System.exit(1);
        }
    }
}
