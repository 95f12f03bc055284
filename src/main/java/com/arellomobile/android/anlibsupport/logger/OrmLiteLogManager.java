/*
 * Converts an android.util.Log priority to a level name and writes that name as a system property
 * under each key of a fixed list. Every listed log tag then gets the same level. SysLog calls
 * setLevel once, when it loads.
 */
package com.arellomobile.android.anlibsupport.logger;

import android.util.Log;

public class OrmLiteLogManager
{
	/**
	 * Each key is used exactly as written, and setLevel writes the same value to all of them.
	 */
	private static final String[] sClasses =
			{
					"log.tag.ndroidCompiledStatement",
					"log.tag.AndroidConnectionSource",
					"log.tag.droidDatabaseConnection",
					"log.tag.OpenHelperManager",
					"log.tag.OrmLiteBaseActivity",
					"log.tag.OrmLiteSqliteOpenHelper",
					"log.tag.DaoManager",
					"log.tag.RuntimeExceptionDao",
					"log.tag.TransactionManager",
					"log.tag.VersionUtils",
					"log.tag.SelectIterator",
					"log.tag.StatementBuilder",
					"log.tag.StatementExecutor",
					"log.tag.BaseMappedStatement",
					"log.tag.BaseConnectionSource",
					"log.tag.TableUtils"
			};

	private OrmLiteLogManager()
	{

	}

	public static void setLevel(int level)
	{
		String lvl = levelToLevel(level);
		for(int i = 0; i < sClasses.length; i++)
		{
			System.setProperty(sClasses[i], lvl);
		}
	}

	/**
	 * Log.ASSERT and any other unlisted int fall back to "INFO". For example, setLevel(Log.ASSERT)
	 * writes "INFO" to every key.
	 */
	private static String levelToLevel(int level)
	{
		String result;
		switch (level)
		{
			case Log.VERBOSE:
				result = "VERBOSE";
				break;
			case Log.DEBUG:
				result = "DEBUG";
				break;
			case Log.ERROR:
				result = "ERROR";
				break;
			case Log.INFO:
				result = "INFO";
				break;
			case Log.WARN:
				result = "WARN";
				break;
			default:
				result = "INFO";
				break;
		}
		return result;
	}

}
