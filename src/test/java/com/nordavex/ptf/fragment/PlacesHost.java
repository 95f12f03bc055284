package com.nordavex.ptf.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;
import com.nordavex.ptf.adapter.EmptyAdapter;
import com.nordavex.ptf.tablib.TabFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way into the brand, refund point and city guide screens for their tests: the app with Play
 * services, a device location, and a Home tile tapped as a user taps it.
 */
final class PlacesHost {

    static final int BRAND_DIRECTORY = 1;
    static final int REFUND_LOCATIONS = 2;
    static final int CITY_GUIDES = 4;

    private PlacesHost() {
    }

    /** Gives the device a last known fix. */
    static void locate(double lat, double lon) {
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Starts the app and taps a tile of the Home grid. */
    static MainTabsActivity openHomeTile(int position) {
        AppHost.installPlayServices();
        final MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        tap((GridView) main.findViewById(R.id.grid_menu), position);
        return main;
    }

    static TabFragment top(MainTabsActivity main) {
        return AppHost.topFragment(main, "tagTabHome");
    }

    static void tap(AdapterView<?> list, int position) {
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list to show count rows of the app's own adapter (not a message row). */
    static void awaitRows(final AdapterView<?> list, final int count) throws InterruptedException {
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
                && !(list.getAdapter() instanceof EmptyAdapter));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of a row's view (by id), as the list shows it. */
    static String rowText(AdapterView<?> list, int position, int id) {
        return text(list.getAdapter().getView(position, null, (ViewGroup) list), id);
    }

    /** Opens the action bar's search and types the query into it. */
    static void search(MainTabsActivity main, String query) {
        main.findViewById(R.id.menu_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(main.getWindow().getDecorView(), SearchView.class).setQuery(query, false);
    }

    /**
     * Shows an in-screen tab (list, map, AR; map, info) and gives back its fragment. Robolectric's
     * TabHost keeps its own tab list and starts no tab by itself, so the tab is chosen on the host.
     */
    static Fragment selectTab(Fragment screen, int index) {
        final TabHost tabs = (TabHost) screen.getView().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getChildFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    /**
     * Like AppHost.idleUntil, but lets the main looper's clock run too, for work it posts with a delay
     * (Volley's ImageLoader hands its answers over 100 ms late).
     */
    static void idleWithClockUntil(BooleanSupplier done) throws InterruptedException {
        AppHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** Waits for a dialog other than the one given (null for none) and gives it back. */
    static AlertDialog awaitDialog(Dialog before) throws InterruptedException {
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Whether the image view shows the shop placeholder rather than a picture it was given. */
    static boolean showsPlaceholder(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.shop_default_image;
    }

    /** The map of a map tab, once the tab's fragment shows it. */
    static GoogleMap map(Fragment tab) {
        return ((SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.frag_map)).getMap();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
