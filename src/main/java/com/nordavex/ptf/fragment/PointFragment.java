/*
 * Shows one point's detail screen as two tabs, a map tab first and an info tab second, beneath the
 * point's title in upper case. Both tab fragments receive the same point through the bundles from
 * their own newArg methods. newArg here builds the bundle that this fragment reads its point from.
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
import com.nordavex.ptf.imobile.dto.Point;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;

public class PointFragment extends TabFragment {

    public static final String ARG_PLACE = "argPlace";

    @InjectArgument(ARG_PLACE)
    private Point mPlace;

    @InjectView(android.R.id.tabhost)
    private FragmentTabHost mTabHost;

    @InjectView(android.R.id.tabs)
    private TabWidget mTabWidget;

    @InjectView(R.id.text_title)
    private TextView mTitle;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_refund, container, false);
    }

    @Override
    public int getTitle() {
        return R.string.refundDetails;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tab host must be set up with the child fragment manager before any tab is added,
        // because the tab fragments live in that manager.
        mTabHost.setup(getActivity(), getChildFragmentManager());

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        TabHost.TabSpec tab = mTabHost.newTabSpec("tagTabMap");

        // The indicator is inflated against the tab widget for its layout parameters but is not
        // attached, because addTab attaches it.
        View indicator = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
        TextView title = (TextView) indicator.findViewById(R.id.text_tab_label);
        title.setText(R.string.map_button);
        TypeFacer.apply(title);

        tab.setIndicator(indicator);
        // The map tab is added first, so it is the tab that shows on entry.
        mTabHost.addTab(tab, PointMapFragment.class, PointMapFragment.newArg(mPlace));

        tab = mTabHost.newTabSpec("tagTabInfo");
        indicator = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
        title = (TextView) indicator.findViewById(R.id.text_tab_label);
        title.setText(R.string.info_button);
        TypeFacer.apply(title);
        tab.setIndicator(indicator);
        mTabHost.addTab(tab, PointInfoFragment.class, PointInfoFragment.newArg(mPlace));

        if (mPlace.getTitle() != null) {
            // Upper-casing uses the configured locale, so that language's case rules apply; a
            // missing title leaves the layout's text.
            mTitle.setText(mPlace.getTitle().toUpperCase(getResources().getConfiguration().locale));
        }

    }

    /**
     * Stores the point as Serializable under ARG_PLACE, the key the injector reads into mPlace.
     */
    public static Bundle newArg(Point place) {
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_PLACE, place);
        return arg;
    }

}
