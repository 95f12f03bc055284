// Stand-in for the Google Play services location request (absent from the served artifacts
// that the app can use). Only the members the app calls are here.
package com.google.android.gms.location;

import android.os.SystemClock;

/**
 * Stand-in: what a {@link LocationClient} is asked for. Its expiration is an absolute
 * {@link android.os.SystemClock#elapsedRealtime()} time, as in the real API (a duration counts from
 * the call); no fix is delivered after it.
 */
public class LocationRequest {

    private long mExpireAt = Long.MAX_VALUE;

    public LocationRequest setExpirationDuration(long millis) {
        mExpireAt = SystemClock.elapsedRealtime() + millis;
        return this;
    }

    long getExpirationTime() {
        return mExpireAt;
    }
}
