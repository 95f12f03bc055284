/*
 * Shows one place's address fields and marks its location on a Google map. onViewCreated adds a
 * map child fragment if none is there, then starts a loader for the place id taken from the
 * arguments. When the loader reports back, the text fields are filled and setMap runs. setMap also
 * runs on every resume, but it acts only once both the map and the place exist and the map differs
 * from the last one set up, so whichever of load and resume comes last draws the marker.
 */
package com.nordavex.ptf.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectLoaderId;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nordavex.ptf.R;
import com.nordavex.ptf.bopzy.loader.GetPlaceLoader;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.LocationUtils;

public class StoreMapFragment extends TabFragment
{
	@InjectArgument (ARG_PLACE_ID)
	private long mPlaceId;

	@InjectLoaderId
	private int  mPlaceLoaderId;

	@InjectView (R.id.text_address)
	private TextView mAddress;
	@InjectView (R.id.text_postcode)
	private TextView mPostcode;
	@InjectView (R.id.text_country)
	private TextView mCountry;
	@InjectView (R.id.text_city)
	private TextView mCity;

	/**
	 * Key shared by newArg and the injection of mPlaceId.
	 */
	private static final String ARG_PLACE_ID = "argPlaceId";

	private GoogleMap mMap;
	private Place     mPlace;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		return inflater.inflate(R.layout.frag_store_map, container, false);
	}

	@Override
	public int getTitle()
	{
		return 0;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Adding a map only when frag_map holds no fragment keeps a rebuilt view from stacking a
		// second map.
		if (findFragment(R.id.frag_map) == null)
		{
			SupportMapFragment mapFragment = SupportMapFragment.newInstance();

			getChildFragmentManager().beginTransaction().add(R.id.frag_map, mapFragment).commit();
			// Running the commit now lets setMap find the map fragment by id straight away; before
			// the commit runs, findFragmentById would return null and the getMap call on it would
			// throw.
			getChildFragmentManager().executePendingTransactions();
		}

		restartLoader(mPlaceLoaderId, new GetPlaceLoader(getActivity(), mPlaceId));
	}

	@Override
	public void loaderComplete(int id, Object result)
	{
		super.loaderComplete(id, result);

		if (mPlaceLoaderId == id)
		{
			// The loader is dropped once its result is used; onViewCreated restarts it each time
			// the view is built.
			destroyLoader(id);

			mPlace = (Place) result;

			// address1 is set unconditionally, while the three optional fields below keep the
			// layout's text when they are null.
			mAddress.setText(mPlace.getAddress1());

			if (mPlace.getPostcode() != null)
			{
				mPostcode.setText(mPlace.getPostcode());
			}

			if (mPlace.getCountry() != null)
			{
				mCountry.setText(mPlace.getCountry().getTitle());
			}

			if (mPlace.getCity() != null)
			{
				mCity.setText(mPlace.getCity().getTitle());
			}

			// Covers the case where the place arrives after onResume already ran setMap with no
			// place.
			setMap();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		setMap();
	}

	private void setMap()
	{
		// getMap can return null while the map is unavailable; the check below covers that. The
		// place is set once on each map, so a later resume adds no second marker.
		GoogleMap map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frag_map)).getMap();

		// Example: resume before the load finishes skips because mPlace is null; the load result
		// then sets up the map; a later resume sees map == mMap and skips, so only one marker is
		// added per map instance.
		if (map != null && mPlace != null && map != mMap)
		{
			mMap = map;
			mMap.setMyLocationEnabled(true);
			// Zoom is set first; newLatLng only moves the centre, so the later animation keeps
			// zoom 15.
			mMap.moveCamera(CameraUpdateFactory.zoomTo(15));

			if (mPlace.getLat() != null && mPlace.getLong() != null)
			{
				LatLng pos = new LatLng(mPlace.getLat().doubleValue(),
						mPlace.getLong().doubleValue());

				mMap.addMarker(new MarkerOptions().position(pos)
						.title(mPlace.getDescription())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_overlay)));

				mMap.animateCamera(CameraUpdateFactory.newLatLng(pos));
			}
			else
			{
				// Without coordinates the map centres on the device location; on error the camera
				// stays where it is, at zoom 15.
				LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener()
				{
					@Override
					public void onLocationFoundError()
					{

					}

					@Override
					public void onLocationFound(Location location)
					{

						// The location can arrive later, so the camera moves only while
						// isCommitable reports true.
						if (isCommitable())
						{
							mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
						}
					}
				});
			}

		}
	}

	/**
	 * Builds the arguments that mPlaceId is injected from.
	 */
	public static Bundle newArg(long placeId)
	{
		Bundle arg = new Bundle();
		arg.putLong(ARG_PLACE_ID, placeId);

		return arg;
	}

}
