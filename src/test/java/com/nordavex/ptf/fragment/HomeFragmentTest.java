/*
 * Checks the Home screen as the app starts. With Play services installed no dialog opens, the menu
 * grid shows six tiles, and the fifth opens the city guides list. Without them a Google Play
 * services dialog comes up: its OK button opens the services' store page by a VIEW intent, and its
 * cancel button finishes the activity.
 */
package com.nordavex.ptf.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();


    @Test
    public void theGridListsSixEntriesAndOpensCityGuides() {
        // Installed before the activity is built, since the check runs as the screen starts and
        // would otherwise open the dialog the other tests assert on.
        AppHost.installPlayServices();
        final MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        final GridView grid = (GridView) main.findViewById(R.id.grid_menu);
        final String[] entries = {"STORE LOCATOR", "BRAND DIRECTORY", "REFUND LOCATIONS", "GAME CENTER",
                "CITY GUIDES", "REWARDS"};
        assertEquals(entries.length, grid.getAdapter().getCount());
        for (int i = 0; i < entries.length; i++) {
            // Each tile is built fresh from the adapter with no view to reuse, and must be a
            // TextView carrying the tile's title.
            final TextView tile = (TextView) grid.getAdapter().getView(i, null, grid);
            assertEquals(entries[i], tile.getText().toString());
        }

        // Position 4 is City guides, which replaces the home tab's top fragment with
        // PointsByCountryFragment.
        shadowOf(grid).performItemClick(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.topFragment(main, "tagTabHome") instanceof PointsByCountryFragment);
    }

    @Test
    public void withoutPlayServicesOkOpensTheirStorePage() {
        // No installPlayServices here, so the latest dialog is the one opened as the activity
        // started.
        final MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Google Play services", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.gms",
                store.getData().toString());
        // Opening the store page leaves the app running; only the negative button finishes it.
        assertFalse(main.isFinishing());
    }

    @Test
    public void withoutPlayServicesCancelLeavesTheApp() {
        final MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
