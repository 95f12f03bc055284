/*
 * Checks the refund locator opened from the Home tile. With a device position, it lists the four
 * nearest refund points by distance, and tapping a row opens that point. Without a position,
 * either from the start or lost while the user was on another screen, it shows an EmptyAdapter
 * whose row opens nothing.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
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
 * J14: the refund points nearest to the device, from Home > Refund locations.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundLocatorFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();


    @Test
    public void listsTheNearestFourByDistanceAndOpensOne() throws Exception {
        PlacesHost.locate(48.8566, 2.3522);
        final MainTabsActivity main = PlacesHost.openHomeTile(PlacesHost.REFUND_LOCATIONS);
        assertTrue(PlacesHost.top(main) instanceof RefundLocatorFragment);
        final ListView list = (ListView) main.findViewById(R.id.list_refunds);
        // Rows come in increasing distance across countries, for example 2.42 km before 22.93 km,
        // and the third row is in Italy.
        PlacesHost.awaitRows(list, 4);
        final String[][] nearest = {{"Paris Opéra refund desk", "2.42 km"}, {"Airport CDG Terminal 2E", "22.93 km"},
                {"Milano centro refund desk", "640.66 km"}, {"Nice Côte d'Azur Airport", "688.51 km"}};
        for (int i = 0; i < nearest.length; i++) {
            assertEquals(nearest[i][0], PlacesHost.rowText(list, i, R.id.text_title));
            assertEquals(nearest[i][1], PlacesHost.rowText(list, i, R.id.text_distance));
        }

        // Row 2 opens the Milan point, whose map tab (tab 0) shows its address, city and country.
        PlacesHost.tap(list, 2);
        final RefundFragment refund = (RefundFragment) PlacesHost.top(main);
        assertEquals("MILANO CENTRO REFUND DESK", PlacesHost.text(refund.getView(), R.id.text_title));
        final View map = PlacesHost.selectTab(refund, 0).getView();
        assertEquals("Piazza del Duomo, 20121 Milano", PlacesHost.text(map, R.id.text_address));
        assertEquals("Milan", PlacesHost.text(map, R.id.text_city));
        assertEquals("Italy", PlacesHost.text(map, R.id.text_country));
    }

    @Test
    public void backWithoutALocationItsNoRefundPointsRowOpensNothing() throws Exception {
        PlacesHost.locate(48.8566, 2.3522);
        final MainTabsActivity main = PlacesHost.openHomeTile(PlacesHost.REFUND_LOCATIONS);
        PlacesHost.awaitRows((ListView) main.findViewById(R.id.list_refunds), 4);
        // Moves on to the by-location screen, so the locator is left and later returned to.
        main.findViewById(R.id.view_location_refunds).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The device has lost its position when the user comes back.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        main.onBackPressed();
        // A second of looper time lets delayed work run before the adapter is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        final ListView list = (ListView) main.findViewById(R.id.list_refunds);
        assertTrue(list.getAdapter() instanceof EmptyAdapter);
        // Tapping the empty row keeps the locator on top: no refund screen opens.
        PlacesHost.tap(list, 0);
        assertTrue(PlacesHost.top(main) instanceof RefundLocatorFragment);
    }

    @Test
    public void withoutALocationSaysThereAreNoRefundPoints() throws Exception {
        // No locate call here, so the device has no position from the start.
        final MainTabsActivity main = PlacesHost.openHomeTile(PlacesHost.REFUND_LOCATIONS);
        final ListView list = (ListView) main.findViewById(R.id.list_refunds);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertTrue(list.getAdapter() instanceof EmptyAdapter);
        assertEquals("No stores found", PlacesHost.rowText(list, 0, R.id.text_empty));
        PlacesHost.tap(list, 0);
        assertTrue(PlacesHost.top(main) instanceof RefundLocatorFragment);
    }
}
