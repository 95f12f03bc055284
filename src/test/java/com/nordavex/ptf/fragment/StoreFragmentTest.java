/*
 * Robolectric checks of a store's screen, reached by opening the store locator and tapping the row
 * at position 2 of the nearest list, with the device placed by locate. The first test reads the
 * map tab (marker, camera moves, address) and then the info tab. The second test shows the phone
 * action is ignored until the store has been read, and then checks the call and directions
 * intents.
 */
package com.nordavex.ptf.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9/J11/J12: a store's details (map and info tabs), calling it and directions to it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Before
    public void locateTheDevice() {
        PlacesHost.locate(48.869, 2.330);
    }

    @Test
    public void showsTheStoreOnTheMapWithItsAddressAndItsInfo() throws Exception {
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        final StoreFragment store = PlacesHost.openNearest(main, 2);

        final Fragment map = PlacesHost.selectTab(store, 0);
        // The map fills after the tab opens, so the test waits until its one marker is there.
        AppHost.idleUntil(() -> PlacesHost.map(map).getMarkers().size() == 1);
        final View address = map.getView();
        assertEquals("12 Place Vendôme", PlacesHost.text(address, R.id.text_address));
        assertEquals("75001", PlacesHost.text(address, R.id.text_postcode));
        assertEquals("Paris", PlacesHost.text(address, R.id.text_city));
        assertEquals("France", PlacesHost.text(address, R.id.text_country));
        final GoogleMap googleMap = PlacesHost.map(map);
        final Marker marker = googleMap.getMarkers().get(0);
        // The marker's title is the store's description, the same text the info tab shows.
        assertEquals("Watches and jewellery.", marker.getTitle());
        assertEquals(48.8675, marker.getPosition().latitude, 1e-9);
        assertEquals(2.3294, marker.getPosition().longitude, 1e-9);
        final List<CameraUpdate> moves = googleMap.getCameraUpdates();
        // The first camera move sets zoom 15 and the second centres on the marker, in that order.
        assertEquals(15f, moves.get(0).zoom, 0f);
        assertEquals(marker.getPosition(), moves.get(1).target);

        final View info = PlacesHost.selectTab(store, 1).getView();
        // The wait ends once the opening hours are visible, taken as the sign that the info has
        // loaded.
        AppHost.idleUntil(() -> info.findViewById(R.id.text_opening_hours).getVisibility() == View.VISIBLE);
        assertEquals("Watches and jewellery.", PlacesHost.text(info, R.id.text_description));
        assertEquals("Mon-Sat 10:00-19:00", PlacesHost.text(info, R.id.text_opening_hours));
    }

    @Test
    public void callsTheStoreOnceItIsReadAndAsksTheMapsAppForDirections() throws Exception {
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        final ListView nearest = (ListView) main.findViewById(R.id.list_stores);
        AppHost.idleUntil(() -> nearest.getAdapter() != null);
        // The store's screen opens; its place is read on another thread and not handed over yet.
        shadowOf(nearest).performItemClick(2);
        // Runs one task at a time rather than idling, so the loop stops the moment StoreFragment
        // is on top while later tasks are still queued.
        while (!(PlacesHost.top(main) instanceof StoreFragment)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Tapped before the store is read, the call does nothing.
        shadowOf(main).clickMenuItem(R.id.menu_phone);
        assertNull(shadowOf(main).getNextStartedActivity());
        // A non-empty title marks that the store has been read.
        AppHost.idleUntil(() -> PlacesHost.text(PlacesHost.top(main).getView(), R.id.text_title).length() > 0);

        shadowOf(main).clickMenuItem(R.id.menu_phone);
        final Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        // The number goes into the tel: URI as the store gives it, spaces included.
        assertEquals("tel:+33 1 42 60 11 22", call.getData().toString());

        shadowOf(main).clickMenuItem(R.id.menu_guid);
        final Intent directions = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // Coordinates come with six decimals, so latitude 48.8675 shows as 48.867500.
        assertEquals("http://maps.google.com/maps?daddr=48.867500,2.329400", directions.getData().toString());
    }
}
