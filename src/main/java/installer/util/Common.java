/*
 * Holds the JVM option and connection-pool constants and looks them up by building a field name
 * from a prefix, the stored heap size and the stored bit width, then reading that public field by
 * reflection. init(OSDS) sets the bit width and init(JavaHeapSize) sets the heap size. Getters
 * without a heap argument read these stored values, so the matching init must run first. On
 * unknown input, the enum converters and the reflective lookup print an error and exit the process
 * instead of throwing.
 */
package installer.util;

import java.lang.reflect.Field;

/**
 * Constant names follow Prefix_HeapSize_Bit, for example Xms_Medium_Bit64. Renaming one is not
 * caught at compile time, but any lookup of that name makes getFieldValue exit at runtime.
 */
public final class Common {
    // --------------------------------
    // Java options
    // --------------------------------
	public static final String Xmn = "1024m";
	/**
	 * Only getXss picks between the two stack sizes: 512k for intel_a and win_b64, 1024k for every
	 * other platform.
	 */
	public static final String Xss_512 = "512k";					// stack size for Windows
	public static final String Xss_1024 = "1024k";					// default
	public static final String Xmso = "768k";						// for IBM AIX
    public static final String PermSize = "256m";
    public static final String MaxPermSize = "256m";
	public static final String MetaspaceSize = "256m";
	public static final String MaxMetaspaceSize = "256m";

	/**
	 * The Express size is chosen by CSRProp only when OracleExpress is TRUE, and it replaces the
	 * per-heap size.
	 */
	public static final String MxConnectPoolSize_Express = "5";
	public static final String MxConnectPoolSize_Small = "10";
	public static final String MxConnectPoolSize_Medium = "20";
	public static final String MxConnectPoolSize_Large = "30";

	// one SurvivorRatio value for 32-bit and one for 64-bit; selected through getSurvivorRatio()
	public static final String SurvivorRatio_Bit32 = "2";
	public static final String SurvivorRatio_Bit64 = "3";

	/**
	 * Example lookup: after init(OSDS.intel_a) and init(JavaHeapSize.Medium), getXms builds
	 * "Xms_Medium_Bit32", which resolves to "640m".
	 */
	public static final String Xms_Small_Bit32 = "256m";
	public static final String Xms_Medium_Bit32 = "640m";
	public static final String Xms_Large_Bit32 = "1024m";
	public static final String Xms_Large2_Bit32 = "1024m";			// IBM JDK with Large: same 1g as on 64-bit
	public static final String Xmx_Small_Bit32 = "256m";
	public static final String Xmx_Medium_Bit32 = "640m";
	public static final String Xmx_Large_Bit32 = "1024m";

	public static final String NewSize_Small_Bit32 = "128m";
	public static final String NewSize_Medium_Bit32 = "320m";
	public static final String NewSize_Large_Bit32 = "512m";
	public static final String MaxNewSize_Small_Bit32 = "128m";
	public static final String MaxNewSize_Medium_Bit32 = "320m";
	public static final String MaxNewSize_Large_Bit32 = "512m";

	public static final String MxMemSysLimit_Small_Bit32 = "450m";
	public static final String MxMemSysLimit_Medium_Bit32 = "640m";
	public static final String MxMemSysLimit_Large_Bit32 = "640m";

	public static final String Xms_Small_Bit64 = "256m";
	public static final String Xms_Medium_Bit64 = "960m";
	public static final String Xms_Large_Bit64 = "2048m";
	/**
	 * Only the Xms tables have a Large2 entry. No Xmx, NewSize, MaxNewSize, MxMemSysLimit or
	 * pool-size name exists for Large2.
	 */
	public static final String Xms_Large2_Bit64 = "1024m";
	public static final String Xmx_Small_Bit64 = "256m";
	public static final String Xmx_Medium_Bit64 = "960m";
	public static final String Xmx_Large_Bit64 = "2048m";

