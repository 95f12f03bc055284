/*
 * Wraps android.util.Log with a level and two mode switches, read once from system properties when
 * the class initializes. The filtered methods (ef, wf, ifi, df, vf) go through printFiltered: they
 * print only when both mode properties equal MODE_DEBUG and the priority reaches the configured
 * level. The forced methods go through print and need only the global mode. Each overload that
 * takes a Throwable appends the stack trace through createMessage and then calls its two-argument
 * form.
 */
package com.arellomobile.android.anlibsupport.logger;

import android.util.Log;

public final class SysLog
{
	public static final String LEVEL = "sysLog.Level";

	public static final String VERBOSE = "sysLog.Verbose";
	public static final String DEBUG = "sysLog.Debug";
	public static final String INFO = "sysLog.Info";
	public static final String WARN = "sysLog.Warn";
	public static final String ERROR = "sysLog.Error";

	public static final String MODE = "sysLog.Mode";
	public static final String MODE_GLOBAL = "sysLog.ModeGlobal";
	public static final String MODE_RELEASE = "sysLog.Release";
	public static final String MODE_DEBUG = "sysLog.Debug";

	/**
	 * Static fields initialize in textual order, so applyLevel runs during class initialization
	 * and pushes the level to OrmLiteLogManager before any log call.
	 */
	private static final String sLevel = applyLevel();
	/**
	 * Both flags default to MODE_RELEASE when the property is unset, so by default nothing prints,
	 * not even through the forced methods.
	 */
	private static final boolean sDebug =  System.getProperty(MODE, MODE_RELEASE).equals(MODE_DEBUG);
	private static final boolean sGlobalDebug = System.getProperty(MODE_GLOBAL, MODE_RELEASE).equals(MODE_DEBUG);

	private static String applyLevel()
	{
		// The level defaults to INFO. A value matching none of the five constants maps to
		// Log.ASSERT, which OrmLiteLogManager writes as "INFO". printFiltered then treats it as a
		// threshold that no filtered method reaches, so none of them print.
		final String lvl = System.getProperty(LEVEL, INFO);
		OrmLiteLogManager.setLevel(level(lvl));
		return lvl;
	}

	private SysLog()
	{

	}

	public static void ef(String tag, String message)
	{
		printFiltered(Log.ERROR, tag, message);
	}

	public static void ef(String tag, String message, Throwable e)
	{
		ef(tag, createMessage(message, e));
	}

	public static void wf(String tag, String message)
	{
		printFiltered(Log.WARN, tag, message);
	}

	public static void wf(String tag, String message, Throwable e)
	{
		wf(tag, createMessage(message, e));
	}

	public static void ifi(String tag, String message)
	{
		printFiltered(Log.INFO, tag, message);
	}

	public static void ifi(String tag, String message, Throwable e)
	{
		ifi(tag, createMessage(message, e));
	}

	public static void df(String tag, String message)
	{
		printFiltered(Log.DEBUG, tag, message);
	}

	public static void df(String tag, String message, Throwable e)
	{
		df(tag, createMessage(message, e));
	}

	public static void vf(String tag, String message)
	{
		printFiltered(Log.VERBOSE, tag, message);
	}

	public static void vf(String tag, String message, Throwable e)
	{
		vf(tag, createMessage(message, e));
	}

	/**
	 * Forced logger
	 */
	public static void e(String tag, String message)
	{
		print(Log.ERROR, tag, message);
	}

	public static void e(String tag, String message, Throwable e)
	{
		e(tag, createMessage(message, e));
	}

	public static void w(String tag, String message)
	{
		print(Log.WARN, tag, message);
	}

	public static void w(String tag, String message, Throwable e)
	{
		w(tag, createMessage(message, e));
	}

	public static void i(String tag, String message)
	{
		print(Log.INFO, tag, message);
	}

	public static void i(String tag, String message, Throwable e)
	{
		i(tag, createMessage(message, e));
	}

	public static void d(String tag, String message)
	{
		print(Log.DEBUG, tag, message);
	}

	public static void d(String tag, String message, Throwable e)
	{
		d(tag, createMessage(message, e));
	}

	public static void v(String tag, String message)
	{
		print(Log.VERBOSE, tag, message);
	}

	public static void v(String tag, String message, Throwable e)
	{
		v(tag, createMessage(message, e));
	}

	/**
	 * The result is the message, a newline, then the text of Log.getStackTraceString, which is
	 * empty for a null throwable.
	 */
	private static String createMessage(String message, Throwable e)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(message).append("\n");
		sb.append(Log.getStackTraceString(e));

		return sb.toString();
	}

	private static void printFiltered(int lvl, String tag, String message)
	{
		if(sDebug && sGlobalDebug)
		{
			// Priorities compare numerically, from VERBOSE (2) up to ASSERT (7). For example, a
			// WARN level (5) lets ef (6) and wf (5) through but drops ifi (4).
			int currLvl = level(sLevel);
			if(lvl >= currLvl)
			{
				Log.println(lvl, tag, message);
			}
		}
	}

	private static void print(int lvl, String tag, String message)
	{
		if(sGlobalDebug)
		{
			Log.println(lvl, tag, message);
		}
	}

	private static int level(String level)
	{
		// Matching is by exact string equality against the constants, and anything else becomes
		// Log.ASSERT.
		return level.equals(SysLog.VERBOSE) ? Log.VERBOSE :
				level.equals(SysLog.DEBUG) ? Log.DEBUG :
						level.equals(SysLog.INFO) ? Log.INFO :
								level.equals(SysLog.WARN) ? Log.WARN :
										level.equals(SysLog.ERROR) ? Log.ERROR : Log.ASSERT;
	}
}
