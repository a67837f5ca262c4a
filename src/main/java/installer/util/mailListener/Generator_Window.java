/*
 * Emits the Windows batch form of the launcher. It uses the same heap options, jars and listener
 * class, but writes set assignments, backslash paths and semicolon separators, and adds an echo of
 * the JDK path.
 */
package installer.util.mailListener;

import installer.util.CSRProp;

import java.io.PrintWriter;

public class Generator_Window {
    static void create(PrintWriter pw) throws Exception{
        pw.println("@echo off");
        pw.println("REM");
        pw.println("REM mailListener.bat -- Batch script for mailListener");
        pw.println("REM");
        pw.println("REM Usage:- mailListener");
        pw.println("REM");
        pw.println("REM " + CSRProp.DSCopyright);
        pw.println("REM");
        pw.println("");
        pw.println("REM ############################################################################");
        pw.println("REM");
        pw.println("REM  Set up Java parameters");
        pw.println("REM For smtp debugging add -Dematrix.smtp.debug=true to JAVA_OPTIONS");
        pw.println("REM");
        pw.println("REM ############################################################################");
        pw.println("set JDKPATH=" + CSRProp.JDKPath);
        // No quotes are needed here because set keeps everything after the equals sign, spaces
        // included.
        pw.println("set JAVA_OPTIONS=-Xss512k -Xms256m -Xmx256m");
        // The jar-to-directory mapping matches the shell version, joined with semicolons instead
        // of colons.
        pw.println(String.format("set CLASSPATH=%s\\eMatrixServletRMI.jar;%s\\mail.jar;%s\\activation.jar;%s\\mailListener.jar;%s\\mx_jdom_1.0.jar",
                CSRProp.JavaServerPath,
                CSRProp.JavaCommonPath,
                CSRProp.JavaCommonPath,
                CSRProp.JavaServerPath,
                CSRProp.JavaServerPath));
        pw.println("");
        pw.println("echo \"Starting mailListener\"");
        pw.println("echo \"Using JAVA_OPTIONS:   %JAVA_OPTIONS%\"");
        pw.println("echo \"Using CLASSPATH:      %CLASSPATH%\"");
        pw.println("echo \"Using JDK:   %JDKPATH%\"");
        pw.println("");
        // In String.format each %% becomes one percent sign, so the line starts %JDKPATH%\bin\java
        // %JAVA_OPTIONS% and cmd expands those at run time. Only the three %s slots are filled
        // now, with TargetPath, osds and TargetPath.
        pw.println(String.format("%%JDKPATH%%\\bin\\java %%JAVA_OPTIONS%% -classpath %%CLASSPATH%% com.matrixone.mailListener.MailListener %s\\%s\\etc\\mailListener.xml > %s\\logs\\mailListener.out 2>&1 &",
                CSRProp.TargetPath, CSRProp.osds, CSRProp.TargetPath));
    }
}
