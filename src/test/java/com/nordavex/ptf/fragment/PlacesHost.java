/*
 * Static helpers shared by the place screen tests, used in a fixed order. locate gives the device
 * a fix. An open method starts the app and taps a Home tile. The section, country, row and tab
 * helpers then walk deeper, each waiting on a condition about the screen it lands on before
 * handing it back. Taps are followed by an idle of the main looper, so the fragment they open is
 * committed before top() reads it. Rows are read from views built fresh from the adapter, not from
 * the list's children.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.j256.ormlite.table.TableUtils;
import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;
import com.nordavex.ptf.adapter.EmptyAdapter;
import com.nordavex.ptf.app.TaxFreeApp;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.tablib.TabFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way into the store, brand, refund point and city guide screens for their tests: the app with
 * Play services, a device location, and a Home tile tapped as a user taps it; then the screens' rows,
 * tabs and maps.
 */
final class PlacesHost {

    /**
     * Positions of the Home grid's tiles, in the order the grid lists them; position 3, the game
     * center, has no constant here.
     */
    static final int STORE_LOCATOR = 0;
    static final int BRAND_DIRECTORY = 1;
    static final int REFUND_LOCATIONS = 2;
    static final int CITY_GUIDES = 4;

    private PlacesHost() {
    }

    /** Gives the device a last known fix. */
    static void locate(double lat, double lon) {
        // The fix is stamped with the current time and stored as the GPS provider's last known
        // location on the shadow LocationManager.
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Starts the app and taps a tile of the Home grid. */
    static MainTabsActivity openHomeTile(int position) {
        // Play services go in before the activity is built, so the availability dialog does not
        // open over Home.
        AppHost.installPlayServices();
        final MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        tap((GridView) main.findViewById(R.id.grid_menu), position);
        return main;
    }

    /**
     * Starts the app and taps Home's "Store locator" tile. The place cache starts empty, as the app's
     * splash leaves it (a test's database can outlive it, held by ORMLite's helper manager).
     */
    static MainTabsActivity openStoreLocator() throws SQLException {
        final TaxFreeApp app = (TaxFreeApp) RuntimeEnvironment.getApplication();
        // Runs before the app is started, so the locator finds an empty place table; the helper
        // taken by getDBHelper is released right after the clear.
        TableUtils.clearTable(app.getDBHelper().getConnectionSource(), Place.class);
        app.releaseDBHelper();
        return openHomeTile(STORE_LOCATOR);
    }

    /** From the store locator's nearest stores, taps one and waits for its details. */
    static StoreFragment openNearest(MainTabsActivity main, int position) throws InterruptedException {
        final ListView list = (ListView) main.findViewById(R.id.list_stores);
        // The nearest stores come in later, so the tap waits for the list's adapter.
        AppHost.idleUntil(() -> list.getAdapter() != null);
        tap(list, position);
        final StoreFragment store = (StoreFragment) top(main);
        // A non-empty title marks the details screen as bound to its store; only then is the
        // fragment handed back.
        AppHost.idleUntil(() -> text(store.getView(), R.id.text_title).length() > 0);
        return store;
    }

    /**
     * From the store locator, once its nearest stores are in, taps a section row (by category or by
     * location) and gives back the list of the screen it opens, once that list has its adapter.
     */
    static ListView openSection(MainTabsActivity main, int sectionId, int listId) throws InterruptedException {
        final ListView nearest = (ListView) main.findViewById(R.id.list_stores);
        // The wait on the nearest list comes first, so the section row is tapped only once the
        // locator has loaded.
        AppHost.idleUntil(() -> nearest.getAdapter() != null);
        main.findViewById(sectionId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) main.findViewById(listId);
        AppHost.idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** From the store locator, taps the by-location row and a country, and gives back the list tab's list. */
    static ListView openCountry(MainTabsActivity main, String country) throws InterruptedException {
        final ListView countries = openSection(main, R.id.view_location_stores, R.id.list_countries);
        int row = 0;
        // Row texts come from freshly built row views. The loop has no limit, so the country must
        // be one the list shows.
        while (!country.equals(rowText(countries, row, R.id.text_country))) {
            row++;
        }
        tap(countries, row);
        // Tab 0 of the country's screen is its list, found by the list_refunds id that it uses for
        // stores too.
        return (ListView) selectTab(top(main), 0).getView().findViewById(R.id.list_refunds);
    }

    /** Starts the app, taps Home's "City guides" tile and, once the countries are in, the one at the position. */
    static MainTabsActivity openGuideCountry(int position) throws InterruptedException {
        final MainTabsActivity main = openHomeTile(CITY_GUIDES);
        final ListView countries = (ListView) main.findViewById(R.id.list_countries);
        // Waits for exactly three country rows from the app's own adapter before tapping.
        awaitRows(countries, 3);
        tap(countries, position);
        return main;
    }

    static TabFragment top(FragmentActivity main) {
        return AppHost.topFragment(main, "tagTabHome");
    }

    static void tap(AdapterView<?> list, int position) {
        shadowOf(list).performItemClick(position);
        // The idle commits the fragment transaction that the click may post.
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

    /** A row's view, as the list shows it. */
    static View row(AdapterView<?> list, int position) {
        // No view is handed in for reuse, so each call builds a new view from the adapter's
        // current data rather than reading a child on screen.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** The text of a row's view (by id), as the list shows it. */
    static String rowText(AdapterView<?> list, int position, int id) {
        return text(row(list, position), id);
    }

    /**
     * Shows an in-screen tab (list 0, map 1, AR 2; a place's map 0, info 1) and gives back its fragment
     * once it has its view. Robolectric's TabHost keeps its own tab list, starts no tab by itself and
     * makes no indicator clickable, so the tab is chosen on the host, the first one too.
     */
    static Fragment selectTab(Fragment screen, int index) throws InterruptedException {
        final TabHost tabs = (TabHost) screen.getView().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(index);
        // The tag is read after the switch, because the tab's child fragment is added under that
        // tag.
        final String tag = tabs.getCurrentTabTag();
        // Both the fragment and its view are awaited, since callers go straight to getView().
        AppHost.idleUntil(() -> screen.getChildFragmentManager().findFragmentByTag(tag) != null
                && screen.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return screen.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Like AppHost.idleUntil, but lets the main looper's clock run too, for work it posts with a delay
     * (Volley's ImageLoader hands its answers over 100 ms late).
     */
    static void idleWithClockUntil(BooleanSupplier done) throws InterruptedException {
        AppHost.idleUntil(() -> {
            // Each poll moves the looper clock 100 ms before checking, so a delayed answer is
            // delivered within one poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** Whether the image view shows the shop placeholder rather than a picture it was given. */
    static boolean showsPlaceholder(ImageView image) {
        // Compares the resource the drawable was created from with the placeholder resource.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.shop_default_image;
    }

    /** The map of a map tab, once the tab's fragment shows it. */
    static GoogleMap map(Fragment tab) {
        return ((SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.frag_map)).getMap();
    }
}
