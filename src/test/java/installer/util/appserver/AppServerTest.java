/*
 * Runs the app-server URL and script utilities as child JVMs. CheckURL and CheckURLContainer check
 * a URL against a named verifier and report through exit codes and a [RESULT] file. CleanPort and
 * CleanURL normalise URLs into result files, Config inserts or removes a marked block in a start
 * script, and XMLUncomment edits a tagged XML comment. DS_CONTAINER_BUILD lets URLs use $
 * placeholders, and DSY_NO_URL_VALIDATION records errors without a failing exit code. Every test
 * creates its files in a fresh temporary folder and reads them after the child exits.
 */
package installer.util.appserver;

import static installer.Tool.read;
import static installer.Tool.run;
import static installer.Tool.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import installer.Tool;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppServerTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Turns on container mode, in which the URL tools accept $NAME placeholders for host, port and
   * path.
   */
  static final Map<String, String> CONTAINER = Collections.singletonMap("DS_CONTAINER_BUILD", "1");

  /**
   * Argument order is url, verifier name, result file path.
   */
  private Tool checkURL(Map<String, String> env, String url, String verifier, File result) throws Exception {
    return Tool.java(null, env, Tool.CLASSPATH, CheckURL.class.getName(), url, verifier, result.getPath());
  }

  @Test
  public void checkURLWritesResultWithMepreferencesForTheDashboard() throws Exception {
    File result = tmp.newFile("URLChecker_3DDashboardURL.txt");
    Tool t = checkURL(Tool.NO_ENV, "https://myhost.example.com:8443/app/", "HOST_PATH_NOURI", result);
    String text = read(result);
    // This verifier and URL are expected to exit 4 with ERROR=URI_DETECTED, yet the result file
    // still lists the parsed host, path, port and subdomain.
    assertEquals(4, t.exit);
    assertTrue(text.startsWith("[RESULT]"));
    assertTrue(text.contains("HOSTNAME=myhost.example.com\nPATH=app\nPORT=8443\nSUBDOMAIN=example.com\nERROR=URI_DETECTED\n"));
    // The mepreferences URL keeps the scheme, host and port and replaces the path. When no port is
    // given, as in the next call, none is added.
    assertTrue(text.contains("MEPREFERENCES_URL=https://myhost.example.com:8443/mepreferences"));

    checkURL(Tool.NO_ENV, "https://myhost.example.com/", "HOST_NOURI", result);
    assertTrue(read(result).contains("ERROR=NO_ERROR\nMEPREFERENCES_URL=https://myhost.example.com/mepreferences"));
  }

  @Test
  public void checkURLExitCodes() throws Exception {
    File result = tmp.newFile("result.txt");
    // Expected exit codes: 0 for a valid URL, 1 for a bad scheme or a non-numeric port, 2 for
    // localhost, 3 for more than one path segment, 5 for a trailing space and 8 for an unbraced
    // $HOST in container mode. A braced ${HOST} exits 0 but records WRONG_URL.
    assertEquals(0, checkURL(Tool.NO_ENV, "https://a.example.com/app", "HOST_PATH", result).exit);
    assertFalse(read(result).contains("MEPREFERENCES_URL"));
    assertEquals(1, checkURL(Tool.NO_ENV, "ftp://a.example.com/app", "HOST", result).exit);
    assertEquals(1, checkURL(Tool.NO_ENV, "https://a.example.com:abc/app", "HOST", result).exit);
    assertTrue(read(result).contains("CHECK_URL=false"));
    assertEquals(2, checkURL(Tool.NO_ENV, "https://localhost/app", "HOST", result).exit);
    assertEquals(3, checkURL(Tool.NO_ENV, "https://a.example.com/a/b", "PATH", result).exit);
    assertEquals(5, checkURL(Tool.NO_ENV, "https://a.example.com/app ", "HOST", result).exit);
    assertTrue(read(result).contains("CHECK_TRAILING_SPACES=false"));
    assertEquals(8, checkURL(CONTAINER, "$HOST/app", "HOST", result).exit);
    assertEquals(0, checkURL(CONTAINER, "${HOST}/app", "HOST", result).exit);
    assertTrue(read(result).contains("ERROR=WRONG_URL"));
  }

  @Test
  public void checkURLWithoutValidationReportsButExitsZero() throws Exception {
    File result = tmp.newFile("result.txt");
    // With DSY_NO_URL_VALIDATION set, a bad scheme is still recorded and printed, but the exit
    // code is 0.
    Tool t = checkURL(Collections.singletonMap("DSY_NO_URL_VALIDATION", "1"), "ftp://a.example.com", "HOST", result);
    assertEquals(0, t.exit);
    assertTrue(read(result).contains("CHECK_URL=false"));
    assertTrue(t.out.contains("error:WRONG_URL"));
  }

  @Test
  public void checkURLContainerMatchesDollarForms() throws Exception {
    // CheckURLContainer takes only a url and a verifier and prints its error. It is expected to
    // exit 6 when HOST_PATH_WITH_DOLLAR has no path, 7 when HOST_PORT_WITH_DOLLAR gets a path
    // instead of a port, and 5 for a leading space.
    Tool t = run(CheckURLContainer.class.getName(), "$HOST/$APP", "HOST_PATH_WITH_DOLLAR");
    assertEquals(0, t.exit);
    assertTrue(t.out.contains("error:NO_ERROR"));
    assertEquals(6, run(CheckURLContainer.class.getName(), "$HOST", "HOST_PATH_WITH_DOLLAR").exit);
    assertEquals(7, run(CheckURLContainer.class.getName(), "$HOST/$APP", "HOST_PORT_WITH_DOLLAR").exit);
    assertEquals(0, run(CheckURLContainer.class.getName(), "$HOST:$PORT", "HOST_PORT_WITH_DOLLAR").exit);
    assertEquals(5, run(CheckURLContainer.class.getName(), " $HOST", "HOST_PORT_WITH_DOLLAR").exit);
  }

  @Test
  public void cleanPortRemovesPort443AndComparesWithTheDefault() throws Exception {
    File result = tmp.newFile("result.txt");
    String url = "https://h.example.com:443/app";
    // Arguments are url, result path and an optional default URL, and :443 is removed. DEFAULT_URL
    // is YES when the url equals the default and NO for the same host without /app.
    assertEquals(0, run(CleanPort.class.getName(), url, result.getPath(), url).exit);
    assertEquals("[RESULT]\nURL=https://h.example.com/app\nDEFAULT_URL=YES\n", read(result));

    run(CleanPort.class.getName(), "https://h.example.com:443", result.getPath(), url);
    assertEquals("[RESULT]\nURL=https://h.example.com\nDEFAULT_URL=NO\n", read(result));
    // Other ports, such as 8443, are kept, and without a default URL there is no DEFAULT_URL line.
    run(CleanPort.class.getName(), "https://h.example.com:8443/app", result.getPath());
    assertEquals("[RESULT]\nURL=https://h.example.com:8443/app\n", read(result));
  }

  @Test
  public void cleanURLStripsTheWebapp() throws Exception {
    File result = tmp.newFile("result.txt");
    // Given the webapp name app, URL drops the path and the trailing slash, while PORT still
    // reports 443.
    assertEquals(0, run(CleanURL.class.getName(), "https://h.example.com:443/app/", "app", result.getPath()).exit);
    assertEquals("[RESULT]\nURL=https://h.example.com\nFULLURL=https://h.example.com\nPROTOCOL=https\nPORT=443\n"
        + "HOST=h.example.com\nPATH=app\n", read(result));
  }

  /**
   * Runs CleanURL in container mode with no webapp argument, and flattens the result into one
   * space-separated line so it can be compared in a single string.
   */
  private String cleanContainerURL(String url) throws Exception {
    File result = new File(tmp.getRoot(), "container.txt");
    assertEquals(0, Tool.java(null, CONTAINER, Tool.CLASSPATH, CleanURL.class.getName(), url, result.getPath()).exit);
    return read(result).replace("[RESULT]\n", "").replace("\n", " ");
  }

  @Test
  public void cleanURLContainerForms() throws Exception {
    // Placeholders pass through unchanged: URL is the host plus any port, FULLURL adds the path, a
    // missing port becomes 443 and the protocol is https. Real URLs still lose :443, while :4430
    // is kept.
    assertEquals("URL=$H:$P FULLURL=$H:$P/$A PROTOCOL=https PORT=$P HOST=$H PATH=$A ", cleanContainerURL("$H:$P/$A/"));
    assertEquals("URL=$H FULLURL=$H/$A PROTOCOL=https PORT=443 HOST=$H PATH=$A ", cleanContainerURL("$H/$A"));
    assertEquals("URL=$H:$P FULLURL=$H:$P PROTOCOL=https PORT=$P HOST=$H PATH= ", cleanContainerURL("$H:$P"));
    assertEquals("URL=$H FULLURL=$H PROTOCOL=https PORT=443 HOST=$H PATH= ", cleanContainerURL("$H"));
    assertEquals("URL=https://h.example.com FULLURL=https://h.example.com/app PROTOCOL=https PORT=443 HOST=h.example.com PATH=app ",
        cleanContainerURL("https://h.example.com:443/app/"));
    assertEquals("URL=https://h.example.com:4430 FULLURL=https://h.example.com:4430/app PROTOCOL=https PORT=4430 HOST=h.example.com PATH=app ",
        cleanContainerURL("https://h.example.com:4430/app"));
  }

  /**
   * The script before install. It is compared byte for byte with the .save copy and with the file
   * after remove.
   */
  static final String SCRIPT = "#!/bin/sh\necho start\n";

  /**
   * Config arguments are the directory, the script name, then the action and its own arguments.
   */
  private Tool config(String... args) throws Exception {
    String[] all = new String[args.length + 3];
    all[0] = Config.class.getName();
    all[1] = tmp.getRoot().getPath();
    all[2] = "startServer.sh";
    System.arraycopy(args, 0, all, 3, args.length);
    return run(all);
  }

  @Test
  public void configInstallsTheMarkedBlock() throws Exception {
    File script = write(new File(tmp.getRoot(), "startServer.sh"), SCRIPT);
    assertEquals(0, config("install", "/opt/srv/scripts/mxEnv.sh", "Copyright test", "EXTRA=1").exit);
    assertEquals("#!/bin/sh\n# MatrixOne\n#\n# Copyright test\n#\n\n#\n# Set up the matrix environment\n#\n"
        + "ENO_CALLERHASJDK=1\nexport ENO_CALLERHASJDK\n. /opt/srv/scripts/mxEnv.sh\nEXTRA=1\n# MatrixOne\necho start\n",
        read(script));
    assertEquals(SCRIPT, read(new File(script.getPath() + ".save")));
    assertTrue(script.canExecute());
  }

  @Test
  public void configReinstallsWithoutStackingRemovesAndRefusesOneMark() throws Exception {
    File script = write(new File(tmp.getRoot(), "startServer.sh"), SCRIPT);
    config("install", "/a/mxEnv.sh", "C");
    // A second install replaces the earlier block instead of adding another one.
    assertEquals(0, config("install", "/b/mxEnv.sh", "C").exit);
    String twice = read(script);
    // With limit -1, split keeps the trailing empty parts, so the number of pieces minus one
    // equals the number of marks.
    assertEquals(2, twice.split("# MatrixOne", -1).length - 1);
    assertFalse(twice.contains("/a/mxEnv.sh"));

    assertEquals(0, config("remove").exit);
    assertEquals(SCRIPT, read(script));

    String oneMark = "#!/bin/sh\n# MatrixOne\necho start\n";
    write(script, oneMark);
    // With a single mark there is no block to remove, so remove exits 1 and leaves the file
    // unchanged.
    assertEquals(1, config("remove").exit);
    assertEquals(oneMark, read(script));
  }

  @Test
  public void xmlUncommentClosesTheTaggedComment() throws Exception {
    File xml = write(tmp.newFile("server.xml"), "<server>\n  <!-- HTTPS\n  <connector port=\"443\"/>\n  -->\n</server>\n");
    // The comment opened by <!-- HTTPS is closed on that same line, and its old --> line becomes
    // empty, so the connector is no longer inside a comment.
    assertEquals(0, run(XMLUncomment.class.getName(), xml.getPath(), "HTTPS").exit);
    assertEquals("<server>\n  <!-- HTTPS -->\n  <connector port=\"443\"/>\n\n</server>\n", read(xml));
  }
}
