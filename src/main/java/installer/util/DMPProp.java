/*
 * Holds installer boot settings as static fields and derives from them a shared-library search
 * path, the -d64 and -Xmso JVM options, and the JDK brand. load reads a properties file when it is
 * given one, then recomputes the derived values from whatever the static fields hold. Because of
 * this, a caller can set osds and JDKPath directly and call load(null). The JDK brand and its
 * library path come from which JVM directory exists under JDKPath. Any failure prints the
 * exception and exits with status 1.
 */
package installer.util;

import installer.util.Common.Bool;
import installer.util.Common.JDKBrand;
import installer.util.Common.OSDS;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class DMPProp {
 //bootProperties data members defined as public 
  public static String DSCopyright = "";
  public static OSDS osds; 
  public static String TargetPath = "";
  public static String MatrixHome = "";
  public static String BinPath = "";
  public static String JDKPath = "";
  public static String TNSAdminPath = "";
  public static String ODBCSysIni = "";
  public static String DB2Dir = "";
  public static String DB2Instance = "";
  public static String TimeZone = "";
  public static String JavaCommonPath = "";
  public static String JavaServerPath = "";
  public static String JavaCustomPath = "";
  public static String LogPath = "";
  public static Bool LangUTF8; 
  // bootproperties ends

  // derived from the bootProperties
  public static String Arch = "";
  public static String SharedLibVar = "";
  public static String SharedLibs = "";
  public static String JDKSharedLibs = ""; // JDK internal shared lib path to locate libjvm.so etc
  public static String JavaDMOption = "";
  public static String JavaXmsoOption = "";

  // JDK Brand
  public static JDKBrand jdkBrand = JDKBrand.UNKNOWN;


    /**
     * Subclasses such as CSRProp call this first and then compute their own options from the
     * fields it sets.
     */
    public static void load(String propFile) {
        try {
            // properties file may or may not exist. must not cause error
            if (propFile != null) {
                Properties  bootProperties = new Properties();
                // A path that cannot be opened throws FileNotFoundException, which reaches the
                // catch below and exits with status 1. The stream is closed only when every
                // conversion succeeds.
                FileInputStream input = new FileInputStream(propFile);
                bootProperties.load(input);

                // getProperty returns null for a missing key, so an absent key leaves the field
                // null rather than empty.
                LogPath = bootProperties.getProperty("LogPath");
                DSCopyright = bootProperties.getProperty("DSCopyright");
                // property file is still in string. convert to the right based on the enums
                osds = OSDS.convert(bootProperties.getProperty("OSDS"));

                TargetPath  = bootProperties.getProperty("TargetPath");
                MatrixHome = bootProperties.getProperty("MatrixHome");
                BinPath = bootProperties.getProperty("BinPath");			
                JDKPath = bootProperties.getProperty("JDKPath");
                TNSAdminPath = bootProperties.getProperty("TNSAdminPath");
                ODBCSysIni = bootProperties.getProperty("ODBCSysIni");
                DB2Dir  = bootProperties.getProperty("DB2Dir");
                DB2Instance = bootProperties.getProperty("DB2Instance");
                TimeZone = bootProperties.getProperty("TimeZone");
                JavaCommonPath = bootProperties.getProperty("JavaCommonPath");
                JavaServerPath = bootProperties.getProperty("JavaServerPath");
                JavaCustomPath = bootProperties.getProperty("JavaCustomPath");
                LangUTF8 = Bool.convert(bootProperties.getProperty("LangUTF8"));
                input.close();
            }

            // generate from bootProperties
            Common.init(osds);
			// These are reset on every call so that one platform's -d64, -Xmso or library path
			// does not carry over to the next load.
			SharedLibs = "";
			JavaDMOption = "";
			JavaXmsoOption = "";
			// osds must be set by the file or by the caller beforehand; a null osds throws
			// NullPointerException here.
			Arch = osds.toString();
			// Unlike SharedLibs and the two options, SharedLibVar, JDKSharedLibs and jdkBrand are
			// not reset. When no directory matches, they keep earlier values, which lets a caller
			// preset JDKSharedLibs.
			if (osds == OSDS.solaris_a64) {
				JavaDMOption = "-d64";
				SharedLibVar = "LD_LIBRARY_PATH";
				SharedLibs="/usr/lib/lwp:";

				// The ${JDKPATH} text is stored unexpanded. It is not a Java-side substitution.
				if (new File(JDKPath + "/jre/lib/sparcv9/server").exists()) {
					JDKSharedLibs = "${JDKPATH}/jre/lib/sparcv9:${JDKPATH}/jre/lib/sparcv9/server:";
					jdkBrand = JDKBrand.SUN;
				} else if (new File(JDKPath + "/jre/lib/sparcv9/jrockit").exists()) {
					JDKSharedLibs = "${JDKPATH}/jre/lib/sparcv9:${JDKPATH}/jre/lib/sparcv9/jrockit:";
					jdkBrand = JDKBrand.JROCKIT;
				}

			} else if (osds == OSDS.solaris_b64) {
				JavaDMOption = "-d64";
				SharedLibVar = "LD_LIBRARY_PATH";
				SharedLibs="/usr/lib/lwp:";

				if (new File(JDKPath + "/jre/lib/amd64/server").exists()) {
					JDKSharedLibs = "${JDKPATH}/jre/lib/amd64:${JDKPATH}/jre/lib/amd64/server:";
					jdkBrand = JDKBrand.SUN;
				}

			} else if (osds == OSDS.aix_a64) {
				SharedLibVar = "LIBPATH";
				if (new File(JDKPath + "/jre/lib/ppc64/j9vm").exists()) {		// /jre/lib/ppc64/libj9vm24.so
					JDKSharedLibs = "${JDKPATH}/jre/lib/ppc64:${JDKPATH}/jre/lib/ppc64/j9vm:";
					jdkBrand = JDKBrand.IBM;
				}
				// This also fires when jdkBrand was already IBM from an earlier load or a caller,
				// and it gives "-Xmso768k".
				if (jdkBrand == JDKBrand.IBM)
                    JavaXmsoOption = "-Xmso" + Common.Xmso;

			} else if (osds == OSDS.linux_a64 || osds == OSDS.linux_m64) {
				SharedLibVar = "LD_LIBRARY_PATH";
				// The first matching directory wins, in this order: amd64/server, j9vm, jrockit,
				// then a top-level lib/server layout.
				if (new File(JDKPath + "/jre/lib/amd64/server").exists()) {		// /jre/lib/amd64/server/libjvm
					JDKSharedLibs = "${JDKPATH}/jre/lib/amd64:${JDKPATH}/jre/lib/amd64/server:";
					jdkBrand = JDKBrand.SUN;
				} else if (new File(JDKPath + "/jre/lib/amd64/j9vm").exists()) {  // /jre/lib/amd64/j9vm/libj9vm24.so
					JDKSharedLibs = "${JDKPATH}/jre/lib/amd64:${JDKPATH}/jre/lib/amd64/j9vm:";
					jdkBrand = JDKBrand.IBM;
				} else if (new File(JDKPath + "/jre/lib/amd64/jrockit").exists()) {  // /jre/lib/amd64/jrockit/libjrockit
					JDKSharedLibs = "${JDKPATH}/jre/lib/amd64:${JDKPATH}/jre/lib/amd64/jrockit:";
					jdkBrand = JDKBrand.JROCKIT;
				} else if (new File(JDKPath + "/lib/server").exists()) {
					JDKSharedLibs = "${JDKPATH}/lib/server:";
					jdkBrand = JDKBrand.SUN;
				}

			}

			// on non-Windows platforms JDKSharedLibs must have been found above
			if (osds != OSDS.intel_a && osds != OSDS.win_b64 && JDKSharedLibs.equalsIgnoreCase(""))
				throw new Exception("Error: Unable to locate libjvm in JDK.");

			// Example: with TargetPath "T" and linux_a64, this appends
			// "T/linux_a64/code/bin:/usr/lib:/lib:T/linux_a64/code/lib:". On Solaris it comes
			// after the "/usr/lib/lwp:" set above.
			SharedLibs += TargetPath + "/" + osds + "/code/bin:/usr/lib:/lib:" + TargetPath + "/" + osds
			  			  + "/code/lib:";

	        // add DB2Dir lib path
	        if (!DB2Dir.isEmpty())
	        	SharedLibs += DB2Dir + "/lib64:" + DB2Dir + "/lib:";

	        // add TCL_LIBRARY
	        SharedLibs += "${TCL_LIBRARY}/../";

		} catch(Exception e) {
			// Also covers a null DB2Dir reaching isEmpty and a failed libjvm check. Each of these
			// ends the process.
			System.out.println(e);
			System.exit(1);
		}
	}

}
