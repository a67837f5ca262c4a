// Stand-in for the file server's key setup class; only addProperties is called.
// Not the file server's class: it writes the three key file paths into the properties file.
package com.matrixone.fcs.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class AsymmetricKeySetup {
	public static void addProperties(String keyPassFile, String keyDefineFile, String keyStoreFile, String propFile) throws Exception {
		Properties props = new Properties();
		if (new File(propFile).exists()) {
			InputStream in = new FileInputStream(propFile);
			props.load(in);
			in.close();
		}
		props.setProperty("keyPassFile", keyPassFile);
		props.setProperty("keyDefineFile", keyDefineFile);
		props.setProperty("keyStoreFile", keyStoreFile);
		OutputStream out = new FileOutputStream(propFile);
		props.store(out, null);
		out.close();
	}
}
