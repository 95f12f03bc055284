/*
 * Three tests, run under the backend rule, open the Brand directory from Home and walk its screens
 * with the PlacesHost and AppHost helpers. The first reads a country's brands and narrows them
 * with two searches. It then opens the remaining brand and checks its markers, its info text and
 * images, and that going back to the map tab leaves the markers and camera as they were. The
 * second stops the backend once the list has loaded. The third makes the redirect property
 * unreachable for one request, then restores it and retries.
 */
package com.nordavex.ptf.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13: a country's brands with a search, and a brand's stores on the map and its info, from Home >
 * Brand directory.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandsListFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();


    @Test
    public void aCountrysBrandsWithASearchThenABrandsStoresAndInfo() throws Exception {
        final MainTabsActivity main = PlacesHost.openHomeTile(PlacesHost.BRAND_DIRECTORY);
        final ListView countries = (ListView) main.findViewById(R.id.list_countries);
        PlacesHost.awaitRows(countries, 3);
        assertEquals("France", PlacesHost.rowText(countries, 0, R.id.text_country));
        PlacesHost.tap(countries, 0);

        final ListView brands = (ListView) main.findViewById(R.id.list_stores);
        PlacesHost.awaitRows(brands, 3);
        // titles joins the rows' texts with single spaces, so the three brands compare as one
        // string in list order.
        assertEquals("Maison Lumen Orbis Watches Verde Moda", titles(brands));
        AppHost.search(main, "m");
        PlacesHost.awaitRows(brands, 2);
        assertEquals("Maison Lumen Verde Moda", titles(brands));
        // The uppercase "MO" still matches, so the search ignores case. It leaves one row, the
        // brand opened next and shown as "VERDE MODA".
        AppHost.search(main, "MO");
        PlacesHost.awaitRows(brands, 1);
        PlacesHost.tap(brands, 0);

        final BrandFragment brand = (BrandFragment) PlacesHost.top(main);
        assertEquals("VERDE MODA", PlacesHost.text(brand.getView(), R.id.text_title));
        final GoogleMap map = PlacesHost.map(PlacesHost.selectTab(brand, 0));
        AppHost.idleUntil(() -> !map.getMarkers().isEmpty());
        // Nineteen markers, each titled "<store> (<city>)", and a single camera update.
        assertEquals(19, map.getMarkers().size());
        assertEquals("Verde Moda Nice (Nice)", map.getMarkers().get(0).getTitle());
        assertEquals(1, map.getCameraUpdates().size());

        final View info = PlacesHost.selectTab(brand, 1).getView();
        assertEquals("Italian tailoring since 1952.", PlacesHost.text(info, R.id.text_description));
        final ImageView logo = (ImageView) info.findViewById(R.id.img_logo);
        final ImageView shop = (ImageView) info.findViewById(R.id.image_shop);
        PlacesHost.idleWithClockUntil(() -> logo.getDrawable() != null && !PlacesHost.showsPlaceholder(shop));

        // Back on the map tab, its markers and camera are the ones it had.
        PlacesHost.selectTab(brand, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19, map.getMarkers().size());
        assertEquals(1, map.getCameraUpdates().size());
    }

    @Test
    public void withTheServerGoneABrandKeepsItsPlaceholderAndItsMapOffersARetry() throws Exception {
        final MainTabsActivity main = PlacesHost.openHomeTile(PlacesHost.BRAND_DIRECTORY);
        final ListView countries = (ListView) main.findViewById(R.id.list_countries);
        PlacesHost.awaitRows(countries, 3);
        PlacesHost.tap(countries, 1);
        final ListView brands = (ListView) main.findViewById(R.id.list_stores);
        PlacesHost.awaitRows(brands, 3);
        // Stopping the backend only after the brand list has loaded makes the brand screen's own
        // requests the ones that fail.
        mBackend.stop();
        PlacesHost.tap(brands, 0);

        final BrandFragment brand = (BrandFragment) PlacesHost.top(main);
        assertEquals("KILOWATT", PlacesHost.text(brand.getView(), R.id.text_title));
        PlacesHost.selectTab(brand, 0);
        final AlertDialog retry = AppHost.awaitDialog(null);
        assertEquals("The connection to the server failed", shadowOf(retry).getMessage().toString());
        final View info = PlacesHost.selectTab(brand, 1).getView();
        final ImageView logo = (ImageView) info.findViewById(R.id.img_logo);
        final ImageView shop = (ImageView) info.findViewById(R.id.image_shop);
        // Half a second passes so the image requests can fail before the images are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Either no drawable or a drawable without a bitmap counts as the logo not loaded.
        assertTrue(logo.getDrawable() == null || ((BitmapDrawable) logo.getDrawable()).getBitmap() == null);
        assertTrue(PlacesHost.showsPlaceholder(shop));
    }

    @Test
    public void theFirstRetryAfterTheServerWasUnreachableLoadsTheBrands() throws Exception {
        final MainTabsActivity main = PlacesHost.openHomeTile(PlacesHost.BRAND_DIRECTORY);
        final ListView countries = (ListView) main.findViewById(R.id.list_countries);
        PlacesHost.awaitRows(countries, 3);
        final String pairs = mBackend.server().redirectPairs();
        // Swapping only the backend's base URL in the pairs sends the next request to an
        // unreachable address and leaves the other pairs as they were.
        System.setProperty("anlib.redirect", pairs.replace(mBackend.server().baseUrl(), "http://127.0.0.1:1"));
        PlacesHost.tap(countries, 0);
        final AlertDialog retry = AppHost.awaitDialog(null);
        assertEquals("Connection problem", shadowOf(retry).getTitle().toString());

        // The pairs are restored before the positive button is clicked, so that retry, the first
        // after the failure, reaches the server and loads three brands.
        System.setProperty("anlib.redirect", pairs);
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PlacesHost.awaitRows((ListView) main.findViewById(R.id.list_stores), 3);
    }

    /**
     * Brand rows carry their name in the same text_country view as country rows, which is the view
     * read here.
     */
    private static String titles(ListView list) {
        final StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(i > 0 ? " " : "").append(PlacesHost.rowText(list, i, R.id.text_country));
        }
        return titles.toString();
    }
}
