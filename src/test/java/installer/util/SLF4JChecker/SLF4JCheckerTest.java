/*
 * Runs the SLF4J checker through a host class in a child JVM and checks its exit code and printed
 * result, with and without the slf4j jars on the classpath.
 */
package installer.util.SLF4JChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import installer.Tool;

import org.junit.Test;

public class SLF4JCheckerTest {
  static final String HOST = "host.ExampleHost";

  @Test
  public void returnsZeroWhenSlf4jLoads() throws Exception {
    Tool t = Tool.run(HOST, SLF4JChecker_mxJPO.class.getName());
    assertEquals(0, t.exit);
    assertTrue(t.out.endsWith("\n0\n"));
  }

  @Test
  public void failsWithoutSlf4jOnTheClasspath() throws Exception {
    // Removes each colon-separated classpath entry whose path contains slf4j and leaves empty
    // entries behind. The checker is then expected to fail loading LoggerFactory and exit 1.
    String classpath = Tool.CLASSPATH.replaceAll("[^:]*slf4j[^:]*", "");
    Tool t = Tool.java(null, Tool.NO_ENV, classpath, HOST, SLF4JChecker_mxJPO.class.getName());
    assertEquals(1, t.exit);
    assertTrue(t.out.contains("NoClassDefFoundError: org/slf4j/LoggerFactory"));
  }
}
