// Stand-in for the Google Maps LatLng (the served maps artifact needs AndroidX fragments, which
// this app does not use). Only the members the app and its tests use are here.
package com.google.android.gms.maps.model;

/**
 * Stand-in: a latitude/longitude pair in degrees.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Kept as given; the real one clamps latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
