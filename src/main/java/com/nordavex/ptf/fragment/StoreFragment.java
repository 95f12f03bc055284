/*
 * Shows a single place: its title, a map tab and an info tab, and menu actions to call it, get
 * directions or open a compass. The place id arrives in the arguments built by newArg, and each
 * tab gets the same id through its own newArg. The place is loaded again on every resume.
 * loaderComplete stores it, sets the title and hides the directions and compass actions when
 * coordinates are missing. Because the menu and the load can finish in either order,
 * configureOptionsMenu and loaderComplete both apply that coordinate check.
 */
package com.nordavex.ptf.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectLoaderId;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.ui.view.FragmentTabHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.bopzy.loader.GetPlaceLoader;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;

import java.util.Locale;

public class StoreFragment extends TabFragment
{

	/**
	 * Key that newArg writes and the injected mPlaceId is read from.
	 */
	public static final String ARG_PLACE_ID = "argPlaceId";
	
	@InjectArgument(ARG_PLACE_ID)
	private long mPlaceId;
	
	@InjectView(R.id.text_title)
	private TextView mTitle;
	
	@InjectView(android.R.id.tabs)
	private TabWidget mTabWidget;
	
	@InjectLoaderId
	private int mPlaceLoaderId;
	
	@InjectView(android.R.id.tabhost)
	private FragmentTabHost mTabHost;
	
	
	/**
	 * Null until the first load completes; the menu actions check this before reading it.
	 */
	private Place mPlace;

	/**
	 * Null until configureOptionsMenu runs; loaderComplete checks this field before changing
	 * either item's visibility.
	 */
	private MenuItem mMenuGuid;
	
	private MenuItem mMenuCompass;
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    setHasOptionsMenu(true);
    }

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.frag_store, container, false);
	}

	@Override
	public int getTitle()
	{
		return R.string.storeDetailsTitle;
	}
	
	@Override
    public void onResume()
    {
	    super.onResume();
	    // Restarted on every resume, so the details are reloaded when the user returns to this
	    // screen.
	    restartLoader(mPlaceLoaderId, new GetPlaceLoader(getActivity(), mPlaceId));
    }
	
	@Override
	public void loaderComplete(int id, Object result)
	{
	    super.loaderComplete(id, result);
	    if (mPlaceLoaderId == id) {
			// The loader is destroyed once its result is read, and onResume starts it again.
			destroyLoader(id);
			mPlace = (Place) result;
			// Upper-cased with the device's configured locale, so the casing rules follow the
			// user's language.
			mTitle.setText(mPlace.getTitle().toUpperCase(getResources().getConfiguration().locale));
			if (mMenuGuid != null) {
				boolean hasCoordinates = mPlace.getLat() != null && mPlace.getLong() != null;
				mMenuGuid.setVisible(hasCoordinates);
				mMenuCompass.setVisible(hasCoordinates);
			}
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The tab host must be set up with the child fragment manager before any tab is added.
		mTabHost.setup(getActivity(), getChildFragmentManager());
		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec("tagTabMap");
		View tabIndicator = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
		TextView label = (TextView) tabIndicator.findViewById(R.id.text_tab_label);
		label.setText(R.string.map_button);
		TypeFacer.apply(label);
		tabSpec.setIndicator(tabIndicator);
		// The map tab is added first and the info tab second, so they appear in that order.
		mTabHost.addTab(tabSpec, StoreMapFragment.class, StoreMapFragment.newArg(mPlaceId));
		
		tabSpec = mTabHost.newTabSpec("tagTabInfo");
		tabIndicator = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
		label = (TextView) tabIndicator.findViewById(R.id.text_tab_label);
		label.setText(R.string.info_button);
		TypeFacer.apply(label);
		tabSpec.setIndicator(tabIndicator);
		mTabHost.addTab(tabSpec, StoreInfoFragment.class, StoreInfoFragment.newArg(mPlaceId));
	}
	
	@Override
    protected void configureOptionsMenu(Menu menu, MenuInflater inflater)
    {
		inflater.inflate(R.menu.menu_store_info, menu);
		mMenuGuid = menu.findItem(R.id.menu_guid);
		mMenuCompass = menu.findItem(R.id.menu_compass);
		// Covers the case where the place loaded before the menu was built; if not, the items stay
		// visible until loaderComplete decides.
		if (mPlace != null) {
			if (mPlace.getLat() == null || mPlace.getLong() == null) {
				mMenuGuid.setVisible(false);
				mMenuCompass.setVisible(false);
			}
		}
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// These actions read mPlace, so until loaderComplete has run they are left to the base class.
		if (mPlace == null) {
			return super.onOptionsItemSelected(item);
		}
		switch (item.getItemId()) {
			case R.id.menu_phone:{
					final Intent dial = new Intent(Intent.ACTION_VIEW);
					// A tel: URI with ACTION_VIEW hands the number to a dialer.
					dial.setData(Uri.parse("tel:"+mPlace.getPhone()));
					startActivity(dial);
				break;	
			}
			case R.id.menu_guid:{
				final Intent navigation = new Intent(Intent.ACTION_VIEW); 
				// Locale.US keeps a dot as the decimal mark, e.g. 52.5 and 13.4 give
				// daddr=52.500000,13.400000; a comma locale would clash with the separator between
				// the two values.
				navigation.setData(Uri.parse(String.format(Locale.US,"http://maps.google.com/maps?daddr=%f,%f",mPlace.getLat(), mPlace.getLong()))); 
				startActivity(navigation);
			    break;	
			}
			case R.id.menu_compass:{
				startFragment(CompassFragment.class, CompassFragment.newArg(mPlace.getTitle(), mPlace.getAddress1(), mPlace.getLatitude(), mPlace.getLongitude()));
				break;	
		    }
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
    }	
	
	/**
	 * Builds the arguments this fragment expects: just the place id under ARG_PLACE_ID.
	 */
	public static Bundle newArg(long placeId)
	{
		final Bundle arg = new Bundle();
		arg.putLong(ARG_PLACE_ID, placeId);
		return arg;
	}

}
