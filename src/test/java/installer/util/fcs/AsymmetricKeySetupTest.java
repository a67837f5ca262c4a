/*
 * Runs AsymmetricKeySetup with a password, a properties directory, a keys directory and the JDK's
 * keytool, then checks the keystore, the key files and framework.properties. Setup only acts when
 * CatalogE4All_SRV_E4ALL is set in the child's environment.
 */
package installer.util.fcs;

import static installer.Tool.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import installer.Tool;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AsymmetricKeySetupTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The environment that turns setup on. Without it the tool exits 0 and creates nothing.
   */
  static final Map<String, String> ON = Collections.singletonMap("CatalogE4All_SRV_E4ALL", "1");
  static final String KEYTOOL = System.getProperty("java.home") + "/bin/keytool";

  private Tool setup(Map<String, String> env, String password) throws Exception {
    return Tool.java(null, env, Tool.CLASSPATH, AsymmetricKeySetup.class.getName(), password,
        new File(tmp.getRoot(), "fcs/server/properties").getPath(), new File(tmp.getRoot(), "keys").getPath(), KEYTOOL);
  }

  @Test
  public void setsUpTheKeysAndTheProperties() throws Exception {
    // The STAGING/docs folder must exist beforehand, because the test expects framework.properties
    // to be copied into its properties subfolder.
    File staging = tmp.newFolder("fcs", "STAGING", "docs");
    Tool t = setup(ON, "secret123");
    assertEquals(t.out, 0, t.exit);

    File keys = new File(tmp.getRoot(), "keys");
    assertEquals("secret123", read(new File(keys, "keystorepass.key")).trim());
    // Lists the PKCS12 keystore with keytool to confirm a private key under an fcskey_ alias and a
    // secret key under an fcsaeskey_ alias.
    String list = Tool.exec(null, Tool.NO_ENV, KEYTOOL, "-list", "-storetype", "PKCS12",
        "-keystore", new File(keys, "keystore.keystore").getPath(), "-storepass", "secret123").out;
    assertTrue(list.matches("(?s).*fcskey_\\w+, .*PrivateKeyEntry.*"));
    assertTrue(list.matches("(?s).*fcsaeskey_\\w+, .*SecretKeyEntry.*"));
    assertTrue(read(new File(keys, "keydefine.xml")).matches("(?s).*url=\"MYPRIVATEKEY\".*"));

    File framework = new File(tmp.getRoot(), "fcs/server/properties/framework.properties");
    Properties props = new Properties();
    props.load(new FileInputStream(framework));
    assertEquals(new File(keys, "keystore.keystore").getPath(), props.getProperty("keyStoreFile"));
    // Exactly three properties are expected, and keyStoreFile points at keys/keystore.keystore.
    assertEquals(3, props.size());
    assertEquals(read(framework), read(new File(staging, "properties/framework.properties")));
  }

  @Test
  public void doesNothingWhenOffAndRefusesAShortPassword() throws Exception {
    assertEquals(0, setup(Tool.NO_ENV, "secret123").exit);
    assertFalse(new File(tmp.getRoot(), "keys").exists());
    // A five-character password is refused with exit 2 before any keys directory is created.
    assertEquals(2, setup(ON, "short").exit);
    assertFalse(new File(tmp.getRoot(), "keys").exists());
  }
}
