/*
 * Exercises the list tab of store listings against the test backend, from a fixed device fix. Each
 * test opens the store locator through PlacesHost, goes to a category or a country, and follows
 * the list as it pages. A page brings 30 rows; while more may come, a ProgressBar row ends the
 * list, and reaching it asks for the next page. settle lets background threads and delayed
 * main-thread tasks run, so a test can check that no further rows or dialogs follow. The last test
 * reads ORMLite's count of database helper holders through a private static field.
 */
package com.nordavex.ptf.fragment;

import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6/J7/J8: the list tab of a listing reached from Home > Store locator (by category or by country),
 * a page of 30 at a time, and a search by name; the locator's nearest four are stored first.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesListFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Before
    public void locateTheDevice() {
        PlacesHost.locate(48.869, 2.330);
    }

    /** Scrolls to the last row and waits until the list has the given number of rows, then a while more. */
    private static void scrollToEnd(ListView list, int rows) throws Exception {
        // Selecting the last row, the progress row while pages remain, brings it into view so the
        // next page is asked for.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppHost.idleUntil(() -> list.getAdapter().getCount() == rows);
        // Once the count is reached, settle and the repeated check make sure no extra page lands
        // later.
        settle();
        assertEquals(rows, list.getAdapter().getCount());
    }

    /** Lets the workers and loaders that are still going answer. */
    private static void settle() throws InterruptedException {
        // Five rounds of 100 ms on the looper's clock and 100 ms of real sleep, about half a
        // second of each, so background threads and main-thread tasks posted with a delay each get
        // to run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void selectAllListsEveryCategorysStoresPagingToTheEnd() throws Exception {
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        final ListView categories = PlacesHost.openSection(main, R.id.view_category_stores, R.id.list_categories);
        // Row 0 of the categories is the select-all row; the find menu item then opens the
        // listing.
        PlacesHost.row(categories, 0).performClick();
        shadowOf(main).clickMenuItem(R.id.menu_find);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) PlacesHost.selectTab(PlacesHost.top(main), 0).getView()
                .findViewById(R.id.list_refunds);

        // The first page of the 45 stores, from the nearest one, and the progress row.
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // 30 stores and the progress row make 31 adapter entries, with the ProgressBar at position
        // 30.
        assertEquals(31, list.getAdapter().getCount());
        final View first = PlacesHost.row(list, 0);
        assertEquals("Paris Boutique 13", PlacesHost.text(first, R.id.text_title));
        assertEquals("Paris, France", PlacesHost.text(first, R.id.text_description));
        assertEquals("63 m", PlacesHost.text(first, R.id.text_distance));
        assertTrue(PlacesHost.row(list, 30) instanceof ProgressBar);

        // One more page of 15 takes the list to all 45 stores, and the progress row is gone.
        scrollToEnd(list, 45);
        final View last = PlacesHost.row(list, 44);
        assertEquals("Verde Moda Roma", PlacesHost.text(last, R.id.text_title));
        assertEquals("Rome, Italy", PlacesHost.text(last, R.id.text_description));
        assertEquals("1107.60 km", PlacesHost.text(last, R.id.text_distance));
        // No dialog means no error was shown while paging.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "land")
    public void heldSidewaysSelectAllStillTicksTheCategoriesAfterTheListScrolledDownAndBack() throws Exception {
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        final ListView categories = PlacesHost.openSection(main, R.id.view_category_stores, R.id.list_categories);
        // The six rows do not fit: scrolling hands the rows' views on to other rows.
        categories.scrollListBy(200);
        shadowOf(Looper.getMainLooper()).idle();
        categories.scrollListBy(-200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, categories.getFirstVisiblePosition());
        // Child 0 is the select-all row, back at position 0 after the scroll.
        categories.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 2; i < categories.getChildCount(); i++) {
            assertTrue(((CheckBox) categories.getChildAt(i).findViewById(R.id.check_category)).isChecked());
        }
    }

    @Test
    public void aListingPausedWhileItAsksForThePageAfterItsStoresShowsThemOnResume() throws Exception {
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        final ListView list = PlacesHost.openCountry(main, "Italy");
        // Italy's three stores and the progress row, which asks for the next page.
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 4
                && list.getChildAt(3) instanceof ProgressBar);
        // Another window comes on top while that (empty) page is on its way, and goes again.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        settle();
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        // After the resume the list must show the three stores alone: the progress row gone and no
        // message adapter in place.
        PlacesHost.awaitRows(list, 3);
    }

    @Test
    public void aSearchKeepsToTheCountryAndClosingItPagesOnToTheEnd() throws Exception {
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        final ListView list = PlacesHost.openCountry(main, "France");
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        scrollToEnd(list, 39);

        // Typing filters the stored stores; submitting asks the server, within France.
        final SearchView search = AppHost.search(main, "Moda");
        // Typing alone filters the stores already stored, down to one.
        AppHost.idleUntil(() -> list.getAdapter().getCount() == 1);
        final View progress = main.getSupportFragmentManager().findFragmentByTag("tagTabHome").getView()
                .findViewById(R.id.progress);
        // Submitting sends the search to the server; the screen's progress view hides once the
        // answer is in.
        search.setQuery("Moda", true);
        AppHost.idleUntil(() -> progress.getVisibility() == View.GONE);
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Verde Moda Nice", PlacesHost.rowText(list, 0, R.id.text_title));

        // collapseActionView returns true only if an action view was expanded, so this also proves
        // the search was still open.
        assertTrue(main.getSupportActionBar().collapseActionView());
        AppHost.idleUntil(() -> list.getAdapter().getCount() > 1);
        scrollToEnd(list, 39);
        // After the search closes, paging goes on to all 39 stores of France, and the search's
        // result is the last of them, not a progress row.
        assertFalse(PlacesHost.row(list, 38) instanceof ProgressBar);
        assertEquals("Verde Moda Nice", PlacesHost.rowText(list, 38, R.id.text_title));
    }

    /** How many holders ORMLite counts on the app's database helper. */
    private static int helperHolders() throws Exception {
        // instanceCount is a private static field, so it is read with a null target after
        // setAccessible.
        final Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
        count.setAccessible(true);
        return count.getInt(null);
    }

    @Test
    public void leavingTheMainScreenAfterAListingHandsBackTheDatabaseHelper() throws Exception {
        final int before = helperHolders();
        AppHost.installPlayServices();
        final ActivityController<MainTabsActivity> controller = Robolectric.buildActivity(MainTabsActivity.class).setup();
        // The tile is tapped directly rather than through openStoreLocator, so the place table is
        // not cleared first.
        PlacesHost.tap((GridView) controller.get().findViewById(R.id.grid_menu), PlacesHost.STORE_LOCATOR);
        final ListView list = PlacesHost.openCountry(controller.get(), "France");
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        settle();

        // Pausing, stopping and destroying in order, then settling, lets work still under way end
        // before the count is compared with the one taken at the start.
        controller.pause().stop().destroy();
        settle();
        assertEquals(before, helperHolders());
    }
}
