/*
 * When CatalogE4All_SRV_E4ALL is set, builds a key setup from four arguments: a password, a
 * properties directory, a key directory and a key tool path. The steps run in a fixed order: a
 * password file is written, a private key and an AES key are generated into one keystore under
 * random aliases, both aliases go into a key definition file, the three key files are added to
 * framework.properties, and that file is copied into a staging folder. The aliases made by the key
 * steps are what the definition step records. A wrong argument count exits with 1 and a bad
 * password length with 2. Each later step that fails prints its stack trace and exits with its own
 * code, from 3 to 8.
 */
package installer.util.fcs;

import com.matrixone.fcs.tools.MxKeyDefine;
import com.matrixone.fcs.tools.MxKeyStore;
import com.matrixone.fcs.tools.MxKeyStorePass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AsymmetricKeySetup {
	final static String MYPRIVATEKEY = "MYPRIVATEKEY";
	final static String KEYPASSFILENAME = "keystorepass.key";
	final static String KEYSTORESFILENAME = "keystore.keystore";
	final static String KEYDEFINEFILENAME = "keydefine.xml";
	final static String FCSPROPFILENAME = "framework.properties";
	
	final static String PRIVATEKEYALIASPREFIX = "fcskey";
	final static String PRIVATEKEYAESALIASPREFIX = "fcsaeskey";
	
	private static final String ON_VAR = "CatalogE4All_SRV_E4ALL";
	
	public static void main(String[] args) throws IOException
	{
		final String cloudEnv = System.getenv(ON_VAR);
		if(cloudEnv == null || "".equals(cloudEnv) ){
			// Variable not set, nothing to set up
			// Simply finish with no error
			System.exit(0);
		}
		
		if(args.length != 4) System.exit(1);
		// The password must be 6 to 24 characters long; a 5- or 25-character value ends the run
		// with exit code 2.
		if(args[0].length()<6 || args[0].length()>24) System.exit(2);
		
		final String sKeyPassFilePath = args[2]+File.separatorChar+KEYPASSFILENAME;
        final String sKeyStoreFilePath = args[2]+File.separatorChar+KEYSTORESFILENAME;
        final String sKeyDefineFilePath = args[2]+File.separatorChar+KEYDEFINEFILENAME;
        final String sFCSPropFilePath = args[1]+File.separatorChar+FCSPROPFILENAME;
        
        
        Files.createDirectories(Paths.get(args[1]));
        Files.createDirectories(Paths.get(args[2]));
        
        String[] paraSetStoreAndKeyPass = {
        		"-storepass", args[0],
        		"-file", sKeyPassFilePath
        };
        
		try {
			Files.createDirectories(Paths.get(args[2]));
			MxKeyStorePass.main(paraSetStoreAndKeyPass);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(3);
		}
        
        // The suffix is the hexadecimal bit pattern of a random double, so repeated runs almost
        // surely produce different aliases.
        String privateKeyAlias = String.format("%s_%s", PRIVATEKEYALIASPREFIX, Long.toHexString(Double.doubleToLongBits(Math.random())));
        String[] paraGenerateKey = {
        		"-storeAndKeyPass", args[0],
        		"-genPrivateKey", privateKeyAlias,
        		"-file", sKeyStoreFilePath,
        		"-keyToolPath", args[3]
        };
        
        try {
			MxKeyStore.main(paraGenerateKey);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(4);
		}
        
        String aesAlias = String.format("%s_%s", PRIVATEKEYAESALIASPREFIX, Long.toHexString(Double.doubleToLongBits(Math.random())));
        String[] paraGenerateAESKey = {
        		"-storeAndKeyPass", args[0],
        		"-genSymkey", aesAlias,
        		"-file", sKeyStoreFilePath,
        		"-keyToolPath", args[3]
        };
        try {
			MxKeyStore.main(paraGenerateAESKey);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(5);
		}

        String[] paraGenerateDefine = {
				"-add",
				"-url", MYPRIVATEKEY,
				"-alias", privateKeyAlias,
				"-aesalias", aesAlias,
                "-file", sKeyDefineFilePath
        };
        try {
			MxKeyDefine.main(paraGenerateDefine);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(6);
		}
		
        try {
			com.matrixone.fcs.tools.AsymmetricKeySetup.addProperties( sKeyPassFilePath ,sKeyDefineFilePath , sKeyStoreFilePath , sFCSPropFilePath);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(7);
		}
        
        try {
        	// An empty STAGING folder makes the target path null, so the copy throws and the run
        	// ends with exit code 8.
        	copyFileUsingFileStreams(sFCSPropFilePath, findStagingPropertiesPath(sFCSPropFilePath));
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(8);
		}
		
        System.exit(0);
	}
	
	/**
	 * Copies raw bytes in 1024-byte blocks until read returns no more data, and closes both
	 * streams in finally even when a read or write throws.
	 */
	private static void copyFileUsingFileStreams(String srcFilePath, String destFilePath) throws IOException
	{
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(srcFilePath);
			output = new FileOutputStream(destFilePath);
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buf)) > 0) {
				output.write(buf, 0, bytesRead);
			}
		} finally {
			if (input != null) input.close();
			if (output != null) output.close();
		}
	}
	
	/**
	 * Climbs three levels from the file, so /a/b/c/framework.properties leads to /a/STAGING; the
	 * first entry listFiles returns there gets a properties subfolder, created if absent, and the
	 * result is /a/STAGING/<entry>/properties/framework.properties.
	 */
	private static String findStagingPropertiesPath(String fcsPropFilePath) {
		final File stagingParentDir = new File(fcsPropFilePath).getParentFile().getParentFile().getParentFile();
		final File[] fileList = new File(stagingParentDir, "STAGING").listFiles();
		String ret = null;
		if(fileList.length > 0) {
			final File aDocuDir = fileList[0];
			final File stagingDir = new File(aDocuDir, "properties");
			if(!stagingDir.exists()) stagingDir.mkdir();
			ret = stagingDir.getAbsolutePath() + File.separatorChar + FCSPROPFILENAME;
		}
		return ret;
	}
}
