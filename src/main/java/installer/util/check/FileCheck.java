/*
 * Verifies that a file exists inside a directory and, with an optional third argument, that it is
 * readable and/or modifiable. A failed check prints a message and exits with status 1; bad usage
 * exits with 100.
 */
package installer.util.check;

import java.io.File;

public class FileCheck {
  public static void main(String[] args) {
    if (args.length < 2 || args.length > 3) {
      System.out.println("Usage: check if file exists");
      System.out.println(" java " + FileCheck.class.getName() + " directory file [rw]");
      System.exit(100);
    }
    final File dir = new File(args[0]);
    if (!dir.exists() || !dir.isDirectory()) {
      System.out.println("Error: the dirctory (" + args[0] + ") does not exist.");
      System.exit(1);
    }
    final File file = new File(args[0], args[1]);
    if (!file.exists()) {
      System.out.println("Error: the file (" + file.getPath() + ") does not exist.");
      System.exit(1);
    }
    if (args.length == 3) {
      // Letters are matched anywhere in the option, ignoring case: "RW", "wr" or "xr" all trigger
      // the read check, and any 'w' triggers both write checks.
      final String option = args[2].toLowerCase();
      if (option.indexOf('r') >= 0) {
        if (!file.canRead()) {
          System.out.println("Error: the file (" + file.getPath() + ") cannot be read.");
          System.exit(1);
        }
      }
      if (option.indexOf('w') >= 0) {
        // The directory must be writable as well as the file, so a writable file in a read-only
        // directory still fails the 'w' check.
        if (!dir.canWrite()) {
          System.out.println("Error: the directory (" + dir.getPath() + ") cannot be modified.");
          System.exit(1);
        }
        if (!file.canWrite()) {
          System.out.println("Error: the file (" + file.getPath() + ") cannot be modified.");
          System.exit(1);
        }
      }
    }
  }
}
