/*
 * Runs the logback, mail listener and mxEnv generators end to end. Each test writes an
 * install.info through Tool.info, runs the generator's main in a child JVM with that file and an
 * output path, then inspects the XML or script it wrote. The CSRProp test works in-process
 * instead: it sets static fields and calls load directly. The platform (OSDS), the heap size, the
 * JDK layout and extra keys decide which output lines each test expects.
 */
package installer.util;

import static installer.Tool.info;
import static installer.Tool.read;
import static installer.Tool.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import installer.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class GeneratorsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Class names passed as the first java argument to the child process.
   */
  static final String LOGBACK = installer.util.logback.Generator.class.getName();
  static final String MAIL = installer.util.mailListener.Generator.class.getName();
  static final String MXENV = installer.util.mxEnv.Generator.class.getName();

  /**
   * Arguments are the info path and the output path, then any flags such as -fcsinstall. The test
   * fails unless the exit code is 0. Parsing the output afterwards also fails on XML that is not
   * well formed.
   */
  private Document logback(String osds, String... flags) throws Exception {
    File out = new File(tmp.getRoot(), "logback.xml");
    List<String> args = new ArrayList<>(Arrays.asList(LOGBACK, info(tmp.getRoot(), osds).getPath(), out.getPath()));
    args.addAll(Arrays.asList(flags));
    assertEquals(0, run(args.toArray(new String[0])).exit);
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
  }

  /**
   * Evaluates to a string: counts come back as text such as "4", and a missing node or attribute
   * gives the empty string.
   */
  private static String xpath(Document doc, String path) throws Exception {
    return XPathFactory.newInstance().newXPath().evaluate(path, doc);
  }

  @Test
  public void logbackGeneratorWritesAWellFormedConfiguration() throws Exception {
    Document doc = logback("linux_a64");
    assertEquals("${MX_TRACE_FILE_PATH}/${MX_TRACE_FILE_NAME:-3DXServer}_${kernelName}.log",
        xpath(doc, "/configuration/appender[@name='ROLLING']/file"));
    assertEquals("4", xpath(doc, "count(//appender/file)"));
    // The empty string means the Linux output has no property element with a file attribute.
    assertEquals("", xpath(doc, "/configuration/property/@file"));
  }

  @Test
  public void logbackGeneratorForFcsAndForWindows() throws Exception {
    Document fcs = logback("linux_a64", "-fcsinstall");
    // -fcsinstall cuts the file appenders to one and removes every logger element.
    assertEquals("1", xpath(fcs, "count(//appender/file)"));
    assertEquals("0", xpath(fcs, "count(//logger)"));

    Document windows = logback("win_b64");
    // win_b64 output has no appender file element. The property file points at enovia.ini under
    // BinPath, and the archive names are built from LogPath.
    assertEquals("0", xpath(windows, "count(//appender/file)"));
    assertEquals("/opt/srv/scripts/enovia.ini", xpath(windows, "/configuration/property/@file"));
    assertEquals("/opt/srv/logs/${MX_TRACE_FILE_NAME:-3DXServer}_${kernelName}_%d{yyyy-MM-dd, UTC}_%i.log.zip",
        xpath(windows, "/configuration/appender[@name='ROLLING']/rollingPolicy/fileNamePattern"));
  }

  @Test
  public void mailListenerGeneratorWritesShellOrBatch() throws Exception {
    File out = new File(tmp.getRoot(), "mailListener");
    // linux_a64 gives a shell script whose classpath joins the JavaServerPath and JavaCommonPath
    // jars with colons, runs the listener in the background with its output under LogPath, and
    // must be executable.
    assertEquals(0, run(MAIL, info(tmp.getRoot(), "linux_a64").getPath(), out.getPath()).exit);
    String sh = read(out);
    assertTrue(sh.startsWith("#! /bin/sh\n"));
    assertTrue(sh.contains("CLASSPATH=/opt/srv/server/eMatrixServletRMI.jar:/opt/srv/common/mail.jar:"
        + "/opt/srv/common/activation.jar:/opt/srv/server/mailListener.jar:/opt/srv/server/mx_jdom_1.0.jar\n"));
    assertTrue(sh.contains(" /opt/srv/linux_a64/etc/mailListener.xml > /opt/srv/logs/mailListener.out 2>&1 &"));
    assertTrue(out.canExecute());

    // The same output file is overwritten with an intel_a batch file, which uses backslashes
    // inside each path and semicolons between entries.
    assertEquals(0, run(MAIL, info(tmp.getRoot(), "intel_a").getPath(), out.getPath()).exit);
    String bat = read(out);
    assertTrue(bat.startsWith("@echo off\n"));
    assertTrue(bat.contains("set CLASSPATH=/opt/srv/server\\eMatrixServletRMI.jar;/opt/srv/common\\mail.jar;"));
    assertTrue(bat.contains("%JDKPATH%\\bin\\java %JAVA_OPTIONS% -classpath %CLASSPATH% "));
  }

  private String mxEnv(String osds, String... extra) throws Exception {
    File out = new File(tmp.getRoot(), "mxEnv.sh");
    Tool t = run(MXENV, info(tmp.getRoot(), osds, extra).getPath(), out.getPath());
    // The child output becomes the failure message, so generator errors show up in the test
    // report.
    assertEquals(t.out, 0, t.exit);
    return read(out);
  }

  @Test
  public void mxEnvGeneratorWritesTheEnvironment() throws Exception {
    String sh = mxEnv("linux_a64");
    assertTrue(sh.startsWith("#!/bin/sh\n"));
    assertTrue(sh.contains("LANG=en_US.UTF-8\n"));
    assertTrue(sh.contains("MX_ARCH=linux_a64\n"));
    assertTrue(sh.contains("JDKPATH=" + new File(tmp.getRoot(), "jdk").getPath() + "\n"));
    assertTrue(sh.contains("LD_LIBRARY_PATH=${JDKPATH}/lib/server:/opt/srv/linux_a64/code/bin:"));
    // Small heap on linux_a64 gives a 2048m limit and a pool of 10. The larger option set appears
    // only as a commented line, and the active MX_JAVA_OPTIONS is the 256m one.
    assertTrue(sh.contains("MX_MEMORY_SYSTEM_LIMIT=2048m\n"));
    assertTrue(sh.contains("MX_CONNECTION_POOL_SIZE=10\n"));
    assertTrue(sh.contains("LD_PRELOAD=/usr/lib64/libstdc++.so.6\n"));
    assertTrue(sh.contains("#    MX_JAVA_OPTIONS=\"-Xss1024k -Xms960m -Xmx960m -XX:NewSize=480m -XX:MaxNewSize=480m "
        + "-XX:MaxMetaspaceSize=256m -XX:SurvivorRatio=3 \"\n"));
    assertTrue(sh.contains("\nMX_JAVA_OPTIONS=\"-Xss1024k -Xms256m -Xmx256m  \"\n"));
    assertTrue(sh.contains("PATH=${TMPPATH}/opt/srv/linux_a64/code/bin:$PATH\n"));
  }

  @Test
  public void mxEnvGeneratorSkipsWindowsAndFollowsThePlatform() throws Exception {
    File out = new File(tmp.getRoot(), "mxEnv.sh");
    // win_b64 exits 0 but writes no mxEnv.sh at all.
    assertEquals(0, run(MXENV, info(tmp.getRoot(), "win_b64").getPath(), out.getPath()).exit);
    assertFalse(out.exists());

    // LangUTF8=FALSE switches LANG to C. linux_m64 adds the balanced-GC XMSO_OPT, which linux_a64
    // does not have.
    String m64 = mxEnv("linux_m64", "LangUTF8=FALSE");
    assertTrue(m64.contains("LANG=C\n"));
    assertTrue(m64.contains("XMSO_OPT=\"-Xmso1024k -Xgcpolicy:balanced\"\n"));
    assertFalse(mxEnv("linux_a64").contains("XMSO_OPT=\"-Xmso1024k -Xgcpolicy:balanced\"\n"));
  }

  @Test
  public void propertiesProbeTheJdkBrandAndSizeTheOptions() throws Exception {
    // Large heap with the default lib/server layout gives these options, an 8192m limit and a pool
    // of 30.
    String sun = mxEnv("linux_a64", "JavaHeapSizeOption=Large");
    assertTrue(sun.contains("\nMX_JAVA_OPTIONS=\"-Xss1024k -Xms2048m -Xmx2048m  -Xmn1024m -XX:MetaspaceSize=256m "
        + "-XX:MaxMetaspaceSize=256m -XX:SurvivorRatio=3 -XX:+UseCompressedOops \"\n"));
    assertTrue(sun.contains("MX_MEMORY_SYSTEM_LIMIT=8192m\nexport MX_MEMORY_SYSTEM_LIMIT\nMX_CONNECTION_POOL_SIZE=30\n"));

    // With a JDKPath that holds jre/lib/amd64/j9vm and no lib/server, Large is expected to give
    // -Xms1024m -Xmx2048m with compressed refs and library paths through jre/lib/amd64, and
    // OracleExpress=TRUE lowers the pool to 5.
    File ibm = new File(tmp.getRoot(), "ibm");
    new File(ibm, "jre/lib/amd64/j9vm").mkdirs();
    String j9 = mxEnv("linux_a64", "JavaHeapSizeOption=Large", "JDKPath=" + ibm, "OracleExpress=TRUE");
    assertTrue(j9.contains("\nMX_JAVA_OPTIONS=\"-Xss1024k -Xms1024m -Xmx2048m  -Xcompressedrefs \"\n"));
    assertTrue(j9.contains("LD_LIBRARY_PATH=${JDKPATH}/jre/lib/amd64:${JDKPATH}/jre/lib/amd64/j9vm:/opt/srv/"));
    assertTrue(j9.contains("MX_CONNECTION_POOL_SIZE=5\n"));
  }

  @Test
  public void propertiesGiveTheIbmLargeHeapOn32Bit() {
    // The static inputs must be set before load(null). The expected result for intel_a, IBM and
    // Large is a 1024m heap with a 512k stack.
    CSRProp.osds = Common.OSDS.intel_a;
    CSRProp.JavaHeapSizeOption = Common.JavaHeapSize.Large;
    CSRProp.jdkBrand = Common.JDKBrand.IBM;
    CSRProp.load(null);
    assertEquals("-Xss512k -Xms1024m -Xmx1024m  -Xcompressedrefs ", CSRProp.MxJavaOptions);
  }

  @Test
  public void propertiesRefuseAMissingLibjvmAndAnUnknownPlatform() throws Exception {
    File out = new File(tmp.getRoot(), "mxEnv.sh");
    // A JDKPath that points at an empty folder makes the generator exit 1 with a libjvm message.
    Tool t = run(MXENV, info(tmp.getRoot(), "linux_a64", "JDKPath=" + tmp.newFolder("empty")).getPath(), out.getPath());
    assertEquals(1, t.exit);
    assertTrue(t.out.contains("Unable to locate libjvm"));

    t = run(MXENV, info(tmp.getRoot(), "hpux").getPath(), out.getPath());
    // An OSDS value outside the enum gives exit 100, and no script is written.
    assertEquals(100, t.exit);
    assertTrue(t.out.contains("cannot convert to OSDS enum"));
    assertFalse(out.exists());
  }
}
