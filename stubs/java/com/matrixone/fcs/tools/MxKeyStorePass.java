// Stand-in for the file server's key tool that writes the key store password file.
// Not the file server's tool: it writes the password as given. Usage: -storepass PASS -file PATH
package com.matrixone.fcs.tools;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Arrays;

public class MxKeyStorePass {
	public static void main(String[] args) throws Exception {
		PrintWriter out = new PrintWriter(new FileWriter(option(args, "-file")));
		out.println(option(args, "-storepass"));
		out.close();
	}

	// the value that follows the option name; a missing one throws
	static String option(String[] args, String name) {
		int i = Arrays.asList(args).indexOf(name);
		if (i < 0 || i + 1 >= args.length)
			throw new IllegalArgumentException("missing " + name);
		return args[i + 1];
	}
}
