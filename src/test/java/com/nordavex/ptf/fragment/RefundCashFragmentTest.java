/*
 * Browses refund points by country, from the Refund locations tile and its by-location view. A
 * country's points show nearest first in a list that a search narrows, and on a map whose info
 * window opens a point's details. Going back must leave the map as it was. The second test starts
 * the country screen directly with a country built from JSON that the server refuses, and checks
 * the error dialog and its retry.
 */
package com.nordavex.ptf.fragment;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;
import com.nordavex.ptf.imobile.dto.Country;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15/J16: a country's refund points (list with a search, map) and one point's details, from Home >
 * Refund locations > browse by location.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundCashFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();


    @Test
    public void aCountrysPointsNearestFirstWithASearchAndTheMapOpeningOneAndKeptOnReturn() throws Exception {
        PlacesHost.locate(48.8566, 2.3522);
        final MainTabsActivity main = PlacesHost.openHomeTile(PlacesHost.REFUND_LOCATIONS);
        main.findViewById(R.id.view_location_refunds).performClick();
        // Lets the by-location screen open before its country list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView countries = (ListView) main.findViewById(R.id.list_countries);
        PlacesHost.awaitRows(countries, 4);
        assertEquals("France", PlacesHost.rowText(countries, 1, R.id.text_country));
        PlacesHost.tap(countries, 1);

        final RefundCashFragment cash = (RefundCashFragment) PlacesHost.top(main);
        final ListView list = (ListView) PlacesHost.selectTab(cash, 0).getView().findViewById(R.id.list_refunds);
        PlacesHost.awaitRows(list, 3);
        // Rows come nearest first, with distances to two decimals in km from the position set at
        // the start of the test.
        final String[][] nearest = {{"Paris Opéra refund desk", "2.42 km"}, {"Airport CDG Terminal 2E", "22.93 km"},
                {"Nice Côte d'Azur Airport", "688.51 km"}};
        for (int i = 0; i < nearest.length; i++) {
            assertEquals(nearest[i][0], PlacesHost.rowText(list, i, R.id.text_title));
            assertEquals(nearest[i][1], PlacesHost.rowText(list, i, R.id.text_distance));
        }
        // The query is uppercase, yet both titles containing Airport stay, so matching ignores
        // case. The Paris row drops out, which leaves Nice second.
        AppHost.search(main, "AIRPORT");
        PlacesHost.awaitRows(list, 2);
        assertEquals("Nice Côte d'Azur Airport", PlacesHost.rowText(list, 1, R.id.text_title));

        final GoogleMap map = PlacesHost.map(PlacesHost.selectTab(cash, 1));
        // The map still holds all three points after the list was narrowed, with one camera
        // update.
        assertEquals(3, map.getMarkers().size());
        assertEquals(1, map.getCameraUpdates().size());
        final Marker nice = map.getMarkers().get(2);
        assertEquals("Nice Côte d'Azur Airport", nice.getTitle());
        map.clickInfoWindow(nice);
        shadowOf(Looper.getMainLooper()).idle();

        final RefundFragment refund = (RefundFragment) PlacesHost.top(main);
        assertEquals("NICE CÔTE D'AZUR AIRPORT", PlacesHost.text(refund.getView(), R.id.text_title));
        final Fragment mapTab = PlacesHost.selectTab(refund, 0);
        assertEquals("06206 Nice", PlacesHost.text(mapTab.getView(), R.id.text_address));
        assertEquals("Nice", PlacesHost.text(mapTab.getView(), R.id.text_city));
        assertEquals("France", PlacesHost.text(mapTab.getView(), R.id.text_country));
        // The point's own map has a marker titled Airport rather than the point's title.
        assertEquals("Airport", PlacesHost.map(mapTab).getMarkers().get(0).getTitle());
        // The directions menu item starts an activity whose data gives the point's latitude and
        // longitude to six decimals as the destination.
        shadowOf(main).clickMenuItem(R.id.menu_guid);
        assertEquals("http://maps.google.com/maps?daddr=43.658400,7.215900",
                shadowOf(main).getNextStartedActivity().getDataString());

        final ImageView picture = (ImageView) PlacesHost.selectTab(refund, 1).getView().findViewById(R.id.image_shop);
        AppHost.idleUntil(() -> !PlacesHost.showsPlaceholder(picture));

        // Back on the map, its markers and camera are the ones it had.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the country, the map has all three markers again, not the two the search left,
        // and still one camera update.
        final GoogleMap again = PlacesHost.map(PlacesHost.selectTab(PlacesHost.top(main), 1));
        assertEquals(3, again.getMarkers().size());
        assertEquals(1, again.getCameraUpdates().size());
    }

    @Test
    public void aCountryTheServerDoesNotKnowIsRefusedWithItsMessageAndRetried() throws Exception {
        PlacesHost.locate(48.8566, 2.3522);
        final MainTabsActivity main = PlacesHost.openHomeTile(PlacesHost.REFUND_LOCATIONS);
        main.findViewById(R.id.view_location_refunds).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A country with id 99 that the server answers with an error, as the message asserted
        // below shows.
        final Country gone = Jsoner.readObject(new JSONObject("{\"Country\": {\"_id\": 99, \"title\": \"Atlantis\"}}"),
                Country.class);
        // Started from the top fragment with newArg, which skips the country list, so this id
        // reaches the request.
        PlacesHost.top(main).startFragment(RefundCashFragment.class, RefundCashFragment.newArg(gone));
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) PlacesHost.selectTab(PlacesHost.top(main), 0).getView()
                .findViewById(R.id.list_refunds);

        final AlertDialog refused = AppHost.awaitDialog(null);
        assertEquals("Unknown country: 99.", shadowOf(refused).getMessage().toString());
        // The positive button retries; the dialog after it carries the same message, and the list
        // never gets an adapter.
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Unknown country: 99.", shadowOf(AppHost.awaitDialog(refused)).getMessage().toString());
        assertNull(list.getAdapter());
    }
}
