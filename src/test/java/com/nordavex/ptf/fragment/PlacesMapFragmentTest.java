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
 * J7: Store locator > by location > a country: the stored stores on the map tab, a marker's window
 * opening its store.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesMapFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Before
    public void locateTheDevice() {
        PlacesHost.locate(48.869, 2.330);
    }

    @Test
    public void marksTheStoresAndOpensOneFromItsMarker() throws Exception {
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        final ListView nearest = (ListView) main.findViewById(R.id.list_stores);
        AppHost.idleUntil(() -> nearest.getAdapter() != null);
        main.findViewById(R.id.view_location_stores).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView countries = (ListView) main.findViewById(R.id.list_countries);
        AppHost.idleUntil(() -> countries.getAdapter() != null);
        assertEquals("France", PlacesHost.rowText(countries, 0, R.id.text_country));
        PlacesHost.tap(countries, 0);

        // The list tab shows first and brings a page of the country's stores.
        final Fragment screen = PlacesHost.top(main);
        final ListView list = (ListView) PlacesHost.selectTab(screen, 0).getView().findViewById(R.id.list_refunds);
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 30);

        final Fragment mapTab = PlacesHost.selectTab(screen, 1);
        AppHost.idleUntil(() -> PlacesHost.map(mapTab).getMarkers().size() > 0);
        final GoogleMap map = PlacesHost.map(mapTab);
        // The 4 nearest stores and the page of 30, all the stores kept.
        assertEquals(34, map.getMarkers().size());
        final CameraUpdate camera = map.getCameraUpdates().get(0);
        assertEquals(50, camera.padding);
        Marker galerie = null;
        for (Marker marker : map.getMarkers()) {
            assertTrue(inside(camera.bounds, marker));
            galerie = "Galerie Haussmann".equals(marker.getTitle()) ? marker : galerie;
        }

        map.clickInfoWindow(galerie);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        final StoreFragment store = (StoreFragment) PlacesHost.top(main);
        AppHost.idleUntil(() -> PlacesHost.text(store.getView(), R.id.text_title).length() > 0);
        assertEquals("GALERIE HAUSSMANN", PlacesHost.text(store.getView(), R.id.text_title));
    }

    private static boolean inside(LatLngBounds bounds, Marker marker) {
        final double lat = marker.getPosition().latitude;
        final double lon = marker.getPosition().longitude;
        return bounds.southwest.latitude <= lat && lat <= bounds.northeast.latitude
                && bounds.southwest.longitude <= lon && lon <= bounds.northeast.longitude;
    }
}
