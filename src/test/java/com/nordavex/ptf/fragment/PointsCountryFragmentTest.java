/*
 * Walks the city guide from a fixed position, in this order: the countries list, a country's
 * facts, picture and category grid, and a category's points on the list and map tabs. It then
 * opens one point's map and info tabs, and goes back to the category. The second test opens two
 * categories in turn through firstPoint. firstPoint taps a grid row and reads the first point on
 * the list tab that opens, so the points shown must belong to the category tapped.
 */
package com.nordavex.ptf.fragment;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18/J19: a country's city guide with its categories, a category's points and one point's details,
 * from Home > City guides.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsCountryFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();


    @Test
    public void aCountrysGuideWithItsCategoriesAndACategorysPointsOpeningOne() throws Exception {
        PlacesHost.locate(48.8566, 2.3522);
        final MainTabsActivity main = PlacesHost.openHomeTile(PlacesHost.CITY_GUIDES);
        final ListView countries = (ListView) main.findViewById(R.id.list_countries);
        PlacesHost.awaitRows(countries, 3);
        assertEquals("France", PlacesHost.rowText(countries, 0, R.id.text_country));
        PlacesHost.tap(countries, 0);

        final View guide = PlacesHost.top(main).getView();
        assertEquals("FRANCE", main.getSupportActionBar().getTitle());
        assertEquals("Population 66 million", PlacesHost.text(guide, R.id.text_country_population_title));
        assertEquals("Capital Paris", PlacesHost.text(guide, R.id.text_country_capital_title));
        assertEquals("Minimum purchase amount 175.01 EUR", PlacesHost.text(guide, R.id.text_country_purchase_title));
        final ImageView picture = (ImageView) guide.findViewById(R.id.image_country);
        // Waits until PlacesHost no longer reports the country picture as showing its placeholder.
        AppHost.idleUntil(() -> !PlacesHost.showsPlaceholder(picture));
        final GridView grid = (GridView) guide.findViewById(R.id.grid);
        PlacesHost.awaitRows(grid, 3);
        assertEquals("Museums", PlacesHost.rowText(grid, 0, R.id.text_section));
        assertEquals("Markets", PlacesHost.rowText(grid, 2, R.id.text_section));
        PlacesHost.tap(grid, 0);

        final PointsOfCategoryFragment category = (PointsOfCategoryFragment) PlacesHost.top(main);
        assertEquals("MUSEUMS", main.getSupportActionBar().getTitle());
        // The points list sits in tab 0 under the list_refunds id, and the category's map is tab
        // 1.
        final ListView points = (ListView) PlacesHost.selectTab(category, 0).getView().findViewById(R.id.list_refunds);
        PlacesHost.awaitRows(points, 2);
        assertEquals("Louvre", PlacesHost.rowText(points, 0, R.id.text_title));
        assertEquals("France, Paris", PlacesHost.rowText(points, 0, R.id.text_description));
        assertEquals("1.16 km", PlacesHost.rowText(points, 0, R.id.text_distance));
        // The map tab shows both points as markers. The list tab is then selected again, so the
        // tap lands on the list read above.
        assertEquals(2, PlacesHost.map(PlacesHost.selectTab(category, 1)).getMarkers().size());
        PlacesHost.selectTab(category, 0);
        PlacesHost.tap(points, 1);

        final PointFragment point = (PointFragment) PlacesHost.top(main);
        assertEquals("MUSÉE D'ORSAY", PlacesHost.text(point.getView(), R.id.text_title));
        final View mapTab = PlacesHost.selectTab(point, 0).getView();
        assertEquals("1 Rue de la Légion d'Honneur", PlacesHost.text(mapTab, R.id.text_address));
        assertEquals("Paris", PlacesHost.text(mapTab, R.id.text_city));
        // The phone menu item starts an activity whose data is the point's number in tel form.
        shadowOf(main).clickMenuItem(R.id.menu_phone);
        assertEquals("tel:+33 1 40 49 48 14", shadowOf(main).getNextStartedActivity().getDataString());
        final View info = PlacesHost.selectTab(point, 1).getView();
        assertEquals("9:30-18:00, closed Mondays", PlacesHost.text(info, R.id.text_opening_hours));
        assertEquals("http://www.musee-orsay.fr", PlacesHost.text(info, R.id.text_web));
        final ImageView shop = (ImageView) info.findViewById(R.id.image_shop);
        AppHost.idleUntil(() -> !PlacesHost.showsPlaceholder(shop));

        // Back on the category, its map has the markers and camera it had.
        main.onBackPressed();
        // Lets the back navigation settle on the main looper before the category's map tab is
        // looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        final GoogleMap again = PlacesHost.map(PlacesHost.selectTab(PlacesHost.top(main), 1));
        assertEquals(2, again.getMarkers().size());
        // Two markers and one camera update, the same as before the point was opened, not a second
        // camera update on return.
        assertEquals(1, again.getCameraUpdates().size());
    }

    @Test
    public void aCategoryListsItsOwnPointsAfterOneWhoseTitleHoldsItsTitle() throws Exception {
        PlacesHost.locate(41.9, 12.48);
        // firstPoint joins the grid title, a space and the first point, for example Flea Markets
        // and Porta Portese. Markets is opened after Flea Markets, whose title contains it, and
        // must still list its own first point, Campo de' Fiori.
        final MainTabsActivity main = PlacesHost.openGuideCountry(1);
        assertEquals("Flea Markets Porta Portese", firstPoint(main, 3));
        main.onBackPressed();
        assertEquals("Markets Campo de' Fiori", firstPoint(main, 2));
    }

    /** From a country's guide, opens a category and gives back its title and its first point's. */
    private static String firstPoint(MainTabsActivity main, int category) throws Exception {
        final GridView grid = (GridView) PlacesHost.top(main).getView().findViewById(R.id.grid);
        // Four rows are awaited so that categories 2 and 3 both exist before one is read and
        // tapped.
        PlacesHost.awaitRows(grid, 4);
        final String title = PlacesHost.rowText(grid, category, R.id.text_section);
        PlacesHost.tap(grid, category);
        final ListView points = (ListView) PlacesHost.selectTab(PlacesHost.top(main), 0).getView()
                .findViewById(R.id.list_refunds);
        PlacesHost.awaitRows(points, 1);
        return title + " " + PlacesHost.rowText(points, 0, R.id.text_title);
    }
}
