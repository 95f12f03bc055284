// Stand-in for the Google Play services location listener (absent from the served artifacts
// that the app can use). Only the members the app calls are here.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in: receives the fixes a {@link LocationClient} asked for.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
