/*
 * Stores and reads an integer locale id in the app's default shared preferences under one key,
 * returning 1 when none has been saved.
 */
package com.nordavex.ptf.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConfigUtils {

	public static final int LIMIT = 30;
	
    private static final String APP_LOCALE = "AppLocale";
    private static final int DEFAULT_LOCALE = 1;

    public static int getLocaleId(final Context context) {
        return getPrefManager(context).getInt(APP_LOCALE, DEFAULT_LOCALE);
    }


    public static void setLocaleId(final Context context, int id) {
        SharedPreferences.Editor editor = getPrefManager(context).edit();
        editor.putInt(APP_LOCALE, id);
        // commit() writes to disk before returning and reports success, but that result is not
        // used here.
        editor.commit();
    }

    private static SharedPreferences getPrefManager(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
