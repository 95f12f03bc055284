/*
 * Hosts three tabs, a list, a map and an augmented-reality view, for the points of one category in
 * one country, and titles itself with the category's name. It receives the country and category as
 * serialized arguments and passes the same pair to each tab fragment through newArg, so every tab
 * reads them back under ARG_COUNTRY and ARG_CATEGORY.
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
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;

public class PointsOfCategoryFragment extends TabFragment {
    /**
     * PointsMapFragment injects its arguments under these constants, and
     * RefundCashFragment.ARG_COUNTRY holds the same string, so changing a value breaks the
     * fragments that read it.
     */
    public static final String ARG_COUNTRY = "argCountry";
    public static final String ARG_CATEGORY = "argCategory";

    @InjectView(android.R.id.tabhost)
    private FragmentTabHost mTabHost;

    @InjectView(android.R.id.tabs)
    private TabWidget mTabWidget;

    @InjectArgument(ARG_COUNTRY)
    private Country mCountry;

    @InjectArgument(ARG_CATEGORY)
    private Category mCategory;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares its layout with RefundCashFragment. The layout must supply the android tabhost
        // and tabs ids that the injected fields are bound to.
        return inflater.inflate(R.layout.frag_refund_cash, container, false);
    }

    @Override
    public int getTitle() {
        return -1;
    }

    @Override
    public String getTitleString() {
        return mCategory.getTitle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup must run before any addTab call. It binds the host to this fragment's child
        // fragment manager, so the tab fragments are nested children.
        mTabHost.setup(getActivity(), getChildFragmentManager());
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        TabHost.TabSpec tab;
        tab = mTabHost.newTabSpec("tagTabList");
        // Each tab gets its own inflated indicator. Passing false leaves it unattached, so the tab
        // host can add it itself.
        View indicatorView = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
        TextView tabTitle = (TextView) indicatorView.findViewById(R.id.text_tab_label);
        tabTitle.setText(R.string.stores_by_list);
        TypeFacer.apply(tabTitle);
        tab.setIndicator(indicatorView);
        // Each tab receives a fresh bundle holding the same country and category.
        mTabHost.addTab(tab, PointsListFragment.class, newArg(mCountry, mCategory));

        tab = mTabHost.newTabSpec("tagTabMap");
        indicatorView = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
        tabTitle = (TextView) indicatorView.findViewById(R.id.text_tab_label);
        tabTitle.setText(R.string.stores_by_map);
        TypeFacer.apply(tabTitle);
        tab.setIndicator(indicatorView);
        mTabHost.addTab(tab, PointsMapFragment.class, newArg(mCountry, mCategory));

        tab = mTabHost.newTabSpec("tagTabAR");
        indicatorView = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
        tabTitle = (TextView) indicatorView.findViewById(R.id.text_tab_label);
        tabTitle.setText(R.string.stores_by_ar);
        TypeFacer.apply(tabTitle);
        tab.setIndicator(indicatorView);
        mTabHost.addTab(tab, PointsARFragment.class, newArg(mCountry, mCategory));
    }

    /**
     * Builds the bundle that this fragment and its tab fragments read their country and category
     * from.
     */
    public static Bundle newArg(Country country, Category category) {
        final Bundle arg = new Bundle();
        arg.putSerializable(ARG_CATEGORY, category);
        arg.putSerializable(ARG_COUNTRY, country);
        return arg;
    }
}
