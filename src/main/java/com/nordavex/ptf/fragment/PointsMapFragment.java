/*
 * Shows the points of one country and category as markers on a Google map inside a tab. When the
 * worker service connects, a GetPointsWorker keyed by the country and category loads the points.
 * Its result is stored in mPoints and drawn by setPlacesToMap onto the child SupportMapFragment
 * that onViewCreated creates. Each marker's id is recorded against its point's index, so an
 * info-window tap can find the point and open its detail screen. A failed load shows a retry
 * dialog whose positive button restarts the same worker.
 */
package com.nordavex.ptf.fragment;

import android.os.Bundle;
import android.os.Handler;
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
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Point;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.worker.GetPointsWorker;

import java.util.ArrayList;
import java.util.HashMap;

@Service(AnLibWorkerService.class)
public class PointsMapFragment extends TabFragment implements GoogleMap.OnInfoWindowClickListener {

    /**
     * Filled from the bundle built by PointsOfCategoryFragment.newArg, under the same keys.
     */
    @InjectArgument(PointsOfCategoryFragment.ARG_CATEGORY)
    private Category mCategory;

    @InjectArgument(PointsOfCategoryFragment.ARG_COUNTRY)
    private Country mCountry;

    private GoogleMap mMap;

    /**
     * The last loaded points, null until the worker first completes; the indexes stored in markers
     * are positions in this list.
     */
    private ArrayList<Point> mPoints;
    /**
     * Maps a marker's id to the index of its point in mPoints. It is cleared and refilled each
     * time the markers are drawn on a new map.
     */
    private HashMap<String, Integer> markers = new HashMap<String, Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment contributes no items to the options menu.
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

        // After recreation the child fragment manager can already hold the restored map fragment,
        // so a new one is added only when none is found.
        if (findFragment(R.id.frag_map) == null) {
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.frag_map, mapFragment).commit();
            // Runs the add at once, so findFragmentById in setPlacesToMap sees the map fragment
            // without waiting for the transaction to be scheduled.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    @Override
    protected void onWorkerServiceConnect(AnLibWorkerService service) {
        super.onWorkerServiceConnect(service);

        showProgress();
        // The worker id is derived from both country and category, so each pair gets its own load.
        // The callbacks below recompute the same id to pick out this worker's result.
        checkAndInitWorker(GetPointsWorker.getId(mCountry, mCategory), new GetPointsWorker(mCountry, mCategory));
    }

    @Override
    public void onWorkerComplete(String workerId, WorkerInfo<?> info) {
        super.onWorkerComplete(workerId, info);

        if (workerId.equals(GetPointsWorker.getId(mCountry, mCategory))) {
            hideProgress();

            // Unchecked cast of the worker's data to a list of points.
            mPoints = (ArrayList<Point>) info.getData();
            setPlacesToMap();
        }
    }

    @Override
    public void onWorkerFail(String workerId, WorkerInfo<?> info) {
        super.onWorkerFail(workerId, info);

        if (workerId.equals(GetPointsWorker.getId(mCountry, mCategory))) {
            hideProgress();
            // The worker id becomes the dialog tag. onRetryDialogPositive ignores the tag and
            // rebuilds the id from the arguments.
            showRetryDialog(info.getException().getMessage(), workerId);
        }
    }

    @Override
    protected void onRetryDialogPositive(String tag) {
        showProgress();
        restartWorker(GetPointsWorker.getId(mCountry, mCategory), new GetPointsWorker(mCountry, mCategory));
    }

    private void setPlacesToMap() {
        // getMap can return null. When it does, or when no points have arrived, nothing is drawn.
        // The points are drawn once on each map, so the result delivered again on return adds no
        // second set of markers and keeps the user's pan and zoom.
        GoogleMap map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frag_map)).getMap();
        if (mPoints != null && map != null && map != mMap) {
            mMap = map;
            markers.clear();
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            boolean hasMarkers = false;
            for (int i=0; i < mPoints.size(); i++) {
                Point place = mPoints.get(i);
                // Only the latitude is checked; a point with a null latitude gets no marker and is
                // left out of the bounds. For example, with three points whose second has no
                // latitude, markers ends up holding two ids, mapped to 0 and 2.
                if (place.getLat() != null) {
                    LatLng latLng = new LatLng(place.getLat(), place.getLong());
                    boundsBuilder.include(latLng);
                    hasMarkers = true;

                    MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(place.getTitle()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_overlay));
                    Marker marker = mMap.addMarker(markerOptions);
                    markers.put(marker.getId(), i);
                }
            }
            // Bounds can only be built when at least one point was included
            if (hasMarkers) {
                LatLngBounds bounds = boundsBuilder.build();

                // Fits the camera around all markers, with 50 pixels of padding at each edge.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }
            // Info-window taps on this map are routed to onInfoWindowClick.
            mMap.setOnInfoWindowClickListener(this);
        }
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
        // The Handler binds to the calling thread's looper. Maps callbacks arrive on the main
        // thread, so the navigation also runs there, after this callback has returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Looks up the index into mPoints that was stored when this marker was added.
                int pos = markers.get(marker.getId());
                startFragment(PointFragment.class, PointFragment.newArg(mPoints.get(pos)));
            }
        });
    }
}
