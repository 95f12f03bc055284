/*
 * Compares the device's API level, Build.VERSION.SDK_INT, with fixed levels. All flags are
 * computed once, when the class is initialised, so they are constants for the life of the process
 * and cost nothing to check.
 */
package com.arellomobile.android.anlibsupport.common;

import android.os.Build;

public class SdkVersionUtils {

    /**
     * True when the device runs the given level or a newer one.
     */
    public static boolean geVersion(int testVersion) {
        return Build.VERSION.SDK_INT >= testVersion;
    }

    /**
     * Strict comparison, so lVersion(n) is always the negation of geVersion(n).
     */
    public static boolean lVersion(int testVersion) {
        return Build.VERSION.SDK_INT < testVersion;
    }

    /**
     * True only on exactly the given level.
     */
    public static boolean eqVersion(int testVersion) {
        return Build.VERSION.SDK_INT == testVersion;
    }

    /**
     * The named version codes are API levels 8 through 16 in order, from FROYO at 8 to JELLY_BEAN
     * at 16.
     */
    public static final boolean GE_FROYO = geVersion(Build.VERSION_CODES.FROYO);
    public static final boolean GE_GINGERBREAD = geVersion(Build.VERSION_CODES.GINGERBREAD);
    public static final boolean GE_GINGERBREAD_MR1 = geVersion(Build.VERSION_CODES.GINGERBREAD_MR1);
    public static final boolean GE_HONEYCOMB = geVersion(Build.VERSION_CODES.HONEYCOMB);
    public static final boolean GE_HONEYCOMB_MR1 = geVersion(Build.VERSION_CODES.HONEYCOMB_MR1);
    public static final boolean GE_HONEYCOMB_MR2 = geVersion(Build.VERSION_CODES.HONEYCOMB_MR2);
    public static final boolean GE_ICE_CREAM_SANDWICH = geVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    public static final boolean GE_ICE_CREAM_SANDWICH_MR1 = geVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    public static final boolean GE_JELLY_BEAN = geVersion(Build.VERSION_CODES.JELLY_BEAN);

    /**
     * The same checks by number; each matches the named flag at that level, so GE_SDK_11 equals
     * GE_HONEYCOMB.
     */
    public static final boolean GE_SDK_8 = geVersion(8);
    public static final boolean GE_SDK_9 = geVersion(9);
    public static final boolean GE_SDK_10 = geVersion(10);
    public static final boolean GE_SDK_11 = geVersion(11);
    public static final boolean GE_SDK_12 = geVersion(12);
    public static final boolean GE_SDK_13 = geVersion(13);
    public static final boolean GE_SDK_14 = geVersion(14);
    public static final boolean GE_SDK_15 = geVersion(15);
    public static final boolean GE_SDK_16 = geVersion(16);


    /**
     * Each L_ flag is the negation of the GE_ flag with the same name; on API 15, L_JELLY_BEAN is
     * true and L_ICE_CREAM_SANDWICH is false.
     */
    public static final boolean L_FROYO = lVersion(Build.VERSION_CODES.FROYO);
    public static final boolean L_GINGERBREAD = lVersion(Build.VERSION_CODES.GINGERBREAD);
    public static final boolean L_GINGERBREAD_MR1 = lVersion(Build.VERSION_CODES.GINGERBREAD_MR1);
    public static final boolean L_HONEYCOMB = lVersion(Build.VERSION_CODES.HONEYCOMB);
    public static final boolean L_HONEYCOMB_MR1 = lVersion(Build.VERSION_CODES.HONEYCOMB_MR1);
    public static final boolean L_HONEYCOMB_MR2 = lVersion(Build.VERSION_CODES.HONEYCOMB_MR2);
    public static final boolean L_ICE_CREAM_SANDWICH = lVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    public static final boolean L_ICE_CREAM_SANDWICH_MR1 = lVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    public static final boolean L_JELLY_BEAN = lVersion(Build.VERSION_CODES.JELLY_BEAN);

    public static final boolean L_SDK_8 = lVersion(8);
    public static final boolean L_SDK_9 = lVersion(9);
    public static final boolean L_SDK_10 = lVersion(10);
    public static final boolean L_SDK_11 = lVersion(11);
    public static final boolean L_SDK_12 = lVersion(12);
    public static final boolean L_SDK_13 = lVersion(13);
    public static final boolean L_SDK_14 = lVersion(14);
    public static final boolean L_SDK_15 = lVersion(15);
    public static final boolean L_SDK_16 = lVersion(16);

    /**
     * At most one flag in each EQ_ group can be true, and none is true on a device below 8 or
     * above 16.
     */
    public static final boolean EQ_FROYO = eqVersion(Build.VERSION_CODES.FROYO);
    public static final boolean EQ_GINGERBREAD = eqVersion(Build.VERSION_CODES.GINGERBREAD);
    public static final boolean EQ_GINGERBREAD_MR1 = eqVersion(Build.VERSION_CODES.GINGERBREAD_MR1);
    public static final boolean EQ_HONEYCOMB = eqVersion(Build.VERSION_CODES.HONEYCOMB);
    public static final boolean EQ_HONEYCOMB_MR1 = eqVersion(Build.VERSION_CODES.HONEYCOMB_MR1);
    public static final boolean EQ_HONEYCOMB_MR2 = eqVersion(Build.VERSION_CODES.HONEYCOMB_MR2);
    public static final boolean EQ_ICE_CREAM_SANDWICH = eqVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    public static final boolean EQ_ICE_CREAM_SANDWICH_MR1 = eqVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    public static final boolean EQ_JELLY_BEAN = eqVersion(Build.VERSION_CODES.JELLY_BEAN);

    /**
     * Numeric twins of the named EQ_ flags; on API 10, EQ_SDK_10 and EQ_GINGERBREAD_MR1 are both
     * true.
     */
    public static final boolean EQ_SDK_8 = eqVersion(8);
    public static final boolean EQ_SDK_9 = eqVersion(9);
    public static final boolean EQ_SDK_10 = eqVersion(10);
    public static final boolean EQ_SDK_11 = eqVersion(11);
    public static final boolean EQ_SDK_12 = eqVersion(12);
    public static final boolean EQ_SDK_13 = eqVersion(13);
    public static final boolean EQ_SDK_14 = eqVersion(14);
    public static final boolean EQ_SDK_15 = eqVersion(15);
    public static final boolean EQ_SDK_16 = eqVersion(16);
}
