/*
 * Shows nearby places in an augmented-reality view over a live camera preview, which is added to
 * an overlay frame when the view is created. GetPlacesLoader is restarted on every resume. Its
 * result goes through setObjectsList into a PreviewArAdapter on the ArView and is also kept in
 * mPlaces so clicks can be mapped back to places. GPS updates are registered in onViewCreated and
 * removed in onDestroyView. The only effect they have here is to switch the GPS status view's
 * enabled state as the provider turns on or off.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.arellomobile.android.anlibsupport.inject.InjectLoaderId;
import com.nordavex.ptf.R;
import com.nordavex.ptf.ar.ArView;
import com.nordavex.ptf.ar.CustomCameraPreview;
import com.nordavex.ptf.ar.ObjectsPreview;
import com.nordavex.ptf.ar.PreviewArAdapter;
import com.nordavex.ptf.ar.ViewableObject;
import com.nordavex.ptf.bopzy.loader.GetPlacesLoader;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.tablib.TabFragment;

import java.util.List;

public class PlacesARFragment extends TabFragment implements ObjectsPreview, AdapterView.OnItemClickListener, LocationListener {
    public static final String ARG_POINTS = "argPlaces";

    public PreviewArAdapter adapter;
    private ArView arView;

    public static final String SHOW_AR = "SHOW_AR";
    public static final String PTF_PREFS = "PTF_PREFS";
    private View progress;

    @InjectLoaderId
    private int mPlaceLoaderId;
    private View gpsStatus;
    /**
     * Same list given to the adapter, so an AR item's index is also an index into this list.
     */
    private List<Place> mPlaces;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ar_objects_preview, container, false);
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        arView = (ArView) getView().findViewById(R.id.ar);
        arView.setRadius(Double.MAX_VALUE);

        progress = getView().findViewById(R.id.progress);
        // Hidden from the start; nothing here shows it again.
        progress.setVisibility(View.INVISIBLE);
        arView.setOnItemClickListener(this);
        gpsStatus = getView().findViewById(R.id.gps_status);
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Asks for GPS updates at most every 100 ms and for moves of at least 1 metre;
        // onDestroyView removes this listener again.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 1, this);
        // Starts the indicator in line with the provider's current state; the provider callbacks
        // below keep it up to date afterwards.
        gpsStatus.setEnabled(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        FrameLayout frameLayout = (FrameLayout) getView().findViewById(R.id.layout_camera_overlay);
        CustomCameraPreview customCameraPreview = new CustomCameraPreview(getActivity());
        frameLayout.addView(customCameraPreview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting on each resume reloads the places whenever the screen comes back into view.
        restartLoader(mPlaceLoaderId, new GetPlacesLoader(getActivity()));
    }

    @Override
    public void loaderComplete(int id, Object data) {
        super.loaderComplete(id, data);
        if (id == mPlaceLoaderId) {
            // The loader's data is cast to a list of places; setObjectsList then passes it to the
            // AR view.
            List<Place> places = (List<Place>) data;
            setObjectsList(places);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Undoes the registration made in onViewCreated so the location manager stops calling back
        // into a fragment whose views are gone.
        locationManager.removeUpdates(this);
    }

    @Override
    public void setObjectsList(List<? extends ViewableObject> data) {
        mPlaces = (List<Place>) data;
        adapter = new PreviewArAdapter(getActivity(), data);
        arView.setAdapter(adapter);
    }

    @Override
    public void setObjectClickListener(OnObjectClickListener listener) {
        return;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The index i is used in mPlaces, which holds the list that built the adapter, so it picks
        // the tapped place.
        startFragment(StoreFragment.class, StoreFragment.newArg(mPlaces.get(i).getId()));
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        // Only the GPS provider drives the indicator; other providers are ignored.
        if (LocationManager.GPS_PROVIDER.equals(s)) {
            gpsStatus.setEnabled(true);
        }
    }

    @Override
    public void onProviderDisabled(String s) {
        if (LocationManager.GPS_PROVIDER.equals(s)) {
            gpsStatus.setEnabled(false);
        }
    }

}
