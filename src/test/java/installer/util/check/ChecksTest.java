/*
 * Runs the check and chmod utilities in child JVMs against files in a temporary folder and checks
 * their exit codes and the resulting POSIX modes. The chmod test needs a file system that supports
 * POSIX permissions.
 */
package installer.util.check;

import static installer.Tool.run;
import static org.junit.Assert.assertEquals;

import installer.util.chmod.Chmod755;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChecksTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void bootstrapCheckFindsMatrixR() throws Exception {
    String dir = tmp.getRoot().getPath();
    // Exit 1 while MATRIX-R is absent or the directory is missing, and 0 once the file exists.
    assertEquals(1, run(BootstrapCheck.class.getName(), dir).exit);
    tmp.newFile("MATRIX-R");
    assertEquals(0, run(BootstrapCheck.class.getName(), dir).exit);
    assertEquals(1, run(BootstrapCheck.class.getName(), dir + "/missing").exit);
  }

  @Test
  public void fileCheckFindsTheFile() throws Exception {
    String dir = tmp.getRoot().getPath();
    tmp.newFile("a.txt");
    // FileCheck takes a directory, a file name and an optional mode such as rw. A missing file or
    // directory gives 1, and too few arguments give 100.
    assertEquals(0, run(FileCheck.class.getName(), dir, "a.txt", "rw").exit);
    assertEquals(1, run(FileCheck.class.getName(), dir, "b.txt").exit);
    assertEquals(1, run(FileCheck.class.getName(), dir + "/missing", "a.txt").exit);
    assertEquals(100, run(FileCheck.class.getName(), dir).exit);
  }

  private static String mode(File f) throws Exception {
    return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
  }

  /**
   * Creates each file as rw------- so a change to 755 can be seen. createFile fails if the file
   * already exists.
   */
  private static File file600(File f) throws Exception {
    f.getParentFile().mkdirs();
    Files.createFile(f.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
    return f;
  }

  @Test
  public void chmod755OnAFileAndOnTheFilesDirectlyInADirectory() throws Exception {
    File one = file600(new File(tmp.getRoot(), "one.sh"));
    assertEquals(0, run(Chmod755.class.getName(), "-f", one.getPath()).exit);
    assertEquals("rwxr-xr-x", mode(one));

    File a = file600(new File(tmp.getRoot(), "d/a.sh"));
    File nested = file600(new File(tmp.getRoot(), "d/sub/b.sh"));
    // -d changes only the files directly inside the directory, so d/sub/b.sh keeps its 600 mode.
    assertEquals(0, run(Chmod755.class.getName(), "-d", a.getParent()).exit);
    assertEquals("rwxr-xr-x", mode(a));
    assertEquals("rw-------", mode(nested));
  }
}
