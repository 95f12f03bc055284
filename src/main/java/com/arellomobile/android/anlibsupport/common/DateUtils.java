/*
 * Formats dates and times with the device's own date and time formats, which follow its locale and
 * its 12- or 24-hour setting. The overloads taking a format string place the formatted text into
 * that pattern through String.format.
 */
package com.arellomobile.android.anlibsupport.common;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public class DateUtils {
    public static String formatDate(Context context, Date date) {
        return DateFormat.getDateFormat(context).format(date);
    }

    public static String formatTime(Context context, Date date) {
        return DateFormat.getTimeFormat(context).format(date);
    }

    public static String formatDate(Context context, Date date, String format) {
        return String.format(format, DateFormat.getDateFormat(context).format(date));
    }

    public static String formatTime(Context context, Date date, String format) {
        String time = DateFormat.getTimeFormat(context).format(date);
        // A null format returns the bare time.
        return format == null ? time : String.format(format, time);
    }

    public static String formatDateTime(Context context, Date date, String format) {
        // The date text is the first argument and the time the second, so a pattern such as "%1$s
        // %2$s" yields both separated by a space.
        return String.format(format, formatDate(context, date), formatTime(context, date));
    }

    public static boolean is24(Context context) {
        return DateFormat.is24HourFormat(context);
    }
}
