package installer.test;

import installer.util.CSRProp;
import installer.util.mxEnv.Generator;

import java.io.FileWriter;
import java.io.PrintWriter;

/* Use Generator to test conversion
 */
public class mxEnvTest2 {
	//
	// Generates output from a test input file based on CSR mxEnv.sh
	//    To generate MX_JAVA_OPTIONS, the JDKSharedLibs must be set.
	//    For test only, assigned it to "dummy"
	//
	public static void main(String[] args) {
		// This directory must already exist, or FileWriter throws and generateInFile exits with 1.
		String d = "C:/tmp/";
		String inFile = d + "mxEnvTest2.in";
		String outFile = d + "mxEnvTest2.out";

		// create a test input file
		generateInFile(inFile);

		/*
		 * If the JDKSharedLibs is "", loading exits with an error on non-Windows platforms.
		 * For testing, assign it to "dummy" to generate the output
		 */
		CSRProp.JDKSharedLibs =  "dummy";

		// run the generator
		Generator.main(new String[]{inFile, outFile});

		System.out.println("Done");
	}

	private static void generateInFile(String inFile) {
		PrintWriter pw;
		try {
			pw = new PrintWriter(new FileWriter(inFile));
			pw.println("LogPath=LogPath");
			pw.println("DSCopyright=DSCopyright");
			pw.println("TargetPath=TargetPath");
			pw.println("MatrixHome=MatrixHome");
			pw.println("BinPath=BinPath");
			// This is a relative path, so the JDK directory probes in DMPProp.load look under the
			// working directory.
			pw.println("JDKPath=JDKPath");
			pw.println("TNSAdminPath=TNSAdminPath");
			pw.println("ODBCSysIni=ODBCSysIni");
			pw.println("DB2Dir=DB2Dir");
			pw.println("DB2Instance=DB2Instance");
			pw.println("TimeZone=TimeZone");
			pw.println("JavaCommonPath=JavaCommonPath");
			pw.println("JavaServerPath=JavaServerPath");
			pw.println("JavaCustomPath=JavaCustomPath");
			// Enum-valued keys must name a constant, ignoring case, such as Large or linux_a64. An
			// unknown value makes convert exit with 100, and a missing key gives null and an
			// exception.
			pw.println("JavaHeapSizeOption=Large");
			pw.println("OSDS=linux_a64");
			pw.println("LangUTF8=TRUE");
			pw.println("UTF8Option=UTF8");
			// TRUE makes CSRProp.load use the Express pool size of 5 in place of the heap-based
			// one.
			pw.println("OracleExpress=TRUE");
			pw.close();
		} catch (Exception e) {
			System.out.print(e.toString());
			System.exit(1);
		}
	}
}
