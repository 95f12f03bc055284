// Stand-in for the Google Maps GoogleMap (the served maps artifact needs AndroidX fragments, which
// this app does not use). A map is a renderer: this one draws nothing and keeps what it was asked
// for, so that a test can read it back. Only the members the app and its tests use are here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in: keeps the markers added and the camera moves asked for, in order, and tells the
 * info-window listener when a marker's window is tapped ({@link #clickInfoWindow(Marker)}).
 */
public final class GoogleMap {

    /**
     * Told when the info window of a marker is tapped.
     */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<CameraUpdate> mCameraUpdates = new ArrayList<CameraUpdate>();
    private OnInfoWindowClickListener mInfoWindowClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        // Ids restart at m0 after clear() here; the real map keeps counting and does not reuse
        // marker ids.
        Marker marker = new Marker("m" + mMarkers.size(), options);
        mMarkers.add(marker);
        return marker;
    }

    /** Removes every marker, as the real one removes all it draws; the camera stays. */
    public void clear() {
        mMarkers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        mCameraUpdates.add(update);
    }

    public void animateCamera(CameraUpdate update) {
        mCameraUpdates.add(update);
    }

    /**
     * Ignored here; the real map shows the my-location layer and button.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    /** The markers added since the last clear, in order. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    /** The camera moves asked for so far (moved or animated), in order. */
    public List<CameraUpdate> getCameraUpdates() {
        return Collections.unmodifiableList(mCameraUpdates);
    }

    /** What a tap on the marker's info window does: tells the listener, if one is set. */
    public void clickInfoWindow(Marker marker) {
        if (mInfoWindowClickListener != null) {
            mInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
