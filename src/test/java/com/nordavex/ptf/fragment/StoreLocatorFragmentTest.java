/*
 * Robolectric checks of the store locator. With a known device position it lists the four nearest
 * stores, nearest first with their distances, and still opens a store after a country listing was
 * entered and left. With no position yet it fills the list once a GPS fix arrives, and with none
 * at all it shows the empty row.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;
import com.nordavex.ptf.adapter.EmptyAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5: the nearest stores to the device, from Home > Store locator.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLocatorFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();


    @Test
    public void listsTheNearestFourByDistanceAndOpensOneAfterAListing() throws Exception {
        PlacesHost.locate(48.869, 2.330);
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        assertTrue(PlacesHost.top(main) instanceof StoreLocatorFragment);
        final ListView list = (ListView) main.findViewById(R.id.list_stores);
        AppHost.idleUntil(() -> list.getAdapter() != null);

        // Expected order and distances, in kilometres to two decimals, for the position set above.
        final String[][] nearest = {{"Paris Boutique 13", "0.06 km"}, {"Paris Boutique 12", "0.10 km"},
                {"Orbis Vendôme", "0.17 km"}, {"Paris Boutique 14", "0.19 km"}};
        assertEquals(nearest.length, list.getAdapter().getCount());
        for (int i = 0; i < nearest.length; i++) {
            assertEquals(nearest[i][0], PlacesHost.rowText(list, i, R.id.text_title));
            assertEquals(nearest[i][1], PlacesHost.rowText(list, i, R.id.text_distance));
        }

        // A listing opened from here and left again: the nearest stores still open.
        assertEquals("Stores by location", PlacesHost.text(main.findViewById(R.id.view_location_stores), R.id.text_section));
        // Waits for the Italy listing's three rows before leaving it.
        PlacesHost.awaitRows(PlacesHost.openCountry(main, "Italy"), 3);
        // Two back presses are needed to leave the listing and get back to the locator.
        main.onBackPressed();
        main.onBackPressed();
        // Lets the back-stack changes finish before the top fragment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlacesHost.top(main) instanceof StoreLocatorFragment);
        // The store screen's title is the row's name in capitals.
        assertEquals("ORBIS VENDÔME", PlacesHost.text(PlacesHost.openNearest(main, 2).getView(), R.id.text_title));
    }

    @Test
    public void waitsForAFixWhenTheDeviceHasNoneYet() throws Exception {
        // The device has been up a while (the app's splash alone takes 3 s) and knows no position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        final ListView list = (ListView) main.findViewById(R.id.list_stores);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.869);
        fix.setLongitude(2.330);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to whatever listeners the app registered with the location manager.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The list gets an adapter only after the fix.
        AppHost.idleUntil(() -> list.getAdapter() != null);

        // This is the same position as in the first test, so the same store comes first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Paris Boutique 13", PlacesHost.rowText(list, 0, R.id.text_title));
    }

    @Test
    public void withoutALocationSaysThereAreNoStores() throws Exception {
        // No locate call here, so the device has no position.
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        final ListView list = (ListView) main.findViewById(R.id.list_stores);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // After a second with no position, the list holds the EmptyAdapter and its single message
        // row.
        assertTrue(list.getAdapter() instanceof EmptyAdapter);
        assertEquals("No stores found", PlacesHost.rowText(list, 0, R.id.text_empty));
    }
}
