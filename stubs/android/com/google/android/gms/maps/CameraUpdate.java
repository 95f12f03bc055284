// Stand-in for the Google Maps CameraUpdate (the served maps artifact needs AndroidX fragments,
// which this app does not use).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in: one camera move a map was asked for. Each field not part of the move is null.
 */
public final class CameraUpdate {

    /** The point to centre on, or null. */
    public final LatLng target;
    /** The box to fit, or null. */
    public final LatLngBounds bounds;
    /** Padding in pixels around {@link #bounds}. */
    public final int padding;
    /** The zoom level to set, or null. */
    public final Float zoom;

    /**
     * Fields are public for tests to read; the real CameraUpdate exposes none.
     */
    CameraUpdate(LatLng target, LatLngBounds bounds, int padding, Float zoom) {
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
        this.zoom = zoom;
    }
}
