/*
 * Drops the https port 443 from the URL in the first argument, prints it, and writes it as URL=
 * under a [RESULT] header into the file named by the second argument. With a non-empty third
 * argument it also writes DEFAULT_URL=YES when the input URL, before the port is removed, equals
 * that argument exactly, and NO otherwise.
 */
package installer.util.appserver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * this utility remove port 443 in input url.
 *
 */
public class CleanPort {
	
	public static void main(String[] args){
		
		PrintWriter out = null;
		String url = "";
		File outFile = null;
		int httpsPort = 443;
		String portPattern = "";
		
		String removedPortURL = "";
		
		System.out.println("Usage: remove port 443 in input url");
		System.out.println(" java " + CleanPort.class.getName() + " https://myservice.mydomain:port ResultFilePath");
		
		url = args[0];
		outFile = new File(args[1]);
		
		String defaultValid = "NO";
		
		// optional third argument: the default url to compare with
		boolean isJunction = false;
		if (args.length==3) {
			String defaultUrl = args[2];
			if (null != defaultUrl && !defaultUrl.isEmpty()) {
				isJunction = true;
				if (url.equals(defaultUrl)) {
					defaultValid = "YES";
				} else {
					defaultValid = "NO";
				}
			}
		}
		
		if(url.endsWith(":"+httpsPort)){    //Remove the 443 at the end
			removedPortURL = url.replace(":"+httpsPort, "");

		} else {
			//Remove in the middle
			portPattern = ":"+httpsPort+"/";
			removedPortURL = url.replace(portPattern, "/");
		}
		
		// An existing result file is removed before the new one is written.
		if(outFile.exists()){
			outFile.delete();
		}
		
		outFile.setReadable(true, false);
		outFile.setWritable(true);
		outFile.setExecutable(true, false);
		
		try { 
			out = new PrintWriter(new FileWriter(outFile));		
			out.println("[RESULT]");
			out.println("URL="+removedPortURL);
			if(isJunction) {
				if (defaultValid.equals("YES")) {
					out.println("DEFAULT_URL="+"YES");
				} else {
					out.println("DEFAULT_URL="+"NO");
				}
			}
			System.out.println("cleanurl:"+removedPortURL);
		} catch ( IOException e) { e.printStackTrace();
		} finally  {
			if (null != out) {
				out.close();
			}
		}
		System.exit(0);
	}
}
