/*
 * Checks that the given directory exists and holds the MATRIX-R bootstrap entry, exiting with
 * status 1 if not, 100 on a wrong argument count, and normally when present.
 */
package installer.util.check;

import java.io.File;

public class BootstrapCheck {
  final static String BOOTSTRAP = "MATRIX-R";

  public static void main(String[] args) {
    if (args.length != 1) {
      System.out.println("Usage: check if bootstrap file exists in the given directory");
      System.out.println(" java " + BootstrapCheck.class.getName() + " directory");
      System.exit(100);
    }
    final String dir = args[0];
    final File bootDir = new File(dir);
    if (!bootDir.exists() || !bootDir.isDirectory()) {
      System.out.println("Info: the bootstrap dirctory (" + dir + ") does not exist.");
      System.exit(1);
    }
    // exists() alone is checked, so a directory named MATRIX-R also passes.
    final File bootstrap = new File(dir,  BOOTSTRAP);
    if (!bootstrap.exists()) {
      System.out.println("Info: bootstrap does not exist");
      System.exit(1);
    }
  }
}
