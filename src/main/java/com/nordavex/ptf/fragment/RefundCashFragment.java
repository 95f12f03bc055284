/*
 * Hosts list, map and augmented-reality tabs for the cash refund places of one country. The
 * country arrives as a serialized argument, and initTabs passes it through newArg to each tab
 * fragment under the same key.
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
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;

public class RefundCashFragment extends TabFragment {

    @InjectView(android.R.id.tabhost)
    private FragmentTabHost mTabHost;

    @InjectView(android.R.id.tabs)
    private TabWidget mTabWidget;

    /**
     * The constant is declared further down. Annotation values are compile-time constants, so the
     * forward reference compiles.
     */
    @InjectArgument(ARG_COUNTRY)
    private Country mCountry;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_refund_cash, container, false);
    }

    @Override
    public int getTitle() {
        return R.string.cashRefundTitle;
    }

    /**
     * Holds the same string as PointsOfCategoryFragment.ARG_COUNTRY. RefundARFragment reads the
     * country with that other constant, so the two must stay equal.
     */
    public static final String ARG_COUNTRY = "argCountry";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTabs();
    }

    private void initTabs() {
        // setup must come before any addTab call. It nests the tab fragments in this fragment's
        // child fragment manager.
        mTabHost.setup(getActivity(), getChildFragmentManager());
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        TabHost.TabSpec tab;
        // Tag names only need to be unique within this host.
        tab = mTabHost.newTabSpec("tagTabMap");
        // Each tab gets a fresh indicator, inflated unattached (false) so the tab host can add it.
        View indicatorView = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
        TextView tabTitle = (TextView) indicatorView.findViewById(R.id.text_tab_label);
        tabTitle.setText(R.string.stores_by_list);
        TypeFacer.apply(tabTitle);
        tab.setIndicator(indicatorView);
        mTabHost.addTab(tab, RefundListFragment.class, newArg(mCountry));

        tab = mTabHost.newTabSpec("tagTabInfo");
        indicatorView = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
        tabTitle = (TextView) indicatorView.findViewById(R.id.text_tab_label);
        tabTitle.setText(R.string.stores_by_map);
        TypeFacer.apply(tabTitle);
        tab.setIndicator(indicatorView);
        mTabHost.addTab(tab, RefundCashMapFragment.class, newArg(mCountry));

        tab = mTabHost.newTabSpec("tagTabAR");
        indicatorView = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
        tabTitle = (TextView) indicatorView.findViewById(R.id.text_tab_label);
        tabTitle.setText(R.string.stores_by_ar);
        TypeFacer.apply(tabTitle);
        tab.setIndicator(indicatorView);
        mTabHost.addTab(tab, RefundARFragment.class, newArg(mCountry));
    }

    /**
     * Builds the bundle read by this fragment and by each tab fragment; it carries only the
     * country.
     */
    public static Bundle newArg(Country country) {
        final Bundle arg = new Bundle();
        arg.putSerializable(ARG_COUNTRY, country);
        return arg;
    }
}
