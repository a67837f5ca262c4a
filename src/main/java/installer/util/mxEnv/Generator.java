/*
 * Builds mxEnv.sh, a shell script that exports the platform's environment variables from install
 * settings. main loads settings from the first argument and returns without writing anything for
 * the intel_a and win_b64 osds values. Otherwise it opens the second argument, lets create write
 * the whole script through one PrintWriter, checks for write errors and sets permissions. create
 * reads only CSRProp and Common values plus the running JVM's java.version, and its output order
 * matters because later shell lines expand variables set earlier.
 */
package installer.util.mxEnv;

import installer.util.CSRProp;
import installer.util.Common;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class Generator {
    /**
     * Generates the mxEnv.sh file
     */
    public static void main(String[] args) {
        if (args.length != 2) {
            System.out.println("Usage: generate mxEnv script based on CSRInstall.info");
            System.out.println(" java " + Generator.class.getName() + " CSRInstall.info_path mxEnv.sh_path");
            System.exit(100);
        }
        CSRProp.load(args[0]);

        // inputs: CSRInstall.info
        // output: mxEnv.sh
        File output;

        // This return ends main normally, so the exit status is 0 and any existing file at the
        // second path is left as it was.
        if (CSRProp.osds == Common.OSDS.intel_a || CSRProp.osds == Common.OSDS.win_b64) {
            // Windows is not supported: nothing is generated
            return;
        } else {
            output = new File(args[1]);
        }

        try {
            if (!output.exists()) {
                output.createNewFile();
            }
            else if (!output.isFile() || !output.canWrite()) {
                System.out.println("ERROR: output file '" + args[1] + "' cannot open for writing.");
                System.exit(1);
            }

            PrintWriter pw = new PrintWriter(new FileWriter(output));

            create(pw);

            pw.close();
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

    /**
     * Writes, in order: locale and database variables, install paths, JDK-dependent library and
     * classpath values, kernel tuning, commented heap recommendations, JVM option assembly, PATH,
     * trace options and a HOME check.
     */
    static void create(PrintWriter pw) throws Exception{
        pw.println("#!/bin/sh");
        pw.println("#");
        pw.println("# Set up Matrix Environment Variables");
        pw.println("#");
        pw.println("# " + CSRProp.DSCopyright);
        pw.println("#");
        // LangUTF8 TRUE gives LANG=en_US.UTF-8 and any other value gives LANG=C; the charset
        // variables below are fixed regardless.
        if (CSRProp.LangUTF8 == Common.Bool.TRUE) {
            pw.println("LANG=en_US.UTF-8");
        }
        else {
            pw.println("LANG=C");
        }
        pw.println("export LANG");
        pw.println("NLS_LANG=_.AL32UTF8");
        pw.println("export NLS_LANG");
        pw.println("MX_CHARSET=UTF8");
        pw.println("export MX_CHARSET");
        pw.println("DB2CODEPAGE=1208");
        pw.println("export DB2CODEPAGE");
        pw.println("MATRIXHOME=" + CSRProp.MatrixHome);
        pw.println("export MATRIXHOME");
        pw.println("MATRIXINSTALL=" + CSRProp.TargetPath);
        pw.println("export MATRIXINSTALL");
        pw.println("MX_FLASH_PATH=" + CSRProp.TargetPath + "/mxcache");
        pw.println("export MX_FLASH_PATH");
        pw.println("MX_ARCH=" + CSRProp.Arch);
        pw.println("export MX_ARCH");
        pw.println("TNS_ADMIN=" + CSRProp.TNSAdminPath);
        pw.println("export TNS_ADMIN");
        pw.println("ODBCSYSINI=" + CSRProp.ODBCSysIni);
        pw.println("export ODBCSYSINI");
        // DB2DIR and DB2INSTANCE are written only when DB2Dir is non-empty, even if DB2Instance
        // has a value.
        if (!CSRProp.DB2Dir.isEmpty()){
            pw.println("DB2DIR=" + CSRProp.DB2Dir);
            pw.println("export DB2DIR");
            pw.println("DB2INSTANCE=" + CSRProp.DB2Instance);
            pw.println("export DB2INSTANCE");
        }
        // These paths nest under TargetPath/osds; for example, TargetPath /t and osds linux_a64
        // give /t/linux_a64/code/bin.
        pw.println("GALAXYHOME=" + CSRProp.TargetPath + "/" + CSRProp.osds + "/code/bin");
        pw.println("export GALAXYHOME");
        pw.println("COLORPATH=" + CSRProp.TargetPath + "/" + CSRProp.osds + "/code/lib");
        pw.println("export COLORPATH");
        pw.println("MX_BOS_ROOT=" + CSRProp.TargetPath);
        pw.println("export MX_BOS_ROOT");
        pw.println("MX_BOS_WORKSPACE=workspace");
        pw.println("export MX_BOS_WORKSPACE");
        pw.println("MX_TRACE_FILE_PATH=" + CSRProp.TargetPath + "/logs");
        pw.println("export MX_TRACE_FILE_PATH");
        pw.println("MX_BOS_LOG_DIRECTORY=" + CSRProp.TargetPath + "/logs");
        pw.println("export MX_BOS_LOG_DIRECTORY");
        pw.println("TCL_LIBRARY=" + CSRProp.TargetPath + "/" + CSRProp.osds + "/tcl85/lib/tcl8.5");
        pw.println("export TCL_LIBRARY");
        pw.println("TK_LIBRARY=" + CSRProp.TargetPath + "/" + CSRProp.osds + "/tcl85/lib/tk8.5");
        pw.println("export TK_LIBRARY");
        // The variable name comes from SharedLibVar. This first value holds only SharedLibs, and
        // the JDK block below may overwrite it.
        pw.println(CSRProp.SharedLibVar + "=" + CSRProp.SharedLibs);
        pw.println("export " + CSRProp.SharedLibVar);
        pw.println("");
        pw.println("JDKPATH=" + CSRProp.JDKPath);
        pw.println("# Set JDK specific variable only if caller does not provide any JDK (like WebSphere)");
        // The script evaluates this test when it runs. The JDK libraries and MX_JAVA_PATH are set
        // only when ENO_CALLERHASJDK is empty or unset.
        pw.println("if [ \"$ENO_CALLERHASJDK\" = \"\" ]");
        pw.println("then");
        // JDKSharedLibs is joined to SharedLibs with no separator, so any delimiter must come from
        // the values themselves.
        pw.println(CSRProp.SharedLibVar + "=" + CSRProp.JDKSharedLibs + CSRProp.SharedLibs);
        pw.println("export " + CSRProp.SharedLibVar);
        pw.println("MX_JAVA_PATH=${JDKPATH}/lib:");
        pw.println("fi");
        pw.println("# JDK specific variable only if caller does not provide any JDK (like WebSphere) : FIN");
        pw.println("");
        pw.println("# MX_PAM_AUTHENTICATE_CLASS=\\${CLASS:emxAICommonNTLMAuthenticationBase}");
        pw.println("# export MX_PAM_AUTHENTICATE_CLASS");
        pw.println("");
        pw.println("");
        // MX_JAVA_PATH carries its own trailing colon, so it sits directly before the first entry.
        // JDKPATH /j and TargetPath /t give /j/lib:/t/managed/properties:…, and without that
        // assignment the value starts at /t/managed/properties.
        pw.println("MX_CLASSPATH=${MX_JAVA_PATH}" + CSRProp.TargetPath + "/managed/properties" + ":" +
                CSRProp.JavaCommonPath + ":" +
                CSRProp.JavaServerPath + ":" +
                CSRProp.JavaCustomPath);
        pw.println("export MX_CLASSPATH");
        pw.println("");
        pw.println("# ===== Critical Matrix options for kernel tuning ========");
        pw.println("#   MX_BOS_FIND_LIMIT=500");
        pw.println("#   export MX_BOS_FIND_LIMIT");
        pw.println("#   MX_BOS_EXPAND_LIMIT=500");
        pw.println("#   export MX_BOS_EXPAND_LIMIT");
        pw.println("MX_ABORT_DANGLING_TRANSACTION=true");
        pw.println("export MX_ABORT_DANGLING_TRANSACTION");
        pw.println("MX_MEMORY_SYSTEM_LIMIT=" + CSRProp.MxMemorySystemLimit);
        pw.println("export MX_MEMORY_SYSTEM_LIMIT");
        pw.println("MX_CONNECTION_POOL_SIZE=" + CSRProp.MxConnectionPoolSize);
        pw.println("export MX_CONNECTION_POOL_SIZE");
        pw.println("MX_SESSION_TIMEOUT=60");
        pw.println("export MX_SESSION_TIMEOUT");
        pw.println("MX_BOS_ALLOW_SHARED_CONTEXT=false");
        pw.println("export MX_BOS_ALLOW_SHARED_CONTEXT");
        // The 64-bit libstdc++ is preloaded only for the linux_a64 and linux_m64 osds values.
        if (CSRProp.osds == Common.OSDS.linux_a64 || CSRProp.osds == Common.OSDS.linux_m64) {
            pw.println("LD_PRELOAD=/usr/lib64/libstdc++.so.6");
            pw.println("export LD_PRELOAD");
        }

        // Commented MX_JAVA_OPTIONS recommendations per heap size (not on AIX)
        if (CSRProp.osds != Common.OSDS.aix_a64){
            // This follows the JVM running the generator, not the JDK at JDKPath. A java.version
            // such as 1.7.0_80 selects MaxPermSize with Common.MaxPermSize, while 1.8.0 or 11
            // selects MaxMetaspaceSize with Common.MaxMetaspaceSize.
            String PermGen = System.getProperty("java.version").startsWith("1.7") ? "MaxPermSize" : "MaxMetaspaceSize";
            String PermGenSize = System.getProperty("java.version").startsWith("1.7") ? Common.MaxPermSize : Common.MaxMetaspaceSize;

            pw.println("# =========================================================");
            pw.println("##### Recommended Matrix java options for Application Server JVM");
            pw.println("##### Verify that these options are supported for the java patch level in use.");
            pw.println("# =========== SMALL =======================================");
            pw.println("#");
            // JavaXmsoOption is placed straight before -XX:NewSize with no space, so any separator
            // must come from the value. Each template is written after a hash, so it only suggests
            // values; the Medium and Large ones differ only in heap size.
            String strOptions = String.format("MX_JAVA_OPTIONS=\"-Xss%s -Xms%s -Xmx%s %s-XX:NewSize=%s -XX:MaxNewSize=%s " +
                            "-XX:%s=%s " +
                            "-XX:SurvivorRatio=%s %s\"",
                    Common.getXss(CSRProp.osds),
                    Common.getXms(Common.JavaHeapSize.Small),
                    Common.getXmx(Common.JavaHeapSize.Small),
                    CSRProp.JavaXmsoOption,
                    Common.getNewSize(Common.JavaHeapSize.Small),
                    Common.getMaxNewSize(Common.JavaHeapSize.Small),
                    PermGen, PermGenSize,
                    Common.getSurvivorRatio(),
                    CSRProp.JavaDMOption);
            pw.println("#    " + strOptions);
            pw.println("#");
            pw.println("# =========== Medium ======================================");
            pw.println("#");
            strOptions = String.format("MX_JAVA_OPTIONS=\"-Xss%s -Xms%s -Xmx%s %s-XX:NewSize=%s -XX:MaxNewSize=%s " +
                            "-XX:%s=%s " +
                            "-XX:SurvivorRatio=%s %s\"",
                    Common.getXss(CSRProp.osds),
                    Common.getXms(Common.JavaHeapSize.Medium),
                    Common.getXmx(Common.JavaHeapSize.Medium),
                    CSRProp.JavaXmsoOption,
                    Common.getNewSize(Common.JavaHeapSize.Medium),
                    Common.getMaxNewSize(Common.JavaHeapSize.Medium),
                    PermGen, PermGenSize,
                    Common.getSurvivorRatio(),
                    CSRProp.JavaDMOption);
            pw.println("#    " + strOptions);
            pw.println("#");
            pw.println("# =========== LARGE ============");
            pw.println("#");
            strOptions = String.format("MX_JAVA_OPTIONS=\"-Xss%s -Xms%s -Xmx%s %s-XX:NewSize=%s -XX:MaxNewSize=%s " +
                            "-XX:%s=%s " +
                            "-XX:SurvivorRatio=%s %s\"",
                    Common.getXss(CSRProp.osds),
                    Common.getXms(Common.JavaHeapSize.Large),
                    Common.getXmx(Common.JavaHeapSize.Large),
                    CSRProp.JavaXmsoOption,
                    Common.getNewSize(Common.JavaHeapSize.Large),
                    Common.getMaxNewSize(Common.JavaHeapSize.Large),
                    PermGen, PermGenSize,
                    Common.getSurvivorRatio(),
                    CSRProp.JavaDMOption);
            pw.println("#    " + strOptions);
            pw.println("#");
            pw.println("# =========================================================");
        }
        // This uncommented line is the one the script uses; the recommendations above do not
        // change it.
        pw.println("MX_JAVA_OPTIONS=\"" + CSRProp.MxJavaOptions + "\"");
        pw.println("");
        // This test runs at script time against the JDK at JDKPATH. The || true keeps a
        // non-matching grep from giving a failure status, and JAVA_VM_ISJ9 is non-empty only when
        // the version output mentions J9.
        pw.println("JAVA_VM_ISJ9=$($JDKPATH/bin/java -version 2>&1|grep J9 || true)");
        pw.println("if [ ! -z \"$JAVA_VM_ISJ9\" ]");
        pw.println("then");
        // The osds check happens now, in Java, so each generated script holds only one XMSO_OPT
        // variant.
        if (CSRProp.osds == Common.OSDS.linux_m64){
            // linux_m64 gets no arraylet double mapping option
            pw.println("XMSO_OPT=\"-Xmso1024k -Xgcpolicy:balanced\"");
        }
        else{
            pw.println("XMSO_OPT=\"-Xmso1024k -Xgcpolicy:balanced -Xgc:enableArrayletDoubleMapping\"");
        }
        pw.println("fi");
        // On a non-J9 JVM the script never assigns XMSO_OPT, so it usually expands to nothing and
        // leaves a leading space.
        pw.println("MX_JAVA_OPTIONS=\"${XMSO_OPT} ${MX_JAVA_OPTIONS}\"");
        pw.println("");
        pw.println("JAVA_OPTIONS=\"${MX_JAVA_OPTIONS}\"");
        pw.println("export JAVA_OPTIONS");
        // JAVA_OPTS carries the same combined options, J9 prefix included, behind a Tomcat
        // HttpParser requestTargetAllow property.
        pw.println("JAVA_OPTS=\"-Dtomcat.util.http.parser.HttpParser.requestTargetAllow=\\|\\{\\} ${MX_JAVA_OPTIONS}\"");
        pw.println("export JAVA_OPTS");
        pw.println("");
        pw.println("# Set JDK specific variable only if caller does not provide any JDK (like WebSphere)");
        pw.println("");
        // Without a caller JDK, TMPPATH becomes ${JDKPATH}/bin: so the JDK bin leads PATH; with a
        // caller JDK, this script does not assign TMPPATH.
        pw.println("if [ \"$ENO_CALLERHASJDK\" = \"\" ]");
        pw.println("then");
        pw.println("TMPPATH=${JDKPATH}/bin:");
        pw.println("# JDK specific variable only if caller does not provide any JDK (like WebSphere) : FIN");
        pw.println("else");
        // On AIX, strip the JDK bin directories from PATH
        if(CSRProp.Arch.equals("aix_a64"))
        {
            pw.println("TOREMOVE=${JDKPATH}/bin");
            pw.println("PATH=$(echo \"$PATH\" | tr \":\" \"\\n\" | sed \"s:^$TOREMOVE\\$::\" | tr \"\\n\" \":\" | sed 's|:$||')");
            pw.println("TOREMOVE=${JDKPATH}/jre/bin");
            pw.println("PATH=$(echo \"$PATH\" | tr \":\" \"\\n\" | sed \"s:^$TOREMOVE\\$::\" | tr \"\\n\" \":\" | sed 's|:$||')");
            pw.println("export PATH");
        }
        else{
            pw.println("PATH=${PATH}");
        }
        pw.println("fi");
        pw.println("");
        // With TMPPATH /j/bin:, TargetPath /t and osds linux_a64, PATH begins
        // /j/bin:/t/linux_a64/code/bin: and then the old PATH.
        pw.println("PATH=${TMPPATH}" + CSRProp.TargetPath + "/" + CSRProp.osds + "/code/bin:$PATH");
        pw.println("export PATH");
        pw.println("");
        pw.println("# ADK Trace options (disabled by default)");
        // Because it is sourced with a dot, adkTrace.sh runs in the same shell and any variables
        // it sets stay in effect.
        pw.println(". " + CSRProp.BinPath + "/adkTrace.sh");
        pw.println("");
        pw.println("# Ensure HOME environment variable is defined");
        // By this point every variable is already exported; an empty or unset HOME then ends the
        // script with status 1.
        pw.println("if [ \"$HOME\" = \"\" ]");
        pw.println("then");
        pw.println("  echo ERROR: The \\'HOME\\' environment variable is not");
        pw.println("  echo set. You must define the \\'HOME\\' variable to be");
        pw.println("  echo your user login directory.");
        pw.println("  exit 1");
        pw.println("fi");
        pw.println("");
        pw.println("UMASK=\"0022\"");
        pw.println("export UMASK");
        pw.println("");
    }
}