	public static final String NewSize_Small_Bit64 = "128m";
	public static final String NewSize_Medium_Bit64 = "480m";
	public static final String NewSize_Large_Bit64 = "1024m";
	public static final String MaxNewSize_Small_Bit64 = "128m";
	public static final String MaxNewSize_Medium_Bit64 = "480m";
	public static final String MaxNewSize_Large_Bit64 = "1024m";

	public static final String MxMemSysLimit_Small_Bit64 = "2048m";
	public static final String MxMemSysLimit_Medium_Bit64 = "4096m";
	public static final String MxMemSysLimit_Large_Bit64 = "8192m";

	// --------
	// enums
	// --------
	public static enum OSDS {
		intel_a,
		win_b64,
		aix_a64,
		linux_a64,
		solaris_a64,
		solaris_b64,
		linux_m64;

		/**
		 * Matches case-insensitively against constant names, so "LINUX_A64" gives linux_a64. A
		 * null str throws NullPointerException on the first comparison. No match prints an error
		 * and exits with status 100; the return after System.exit is not reached at runtime.
		 */
		public static OSDS convert(String str) {
			for (OSDS v : OSDS.values()) {
				if (str.equalsIgnoreCase(v.toString()))
					return v;
			}
			System.out.println("ERROR: cannot convert to OSDS enum.");
			System.exit(100);
			return intel_a;
		}
	};

	public static enum JavaHeapSize {
		Small,
		Medium,
		Large,

		// 64-bit JVM with IBM JDK, using 1g for Large option
		Large2;

		/**
		 * "large2" is accepted here as well, since every constant takes part in the match.
		 */
		public static JavaHeapSize convert(String str) {
			for (JavaHeapSize v : JavaHeapSize.values()) {
				if (str.equalsIgnoreCase(v.toString()))
					return v;
			}
			System.out.println("ERROR: cannot convert to JavaHeapSize enum.");
			System.exit(100);
			return Small;
		}
	};

	public static enum UTF {
		UTF8,
		NotUTF8;

		public static UTF convert(String str) {
			for (UTF v : UTF.values()) {
				if (str.equalsIgnoreCase(v.toString()))
					return v;
			}
			System.out.println("ERROR: cannot convert to UTF enum.");
			System.exit(100);
			return UTF8;
		}
	};

	public static enum Bool {
		TRUE,
		FALSE;

		public static Bool convert(String str) {
			for (Bool v : Bool.values()) {
				if (str.equalsIgnoreCase(v.toString()))
					return v;
			}
			System.out.println("ERROR: cannot convert to Bool enum.");
			System.exit(100);
			return TRUE;
		}
	};

	/**
	 * JDKBrand has no converter. DMPProp sets it from the JVM directory it finds under JDKPath,
	 * and it stays UNKNOWN until then.
	 */
	public static enum JDKBrand {
		UNKNOWN,
		SUN,
		IBM,
		JROCKIT
	};


	// --------------------------------
	// public functions
	// --------------------------------

	public static String getSurvivorRatio() {
		// Depends only on the bit width. Example: after init(OSDS.aix_a64) the name is
		// "SurvivorRatio_Bit64", giving "3".
		return getFieldValue("SurvivorRatio_" + _Bit.toString());
	}

	public static String getMxConnectPoolSize() {
		// Depends only on the stored heap size, with no bit suffix. Example: Medium gives
		// "MxConnectPoolSize_Medium", which is "20".
		return getFieldValue("MxConnectPoolSize_" + _JavaHeapSize.toString());
	}
	public static String getMxConnectPoolSize(JavaHeapSize heap) {
		return getFieldValue("MxConnectPoolSize_" + heap.toString());
	}

	public static String getMxConnectPoolSize_Express() {
		return getFieldValue("MxConnectPoolSize_Express");
	}

