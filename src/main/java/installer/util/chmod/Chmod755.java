/*
 * Makes one file (-f), or each regular file directly inside a directory (-d), world-readable,
 * world-executable and owner-writable, without recursing. An unknown option or a missing path does
 * nothing and exits normally.
 */
package installer.util.chmod;

import java.io.File;

public class Chmod755 {
  public static void main(String[] args) {
    if (args.length != 2) {
      System.out.println("Usage: chmod 755 a file or all files directly under the given path");
      System.out.println(" java " + Chmod755.class.getName() + " -f file (or -d directory)");
      System.exit(100);
    }

    final String option = args[0];
    try {
      if (option.equals("-d")) {
        final File dir = new File(args[1]);
        if (dir.exists() && dir.isDirectory()) {
          final File[] files = dir.listFiles();
          for (int i = 0; i < files.length; i++) {
            // Subdirectories and other non-regular entries are skipped, not descended into.
            if (files[i].isFile()) {
              // ownerOnly=false grants read and execute to everyone, while setWritable(true)
              // grants write to the owner only, approximating mode 755 without clearing any
              // existing bits.
              files[i].setReadable(true, false);
              files[i].setWritable(true);
              files[i].setExecutable(true, false);
            }
          }
        }
      } else if (option.equals("-f")) {
        final File file = new File(args[1]);
        if (file.exists() && file.isFile()) {
          file.setReadable(true, false);
          file.setWritable(true);
          file.setExecutable(true, false);
        }
      }
    } catch (Exception e) {
      System.out.println(e);
      System.exit(1);
    }
  }
}
