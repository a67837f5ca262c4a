package installer.test;

import installer.util.CSRProp;
import installer.util.Common.JDKBrand;
import installer.util.Common.JavaHeapSize;
import installer.util.Common.OSDS;

public class mxEnvTest {
	//
	// Prints MX_JAVA_OPTIONS based on CSR mxEnv.sh
	//    To generate MX_JAVA_OPTIONS, the JDKSharedLibs must be set.
	//    For test only, assigned it to "dummy"
	//
	public static void main(String[] args) {

		/*
		 * If the JDKSharedLibs is "", load() exits with an error on non-Windows platforms.
		 * For testing, assign it to "dummy" to generate the output
		 */
		CSRProp.JDKSharedLibs =  "dummy";


		System.out.println("=== OOTB MX_JAVA_OPTIONS (CSR mxEnv.sh)===");

		System.out.println("= aix_a64 =");
		// osds must be set before the first generate call. load(null) reads no file, and a null
		// osds makes DMPProp.load fail at osds.toString() and exit with 1.
		CSRProp.osds = OSDS.aix_a64;
		generate(JavaHeapSize.Small, JDKBrand.IBM);
		generate(JavaHeapSize.Medium, JDKBrand.IBM);
		generate(JavaHeapSize.Large, JDKBrand.IBM);
		System.out.println();

		System.out.println("= solaris_a64 =");
		CSRProp.osds = OSDS.solaris_a64;
		generate(JavaHeapSize.Small, JDKBrand.SUN);
		generate(JavaHeapSize.Medium, JDKBrand.SUN);
		generate(JavaHeapSize.Large, JDKBrand.SUN);
		System.out.println();

		System.out.println("= linux_a64 =");
		CSRProp.osds = OSDS.linux_a64;
		generate(JavaHeapSize.Small, JDKBrand.SUN);
		generate(JavaHeapSize.Medium, JDKBrand.SUN);
		generate(JavaHeapSize.Large, JDKBrand.SUN);
		System.out.println();
		generate(JavaHeapSize.Small, JDKBrand.IBM);
		generate(JavaHeapSize.Medium, JDKBrand.IBM);
		generate(JavaHeapSize.Large, JDKBrand.IBM);
		System.out.println();
		generate(JavaHeapSize.Small, JDKBrand.JROCKIT);
		generate(JavaHeapSize.Medium, JDKBrand.JROCKIT);
		generate(JavaHeapSize.Large, JDKBrand.JROCKIT);
		System.out.println();
	}


	/**
	 * Both values are set before load because load reads them: jdkBrand selects the GC options for
	 * Large and, on aix_a64, whether -Xmso is added. load may replace jdkBrand if a JDK directory
	 * is found under JDKPath.
	 */
	private static void generate(JavaHeapSize h, JDKBrand b) {
		CSRProp.JavaHeapSizeOption = h;
		CSRProp.jdkBrand = b;
		CSRProp.load(null);	// <= recompute MX_JAVA_OPTIONS from the static settings above
		System.out.println("JavaHeapSize=" + h + ", JDK Brand=" + b);
		System.out.println("MX_JAVA_OPTIONS=" + CSRProp.MxJavaOptions);
	}
}
