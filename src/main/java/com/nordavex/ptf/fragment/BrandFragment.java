/*
 * Shows one brand in two tabs, a map of its stores and its info, under a title with the brand's
 * name. Brand and country arrive as serialized arguments built by newArg. onViewCreated builds
 * both tabs, handing the map tab both values and the info tab only the brand.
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
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.ui.view.FragmentTabHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.imobile.dto.Brand;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;

public class BrandFragment extends TabFragment {

    /**
     * Keys under which newArg stores the brand and country; BrandMapFragment and BrandInfoFragment
     * read their arguments with the same keys.
     */
    public static final String ARG_COUNTRY = "argCountry";
    public static final String ARG_BRAND = "argBrand";

    @InjectView(android.R.id.tabhost)
    private FragmentTabHost mTabHost;

    @InjectView(android.R.id.tabs)
    private TabWidget mTabWidget;

    @InjectView(R.id.text_title)
    private TextView mTitle;

    @InjectArgument(ARG_BRAND)
    private Brand mBrand;

    @InjectArgument(ARG_COUNTRY)
    private Country mCountry;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_brand, container, false);
    }

    @Override
    public int getTitle() {
        return R.string.brandTitle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup comes before any addTab, and passing the child fragment manager makes the tab
        // fragments children of this one.
        mTabHost.setup(getActivity(), getChildFragmentManager());

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Each tab gets its own inflated indicator with the shared font applied; the map tab uses
        // the brand indicator layout, the info tab the store one.
        TabHost.TabSpec tab = mTabHost.newTabSpec("tagTabMap");
        View tabIndicator = inflater.inflate(R.layout.tab_indicator_brand, mTabWidget, false);
        TextView tabTitle = (TextView) tabIndicator.findViewById(R.id.text_tab_label);
        tabTitle.setText(R.string.map_button);
        TypeFacer.apply(tabTitle);
        tab.setIndicator(tabIndicator);

        mTabHost.addTab(tab, BrandMapFragment.class, BrandMapFragment.newArg(mBrand, mCountry));

        tab = mTabHost.newTabSpec("tagTabInfo");
        tabIndicator = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
        tabTitle = (TextView) tabIndicator.findViewById(R.id.text_tab_label);
        tabTitle.setText(R.string.info_button);
        TypeFacer.apply(tabTitle);
        tab.setIndicator(tabIndicator);

        mTabHost.addTab(tab, BrandInfoFragment.class, BrandInfoFragment.newArg(mBrand));

        // Uppercased with the locale of the app's resource configuration, so the casing follows
        // that locale; mBrand must not be null here.
        mTitle.setText(mBrand.getTitle().toUpperCase(getResources().getConfiguration().locale));
    }

    public static Bundle newArg(Brand brand, Country country) {
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_BRAND, brand);
        arg.putSerializable(ARG_COUNTRY, country);
        return arg;
    }
}
