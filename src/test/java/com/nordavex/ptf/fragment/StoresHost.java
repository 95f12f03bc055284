package com.nordavex.ptf.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.j256.ormlite.table.TableUtils;
import com.nordavex.ptf.activity.MainTabsActivity;
import com.nordavex.ptf.app.TaxFreeApp;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.tablib.TabFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way into the store screens for their tests: the app with Play services, a device location, and
 * Home > Store locator as a user taps it.
 */
final class StoresHost {

    private StoresHost() {
    }

    /** Gives the device a last known fix (none when lat is null). */
    static void locate(Double lat, double lon) {
        if (lat == null) {
            return;
        }
        final LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Starts the app and taps Home's "Store locator" tile. The place cache starts empty, as the app's
     * splash leaves it (a test's database can outlive it, held by ORMLite's helper manager).
     */
    static MainTabsActivity openStoreLocator() throws SQLException {
        final TaxFreeApp app = (TaxFreeApp) RuntimeEnvironment.getApplication();
        TableUtils.clearTable(app.getDBHelper().getConnectionSource(), Place.class);
        app.releaseDBHelper();
        AppHost.installPlayServices();
        final MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        final GridView grid = (GridView) main.findViewById(R.id.grid_menu);
        shadowOf(grid).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** From the store locator's nearest stores, taps one and waits for its details. */
    static StoreFragment openNearest(MainTabsActivity main, int position) throws InterruptedException {
        final ListView list = (ListView) main.findViewById(R.id.list_stores);
        AppHost.idleUntil(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        final StoreFragment store = (StoreFragment) top(main);
        AppHost.idleUntil(() -> text(store.getView(), R.id.text_title).length() > 0);
        return store;
    }

    /** The map of a map tab. */
    static GoogleMap map(Fragment tab) {
        return ((SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.frag_map)).getMap();
    }

    static TabFragment top(FragmentActivity main) {
        return AppHost.topFragment(main, "tagTabHome");
    }

    /**
     * Taps an in-screen tab and gives back its fragment once it has its view. (Robolectric's TabHost
     * neither selects the first tab on addTab nor makes the indicators clickable, so the first tab
     * is "tapped" too.)
     */
    static Fragment tab(Fragment screen, String tag) throws InterruptedException {
        ((TabHost) screen.getView().findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        AppHost.idleUntil(() -> screen.getChildFragmentManager().findFragmentByTag(tag) != null
                && screen.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return screen.getChildFragmentManager().findFragmentByTag(tag);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
