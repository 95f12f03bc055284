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
import com.nordavex.ptf.standin.BackendServer;

import org.junit.After;
import org.junit.Before;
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

    private BackendServer mServer;

    @Before
    public void startHost() throws Exception {
        mServer = AppHost.startBackend();
        AppHost.startWorkerService();
        StoresHost.locate(48.869, 2.330);
    }

    @After
    public void stopHost() {
        AppHost.stopBackend(mServer);
    }

    @Test
    public void marksTheStoresAndOpensOneFromItsMarker() throws Exception {
        final MainTabsActivity main = StoresHost.openStoreLocator();
        final ListView nearest = (ListView) main.findViewById(R.id.list_stores);
        AppHost.idleUntil(() -> nearest.getAdapter() != null);
        main.findViewById(R.id.view_location_stores).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView countries = (ListView) main.findViewById(R.id.list_countries);
        AppHost.idleUntil(() -> countries.getAdapter() != null);
        assertEquals("France", StoresHost.text(StoresHost.row(countries, 0), R.id.text_country));
        shadowOf(countries).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        // The list tab shows first and brings a page of the country's stores.
        final Fragment screen = StoresHost.top(main);
        final ListView list = (ListView) StoresHost.tab(screen, "tagTabMap").getView().findViewById(R.id.list_refunds);
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 30);

        final Fragment mapTab = StoresHost.tab(screen, "tagTabInfo");
        AppHost.idleUntil(() -> StoresHost.map(mapTab).getMarkers().size() > 0);
        final GoogleMap map = StoresHost.map(mapTab);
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
        final StoreFragment store = (StoreFragment) StoresHost.top(main);
        AppHost.idleUntil(() -> StoresHost.text(store.getView(), R.id.text_title).length() > 0);
        assertEquals("GALERIE HAUSSMANN", StoresHost.text(store.getView(), R.id.text_title));
    }

    private static boolean inside(LatLngBounds bounds, Marker marker) {
        final double lat = marker.getPosition().latitude;
        final double lon = marker.getPosition().longitude;
        return bounds.southwest.latitude <= lat && lat <= bounds.northeast.latitude
                && bounds.southwest.longitude <= lon && lon <= bounds.northeast.longitude;
    }
}
