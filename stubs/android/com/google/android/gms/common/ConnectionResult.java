// Stand-in for Google Play services' ConnectionResult (the served library lacks the old API the app
// calls): the members the app and the other stand-ins use.
package com.google.android.gms.common;

/**
 * The answer of the Play services availability check.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
