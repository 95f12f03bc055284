/*
 * Shows one country's refund places in an augmented-reality view laid over a live camera preview.
 * When the worker service connects, it asks LocationUtils for a location and then starts a
 * GetRefundsOfCountryWorker with that location, or with null if none was found. The returned
 * places become both the ArView's adapter and mRefundPlaces, which taps index into. While the view
 * exists it also listens to the GPS provider, so a status view shows whether GPS is on. A failed
 * load offers a retry that repeats the location lookup before restarting the worker.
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

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.nordavex.ptf.R;
import com.nordavex.ptf.ar.ArView;
import com.nordavex.ptf.ar.CustomCameraPreview;
import com.nordavex.ptf.ar.ObjectsPreview;
import com.nordavex.ptf.ar.PreviewArAdapter;
import com.nordavex.ptf.ar.ViewableObject;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.RefundPlace;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.LocationUtils;
import com.nordavex.ptf.worker.GetRefundsOfCountryWorker;

import java.util.ArrayList;
import java.util.List;

@Service(AnLibWorkerService.class)
public class RefundARFragment extends TabFragment implements ObjectsPreview, AdapterView.OnItemClickListener, LocationListener {
    public static final String PTF_PREFS = "PTF_PREFS";
    public static final String SHOW_AR = "SHOW_AR";

    /**
     * Read with PointsOfCategoryFragment's key. RefundCashFragment.newArg writes the same string,
     * so the country arrives here.
     */
    @InjectArgument(PointsOfCategoryFragment.ARG_COUNTRY)
    private Country mCountry;

    /**
     * Holds the places in the same order as the adapter, so a position from onItemClick indexes it
     * directly.
     */
    private List<RefundPlace> mRefundPlaces = new ArrayList<RefundPlace>();


    private ArView arView;
    public PreviewArAdapter adapter;
    private View progress;
    private View gpsStatus;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ar_objects_preview, container, false);
    }

    @Override
    public int getTitle() {
        return R.string.stores_by_ar;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arView = (ArView) getView().findViewById(R.id.ar);
        arView.setRadius(Double.MAX_VALUE);

        progress = getView().findViewById(R.id.progress);
        progress.setVisibility(View.INVISIBLE);
        arView.setOnItemClickListener(this);

        gpsStatus = getView().findViewById(R.id.gps_status);
        final LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Asks for GPS updates at most every 100 ms and only after moving at least 1 metre. They
        // are removed again in onDestroyView.
        final int minTimeMs = 100;
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMs, (float) 1.0, this);
        // Sets the status view from the provider's current state; onProviderEnabled and
        // onProviderDisabled keep it in step afterwards.
        gpsStatus.setEnabled(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));

        FrameLayout frameLayout = (FrameLayout) getView().findViewById(R.id.layout_camera_overlay);
        CustomCameraPreview customCameraPreview = new CustomCameraPreview(getActivity());
        frameLayout.addView(customCameraPreview);
    }

    @Override
    protected void onWorkerServiceConnect(AnLibWorkerService service) {
        super.onWorkerServiceConnect(service);
        showProgress();

        LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener() {

            @Override
            public void onLocationFoundError() {
                // Without a location the worker is started with null. Both branches build the same
                // worker id.
                checkAndInitWorker(GetRefundsOfCountryWorker.ID + mCountry.getTitle(), new GetRefundsOfCountryWorker(mCountry, null));
            }

            @Override
            public void onLocationFound(Location location) {
                checkAndInitWorker(GetRefundsOfCountryWorker.ID + mCountry.getTitle(), new GetRefundsOfCountryWorker(
                        mCountry, location));
            }
        });
    }

    @Override
    public void onWorkerComplete(String workerId, WorkerInfo<?> info) {
        super.onWorkerComplete(workerId, info);

        // The id is rebuilt from ID and the country title exactly as when the worker was started.
        // Any change to it must be made everywhere it is built.
        if (workerId.equals(GetRefundsOfCountryWorker.ID + mCountry.getTitle())) {
            hideProgress();

            List<RefundPlace> refundPlaces = (List<RefundPlace>) info.getData();
            setObjectsList(refundPlaces);
        }
    }

    @Override
    public void onWorkerFail(String workerId, WorkerInfo<?> info) {
        super.onWorkerFail(workerId, info);

        if (workerId.equals(GetRefundsOfCountryWorker.ID + mCountry.getTitle())) {
            hideProgress();
            showRetryDialog(info.getException().getMessage(), workerId);
        }
    }

    @Override
    protected void onRetryDialogPositive(String tag) {
        showProgress();

        // The retry looks the location up again, so a fix that failed the first time can be used
        // now.
        LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener() {

            @Override
            public void onLocationFoundError() {
                restartWorker(GetRefundsOfCountryWorker.ID + mCountry.getTitle(), new GetRefundsOfCountryWorker(mCountry, null));
            }

            @Override
            public void onLocationFound(Location location) {
                restartWorker(GetRefundsOfCountryWorker.ID + mCountry.getTitle(), new GetRefundsOfCountryWorker(mCountry,
                        location));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        final LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Ends the GPS updates requested in onViewCreated, so this listener no longer receives
        // them.
        locationManager.removeUpdates(this);
    }

    @Override
    public void setObjectClickListener(OnObjectClickListener listener) {
    }

    @Override
    public void setObjectsList(List<? extends ViewableObject> list) {
        // The cast assumes the worker delivered RefundPlace objects. The same list backs the new
        // adapter, which keeps click positions aligned with mRefundPlaces.
        mRefundPlaces = (List<RefundPlace>) list;
        adapter = new PreviewArAdapter(getActivity(), list);
        arView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position comes from the adapter that was built over this same list.
        final RefundPlace place = mRefundPlaces.get(position);
        startFragment(RefundFragment.class, RefundFragment.newArg(place));
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            gpsStatus.setEnabled(true);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            gpsStatus.setEnabled(false);
        }
    }
}
