/*
 * Launches a class or command in a separate process and records its exit code and combined output,
 * so tests can drive tools through their command-line entry points. run uses the test JVM's own
 * classpath and adds no environment. java builds a command from the running JDK's java launcher
 * and hands it to exec. exec starts the process, sends its output to a temp file and reads that
 * file back as UTF-8 once the process ends. read and write are UTF-8 file helpers, and info writes
 * an install.info with fixed defaults that a test can override.
 */
package installer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Runs a tool as its callers do: a child process with arguments, environment and working
 * directory, keeping its exit code and its output (standard output, then errors, merged).
 */
public class Tool {
  /**
   * The test JVM's classpath, so child processes load the same compiled classes and libraries as
   * the test.
   */
  public static final String CLASSPATH = System.getProperty("java.class.path");
  /**
   * Empty map: putAll with it leaves the inherited environment as it is.
   */
  public static final Map<String, String> NO_ENV = Collections.emptyMap();

  public final int exit;
  public final String out;

  private Tool(int exit, String out) {
    this.exit = exit;
    this.out = out;
  }

  public static Tool run(String... args) throws Exception {
    return java(null, NO_ENV, CLASSPATH, args);
  }

  /**
   * The command is java.home/bin/java -cp classpath followed by args, so the first arg is normally
   * a main class name. A null dir keeps the parent's working directory, as
   * ProcessBuilder.directory(null) does.
   */
  public static Tool java(File dir, Map<String, String> env, String classpath, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", classpath));
    cmd.addAll(Arrays.asList(args));
    return exec(dir, env, cmd.toArray(new String[0]));
  }

  /**
   * Entries in env are added to the inherited environment and override variables of the same name;
   * they do not replace the whole environment.
   */
  public static Tool exec(File dir, Map<String, String> env, String... command) throws Exception {
    File log = File.createTempFile("tool", ".out");
    // Output goes to a file instead of a pipe, so the child never blocks on a full pipe buffer
    // while waitFor waits. Standard error is merged into the same file.
    ProcessBuilder pb = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(log);
    pb.environment().putAll(env);
    int exit = pb.start().waitFor();
    // The file is read only after the process has exited, so it holds the complete output.
    String out = read(log);
    log.delete();
    return new Tool(exit, out);
  }

  public static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /**
   * Returns the same file, so a caller can create it and keep a reference in one expression.
   */
  public static File write(File file, String text) throws IOException {
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /**
   * Writes dir/install.info for the platform, with JDKPath at dir/jdk holding lib/server; each
   * "key=value" in extra comes last and so wins.
   */
  public static File info(File dir, String osds, String... extra) throws IOException {
    // Creates jdk/lib/server so that the default JDKPath looks like a JDK with a server VM
    // directory; the tests expect a JDKPath without libjvm to fail.
    new File(dir, "jdk/lib/server").mkdirs();
    File info = new File(dir, "install.info");
    PrintWriter pw = new PrintWriter(new FileWriter(info));
    pw.println("LogPath=/opt/srv/logs");
    pw.println("DSCopyright=Copyright test");
    pw.println("OSDS=" + osds);
    pw.println("TargetPath=/opt/srv");
    pw.println("MatrixHome=/opt/srv/home");
    pw.println("BinPath=/opt/srv/scripts");
    pw.println("JDKPath=" + new File(dir, "jdk").getPath());
    pw.println("TNSAdminPath=/opt/tns");
    pw.println("ODBCSysIni=/opt/odbc");
    pw.println("DB2Dir=");
    pw.println("DB2Instance=");
    pw.println("TimeZone=UTC");
    pw.println("JavaCommonPath=/opt/srv/common");
    pw.println("JavaServerPath=/opt/srv/server");
    pw.println("JavaCustomPath=/opt/srv/custom");
    pw.println("LangUTF8=TRUE");
    pw.println("UTF8Option=UTF8");
    pw.println("JavaHeapSizeOption=Small");
    pw.println("OracleExpress=FALSE");
    // For example, info(dir, "linux_a64", "JDKPath=/x") writes JDKPath twice, and the second line,
    // /x, is the one that counts.
    for (String line : extra)
      pw.println(line);
    pw.close();
    return info;
  }
}
