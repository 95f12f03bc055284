/*
 * Shows the app's home screen as a grid of menu tiles and checks for Google Play services every
 * time the fragment starts. MenuAdapter lists six string resource ids and returns each id both as
 * the item and as the item id, so onItemClick can switch on that id to pick the fragment to open.
 * When Play services are not available, a dialog is shown under DIALOG_NO_GPS. Its answer reaches
 * onDialogEvent, which either opens the store page or closes the activity. The action bar is
 * hidden in onStart and shown again in onStop, so it is hidden only while the home screen is
 * visible.
 */
package com.nordavex.ptf.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.app.AnLibDialogFragment;
import com.arellomobile.android.anlibsupport.app.DialogEvent;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nordavex.ptf.R;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;

import java.util.Locale;

public class HomeFragment extends TabFragment implements AdapterView.OnItemClickListener,
        AnLibDialogFragment.OnDialogEventListener {

    /**
     * Child fragment tag of the Play services dialog; onDialogEvent compares the dialog's tag with
     * it to recognise that dialog's events.
     */
    private static final String DIALOG_NO_GPS = "dialogNoGPS";

    @InjectView(R.id.grid_menu)
    private GridView mMenuGrid;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_home, container, false);
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMenuGrid.setOnItemClickListener(this);
        // The adapter is built from the activity context so tiles are inflated and their text
        // resolved with the activity's resources.
        mMenuGrid.setAdapter(new MenuAdapter(getActivity()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hidden on every start and restored in onStop; removing either call would leave the bar's
        // visibility out of step with this screen.
        getActionBar().hide();
        // Any result other than SUCCESS, whether the services are missing, disabled or out of
        // date, leads to the same dialog.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
            final AnLibDialogFragment dialog = getDialogFactory().createDialog(R.string.dialog_no_google_services_title, R.string.dialog_no_google_services_txt,
                    android.R.string.ok, android.R.string.cancel);
            // Cancellation is set to dispatch an event too, so dismissing the dialog reaches
            // onDialogEvent and is handled like the negative button.
            dialog.setDispatchCancelEvent(true);
            // Events are targeted at this fragment's tag, which is how onDialogEvent below
            // receives the dialog's answer.
            dialog.setEventTargetFragment(getTag());
            dialog.show(getChildFragmentManager(), DIALOG_NO_GPS);
        }
    }

    @Override
    public void onStop() {
        getActionBar().show();
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is the string resource id that MenuAdapter.getItemId returns. For example,
        // position 0 gives R.string.storeLocatorTitle, which opens StoreLocatorFragment. An id
        // with no case does nothing.
        switch ((int) id) {
            case R.string.brand_directory_title:
                startFragment(BrandCountriesFragment.class);
                break;
            case R.string.game_center:
                startFragment(GameCenterFragment.class);
                break;
            case R.string.refundLocationsTitle:
                startFragment(RefundLocatorFragment.class);
                break;
            case R.string.reward_title:
                startFragment(RewardsAndLoyaltyFragment.class);
                break;
            case R.string.storeLocatorTitle:
                startFragment(StoreLocatorFragment.class);
                break;
            case R.string.city_guides:
                startFragment(PointsByCountryFragment.class);
                break;
        }
    }

    /**
     * Order in mMenus sets the grid order; the same resource ids also serve as click ids, so a new
     * tile needs both an entry here and a case in onItemClick.
     */
    private static class MenuAdapter extends BaseAdapter {

        private Context mContext;
        private int[] mMenus;

        public MenuAdapter(Context context) {
            mContext = context;
            mMenus = new int[]{
                    R.string.storeLocatorTitle,
                    R.string.brand_directory_title,
                    R.string.refundLocationsTitle,
                    R.string.game_center,
                    R.string.city_guides,
                    R.string.reward_title
            };
        }

        @Override
        public int getCount() {
            return mMenus.length;
        }

        @Override
        public Integer getItem(int position) {
            return mMenus[position];
        }

        /**
         * Returning the resource id rather than the position lets onItemClick dispatch without
         * knowing the grid order.
         */
        @Override
        public long getItemId(int position) {
            return mMenus[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New cells get the custom typeface once when inflated; recycled cells already have it
            // and only need their text replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu, parent, false);
                TypeFacer.applyToTree(convertView);
            }
            TextView section = (TextView) convertView.findViewById(R.id.text_section);
            // Upper-casing uses the device locale, so the tile labels follow that locale's case
            // rules.
            section.setText(mContext.getString(getItem(position)).toUpperCase(Locale.getDefault()));
            return convertView;
        }
    }

    @Override
    public void onDialogEvent(AnLibDialogFragment dialogFragment, DialogEvent event) {
        super.onDialogEvent(dialogFragment, event);
        // Only the Play services dialog is handled here; other dialogs are left to the superclass
        // call above.
        if (dialogFragment.getTag().equals(DIALOG_NO_GPS)) {
            if (event.getAction() == AlertDialog.BUTTON_POSITIVE) {

                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    // With no activity able to open the store link, the app cannot continue
                    // without Play services, so it closes.
                    getActivity().finish();
                }
            } else {
                // Any action other than the positive button, including cancel, closes the
                // activity.
                getActivity().finish();
            }
        }
    }
}
