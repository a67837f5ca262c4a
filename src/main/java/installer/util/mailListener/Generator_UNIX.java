/*
 * Emits a Bourne shell launcher from install settings. It sets JDKPATH, fixed JVM stack and heap
 * options and a five-jar classpath, echoes them, then starts the mail listener in the background.
 */
package installer.util.mailListener;

import installer.util.CSRProp;

import java.io.PrintWriter;

public class Generator_UNIX {
    static void create(PrintWriter pw) throws Exception{
        pw.println("#! /bin/sh");
        pw.println("#");
        pw.println("#  -- Bourne shell script for mailListener");
        pw.println("#");
        pw.println("# Usage:- mailListener.sh");
        pw.println("#");
        pw.println("# environment: none.");
        pw.println("# input:       none.");
        pw.println("# output:      none.");
        pw.println("# returns:     nothing.");
        pw.println("#");
        pw.println("# " + CSRProp.DSCopyright);
        pw.println("#");
        pw.println("");
        pw.println("################################################################################");
        pw.println("#");
        pw.println("# Set up Java parameters");
        pw.println("# For smtp debugging add -Dematrix.smtp.debug=true to JAVA_OPTIONS");
        pw.println("#");
        pw.println("################################################################################");
        pw.println("JDKPATH=" + CSRProp.JDKPath);
        // The value is quoted because it holds spaces; later lines expand it unquoted, so it
        // splits back into separate JVM options.
        pw.println("JAVA_OPTIONS=\"-Xss512k -Xms256m -Xmx256m\"");
        // Arguments map in order: the eMatrixServletRMI, mailListener and mx_jdom jars come from
        // JavaServerPath, and the mail and activation jars from JavaCommonPath. With /s and /c
        // this gives
        // CLASSPATH=/s/eMatrixServletRMI.jar:/c/mail.jar:/c/activation.jar:/s/mailListener.jar:/s/mx_jdom_1.0.jar.
        pw.println(String.format("CLASSPATH=%s/eMatrixServletRMI.jar:%s/mail.jar:%s/activation.jar:%s/mailListener.jar:%s/mx_jdom_1.0.jar",
                CSRProp.JavaServerPath,
                CSRProp.JavaCommonPath,
                CSRProp.JavaCommonPath,
                CSRProp.JavaServerPath,
                CSRProp.JavaServerPath));
        pw.println("");
        pw.println("echo \"Starting mailListener\"");
        pw.println("echo \"Using JAVA_OPTIONS:   $JAVA_OPTIONS\"");
        pw.println("echo \"Using CLASSPATH:      $CLASSPATH\"");
        pw.println("");
        pw.println(String.format("${JDKPATH}/bin/java $JAVA_OPTIONS -classpath $CLASSPATH com.matrixone.mailListener.MailListener %s/%s/etc/mailListener.xml > %s/logs/mailListener.out 2>&1 &",
                CSRProp.TargetPath, CSRProp.osds, CSRProp.TargetPath));
    }
}
