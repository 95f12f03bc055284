/*
 * Shows every stored place as a marker on a map held in a child map fragment, and opens the store
 * screen when a marker's info window is tapped. Each resume reloads the places through
 * GetPlacesLoader. loaderComplete keeps the list and redraws the markers, and the markers map
 * links each marker id to its place so that the tap handler can find the store.
 */
package com.nordavex.ptf.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.inject.InjectLoaderId;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nordavex.ptf.R;
import com.nordavex.ptf.bopzy.loader.GetPlacesLoader;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.tablib.TabFragment;

import java.util.HashMap;
import java.util.List;

@Service(value = AnLibWorkerService.class)
public class PlacesMapFragment extends TabFragment implements GoogleMap.OnInfoWindowClickListener {

    @InjectLoaderId
    private int mPlaceLoaderId;

    /**
     * Last list delivered by the loader, kept for the redraw in setPlacesToMap.
     */
    private List<Place> mPlaces;

    private GoogleMap mMap;

    /**
     * Maps a marker's id to its place; it is emptied and refilled on each redraw, so it holds only
     * the current markers.
     */
    private HashMap<String, Place> markers = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This tab adds no items to the options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_map, container, false);
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The map fragment is added only once, since after recreation the child manager already
        // holds it; executePendingTransactions makes it findable by id at once, which
        // setPlacesToMap depends on.
        if (findFragment(R.id.frag_map) == null) {
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.frag_map, mapFragment)
                    .commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up places stored while another tab was showing.
        restartLoader(mPlaceLoaderId, new GetPlacesLoader(getActivity()));
    }

    @Override
    public void loaderComplete(int loaderId, Object result) {
        super.loaderComplete(loaderId, result);

        if (loaderId == mPlaceLoaderId) {
            mPlaces = (List<Place>) result;
            setPlacesToMap();
        }
    }

    private void setPlacesToMap() {
        // getMap can return null while the map is not ready, and then nothing is drawn until the
        // next load.
        mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frag_map)).getMap();
        // A missing or empty list leaves the markers of the previous load in place.
        if(mPlaces != null && mPlaces.size()!=0 && mMap != null) {
            // Each load brings every stored place, so the markers of the one before are removed.
            mMap.clear();
            markers.clear();
            LatLngBounds.Builder bounds = LatLngBounds.builder();
            boolean hasPoints = false;

            for (Place place : mPlaces) {
                // Only the latitude is checked, and a place that has one is drawn at its latitude
                // and longitude.
                if (place.getLat() != null) {
                    LatLng latlong = new LatLng(place.getLat(), place.getLong());
                    bounds.include(latlong);
                    hasPoints = true;
                    MarkerOptions markerOptions = new MarkerOptions().position(latlong).title(place.getTitle()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_overlay));
                    Marker marker = mMap.addMarker(markerOptions);
                    markers.put(marker.getId(), place);
                }
            }
            // Bounds can only be built when at least one point was included
            if (hasPoints) {
                LatLngBounds bound = bounds.build();
                // The camera fits all markers with 50 pixels of padding.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, 50));
            }
            mMap.setOnInfoWindowClickListener(this);
        }
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
        // The store screen opens one second after the tap, through a Handler on the current
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startFragment(StoreFragment.class, StoreFragment.newArg(markers.get(marker.getId()).getId()));
            }
        }, 1000);
    }
}
