/*
 * Map tab of a brand: fetches the brand's stores in one country through a background worker, draws
 * each store that has coordinates as a marker, then fits the camera around them. onViewCreated
 * puts a map fragment in the frag_map container, and onWorkerServiceConnect starts the worker.
 * onWorkerComplete keeps the places in mPlaces and calls setPlacesToMap. The worker id is rebuilt
 * from the same prefix, country id and brand id in every callback, so the four copies must stay
 * equal.
 */
package com.nordavex.ptf.fragment;

import android.os.Bundle;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.nordavex.ptf.R;
import com.nordavex.ptf.imobile.dto.Brand;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.worker.GetStoreByBrandWorker;

import java.util.ArrayList;

@Service(AnLibWorkerService.class)
public class BrandMapFragment extends TabFragment {

    @InjectArgument(BrandFragment.ARG_BRAND)
    private Brand mBrand;

    @InjectArgument(BrandFragment.ARG_COUNTRY)
    private Country mCountry;

    /**
     * Prefix of the worker id; for country 3 and brand 17 the id is
     * workerBrandsByBrandsInCountry3-17, so each pair has its own worker.
     */
    private static final String WORKER_GET_STORES_BY_BRAND_IN_COUNTRY = "workerBrandsByBrandsInCountry";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the options menu callbacks for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_brand_info, container, false);
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager keeps an added map fragment across recreation, so one is
        // added only when the container has none; otherwise a second map would be stacked on top.
        if(findFragment(R.id.frag_map) == null) {
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();

            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.frag_map, mapFragment)
                    .commit();
            // Runs the add now, so setPlacesToMap can find the map fragment by id.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * The map the places were last drawn on; null until the first draw.
     */
    private GoogleMap mMap;

    private void setPlacesToMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frag_map);
        // When getMap returns null, or no places have arrived yet, nothing is drawn. The places are
        // drawn once on each map, so the result delivered again when the tab comes back adds no
        // second set of markers.
        GoogleMap map = mapFragment.getMap();
        if(mPlaces != null && map != null && map != mMap) {
            mMap = map;
            LatLngBounds.Builder builder = LatLngBounds.builder();
            boolean hasPoints = false;
            for (Place place : mPlaces) {
                // Places without both coordinates get no marker and do not widen the bounds.
                if (place.getLat() == null || place.getLong() == null) {
                    continue;
                }
                LatLng point = new LatLng(place.getLat(), place.getLong());
                builder.include(point);
                hasPoints = true;
                MarkerOptions markerOpt = new MarkerOptions();
                markerOpt.position(point);
                String title;
                // The marker title adds the city in parentheses when there is one, as in Store
                // (City); otherwise it is the place title alone.
                if (place.getCity() != null) {
                    title = String.format("%s (%s)", place.getTitle(), place.getCity().getTitle());
                } else {
                    title = place.getTitle();
                }
                markerOpt.title(title);
                markerOpt.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_overlay));
                mMap.addMarker(markerOpt);
            }
            // Bounds can only be built from at least one point
            if (hasPoints) {
                LatLngBounds latLngBounds = builder.build();
                // The camera fits all markers with 50 pixels of padding at the edges.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));
            }
        }
    }

    private ArrayList<Place> mPlaces;

    @Override
    protected void onWorkerServiceConnect(AnLibWorkerService service) {
        super.onWorkerServiceConnect(service);
        showProgress();
        checkAndInitWorker(WORKER_GET_STORES_BY_BRAND_IN_COUNTRY
                + mCountry.getId() + "-" + mBrand.getId(), new GetStoreByBrandWorker(mCountry, mBrand));
    }

    @Override
    public void onWorkerComplete(String id, WorkerInfo<?> info) {
        super.onWorkerComplete(id, info);
        if (id.equals(WORKER_GET_STORES_BY_BRAND_IN_COUNTRY + mCountry.getId() + "-" + mBrand.getId())) {
            hideProgress();
            // The worker must deliver an ArrayList of Place, or this cast throws.
            mPlaces = (ArrayList<Place>) info.getData();
            setPlacesToMap();
        }
    }

    @Override
    public void onWorkerFail(String id, WorkerInfo<?> info) {
        super.onWorkerFail(id, info);
        if (id.equals(WORKER_GET_STORES_BY_BRAND_IN_COUNTRY + mCountry.getId() + "-" + mBrand.getId())) {
            hideProgress();
            showRetryDialog(info.getException().getMessage(), id);
        }
    }

    @Override
    protected void onRetryDialogPositive(String workerTag) {
        super.onRetryDialogPositive(workerTag);
        // A retry asks for the worker under the same id as the first start.
        checkAndInitWorker(WORKER_GET_STORES_BY_BRAND_IN_COUNTRY
                + mCountry.getId() + "-" + mBrand.getId(), new GetStoreByBrandWorker(mCountry, mBrand));
    }

    /**
     * Serializes brand and country under the keys the two injected fields read.
     */
    public static Bundle newArg(Brand brand, Country country) {
        Bundle arg = new Bundle();
        arg.putSerializable(BrandFragment.ARG_BRAND, brand);
        arg.putSerializable(BrandFragment.ARG_COUNTRY, country);
        return arg;
    }
}
