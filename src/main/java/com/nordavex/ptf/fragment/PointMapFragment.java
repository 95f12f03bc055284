/*
 * Shows one point on a map tab, with its address, city, country and operator title, and offers
 * menu actions to call it, get directions or open a compass toward it. onViewCreated fills the
 * text and adds the child map fragment. onResume sets up the map the first time it becomes
 * available. The options menu hides the actions whose data the point lacks, so each action handler
 * only runs when the point has its coordinates or phone.
 */
package com.nordavex.ptf.fragment;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.nordavex.ptf.imobile.dto.Point;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.LocationUtils;

import java.util.Locale;

public class PointMapFragment extends TabFragment {

    /**
     * This key is private, so other fragments build the bundle only through newArg.
     */
    private static final String ARG_POINT = "argPoint";

    @InjectArgument(ARG_POINT)
    private Point mPoint;

    @InjectView(R.id.text_address)
    private TextView mAddress;

    @InjectView(R.id.text_city)
    private TextView mCity;

    @InjectView(R.id.text_country)
    private TextView mCountry;

    @InjectView(R.id.text_operator)
    private TextView mOperator;

    private GoogleMap mMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so configureOptionsMenu adds the phone, directions and compass items.
        setHasOptionsMenu(true);
    }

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
        mAddress.setText(mPoint.getAddress());
        // Title, city and country are optional; a null one leaves its view with the layout's text.
        if(mPoint.getTitle() != null) {
            mOperator.setText(mPoint.getTitle());
        }
        if(mPoint.getCity() != null) {
            mCity.setText(mPoint.getCity().getTitle());
        }
        if(mPoint.getCountry() != null) {
            mCountry.setText(mPoint.getCountry().getTitle());
        }

        // As on the places map, the child map fragment is added only once and made findable at
        // once for onResume.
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

        // getMap may still return null here, and then setup waits for a later resume.
        GoogleMap map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frag_map)).getMap();
        // The marker and camera are set once on each map, so a later resume adds no second marker.
        if (map != null && map != mMap) {
            mMap = map;
            mMap.setMyLocationEnabled(true);
            // Zoom is set first because newLatLng keeps the current zoom, so a point at any
            // position is shown at level 15.
            mMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            if (mPoint.getLat() != null) {
                LatLng latlong = new LatLng(mPoint.getLat(), mPoint.getLong());
                mMap.addMarker(new MarkerOptions().position(latlong).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_overlay)));
                mMap.animateCamera(CameraUpdateFactory.newLatLng(latlong)
                );
            } else {
                // Without coordinates the map centres on the device location instead; if none is
                // found the camera stays where the zoom left it.
                LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener() {
                    @Override
                    public void onLocationFoundError() {

                    }

                    @Override
                    public void onLocationFound(Location location) {
                        if(isCommitable()) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void configureOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_store_info, menu);
        // Directions and compass need coordinates, and dialing needs a phone, so their items are
        // hidden when these are null.
        if (mPoint.getLat() == null) {
            menu.findItem(R.id.menu_guid).setVisible(false);
            menu.findItem(R.id.menu_compass).setVisible(false);
        }
        if (mPoint.getPhone() == null) {
            menu.findItem(R.id.menu_phone).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
        switch (item.getItemId()) {
            case R.id.menu_phone:
                Intent dial = new Intent(Intent.ACTION_VIEW);

                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather
                // than placing the call.
                dial.setData(Uri.parse("tel:" + mPoint.getPhone()));
                startActivity(dial);
                success = true;
                break;
            case R.id.menu_guid:
                // Locale.US keeps a dot as the decimal separator in %f; a latitude of 52.5 becomes
                // 52.500000 rather than 52,500000 under a comma-decimal locale, so the directions
                // URL stays readable.
                Intent navigation = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format(Locale.US,"http://maps.google.com/maps?daddr=%f,%f", mPoint.getLat(), mPoint.getLong())));
                startActivity(navigation);
                success = true;
                break;
            case R.id.menu_compass:
                // The compass screen gets the title, address and coordinates so it can point to
                // this place.
                startFragment(CompassFragment.class, CompassFragment.newArg(mPoint.getTitle(), mPoint.getAddress(), mPoint.getLat(), mPoint.getLong()));
                success = true;
                break;
            default:
                // Items not handled here, such as Up navigation, are left to the superclass.
                success = super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }

    /**
     * Stores the point under ARG_POINT as Serializable for injection into mPoint.
     */
    public static Bundle newArg(Point place) {
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_POINT, place);
        return arg;
    }
}