	/**
	 * Needs no init, because it tests the osds argument directly. A null osds fails both
	 * comparisons and gets 1024k.
	 */
	public static String getXss(OSDS osds) {
		if (osds == OSDS.intel_a || osds == OSDS.win_b64)
			return getFieldValue("Xss_512");
		return getFieldValue("Xss_1024");
	}

	//
	// return Xms based on the Bit and the JavaHeapSize that setup has been initialized with
	//
	public static String getXms() {
		// Reads both stored values. If init(JavaHeapSize) has not run, the null heap field makes
		// toString throw NullPointerException. Example: Large on Bit32 gives "1024m".
		return getFieldValue("Xms_" + _JavaHeapSize.toString() + "_" + _Bit.toString());
	}
	// return Xms for a specific input JavaHeapSize
	public static String getXms(JavaHeapSize heap) {
		// Ignores the stored heap size but still needs the bit width. CSRProp passes Large2 here,
		// which gives "1024m" on either bit width.
		return getFieldValue("Xms_" + heap.toString() + "_" + _Bit.toString());
	}

	public static String getXmx() {
		return getFieldValue("Xmx_" + _JavaHeapSize.toString() + "_" + _Bit.toString());
	}
	public static String getXmx(JavaHeapSize heap) {
		return getFieldValue("Xmx_" + heap.toString() + "_" + _Bit.toString());
	}

	public static String getNewSize() {
		return getFieldValue("NewSize_" + _JavaHeapSize.toString() + "_" + _Bit.toString());
	}
	public static String getNewSize(JavaHeapSize heap) {
		return getFieldValue("NewSize_" + heap.toString() + "_" + _Bit.toString());
	}

	public static String getMaxNewSize() {
		return getFieldValue("MaxNewSize_" + _JavaHeapSize.toString() + "_" + _Bit.toString());
	}
	public static String getMaxNewSize(JavaHeapSize heap) {
		return getFieldValue("MaxNewSize_" + heap.toString() + "_" + _Bit.toString());
	}

	// init must be called to determine the bit (32 or 64) before calling this method
	public static String getMxMemSysLimit() {
		return getFieldValue("MxMemSysLimit_" + _JavaHeapSize.toString() + "_" + _Bit.toString());
	}

	public static String getMxMemSysLimit(JavaHeapSize heap) {
		return getFieldValue("MxMemSysLimit_" + heap.toString() + "_" + _Bit.toString());
	}


	// --------------------------------
	// static methods and processings
	// --------------------------------

	// need to init for the osds for various properties
	public static void init(OSDS osds) {
		// Only intel_a counts as 32-bit. win_b64, every other platform and a null osds all count
		// as 64-bit.
		if (osds == OSDS.intel_a) {
			_Bit = Bit.Bit32;
		} else {
			_Bit = Bit.Bit64;
		}
	}

	// need to init with the configured JavaHeapSize
	public static void init(JavaHeapSize heap) {
		// If Large2 is stored here, the no-argument Xmx, NewSize, MaxNewSize, MxMemSysLimit and
		// pool-size getters build names with no matching constant, and the lookup exits.
		_JavaHeapSize = heap;
	}


	//
	// private static
	//
	// looks up a public constant of this class by name; exits if it does not exist
	private static String getFieldValue(String fieldName) {
		String str = "";
		try {
			// getField sees only public fields, so the private _Bit and _JavaHeapSize fields can
			// never match. A missing name throws NoSuchFieldException, which is caught below and
			// exits with status 100. get(null) works because every constant is static.
			Field f = Common.class.getField(fieldName);
			str = (String) f.get(null);
		} catch (Exception e) {
			System.out.println(e);
			System.exit(100);
		}
		return str;
	}

	/**
	 * Stays null until init(OSDS) runs. Every getter except getXss and the Express and pool-size
	 * getters appends it.
	 */
	private static Bit _Bit;
	private static JavaHeapSize _JavaHeapSize;
	private static enum Bit {Bit32, Bit64};

}
