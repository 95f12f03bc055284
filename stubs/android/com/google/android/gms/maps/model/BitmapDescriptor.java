// Stand-in for the Google Maps BitmapDescriptor (the served maps artifact needs AndroidX
// fragments, which this app does not use).
package com.google.android.gms.maps.model;

/**
 * Stand-in: names the image a marker is drawn with (a drawable resource id).
 */
public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
