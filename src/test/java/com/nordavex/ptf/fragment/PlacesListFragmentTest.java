package com.nordavex.ptf.fragment;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6/J8: Store locator > by category > ticked categories > Find: the list tab, a page of 30 at a
 * time, and a search by name.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesListFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Before
    public void locateTheDevice() {
        PlacesHost.locate(48.869, 2.330);
    }

    /** Ticks one row of the category list (0 "select all", 2.. the categories by title) and taps Find. */
    private static ListView findStores(MainTabsActivity main, int row) throws Exception {
        final ListView nearest = (ListView) main.findViewById(R.id.list_stores);
        AppHost.idleUntil(() -> nearest.getAdapter() != null);
        main.findViewById(R.id.view_category_stores).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView categories = (ListView) main.findViewById(R.id.list_categories);
        AppHost.idleUntil(() -> categories.getAdapter() != null);
        final View tick = PlacesHost.row(categories, row);
        if (row == 0) {
            tick.performClick();
        } else {
            ((CheckBox) tick.findViewById(R.id.check_category)).performClick();
        }
        shadowOf(main).clickMenuItem(R.id.menu_find);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) PlacesHost.selectTab(PlacesHost.top(main), 0).getView().findViewById(R.id.list_refunds);
    }

    private static void scrollToEnd(ListView list, int rowsThen) throws Exception {
        list.setSelection(list.getAdapter().getCount() - 1);
        AppHost.idleUntil(() -> list.getAdapter().getCount() != rowsThen);
    }

    @Test
    public void pagesThroughACategoryUntilAPageIsEmpty() throws Exception {
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        final ListView list = findStores(main, 4);
        // The 4 nearest stores are stored already; the first page brings the next 30 of Fashion.
        AppHost.idleUntil(() -> list.getAdapter().getCount() > 30);
        assertEquals(35, list.getAdapter().getCount());
        final View fifth = PlacesHost.row(list, 4);
        assertEquals("Paris Boutique 15", PlacesHost.text(fifth, R.id.text_title));
        assertEquals("Paris, France", PlacesHost.text(fifth, R.id.text_description));
        assertEquals("328 m", PlacesHost.text(fifth, R.id.text_distance));
        assertTrue(PlacesHost.row(list, 34) instanceof ProgressBar);

        scrollToEnd(list, 35);
        assertEquals(40, list.getAdapter().getCount());
        final View last = PlacesHost.row(list, 38);
        assertEquals("Verde Moda Roma", PlacesHost.text(last, R.id.text_title));
        assertEquals("Rome, Italy", PlacesHost.text(last, R.id.text_description));
        assertEquals("1107.60 km", PlacesHost.text(last, R.id.text_distance));

        scrollToEnd(list, 40);
        assertEquals(39, list.getAdapter().getCount());
    }

    @Test
    public void typingFiltersTheListAndSubmittingAsksTheServer() throws Exception {
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        final ListView list = findStores(main, 4);
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 30);

        final SearchView search = AppHost.search(main, "Roma");
        AppHost.idleUntil(() -> list.getAdapter().getCount() == 0);

        search.setQuery("Roma", true);
        AppHost.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Verde Moda Roma", PlacesHost.rowText(list, 0, R.id.text_title));
        assertEquals("Rome, Italy", PlacesHost.rowText(list, 0, R.id.text_description));
    }

    @Test
    public void aRefusedRequestShowsTheServersMessageInTheRetryDialog() throws Exception {
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        // "Select all" ticks its own row too, which sends a category 0 that the server refuses.
        findStores(main, 0);

        final AlertDialog dialog = AppHost.awaitDialog(null);
        assertEquals("Connection problem", shadowOf(dialog).getTitle().toString());
        assertEquals("Unknown category: 0.", shadowOf(dialog).getMessage().toString());
    }
}
