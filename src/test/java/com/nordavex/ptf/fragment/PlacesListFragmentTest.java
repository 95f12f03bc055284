package com.nordavex.ptf.fragment;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;
import com.nordavex.ptf.standin.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6/J8: Store locator > by category > ticked categories > Find: the list tab, a page of 30 at a
 * time, and a search by name.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesListFragmentTest {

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

    /** Ticks one row of the category list (0 "select all", 2.. the categories by title) and taps Find. */
    private static ListView findStores(MainTabsActivity main, int row) throws Exception {
        final ListView nearest = (ListView) main.findViewById(R.id.list_stores);
        AppHost.idleUntil(() -> nearest.getAdapter() != null);
        main.findViewById(R.id.view_category_stores).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView categories = (ListView) main.findViewById(R.id.list_categories);
        AppHost.idleUntil(() -> categories.getAdapter() != null);
        final View tick = StoresHost.row(categories, row);
        if (row == 0) {
            tick.performClick();
        } else {
            ((CheckBox) tick.findViewById(R.id.check_category)).performClick();
        }
        shadowOf(main).clickMenuItem(R.id.menu_find);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) StoresHost.tab(StoresHost.top(main), "tagTabMap").getView().findViewById(R.id.list_refunds);
    }

    private static void scrollToEnd(ListView list, int rowsThen) throws Exception {
        list.setSelection(list.getAdapter().getCount() - 1);
        AppHost.idleUntil(() -> list.getAdapter().getCount() != rowsThen);
    }

    @Test
    public void pagesThroughACategoryUntilAPageIsEmpty() throws Exception {
        final MainTabsActivity main = StoresHost.openStoreLocator();
        final ListView list = findStores(main, 4);
        // The 4 nearest stores are stored already; the first page brings the next 30 of Fashion.
        AppHost.idleUntil(() -> list.getAdapter().getCount() > 30);
        assertEquals(35, list.getAdapter().getCount());
        final View fifth = StoresHost.row(list, 4);
        assertEquals("Paris Boutique 15", StoresHost.text(fifth, R.id.text_title));
        assertEquals("Paris, France", StoresHost.text(fifth, R.id.text_description));
        assertEquals("328 m", StoresHost.text(fifth, R.id.text_distance));
        assertTrue(StoresHost.row(list, 34) instanceof ProgressBar);

        scrollToEnd(list, 35);
        assertEquals(40, list.getAdapter().getCount());
        final View last = StoresHost.row(list, 38);
        assertEquals("Verde Moda Roma", StoresHost.text(last, R.id.text_title));
        assertEquals("Rome, Italy", StoresHost.text(last, R.id.text_description));
        assertEquals("1107.60 km", StoresHost.text(last, R.id.text_distance));

        scrollToEnd(list, 40);
        assertEquals(39, list.getAdapter().getCount());
    }

    @Test
    public void typingFiltersTheListAndSubmittingAsksTheServer() throws Exception {
        final MainTabsActivity main = StoresHost.openStoreLocator();
        final ListView list = findStores(main, 4);
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 30);

        main.findViewById(R.id.menu_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final SearchView search = find(main.getWindow().getDecorView(), SearchView.class);
        search.setQuery("Roma", false);
        AppHost.idleUntil(() -> list.getAdapter().getCount() == 0);

        search.setQuery("Roma", true);
        AppHost.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Verde Moda Roma", StoresHost.text(StoresHost.row(list, 0), R.id.text_title));
        assertEquals("Rome, Italy", StoresHost.text(StoresHost.row(list, 0), R.id.text_description));
    }

    @Test
    public void aRefusedRequestShowsTheServersMessageInTheRetryDialog() throws Exception {
        final MainTabsActivity main = StoresHost.openStoreLocator();
        // "Select all" ticks its own row too, which sends a category 0 that the server refuses.
        findStores(main, 0);
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Connection problem", shadowOf(dialog).getTitle().toString());
        assertEquals("Unknown category: 0.", shadowOf(dialog).getMessage().toString());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
