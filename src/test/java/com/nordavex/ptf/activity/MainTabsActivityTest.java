/*
 * Tests of MainTabsActivity's drawer, tab host and back handling. Each test starts from a freshly
 * set-up main screen, with play services installed and the backend rule running. The four drawer
 * rows map one to one onto the four tabs. Tapping grid tile 3 pushes GameCenterFragment onto the
 * Home tab, and both back and a repeated Home click unwind it. Robolectric draws no frames, so the
 * helpers step the looper and the drawer's scroller by hand.
 */
package com.nordavex.ptf.activity;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.fragment.GameCenterFragment;
import com.nordavex.ptf.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabsActivityTest {

    /**
     * Tag of the Home tab, the tab whose top fragment the back and home tests inspect.
     */
    private static final String HOME = "tagTabHome";

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    private MainTabsActivity mMain;

    @Before
    public void openMainScreen() throws Exception {
        // Play services are installed before the activity is built, so that its setup already
        // finds them.
        AppHost.installPlayServices();
        mMain = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
    }

    @Test
    public void eachDrawerRowSelectsItsTab() {
        final LinearLayout rows = (LinearLayout) mMain.findViewById(R.id.cont_drawer);
        final TabHost tabs = (TabHost) mMain.findViewById(android.R.id.tabhost);
        final String[] titles = {"Home", "Share", "Info", "Contact"};
        final String[] tags = {HOME, "tagTabShare", "tagTabInfo", "tagTabContact"};
        assertEquals(4, rows.getChildCount());
        // Going from the last row down means every click after the first leaves a different tab
        // current, so a row whose click did nothing would fail the tag check.
        for (int i = 3; i >= 0; i--) {
            assertEquals(titles[i], ((TextView) rows.getChildAt(i).findViewById(R.id.text_indicator)).getText());
            rows.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tags[i], tabs.getCurrentTabTag());
        }
    }

    @Test
    public void backClosesTheDrawerThenUnwindsTheTabThenLeaves() {
        final DrawerLayout drawer = (DrawerLayout) mMain.findViewById(R.id.drawer);
        openGameCenter();
        // The home menu item opens the drawer, but isDrawerOpen reports it only after slide has
        // run the animation to its end.
        mMain.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        // Back is pressed three times: the first closes the drawer and keeps the game center, the
        // second pops back to HomeFragment, the third finishes the activity.
        mMain.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(AppHost.topFragment(mMain, HOME) instanceof GameCenterFragment);

        mMain.onBackPressed();
        assertTrue(AppHost.topFragment(mMain, HOME) instanceof HomeFragment);
        assertFalse(mMain.isFinishing());

        mMain.onBackPressed();
        assertTrue(mMain.isFinishing());
    }

    @Test
    public void homeOnHomeUnwindsTheHomeTab() {
        openGameCenter();
        ((LinearLayout) mMain.findViewById(R.id.cont_drawer)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.topFragment(mMain, HOME) instanceof HomeFragment);
    }

    /** Runs the drawer's slide to its end, as the frames drawn meanwhile would. */
    private static void slide(DrawerLayout drawer) {
        // Ten steps of 100 ms give the drawer one second, and computeScroll after each step
        // advances its scroller toward its end.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
    }

    private void openGameCenter() {
        final GridView grid = (GridView) mMain.findViewById(R.id.grid_menu);
        shadowOf(grid).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.topFragment(mMain, HOME) instanceof GameCenterFragment);
    }
}
