// Stand-in for the file server's key tool that adds keys to its key store, through keytool.
// Not the file server's tool. Usage: -storeAndKeyPass PASS (-genPrivateKey|-genSymkey) ALIAS
// -file KEYSTORE -keyToolPath KEYTOOL. The key store is a PKCS12 file; PASS is store and key password.
package com.matrixone.fcs.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MxKeyStore {
	public static void main(String[] args) throws Exception {
		String pass = MxKeyStorePass.option(args, "-storeAndKeyPass");
		List<String> cmd = new ArrayList<String>();
		cmd.add(MxKeyStorePass.option(args, "-keyToolPath"));
		if (Arrays.asList(args).contains("-genPrivateKey")) {
			String alias = MxKeyStorePass.option(args, "-genPrivateKey");
			cmd.addAll(Arrays.asList("-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048",
					"-dname", "CN=" + alias, "-validity", "3650"));
		} else {
			cmd.addAll(Arrays.asList("-genseckey", "-alias", MxKeyStorePass.option(args, "-genSymkey"),
					"-keyalg", "AES", "-keysize", "256"));
		}
		cmd.addAll(Arrays.asList("-storetype", "PKCS12", "-keystore", MxKeyStorePass.option(args, "-file"),
				"-storepass", pass, "-keypass", pass, "-noprompt"));
		int exit = new ProcessBuilder(cmd).inheritIO().start().waitFor();
		if (exit != 0)
			throw new Exception("keytool exited with " + exit);
	}
}
