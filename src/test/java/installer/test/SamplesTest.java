/*
 * Runs the two mxEnv sample programs as child processes and checks the option table they print and
 * the files the second one writes.
 */
package installer.test;

import static installer.Tool.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import installer.Tool;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SamplesTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void mxEnvTestPrintsTheOptionsTable() throws Exception {
    Tool t = Tool.run(mxEnvTest.class.getName());
    assertEquals(0, t.exit);
    // Each expected row is matched byte for byte, including trailing and double spaces, because
    // contains does no normalising.
    assertTrue(t.out.contains("= aix_a64 =\nJavaHeapSize=Small, JDK Brand=IBM\nMX_JAVA_OPTIONS=-Xss1024k -Xms256m -Xmx256m -Xmso768k \n"));
    assertTrue(t.out.contains("JavaHeapSize=Large, JDK Brand=SUN\nMX_JAVA_OPTIONS=-Xss1024k -Xms2048m -Xmx2048m  -Xmn1024m "
        + "-XX:MetaspaceSize=256m -XX:MaxMetaspaceSize=256m -XX:SurvivorRatio=3 -XX:+UseCompressedOops -d64\n"));
    assertTrue(t.out.contains("JavaHeapSize=Large, JDK Brand=JROCKIT\nMX_JAVA_OPTIONS=-Xss1024k -Xms2048m -Xmx2048m  \n"));
  }

  @Test
  public void mxEnvTest2GeneratesFromItsInputFile() throws Exception {
    // Creates tmp/C:/tmp and runs the program with the temp root as its working directory, so its
    // mxEnv2 .in and .out files end up inside the temp folder, where the test reads them.
    File dir = tmp.newFolder("C:", "tmp");
    Tool t = Tool.java(tmp.getRoot(), Tool.NO_ENV, Tool.CLASSPATH, mxEnvTest2.class.getName());
    assertEquals(0, t.exit);
    assertTrue(t.out.endsWith("Done\n"));
    assertTrue(read(new File(dir, "mxEnvTest2.in")).contains("OSDS=linux_a64\n"));
    String out = read(new File(dir, "mxEnvTest2.out"));
    assertTrue(out.contains("MX_ARCH=linux_a64\n"));
    assertTrue(out.contains("DB2DIR=DB2Dir\n"));
    assertTrue(out.contains("MX_CONNECTION_POOL_SIZE=5\n"));
  }
}
