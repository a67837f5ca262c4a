package installer.util.SLF4JChecker;

import matrix.db.Context;

import org.slf4j.LoggerFactory;

public class SLF4JChecker_mxJPO {
		
	public int mxMain(Context context, String[] args)throws Exception
	{
		// only checks that SLF4J can be loaded
		LoggerFactory.getLogger(SLF4JChecker_mxJPO.class);
		// Reaching this return means the logger factory loaded; a missing SLF4J fails the call
		// above instead.
		return 0;
	}
}
