/*
 * Hosts three tabs for a country and a category list: a store list, a map and an AR view. mCountry
 * and mCategories are injected from the arguments built by newArg. onViewCreated sets up the tab
 * host on the child fragment manager each time the view is created. Only the list tab receives the
 * country and categories; the map and AR tabs get null arguments.
 */
package com.nordavex.ptf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectSavedState;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.ui.view.FragmentTabHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;

import java.util.ArrayList;

public class StoresOfCategoryFragment extends TabFragment
{
	public final static String ARG_COUNTRY    = "argCountry";
	public final static String ARG_CATEGORIES = "argCategory";

	@InjectArgument (ARG_CATEGORIES)
	private ArrayList<Category> mCategories;

	@InjectArgument (ARG_COUNTRY)
	private Country mCountry;

	@InjectView (android.R.id.tabhost)
	private FragmentTabHost mTabHost;

	@InjectView (android.R.id.tabs)
	private TabWidget mTabWidget;

	/**
	 * TAG_TAB_MAP names the first tab, which holds the list; TAG_TAB_INFO names the map tab.
	 */
	private static final String TAG_TAB_MAP  = "tagTabMap";
	private static final String TAG_TAB_INFO = "tagTabInfo";
	private static final String TAG_TAB_AR   = "tagTabAR";

	@InjectSavedState
	private boolean mFirst = true;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.frag_refund_cash, container, false);
	}

	@Override
	public int getTitle()
	{
		return R.string.storeLocationTitle;
	}

	private void intiTabs()
	{
		// setup must run before any addTab; it binds the host to the child fragment manager, so
		// the tab fragments are nested in this one.
		mTabHost.setup(getActivity(), getChildFragmentManager());

		TabHost.TabSpec tab;
		View indicator;
		TextView title;

		LayoutInflater inflater = LayoutInflater.from(getActivity());

		tab = mTabHost.newTabSpec(TAG_TAB_MAP);
		// The widget is passed only for layout params; the indicator is not attached here because
		// setIndicator hands it to the host.
		indicator = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
		title = (TextView) indicator.findViewById(R.id.text_tab_label);
		title.setText(R.string.stores_by_list);
		TypeFacer.apply(title);
		tab.setIndicator(indicator);
		// The only tab that receives the arguments.
		mTabHost.addTab(tab, PlacesListFragment.class, newInnerArg(mCategories, mCountry));

		tab = mTabHost.newTabSpec(TAG_TAB_INFO);
		indicator = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
		title = (TextView) indicator.findViewById(R.id.text_tab_label);
		title.setText(R.string.stores_by_map);
		TypeFacer.apply(title);
		tab.setIndicator(indicator);
		mTabHost.addTab(tab, PlacesMapFragment.class, null);

		tab = mTabHost.newTabSpec(TAG_TAB_AR);
		indicator = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
		title = (TextView) indicator.findViewById(R.id.text_tab_label);
		title.setText(R.string.stores_by_ar);
		TypeFacer.apply(title);
		tab.setIndicator(indicator);
		mTabHost.addTab(tab, PlacesARFragment.class, null);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		intiTabs();
	}

	/**
	 * Builds the same bundle as newInnerArg, with the parameters in the other order; either value
	 * may be null.
	 */
	public static Bundle newArg(Country country, ArrayList<Category> categories)
	{
		Bundle arg = new Bundle();

		arg.putSerializable(ARG_CATEGORIES, categories);
		arg.putSerializable(ARG_COUNTRY, country);

		return arg;
	}

	public static Bundle newInnerArg(ArrayList<Category> categories, Country country)
	{
		Bundle arg = new Bundle();

		arg.putSerializable(ARG_CATEGORIES, categories);
		arg.putSerializable(ARG_COUNTRY, country);

		return arg;
	}
}
