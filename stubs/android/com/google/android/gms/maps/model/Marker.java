// Stand-in for the Google Maps Marker (the served maps artifact needs AndroidX fragments, which
// this app does not use). Only the members the app and its tests use are here.
package com.google.android.gms.maps.model;

/**
 * Stand-in: a marker a map holds, with the id the map gave it ("m0", "m1", ...).
 */
public final class Marker {

    private final String mId;
    private final MarkerOptions mOptions;

    public Marker(String id, MarkerOptions options) {
        mId = id;
        mOptions = options;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mOptions.getTitle();
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }
}
