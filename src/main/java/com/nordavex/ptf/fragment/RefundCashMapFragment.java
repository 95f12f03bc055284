/*
 * Shows one country's refund places as markers on a map held in a child map fragment. When the
 * worker service connects, a progress indicator is shown and the device location is looked up. A
 * GetRefundsOfCountryWorker is then started with that location, or with null if the lookup fails.
 * Its tag is the worker ID followed by the country title, and the result and failure callbacks
 * only act on that tag. The result is drawn by setPlacesToMap once both the data and the map
 * exist. Tapping a marker's info window opens RefundFragment for that place, and a failure offers
 * a retry that repeats the location lookup.
 */
package com.nordavex.ptf.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectArgument;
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
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.RefundPlace;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.LocationUtils;
import com.nordavex.ptf.worker.GetRefundsOfCountryWorker;

import java.util.ArrayList;
import java.util.HashMap;

@Service(AnLibWorkerService.class)
public class RefundCashMapFragment extends TabFragment implements GoogleMap.OnInfoWindowClickListener {

    private ArrayList<RefundPlace> mPlaces;
    private GoogleMap mMap;
    @InjectArgument("argCountry")
    private Country mCountry;
    /**
     * Maps each marker id on the current map to the place it shows, so an info window click can
     * find its place.
     */
    private HashMap<String, RefundPlace> markers = new HashMap<String, RefundPlace>();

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

        // The map fragment is added only when the container is empty, so a child fragment restored
        // by the fragment manager is reused instead of being stacked.
        if (findFragment(R.id.frag_map) == null) {
            SupportMapFragment mapFragment =  SupportMapFragment.newInstance();

            getChildFragmentManager().beginTransaction().add(R.id.frag_map, mapFragment).commit();

            // Runs the add at once, so the later findFragmentById in setPlacesToMap, called from
            // onResume, finds the map fragment rather than null.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    @Override
    protected void onWorkerServiceConnect(AnLibWorkerService service) {
        super.onWorkerServiceConnect(service);
        showProgress();
        LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener() {
            @Override
            public void onLocationFoundError() {
                // The tag built here must match the one checked in onWorkerComplete and
                // onWorkerFail, or the result is ignored.
                checkAndInitWorker(GetRefundsOfCountryWorker.ID + mCountry.getTitle(), new GetRefundsOfCountryWorker(mCountry, null));
            }

            @Override
            public void onLocationFound(Location location) {
                checkAndInitWorker(GetRefundsOfCountryWorker.ID + mCountry.getTitle(), new GetRefundsOfCountryWorker(mCountry, location));
            }
        });
    }

    @Override
    public void onWorkerComplete(String tag, WorkerInfo<?> params) {
        super.onWorkerComplete(tag, params);
        // Results for other tags are skipped. If the map is not ready yet, the list stays in
        // mPlaces and onResume draws it later.
        if (tag.equals(GetRefundsOfCountryWorker.ID + mCountry.getTitle())) {
            hideProgress();
            mPlaces = (ArrayList<RefundPlace>) params.getData();
            setPlacesToMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setPlacesToMap();
    }

    /**
     * Called from both onWorkerComplete and onResume, because either the data or the map may be
     * ready last. It does nothing until both exist.
     */
    private void setPlacesToMap() {
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.frag_map);
        GoogleMap map = ((SupportMapFragment)frag).getMap();
        // The places are drawn once on each map. A later call (a resume, or the worker's result
        // delivered again) would stack the markers again and undo the user's pan and zoom.
        if (mPlaces != null && map != null && map != mMap) {
            mMap = map;
            // Marker ids belong to one map, so ids from a previous map are dropped before the new
            // markers are added.
            markers.clear();
            LatLngBounds.Builder builder = LatLngBounds.builder();
            // bounds can only be built when at least one point was included
            boolean hasPoints = false;

            for (RefundPlace place : mPlaces) {
                // A place without a latitude gets no marker and does not widen the camera bounds.
                if (place.getLat() != null) {

                    LatLng ltLng = new LatLng(place.getLat(), place.getLong());
                    builder.include(ltLng);
                    hasPoints = true;
                    final MarkerOptions markerOptions = new MarkerOptions()
                            .position(ltLng)
                            .title(place.getOperator())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_overlay));
                    Marker marker = mMap.addMarker(markerOptions);

                    markers.put(marker.getId(), place);
                }
            }

            if (hasPoints) {
                final LatLngBounds bounds = builder.build();
                // Fits all markers in view, with 50 pixels of padding on each side.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }
            // Set after the markers are added, so every click finds its place in the markers map.
            mMap.setOnInfoWindowClickListener(this);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        startFragment(RefundFragment.class, RefundFragment.newArg(markers.get(marker.getId())));
    }

    @Override
    public void onWorkerFail(String tag, WorkerInfo<?> params) {
        super.onWorkerFail(tag, params);
        if (tag.equals(GetRefundsOfCountryWorker.ID + mCountry.getTitle())) {
            hideProgress();
            showRetryDialog(params.getException().getMessage(), tag);
        }
    }

    @Override
    protected void onRetryDialogPositive(String tag) {
        // A retry repeats the location lookup, so the restarted worker gets a fresh location, or
        // null if the lookup fails again.
        showProgress();
        LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener() {
            @Override
            public void onLocationFoundError() {
                restartWorker(GetRefundsOfCountryWorker.ID + mCountry.getTitle(), new GetRefundsOfCountryWorker(mCountry, null));
            }

            @Override
            public void onLocationFound(Location location) {
                restartWorker(GetRefundsOfCountryWorker.ID + mCountry.getTitle(), new GetRefundsOfCountryWorker(mCountry, location));
            }
        });
    }
}
