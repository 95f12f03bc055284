// Stand-in for the Google Play services location request (absent from the served artifacts
// that the app can use). Only the members the app calls are here.
package com.google.android.gms.location;

/**
 * Stand-in: what a {@link LocationClient} is asked for. The expiration time is an absolute
 * {@link android.os.SystemClock#elapsedRealtime()} time, as in the real API; no fix is delivered
 * after it.
 */
public class LocationRequest {

    private long mExpireAt = Long.MAX_VALUE;

    public LocationRequest setExpirationTime(long millis) {
        mExpireAt = millis;
        return this;
    }

    long getExpirationTime() {
        return mExpireAt;
    }
}
