/*
 * Writes a logback XML configuration to the path in the second argument, using install settings
 * that DMPProp.load reads from the file in the first. The platform value and the log and bin paths
 * held by DMPProp shape the output. On Windows, paths get forward slashes and enovia.ini is loaded
 * as a property file. Elsewhere the log directory stays a variable that logback resolves, and each
 * rolling appender gets an explicit active file. Unless -fcsinstall is the third argument,
 * monitoring and audit appenders and loggers plus two optional includes are appended.
 */
package installer.util.logback;

import installer.util.Common;
import installer.util.DMPProp;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class Generator
{

    public static void main(String[] args) 
    {
        // Anything but two or three arguments prints usage and exits with 100.
        if(args.length < 2 || args.length > 3) {
            System.out.println("Usage: generate logback.xml based on CSRInstall.info");
            System.out.println(" java " + Generator.class.getName() + " CSRInstall.info_path logback.xml_path [-fcsinstall]");
            System.exit(100);
        }
        
        // Any other third argument is accepted but ignored, so the full configuration is still
        // written.
        boolean isFCSInstall = args.length==3 && args[2].equals("-fcsinstall");
        
        DMPProp.load(args[0]);
        
        File outfile = new File(args[1]);
        
        // A missing file is created first; an existing one must be a writable regular file,
        // otherwise the run exits with 1 before anything is written.
        try {
            if (!outfile.exists())
                outfile.createNewFile();
            else if(!outfile.isFile() || !outfile.canWrite()){
                System.out.println("ERROR: output file '" + args[1] + "' cannot open for writing.");
                System.exit(1);
            }

            // FileWriter without the append flag truncates the file, so any previous content is
            // fully replaced.
            PrintWriter out = new PrintWriter(new FileWriter(outfile));

            // Windows is detected when osds matches either of the two Windows values.
            boolean bWindows = (Common.OSDS.intel_a == DMPProp.osds) || (Common.OSDS.win_b64 == DMPProp.osds);
            //replace \ by / for Windows edition
            String strLogPath;
            if(bWindows){
                // replaceAll takes a regex, so the four backslashes in Java source match one
                // literal backslash; for example C:\logs\srv becomes C:/logs/srv.
                strLogPath = DMPProp.LogPath.replaceAll("\\\\", "/");
            }
            else{
                // Logback resolves this variable when it loads the file, taking the value from its
                // own properties, system properties or the environment.
                strLogPath = "${MX_TRACE_FILE_PATH}";
            }
            
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            // scan makes logback re-read this file every 30 seconds, so later edits take effect
            // without a restart.
            out.println("<configuration scan=\"true\" scanPeriod=\"30 seconds\">");
            out.println("  <jmxConfigurator />");
            out.println("");
            if (bWindows)
            {
                //replace \ by / for Windows edition
                String strBinPath = DMPProp.BinPath.replaceAll("\\\\", "/");
                // Key-value pairs in this file become logback properties, so on Windows the ${...}
                // names used below can be defined there.
                out.println("  <property file=\""+strBinPath+"/enovia.ini\"/>");
            }
            out.println("");
            // kernelName is computed by the named definer class at load time and used in every
            // main log file name.
            out.println("  <define name=\"kernelName\" class=\"com.matrixone.util.KernelPropertyDefiner\"/>");
            out.println("");
            out.println("  <appender name=\"STDOUT\" class=\"ch.qos.logback.core.ConsoleAppender\">");
            out.println("");
            out.println("    <!-- encoders are assigned by default the type ch.qos.logback.classic.encoder.PatternLayoutEncoder -->");
            out.println("    <encoder>");
            out.println("      <pattern>%d{yyyy-MM-dd HH:mm:ss.SSS,GMT} | %-24([%thread]) | %-5level | %-36logger{36} | %marker | %X{sessionId} | %X{requestId} | %msg%n%ex</pattern>");
            out.println("    </encoder>");
            out.println("");
            out.println("  </appender>");
            out.println("");
            out.println("  <appender name=\"ROLLING\" class=\"ch.qos.logback.core.rolling.RollingFileAppender\">");
            out.println("");
            // On Windows no file element is written, and logback then derives the active file name
            // from fileNamePattern alone.
            if(!bWindows){
                out.println("    <file>"+ strLogPath +"/${MX_TRACE_FILE_NAME:-3DXServer}_${kernelName}.log</file>");
                out.println("");
             }
            out.println("    <rollingPolicy class=\"ch.qos.logback.core.rolling.SizeAndTimeBasedRollingPolicy\">");
            out.println("");
            out.println("      <!-- rollover daily -->");
            // ${MX_TRACE_FILE_NAME:-3DXServer} falls back to 3DXServer when the variable is
            // undefined. The %d date rolls the log daily in UTC, %i numbers the parts of one day
            // once a part reaches maxFileSize, and the .zip suffix makes logback compress each
            // rolled file.
            out.println("      <fileNamePattern>"+ strLogPath +"/${MX_TRACE_FILE_NAME:-3DXServer}_${kernelName}_%d{yyyy-MM-dd, UTC}_%i.log.zip</fileNamePattern>");
            out.println("");
            out.println("      <!-- or whenever the file size reaches 64MB -->");
            out.println("      <maxFileSize>64MB</maxFileSize>");
            out.println("");
            out.println("    </rollingPolicy>");
            out.println("");
            out.println("    <encoder>");
            out.println("      <pattern>%d{yyyy-MM-dd HH:mm:ss.SSS,GMT} | %-24([%thread]) | %-5level | %-36logger{36} | %marker | %X{sessionId} | %X{requestId} | %msg%n%ex</pattern>");
            out.println("    </encoder>");
            out.println("");
            out.println("  </appender>");
            out.println("");
            out.println("");
            // Only ROLLING is attached to root; STDOUT is defined, but no logger in this file
            // refers to it.
            out.println("  <root level=\"info\">");
            out.println("");
            out.println("    <appender-ref ref=\"ROLLING\" />");
            out.println("");
            out.println("  </root>");
            out.println("");

            if(!isFCSInstall){
                out.println("  <appender name=\"HttpMonitoring\" class=\"ch.qos.logback.core.rolling.RollingFileAppender\">");
                if(!bWindows) {
                    out.println("    <file>"+ strLogPath +"/${MX_TRACE_FILE_NAME:-3DXServer}_HttpMonitoring.log</file>");
                }
                out.println("    <rollingPolicy class=\"ch.qos.logback.core.rolling.SizeAndTimeBasedRollingPolicy\">");
                // The _HH in the date pattern makes this log roll every hour rather than daily.
                out.println("      <fileNamePattern>"+ strLogPath +"/${MX_TRACE_FILE_NAME:-3DXServer}_HttpMonitoring_%d{yyyy-MM-dd_HH, UTC}_%i.log.zip</fileNamePattern>");
                out.println("      <maxFileSize>64MB</maxFileSize>");
                out.println("    </rollingPolicy>");
                out.println("    <encoder class=\"ch.qos.logback.core.encoder.LayoutWrappingEncoder\">");
                out.println("      <layout class=\"com.dassault_systemes.i3dx.monitoring.logger.JsonLayout\" >");
                out.println("        <MDCKeys>requestId,serviceName,startTime,frameContextId,sessionId,endTime,userName,role,serverProcess,url,httpMethod,requestSize,tenant,statusCode,clientStepName,odtName,clientStack,authentication</MDCKeys>");
                out.println("      </layout>");
                out.println("    </encoder>");
                out.println("  </appender>");
                out.println("");
                // Events reach the HttpMonitoring file only through this wrapper appender, which
                // is the one the logger below refers to.
                out.println("  <appender name=\"DelayHttpMonitoring\" class=\"com.dassault_systemes.i3dx.monitoring.logger.MonitoringAppender\">");
                out.println("    <appender-ref ref=\"HttpMonitoring\" />");
                out.println("  </appender>");
                out.println("");
                out.println("");
                // additivity FALSE keeps these events out of the root logger's ROLLING file; the
                // two loggers that follow do the same.
                out.println("  <logger name=\"i3DXMonitoringServer\" level=\"DEBUG\" additivity=\"FALSE\" >");
                out.println("    <appender-ref ref=\"DelayHttpMonitoring\" />");
                out.println("  </logger>");
                out.println("");
                out.println("  <appender name=\"KernelMonitoring\" class=\"ch.qos.logback.core.rolling.RollingFileAppender\">");
                if(!bWindows) {
                    out.println("    <file>"+ strLogPath +"/${MX_TRACE_FILE_NAME:-3DXServer}_KernelMonitoring.log</file>");
                }
                out.println("    <rollingPolicy class=\"ch.qos.logback.core.rolling.SizeAndTimeBasedRollingPolicy\">");
                out.println("      <fileNamePattern>"+ strLogPath +"/${MX_TRACE_FILE_NAME:-3DXServer}_KernelMonitoring_%d{yyyy-MM-dd_HH, UTC}_%i.log.zip</fileNamePattern>");
                out.println("      <maxFileSize>64MB</maxFileSize>");
                out.println("    </rollingPolicy>");
                out.println("    <encoder>");
                out.println("      <pattern>%msg%n</pattern>");
                out.println("    </encoder>");
                out.println("  </appender>");
                out.println("");
                out.println("");
                out.println("  <logger name=\"i3DXMonitoringKernel\" level=\"DEBUG\" additivity=\"FALSE\" >");
                out.println("    <appender-ref ref=\"KernelMonitoring\" />");
                out.println("  </logger>");
                out.println("");
                out.println("  <appender name=\"i3DXAuditLogAppender\" class=\"ch.qos.logback.core.rolling.RollingFileAppender\">");
                if(!bWindows) {
                    out.println("    <file>"+ strLogPath +"/${MX_TRACE_FILE_NAME:-3DXServer}_i3DXAuditLog.log</file>");
                }
                out.println("    <rollingPolicy class=\"ch.qos.logback.core.rolling.SizeAndTimeBasedRollingPolicy\">");
                out.println("      <fileNamePattern>"+ strLogPath +"/${MX_TRACE_FILE_NAME:-3DXServer}_i3DXAuditLog_%d{yyyy-MM-dd_HH, UTC}_%i.log.zip</fileNamePattern>");
                out.println("      <maxFileSize>64MB</maxFileSize>");
                out.println("    </rollingPolicy>");
                out.println("    <encoder>");
                out.println("      <pattern>%msg%n</pattern>");
                out.println("    </encoder>");
                out.println("  </appender>");
                out.println("");
                out.println("");
                out.println("  <logger name=\"i3DXAuditLog\" level=\"INFO\" additivity=\"FALSE\" >");
                out.println("    <appender-ref ref=\"i3DXAuditLogAppender\" />");
                out.println("  </logger>");
                
                // optional="true" lets logback go on silently when these resources are absent.
                out.println("  <include optional=\"true\" resource=\"../classes/SMASLMLoggingConfig.xml\" />");
                out.println("  <include optional=\"true\" resource=\"../classes/ENOIEFLoggingConfig.xml\" />");
            }
            
            out.println("</configuration>");
            out.println("");
            // PrintWriter swallows I/O errors, so checkError after close is the only way a failed
            // write shows up; the exception thrown then leads to exit code 1 in the catch below.
            out.close();
            if (out.checkError())
                throw new Exception("ERROR: output file '" + args[1] + "' could not be written.");
            
            // Read and execute are granted to all users (ownerOnly false), while write is set only
            // for the owner.
            outfile.setReadable(true,false);
            outfile.setWritable(true);
            outfile.setExecutable(true,false);
        }
        catch (Exception e){
            System.out.println(e);
            System.exit(1);
        }
    }

}
