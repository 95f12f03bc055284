/*
 * Walks the store locator from a fixed device position. It opens a country's stores on the list
 * tab, then switches to the map tab. There every marker must lie inside the bounds of the first
 * camera update, and one marker's info window must open its store. The inside helper does the
 * bounds test on each marker.
 */
package com.nordavex.ptf.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7: Store locator > by location > a country: the country's stores on the list and map tabs, a
 * marker's window opening its store.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesMapFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Before
    public void locateTheDevice() {
        // Runs before every test, so the locator always starts from this position and the test
        // itself never sets one.
        PlacesHost.locate(48.869, 2.330);
    }

    @Test
    public void marksTheCountrysStoresOnlyAndOpensOneFromItsMarker() throws Exception {
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        // The list tab shows first and brings Italy's stores, not the nearest four stored before.
        final ListView list = PlacesHost.openCountry(main, "Italy");
        PlacesHost.awaitRows(list, 3);
        assertEquals("Orbis Milano", PlacesHost.rowText(list, 0, R.id.text_title));

        final Fragment mapTab = PlacesHost.selectTab(PlacesHost.top(main), 1);
        // The markers are waited for before the map is read, and the map is then looked up again
        // to count them.
        AppHost.idleUntil(() -> PlacesHost.map(mapTab).getMarkers().size() > 0);
        final GoogleMap map = PlacesHost.map(mapTab);
        assertEquals(3, map.getMarkers().size());
        // Only the first camera update is checked: its bounds must hold all three markers, and it
        // keeps a padding of 50 around them.
        final CameraUpdate camera = map.getCameraUpdates().get(0);
        assertEquals(50, camera.padding);
        Marker roma = null;
        for (Marker marker : map.getMarkers()) {
            assertTrue(inside(camera.bounds, marker));
            // Keeps the last marker titled Verde Moda Roma; the other markers leave roma
            // unchanged.
            roma = "Verde Moda Roma".equals(marker.getTitle()) ? marker : roma;
        }

        map.clickInfoWindow(roma);
        // Advances the main looper's clock by a second, so tasks posted with a delay run before
        // the top fragment is read as the store.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        final StoreFragment store = (StoreFragment) PlacesHost.top(main);
        AppHost.idleUntil(() -> PlacesHost.text(store.getView(), R.id.text_title).length() > 0);
        assertEquals("VERDE MODA ROMA", PlacesHost.text(store.getView(), R.id.text_title));
    }

    /**
     * Inclusive on all four edges, so a marker exactly on the southwest or northeast line counts
     * as inside.
     */
    private static boolean inside(LatLngBounds bounds, Marker marker) {
        final double lat = marker.getPosition().latitude;
        final double lon = marker.getPosition().longitude;
        return bounds.southwest.latitude <= lat && lat <= bounds.northeast.latitude
                && bounds.southwest.longitude <= lon && lon <= bounds.northeast.longitude;
    }
}
