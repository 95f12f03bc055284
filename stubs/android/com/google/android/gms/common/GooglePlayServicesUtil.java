// Stand-in for Google Play services' GooglePlayServicesUtil: answers from the device, whether the
// Play services package is installed (a Robolectric run can install it or not).
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The Play services availability check.
 */
public final class GooglePlayServicesUtil {

    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(final Context context) {
        try {
            // Checks installation only; the real check also tests version, signature and enabled
            // state.
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
