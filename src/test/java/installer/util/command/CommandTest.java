/*
 * Runs the Server and Studio launcher generators in child JVMs with an install.info and a scripts
 * directory. The tests then check the launcher text, and check that a launcher name the tool
 * refuses gives exit 1 and writes no file.
 */
package installer.util.command;

import static installer.Tool.info;
import static installer.Tool.read;
import static installer.Tool.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void serverWritesTheMqlLauncher() throws Exception {
    File info = info(tmp.getRoot(), "linux_a64", "JavaHeapSizeOption=Medium");
    File dir = tmp.newFolder("scripts");
    // Arguments are the info path, the output directory and the launcher name, and the file is
    // named after the launcher.
    assertEquals(0, run(Server.class.getName(), info.getPath(), dir.getPath(), "mql").exit);
    File mql = new File(dir, "mql");
    String text = read(mql);
    assertTrue(mql.canExecute());
    assertTrue(text.startsWith("#! /bin/sh\n"));
    assertTrue(text.contains("# Copyright test\n"));
    assertTrue(text.contains(". /opt/srv/scripts/mxEnv.sh\n"));
    // The Server launcher writes its library path as a commented line, and Medium heap gives the
    // 960m options.
    assertTrue(text.contains("#LD_LIBRARY_PATH=/opt/srv/linux_a64/code/bin:/usr/lib:/lib:/opt/srv/linux_a64/code/lib:${TCL_LIBRARY}/../\n"));
    assertTrue(text.contains("MX_JAVA_OPTIONS=\"-Xss1024k -Xms960m -Xmx960m \"\n"));
    assertTrue(text.contains("exec /opt/srv/linux_a64/code/bin/mql \"${@-}\"\n"));

    // Server refuses matrix, so there is no launcher file.
    assertEquals(1, run(Server.class.getName(), info.getPath(), dir.getPath(), "matrix").exit);
    assertFalse(new File(dir, "matrix").exists());
  }

  @Test
  public void studioWritesTheLaunchers() throws Exception {
    // The DB2 keys add DB2DIR and DB2INSTANCE exports, and DB2 lib64 and lib entries on the
    // library path of Studio's output.
    File info = info(tmp.getRoot(), "linux_a64", "DB2Dir=/opt/db2", "DB2Instance=inst");
    File dir = tmp.newFolder("scripts");
    assertEquals(0, run(Studio.class.getName(), info.getPath(), dir.getPath(), "matrix").exit);
    String matrix = read(new File(dir, "matrix"));
    assertTrue(matrix.contains("# matrix -- Bourne shell script"));
    assertTrue(matrix.contains("MATRIXHOME=/opt/srv/home\n"));
    assertTrue(matrix.contains("DB2DIR=/opt/db2\nexport DB2DIR\nDB2INSTANCE=inst\n"));
    assertTrue(matrix.contains("COLORPATH=/opt/srv/linux_a64/code/lib\n"));
    assertTrue(matrix.contains("LD_LIBRARY_PATH=${JDKPATH}/lib/server:/opt/srv/linux_a64/code/bin:/usr/lib:/lib:"
        + "/opt/srv/linux_a64/code/lib:/opt/db2/lib64:/opt/db2/lib:${TCL_LIBRARY}/../\n"));
    assertTrue(matrix.contains(". /opt/srv/scripts/adkTrace.sh\n"));
    assertTrue(matrix.contains("exec /opt/srv/linux_a64/code/bin/matrix \"${@-}\"\n"));
    // Studio's matrix launcher sets COLORPATH and sources adkTrace, but has no MX_JAVA_OPTIONS.
    assertFalse(matrix.contains("MX_JAVA_OPTIONS"));

    // Upper-case MQL still writes a lower-case mql file, with the 256m options and no COLORPATH.
    assertEquals(0, run(Studio.class.getName(), info.getPath(), dir.getPath(), "MQL").exit);
    String mql = read(new File(dir, "mql"));
    assertTrue(mql.contains("MX_JAVA_OPTIONS=\"-Xss1024k -Xms256m -Xmx256m \"\n"));
    assertFalse(mql.contains("COLORPATH"));

    assertEquals(0, run(Studio.class.getName(), info.getPath(), dir.getPath(), "system").exit);
    // The system launcher does not source adkTrace.
    assertFalse(read(new File(dir, "system")).contains("adkTrace"));

    // Studio refuses the name studio: exit 1 and no file.
    assertEquals(1, run(Studio.class.getName(), info.getPath(), dir.getPath(), "studio").exit);
    assertFalse(new File(dir, "studio").exists());
  }
}
