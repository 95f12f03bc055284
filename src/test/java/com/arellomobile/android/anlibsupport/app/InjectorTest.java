/*
 * Drives the main tab screen into a timed game, recreates the activity, and checks that the game
 * fragment rebuilt itself from its arguments. It also checks that back still returns to the game
 * centre. Play services and the worker service must exist before the activity is built. The main
 * looper is idled after each click so that fragment transactions run.
 */
package com.arellomobile.android.anlibsupport.app;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;
import com.nordavex.ptf.fragment.GameCenterFragment;
import com.nordavex.ptf.fragment.GameProcessFragment;
import com.nordavex.ptf.tablib.TabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Injector as the app meets it: the game fragment's arguments and the saved state of the tab
 * stack that hosts it, under the app's main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InjectorTest {

    /**
     * Tag of the fragment holding the home tab's stack, which AppHost.topFragment looks up.
     */
    private static final String HOME = "tagTabHome";

    private ActivityController<MainTabsActivity> mController;

    @Before
    public void openTheLastLevelAgainstTheClock() {
        AppHost.installPlayServices();
        AppHost.startWorkerService();
        mController = Robolectric.buildActivity(MainTabsActivity.class).setup();
        // Item 3 of the menu grid opens the game centre in the home tab, as the back step in the
        // test confirms.
        shadowOf((GridView) mController.get().findViewById(R.id.grid_menu)).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        final View center = top().getView();
        center.findViewById(R.id.check_enable_timer).performClick();
        ((ViewGroup) center.findViewById(R.id.cont_level)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TabFragment top() {
        return AppHost.topFragment(mController.get(), HOME);
    }

    /** The level (a Serializable argument) sets the number of cards, the timer (a Boolean) the clock. */
    private void assertTheGameOfItsArguments() {
        assertTrue(top() instanceof GameProcessFragment);
        // The 30 card views and the 1:10 clock come from the level and timer arguments; after
        // recreation they can only come from restored arguments.
        assertEquals(30, ((ViewGroup) top().getView().findViewById(R.id.cont_game)).getChildCount());
        assertEquals("Time 1:10", ((TextView) mController.get().findViewById(R.id.menu_time)).getText().toString());
    }

    @Test
    public void savedStateKeepsTheTabStackAcrossRecreation() {
        // recreate destroys and rebuilds the activity through saved state, so the tab stack must
        // be restored rather than rebuilt from clicks.
        mController.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTheGameOfItsArguments();

        // Back pops the game off the restored stack; finding the game centre beneath it shows that
        // the whole stack survived, not just its top.
        mController.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof GameCenterFragment);
    }
}
