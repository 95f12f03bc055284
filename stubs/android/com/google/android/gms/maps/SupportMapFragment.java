// Stand-in for the Google Maps SupportMapFragment as a support-v4 fragment (the served maps
// artifact has only an AndroidX one). A map is a renderer: this one shows an empty view. Only the
// members the app calls are here.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in: a fragment holding one {@link GoogleMap}; getMap() answers null while the fragment has
 * no view, as the real one does before its map is ready.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty frame; the real fragment creates a MapView here.
        return new FrameLayout(inflater.getContext());
    }

    public GoogleMap getMap() {
        return getView() != null ? mMap : null;
    }
}
