/*
 * Rewrites an XML file so that a commented-out node whose opening line contains the given tag
 * becomes live. It copies the file line by line into a sibling ".tmp" file. It closes the comment
 * right after the tag line and blanks the first later line that holds "-->". Then it replaces the
 * original with the copy and widens its permissions.
 */
package installer.util.appserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

public class XMLUncomment {
  final static String COMMENT_END = "-->";

  public static void main(String[] args) {
    if (args.length != 2) {
      System.out.println("Usage: uncomment a commented out node: <!-- comment_tag  -->");
      System.out.println(" java " + XMLUncomment.class.getName() + " XML_file comment_tag");
      System.exit(100);
    }
    try {
      final File xml = new File(args[0]);
      final String tag = args[1];
      if (!xml.exists() || !xml.isFile()) {
        System.out.println("Error: the XML file (" + args[0] + ") does not exist or not a file.");
        System.exit(1);
      }

      xml.setWritable(true);

      final File xmlTemp = new File(args[0] + ".tmp");
      final PrintWriter out = new PrintWriter(new FileWriter(xmlTemp));
      final BufferedReader in = new BufferedReader(new FileReader(xml));
      String line = null;
      boolean found = false;
      for (line = in.readLine(); line != null; line = in.readLine()) {
        // Once a tag line has been closed, the next line containing "-->" is replaced by an empty
        // line, so the node's old closing marker is dropped.
        if (found && line.indexOf(COMMENT_END) >= 0) {
          out.println("");
          found = false;
        } else if (line.indexOf(tag) > 0 && !line.endsWith(COMMENT_END)) {
          found = true;
          out.println(line + " " + COMMENT_END);
        } else {
          out.println(line);
        }
      }
      out.close();
      in.close();

      // Swap in the rewritten copy, then grant read and execute to everyone and write to the
      // owner.
      xml.delete();
      xmlTemp.renameTo(xml);
      xml.setReadable(true, false);
      xml.setWritable(true);
      xml.setExecutable(true, false);
    } catch (Exception e) {
      System.out.println(e);
      System.exit(1);
    }
  }
}
