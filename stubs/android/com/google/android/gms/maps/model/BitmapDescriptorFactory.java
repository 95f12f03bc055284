// Stand-in for the Google Maps BitmapDescriptorFactory (the served maps artifact needs AndroidX
// fragments, which this app does not use). Only the members the app calls are here.
package com.google.android.gms.maps.model;

/**
 * Stand-in: makes marker images.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
