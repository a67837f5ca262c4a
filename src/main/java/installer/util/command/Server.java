/*
 * Generates a Bourne shell launcher script in a given directory from installation properties that
 * CSRProp.load fills into static fields. main validates the arguments and the directory, then maps
 * the command name through getCmdFilename, where an empty result means unknown. It then recreates
 * the file, lets create dispatch to the writer for that command, checks for write errors and sets
 * permissions. Only "mql", in any case, is recognised. CSRProp must be loaded before mql runs,
 * since every value it writes comes from CSRProp.
 */
package installer.util.command;

import installer.util.CSRProp;
import installer.util.Common;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class Server {
  static String MQL = "mql";

  static String MQL_FILENAME = "mql";

  public static void main(String[] args) {
    if (args.length != 3) {
      System.out.println("Usage: generate server command script based on CSRInstall.info");
      System.out.println(" java " + Server.class.getName() + " CSRInstall.info_path script_dir cmd_name");
      System.exit(100);
    }
    CSRProp.load(args[0]);
    final String script = args[1];
    final File scriptDir = new File(script);
    if (!scriptDir.exists() || !scriptDir.isDirectory()) {
      System.out.println("ERROR: the script dirctory (" + script + ") does not exist.");
      System.exit(1);
    }
    final String cmd = args[2];
    final String cmdFilename = getCmdFilename(cmd);
    // An empty file name marks an unrecognised command; for example "MQL" maps to "mql" and "foo"
    // to "".
    if (cmdFilename.equalsIgnoreCase("")) {
      System.out.println("ERROR: unknow command name (" + cmd + ").");
      System.exit(1);
    } else {
      File scriptFile = new File(script, cmdFilename);
      try {
        if (scriptFile.exists())
          scriptFile.delete();
        scriptFile.createNewFile();
        PrintWriter writer = new PrintWriter(new FileWriter(scriptFile));
        create(cmd, writer);
        writer.close();
        // PrintWriter swallows IOExceptions, so checkError after close is the only signal that a
        // write failed.
        if (writer.checkError())
          throw new Exception("ERROR: script file '" + scriptFile + "' could not be written.");
        // Same 755-style permissions: readable and executable by all, writable by the owner.
        scriptFile.setReadable(true, false);
        scriptFile.setWritable(true);
        scriptFile.setExecutable(true, false);
      } catch (Exception e) {
        System.out.println(e);
        System.exit(1);
      }
    }
  }

  static String getCmdFilename(String cmd) {
    String fn = "";
    if (cmd.equalsIgnoreCase(MQL))
      fn = MQL_FILENAME;
    return fn;
  }

  static void create(String cmd, PrintWriter writer) throws Exception {
    if (cmd.equalsIgnoreCase(MQL))
      mql(writer);
  }

  static void mql(PrintWriter writer) throws Exception {
    writer.println("#! /bin/sh");
    writer.println("#");
    writer.println("# mql -- Bourne shell script starting matrix query language interpreter.");
    writer.println("#");
    writer.println("# Usage:- mql [options]");
    writer.println("#");
    writer.println("# " + CSRProp.DSCopyright);
    writer.println("#");
    writer.println("");
    writer.println(". " + CSRProp.BinPath + "/mxEnv.sh");
    writer.println("");
    // The shared-library assignment and its export are written as shell comments, so they have no
    // effect when the script runs.
    writer.println("#" + CSRProp.SharedLibVar + "=" + CSRProp.SharedLibs);
    writer.println("#export " + CSRProp.SharedLibVar);
    // Builds one quoted assignment; the trailing %s%s joins JavaXmsoOption and JavaDMOption with
    // no space between them.
    writer.println(String.format("MX_JAVA_OPTIONS=\"-Xss%s -Xms%s -Xmx%s %s%s\"",
                                Common.getXss(CSRProp.osds),
                                Common.getXms(),
                                Common.getXmx(),
                                CSRProp.JavaXmsoOption,
                                CSRProp.JavaDMOption));
    writer.println("export MX_JAVA_OPTIONS");
    // The loader setting is added only on the aix_a64 platform.
    if (CSRProp.osds == Common.OSDS.aix_a64) {
      writer.println("LDR_CNTRL=MAXDATA=0");
      writer.println("export LDR_CNTRL");
    }
    writer.println("");
    // exec replaces the shell with the platform's mql binary and passes all arguments through
    // "${@-}"; the exit 0 after it is not reached once exec succeeds.
    writer.println("exec " + CSRProp.TargetPath + "/" + CSRProp.osds
                    +  "/code/bin/mql \"${@-}\"");
    writer.println("exit 0");
    writer.println("");
  }
}
