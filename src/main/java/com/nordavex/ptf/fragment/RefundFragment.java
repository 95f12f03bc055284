/*
 * Shows the details of one refund place, which it receives as a serialized argument. The details
 * are split into a map tab and an info tab, and both get the same place through their own newArg.
 * The header shows the operator name in upper case. The options menu offers directions through an
 * external maps view and a compass screen, and hides both when the place has no coordinates.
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
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.ui.view.FragmentTabHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.imobile.dto.RefundPlace;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;

import java.util.Locale;

public class RefundFragment extends TabFragment {

    public static final String ARG_PLACE = "argPlace";

    @InjectView(android.R.id.tabhost)
    private FragmentTabHost mTabHost;
    @InjectView(android.R.id.tabs)
    private TabWidget mTabWidget;
    @InjectArgument(ARG_PLACE)
    private RefundPlace mPlace;
    @InjectView(R.id.text_title)
    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_refund, container, false);
    }

    @Override
    public int getTitle() {
        return R.string.refundDetails;
    }

    @Override
    protected void configureOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_store_info, menu);
        // Both actions need a position, so they are hidden when either coordinate is missing.
        if (mPlace.getLat() == null || mPlace.getLong() == null) {
            menu.findItem(R.id.menu_guid).setVisible(false);
            menu.findItem(R.id.menu_compass).setVisible(false);
        }
        // The phone item from the shared menu is hidden for every refund place.
        menu.findItem(R.id.menu_phone).setVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tab host must be set up with the child fragment manager before addTab is called.
        mTabHost.setup(getActivity(), getChildFragmentManager());

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        TabHost.TabSpec tab = mTabHost.newTabSpec("tagTabMap");
        // Inflated against mTabWidget for its layout parameters, but not attached, because the tab
        // host attaches the indicator itself.
        View indicator = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
        TextView title = (TextView)indicator.findViewById(R.id.text_tab_label);
        title.setText(R.string.map_button);
        TypeFacer.apply(title);
        tab.setIndicator(indicator);
        mTabHost.addTab(tab, RefundMapFragment.class, RefundMapFragment.newArg(mPlace));

        tab = mTabHost.newTabSpec("tagTabInfo");
        indicator = inflater.inflate(R.layout.tab_indicator_store, mTabWidget, false);
        title = (TextView)indicator.findViewById(R.id.text_tab_label);
        title.setText(R.string.info_button);
        TypeFacer.apply(title);
        tab.setIndicator(indicator);
        mTabHost.addTab(tab, RefundInfoFragment.class, RefundInfoFragment.newArg(mPlace));

        // Upper-cases with the configuration locale, so rules specific to that language apply.
        mTitle.setText(mPlace.getOperator().toUpperCase(getResources().getConfiguration().locale));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_guid:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Locale.US makes %f write a dot as the decimal separator, so 48.5 and 2.25 become
                // 48.500000,2.250000 in every user locale.
                intent.setData(Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?daddr=%f,%f", mPlace.getLat(), mPlace.getLong())));
                startActivity(intent);
                handled = true;
                break;
            case R.id.menu_compass:
                startFragment(CompassFragment.class, CompassFragment.newArg(mPlace.getNameLine1(), mPlace.getAddress(), mPlace.getLatitude(), mPlace.getLongitude()));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    public static Bundle newArg(RefundPlace place) {
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_PLACE, place);
        return arg;
    }
}
