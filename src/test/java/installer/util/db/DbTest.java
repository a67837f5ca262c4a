/*
 * Checks the filter for Tcl special characters in passwords, and checks that DBInspection runs a
 * command under a given home and relays the output and exit code of that run.
 */
package installer.util.db;

import static installer.Tool.run;
import static installer.Tool.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import installer.Tool;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DbTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void checkSpecialCharsTCLRefusesTclCharacters() throws Exception {
    // $ is refused with exit 1 unless DSY_NO_PASSWORD_CHECK is set, while letters, digits, _ and -
    // pass.
    Tool t = run(CheckSpecialCharsTCL.class.getName(), "pa$$word");
    assertEquals(1, t.exit);
    assertTrue(t.out.contains("special char found: $"));
    assertEquals(0, run(CheckSpecialCharsTCL.class.getName(), "Plain_pass-123").exit);
    assertEquals(0, Tool.java(null, Collections.singletonMap("DSY_NO_PASSWORD_CHECK", "1"), Tool.CLASSPATH,
        CheckSpecialCharsTCL.class.getName(), "pa$$word").exit);
  }

  @Test
  public void dbInspectionRelaysTheMqlOutputAndExitCode() throws Exception {
    File server = write(tmp.newFile("server.txt"), "myserver\n");
    // The path is resolved against the test JVM's working directory. The expected output echoes
    // the server name read from server.txt and LIST_PERSON turned into list person.
    String home = new File("stubs").getAbsolutePath();
    Tool t = run(DBInspection.class.getName(), "-home", home, "-server", server.getPath(), "-cmd", "LIST_PERSON");
    assertEquals(0, t.exit);
    assertEquals("install: myserver\ncommand: list person\n", t.out);

    // An empty -cmd gives exit 1 with a no command message.
    t = run(DBInspection.class.getName(), "-home", home, "-server", server.getPath(), "-cmd", "");
    assertEquals(1, t.exit);
    assertTrue(t.out.contains("no command"));
  }
}
