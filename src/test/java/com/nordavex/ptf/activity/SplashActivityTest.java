/*
 * Tests the splash screen's timed hand-off. Building the splash empties cached tables, shown here
 * for City. Three seconds after the splash is shown, it starts LanguagesActivity and finishes.
 * Each test idles the main looper to 100 ms short of the deadline to prove nothing has started
 * yet, then idles the last 100 ms and expects the start.
 */
package com.nordavex.ptf.activity;

import android.app.Activity;
import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.nordavex.ptf.app.TaxFreeApp;
import com.nordavex.ptf.imobile.dto.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void clearsTheCachedTablesAndOpensTheLanguagesAfterThreeSeconds() throws Exception {
        final TaxFreeApp app = (TaxFreeApp) RuntimeEnvironment.getApplication();
        final Dao<City, Long> cities = app.getDBHelper().getDao(City.class);
        // One row goes into City first, so the zero count after setup shows that the splash
        // cleared the table.
        cities.create(new City());

        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(0, cities.countOf());
        app.releaseDBHelper();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LanguagesActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashRestartsTheFullWait() {
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // 2000 ms shown plus 2000 ms stopped is more than three seconds. A timer left running
        // would have fired during the stop, and a paused one would fire 1000 ms after resume. No
        // start before 2900 ms after resume therefore proves the full wait begins again.
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        splash.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LanguagesActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
