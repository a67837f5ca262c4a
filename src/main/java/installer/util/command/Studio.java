/*
 * Generates a Bourne shell launcher for one of four client commands (business, matrix, mql,
 * system) from installation properties that DMPProp.load puts into static fields. main checks the
 * arguments and the directory, and getCmdFilename maps the name ignoring case, with an empty
 * result meaning unknown. create routes each recognised name to thickCmd, which writes environment
 * exports and an exec of the binary of the same name. The output varies by command: COLORPATH is
 * left out for mql, heap options are written only for mql, and the ADK trace include appears only
 * for matrix and mql. DMPProp must be loaded before thickCmd runs.
 */
package installer.util.command;

import installer.util.Common;
import installer.util.DMPProp;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class Studio {
  static String TclLib = "";
  static String TkLib = "";
  static String PixmapPath = "";
  static String GalaxyHome = "";
  static String ColorPath = "";

  /**
   * Each command name maps to a file of the same lower-case name; the name given is compared
   * ignoring case.
   */
  static String BUSINESS = "business";
  static String BUSINESS_FILENAME = "business";
  static String MATRIX = "matrix";
  static String MATRIX_FILENAME = "matrix";
  static String MQL = "mql";
  static String MQL_FILENAME = "mql";
  static String SYSTEM = "system";
  static String SYSTEM_FILENAME = "system";

  public static void main(String[] args) {
    if (args.length != 3) {
      System.out.println("Usage: generate server command script based on DMPInstall.info");
      System.out.println(" java " + Studio.class.getName() + " DMPInstall.info_path script_dir cmd_name");
      System.exit(100);
    }
    DMPProp.load(args[0]);
    TclLib = DMPProp.TargetPath + "/" + DMPProp.osds + "/tcl85/lib/tcl8.5";
    TkLib = DMPProp.TargetPath + "/" + DMPProp.osds + "/tcl85/lib/tk8.5";
    PixmapPath = DMPProp.TargetPath + "/" + DMPProp.osds + "/pixmaps/app";
    GalaxyHome = DMPProp.TargetPath + "/" + DMPProp.osds + "/code/bin";
    ColorPath = DMPProp.TargetPath + "/" + DMPProp.osds + "/code/bin";
    final String script = args[1];
    final File scriptDir = new File(script);
    if (!scriptDir.exists() || !scriptDir.isDirectory()) {
      System.out.println("ERROR: the script dirctory (" + script + ") does not exist.");
      System.exit(1);
    }
    final String cmd = args[2];
    final String cmdFilename = getCmdFilename(cmd);
    // An empty file name means the command matched none of the four names.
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
        // PrintWriter hides IOExceptions, so checkError after close is what detects a failed
        // write.
        if (writer.checkError())
          throw new Exception("ERROR: script file '" + scriptFile + "' could not be written.");
        scriptFile.setReadable(true, false);
        scriptFile.setWritable(true);
        scriptFile.setExecutable(true, false);
      } catch (Exception e) {
        System.out.println(e);
        System.exit(1);
      }
    }
  }

  /**
   * These are independent ifs rather than else-ifs, but the four names differ, so at most one
   * matches; for example "Matrix" yields "matrix".
   */
  static String getCmdFilename(String cmd) {
    String fn = "";
    if (cmd.equalsIgnoreCase(BUSINESS))
      fn = BUSINESS_FILENAME;
    if (cmd.equalsIgnoreCase(MATRIX))
      fn = MATRIX_FILENAME;
    if (cmd.equalsIgnoreCase(MQL))
      fn = MQL_FILENAME;
    if (cmd.equalsIgnoreCase(SYSTEM))
      fn = SYSTEM_FILENAME;
    return fn;
  }

  static void create(String cmd, PrintWriter writer) throws Exception {
    // All four commands share the thickCmd template; unrecognised names never get here because
    // main exits first.
    if (cmd.equalsIgnoreCase(BUSINESS) || cmd.equalsIgnoreCase(MATRIX) || cmd.equalsIgnoreCase(MQL)
     || cmd.equalsIgnoreCase(SYSTEM)) {
      thickCmd(cmd, writer);
    }
  }

  static void thickCmd(String cmd, PrintWriter writer) throws Exception {

    writer.println("#! /bin/sh");
    writer.println("#");
    writer.println("# " + cmd + " -- Bourne shell script starting system user application.");
    writer.println("#");
    writer.println("# Usage:- " + cmd + " [options]");
    writer.println("#");
    writer.println("# environment: none.");
    writer.println("# input:       none.");
    writer.println("# output:      none.");
    writer.println("# returns:     nothing.");
    writer.println("#");
    writer.println("# " + DMPProp.DSCopyright);
    writer.println("#");
    writer.println("");
    writer.println("################################################################################");
    writer.println("");

    // MATRIXHOME
    writer.println("MATRIXHOME=" + DMPProp.MatrixHome);
    // MATRIXINSTALL and MX_FLASH_PATH are derived from TargetPath, while MATRIXHOME comes from its
    // own property.
    writer.println("export MATRIXHOME");
    writer.println("MATRIXINSTALL=" + DMPProp.TargetPath);
    writer.println("export MATRIXINSTALL");
    writer.println("MX_FLASH_PATH=" + DMPProp.TargetPath + "/mxcache");
    writer.println("export MX_FLASH_PATH");
    writer.println("MX_ARCH=" + DMPProp.Arch);
    writer.println("export MX_ARCH");
    writer.println("TNS_ADMIN=" + DMPProp.TNSAdminPath);
    writer.println("export TNS_ADMIN");
    writer.println("ODBCSYSINI=" + DMPProp.ODBCSysIni);
    writer.println("export ODBCSYSINI");
    // The DB2 variables are written only when a DB2 directory is configured as a non-empty string.
    if (!DMPProp.DB2Dir.isEmpty()) {
      writer.println("DB2DIR=" + DMPProp.DB2Dir);
      writer.println("export DB2DIR");
      writer.println("DB2INSTANCE=" + DMPProp.DB2Instance);
      writer.println("export DB2INSTANCE");
    }

    // TCL, TK
    writer.println("TCL_LIBRARY=" + DMPProp.TargetPath + "/" + DMPProp.osds + "/tcl85/lib/tcl8.5");
    writer.println("export TCL_LIBRARY");
    writer.println("TK_LIBRARY=" + DMPProp.TargetPath + "/" + DMPProp.osds + "/tcl85/lib/tk8.5");
    writer.println("export TK_LIBRARY");

    // pixmaps
    writer.println("PIXMAPPATH=" + DMPProp.TargetPath + "/" + DMPProp.osds + "/pixmaps/app");
    writer.println("export PIXMAPPATH");

    // COLORS
    if (!cmd.equalsIgnoreCase(MQL)) {
      writer.println("COLORPATH=" + DMPProp.TargetPath + "/" + DMPProp.osds + "/code/lib");
      writer.println("export COLORPATH");
    }

    // GALAXY
    writer.println("GALAXYHOME=" + DMPProp.TargetPath + "/" + DMPProp.osds + "/code/bin");
    writer.println("export GALAXYHOME");

    // JDK Settings
    writer.println("JDKPATH=" + DMPProp.JDKPath);
    // The JDK and product library lists are joined directly, with no separator added here.
    writer.println(DMPProp.SharedLibVar + "=" + DMPProp.JDKSharedLibs + DMPProp.SharedLibs);
    writer.println("export " + DMPProp.SharedLibVar);
    // ${JDKPATH} is expanded by the shell when the script runs, while the other class path entries
    // are fixed when the script is generated.
    writer.println("MX_CLASSPATH=${JDKPATH}/lib:" + DMPProp.TargetPath + "/managed/properties:" +
                   DMPProp.JavaCommonPath + ":" + DMPProp.JavaServerPath + ":" +
                   DMPProp.JavaCustomPath);
    writer.println("export MX_CLASSPATH");
    writer.println("MX_JAVAC=${JDKPATH}/bin/javac");
    writer.println("export MX_JAVAC");

    // Java Heap Options for MQL
    if (cmd.equalsIgnoreCase(MQL)) {
      writer.println(String.format("MX_JAVA_OPTIONS=\"-Xss%s -Xms%s -Xmx%s %s%s\"",
                                   Common.getXss(DMPProp.osds),
                                   Common.getXms(Common.JavaHeapSize.Small),
                                   Common.getXmx(Common.JavaHeapSize.Small),
                                   DMPProp.JavaXmsoOption,
                                   DMPProp.JavaDMOption));
      writer.println("export MX_JAVA_OPTIONS");
      // The loader setting is added only on aix_a64.
      if (DMPProp.osds == Common.OSDS.aix_a64) {
        writer.println("LDR_CNTRL=MAXDATA=0");
        writer.println("export LDR_CNTRL");
      }
    }
    writer.println("");

    // ADK Trace options
    if (cmd.equalsIgnoreCase(MATRIX) || cmd.equalsIgnoreCase(MQL)) {
      writer.println("# ADK Trace options (disabled by default)");
      writer.println(". " + DMPProp.BinPath + "/adkTrace.sh");
      writer.println("");
    }

    // cmd is written exactly as it was passed, so for "system" this execs
    // TargetPath/osds/code/bin/system, and its case carries into the path; exit 0 runs only if
    // exec returns.
    writer.println("exec " + DMPProp.TargetPath + "/" + DMPProp.osds + "/code/bin/" + cmd + " \"${@-}\"");
    writer.println("exit 0");
    writer.println("");
  }
}
