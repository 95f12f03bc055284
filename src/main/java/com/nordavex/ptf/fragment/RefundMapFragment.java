/*
 * Shows one refund place: its address, operator, city and country as text, and its position on a
 * map held by a child SupportMapFragment. The place arrives as a serialized argument built by
 * newArg. onViewCreated adds the map fragment when none exists and runs the transaction at once,
 * so onResume can find it by id. onResume then zooms in and either marks the place's coordinates
 * and moves there, or, without coordinates, moves the camera to the device's location.
 */
package com.nordavex.ptf.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nordavex.ptf.R;
import com.nordavex.ptf.imobile.dto.RefundPlace;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.LocationUtils;

public class RefundMapFragment extends TabFragment {

    /**
     * Key shared by newArg and the injected mPlace field.
     */
    private static final String ARG_REFUNF_PLACE = "argRefunfPlace";
    @InjectArgument(ARG_REFUNF_PLACE)
    private RefundPlace mPlace;
    @InjectView(R.id.text_address)
    private TextView mAddress;
    @InjectView(R.id.text_operator)
    private TextView mOperator;
    @InjectView(R.id.text_country)
    private TextView mCountry;
    @InjectView(R.id.text_city)
    private TextView mCity;
    /**
     * The map already set up; onResume compares against it so each map is set up once.
     */
    private GoogleMap mMap;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_refund_map, container, false);
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddress.setText(mPlace.getAddress());
        // Operator, city and country may be null and are then left unset; the address is set in
        // every case.
        if (mPlace.getOperator() != null) {
            mOperator.setText(mPlace.getOperator());
        }
        // After recreation the child fragment manager restores the map fragment, so it is added
        // only when none is found.
        if (findFragment(R.id.frag_map) == null) {
            SupportMapFragment frag = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.frag_map, frag).commit();
            // Runs the add now, so findFragmentById in onResume finds the fragment.
            getChildFragmentManager().executePendingTransactions();
        }
        if (mPlace.getCity() != null) {
            mCity.setText(mPlace.getCity().getTitle());
        }
        if (mPlace.getCountry() != null) {
            mCountry.setText(mPlace.getCountry().getTitle());
        }
    }

    public static Bundle newArg(RefundPlace place) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_REFUNF_PLACE, place);
        return args;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the fragment at frag_map is a SupportMapFragment; getMap may return
        // null when the map is not ready.
        GoogleMap map = ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.frag_map)).getMap();
        // Everything below runs only when getMap() returned a map, and once on each map: on null,
        // or on a later resume, no marker is added and the camera is not moved.
        if (map != null && map != mMap) {
            mMap = map;
            mMap.setMyLocationEnabled(true);
            // zoomTo sets only the zoom level, and newLatLng changes only the target, so the
            // camera ends at zoom 15 over the new position.
            mMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            if (mPlace.getLat() != null && mPlace.getLong() != null) {
                LatLng position = new LatLng(mPlace.getLat(), mPlace.getLong());
                // The marker's title is the place type, not the operator.
                MarkerOptions markerOptions = new MarkerOptions().position(position).title(mPlace.getType()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_overlay));
                mMap.addMarker(markerOptions);
                mMap.animateCamera(CameraUpdateFactory.newLatLng(position));
            } else {
                // Without coordinates no marker is added, and the camera moves to the device's
                // location; on a location error it stays at the zoomed default position.
                LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener() {
                    
                    @Override
                    public void onLocationFoundError() {
                        
                    }
                    
                    @Override
                    public void onLocationFound(Location location) {
                        // The location answer is asynchronous, so the camera moves only while
                        // isCommitable reports true.
                        if (isCommitable()) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                        }
                    }
                });                    
            }
        }

    }

}
