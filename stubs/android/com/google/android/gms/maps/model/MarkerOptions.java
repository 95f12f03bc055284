// Stand-in for the Google Maps MarkerOptions (the served maps artifact needs AndroidX fragments,
// which this app does not use). Only the members the app calls are here.
package com.google.android.gms.maps.model;

/**
 * Stand-in: what a marker is to be: position, title and image.
 */
public final class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }
}
