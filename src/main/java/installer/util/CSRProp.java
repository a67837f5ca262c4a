package installer.util;

import installer.util.Common.Bool;
import installer.util.Common.JDKBrand;
import installer.util.Common.JavaHeapSize;
import installer.util.Common.UTF;

import java.io.FileInputStream;
import java.util.Properties;

public class CSRProp extends DMPProp {
    public static String MxJavaOptions = "";			// dynamically calculated Java options used to set MX_JAVA_OPTIONS
    public static String MxMemorySystemLimit = "";
    public static String MxConnectionPoolSize = "";

    public static UTF UTF8Option;
    public static JavaHeapSize JavaHeapSizeOption;
    public static Bool OracleExpress;
	public static void load(String propFile) {
		// This runs first. It sets osds, jdkBrand, JavaXmsoOption and JavaDMOption, and calls
		// Common.init(osds) so the bit width is known before any Xms/Xmx lookup below.
		DMPProp.load(propFile);

		try {
			// properties file may or may not exist. must not cause error
			if (propFile != null) {
				Properties  bootProperties = new Properties();
		        FileInputStream input = new FileInputStream(propFile);
		        bootProperties.load(input);

		        // property file is still in string. convert to the right based on the enums
		        UTF8Option = UTF.convert(bootProperties.getProperty("UTF8Option"));
		        // A missing key yields null and convert throws, so load exits with 1. Large2 is
		        // accepted, but there is no Xmx_Large2 constant, so getXmx exits with 100.
		        JavaHeapSizeOption = JavaHeapSize.convert(bootProperties.getProperty("JavaHeapSizeOption"));
		        OracleExpress = Bool.convert(bootProperties.getProperty("OracleExpress"));

		        input.close();
			}

			//
	        // calculate MxJavaOptions
	        //
			// base on JavaHeapSize and 32-bit or 64-bit
			Common.init(JavaHeapSizeOption); // init Common constants using the install option
			String Xss = Common.getXss(osds);
			String Xms = Common.getXms();
			String Xmx = Common.getXmx();

			// add GC parameters for Large setup, depending on the JDK Brand
			if (JavaHeapSizeOption == JavaHeapSize.Large) {
				if (jdkBrand == JDKBrand.SUN) {
					String GCOpts = "";
					// This tests the JVM running this code, not the JDK at JDKPath.
					if (System.getProperty("java.version").startsWith("1.7")) {
						GCOpts = String.format("-Xmn%s -XX:PermSize=%s -XX:MaxPermSize=%s -XX:SurvivorRatio=%s -XX:+UseCompressedOops",
								Common.Xmn, Common.PermSize, Common.MaxPermSize, Common.getSurvivorRatio());
					} else {
						GCOpts = String.format("-Xmn%s -XX:MetaspaceSize=%s -XX:MaxMetaspaceSize=%s -XX:SurvivorRatio=%s -XX:+UseCompressedOops",
								Common.Xmn, Common.MetaspaceSize, Common.MaxMetaspaceSize, Common.getSurvivorRatio());
					}

					// Example for linux_a64, Large, SUN on a non-1.7 JVM: -Xss1024k -Xms2048m
					// -Xmx2048m, then -Xmn1024m ... -XX:SurvivorRatio=3 -XX:+UseCompressedOops.
					// The empty Xmso and DM options leave extra spaces.
					MxJavaOptions = String.format("-Xss%s -Xms%s -Xmx%s %s %s %s", Xss, Xms, Xmx, JavaXmsoOption, GCOpts,
							JavaDMOption);

				} else if (jdkBrand == JDKBrand.IBM) {
					// support 64-bit JVM with IBM JDK
					Xms = Common.getXms(JavaHeapSize.Large2);			// use 1g for Large with IBM JDK
					String GCOpts = "-Xcompressedrefs";

					MxJavaOptions = String.format("-Xss%s -Xms%s -Xmx%s %s %s %s", Xss, Xms, Xmx, JavaXmsoOption, GCOpts,
							JavaDMOption);

				} else {
					MxJavaOptions = String.format("-Xss%s -Xms%s -Xmx%s %s %s", Xss, Xms, Xmx, JavaXmsoOption,
							JavaDMOption);
				}
			} else {
				MxJavaOptions = String.format("-Xss%s -Xms%s -Xmx%s %s %s", Xss, Xms, Xmx, JavaXmsoOption,
							JavaDMOption);
			}

			// MxMemorySystemLimit
			MxMemorySystemLimit = Common.getMxMemSysLimit();

			// MxConnectionPoolSize
			MxConnectionPoolSize = Common.getMxConnectPoolSize();
			// Express replaces the heap-based size with 5. After load(null) with no preset,
			// OracleExpress stays null and the heap-based size is kept.
			if (OracleExpress == Bool.TRUE)
				MxConnectionPoolSize = Common.getMxConnectPoolSize_Express();

		} catch(Exception e) {
			// Any failure, including a null from a missing key, ends the process with 1.
			System.out.println(e);
			System.exit(1);
		}
	}
}
