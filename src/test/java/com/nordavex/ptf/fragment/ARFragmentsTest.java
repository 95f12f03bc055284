/*
 * Tests the AR tabs reached from Home, with fake sensors and GPS. Before each test an
 * accelerometer and a magnetometer are registered with the shadow SensorManager. Each test sets a
 * location, walks to a list of places through the PlacesHost helpers, selects tab 2 (the AR tab)
 * and waits until the ArView holds its rows. face sends one reading per sensor to set a heading,
 * shown reads which rows fall inside the view from left to right, and tap sends a down and up at a
 * row's centre. listensToGps looks the fragment up in the shadow LocationManager's GPS listeners,
 * to show the AR tab lets go of GPS while a tapped place is open.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;
import com.nordavex.ptf.ar.ArView;
import com.nordavex.ptf.tablib.TabFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J27: the AR tabs of a category's stores, of a country's refund points and of a city guide category's
 * points, with the device's location and heading set, as a user reaches them from Home.
 */
@RunWith(RobolectricTestRunner.class)
public class ARFragmentsTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    /**
     * Kept so that face can address its readings to the same sensors that were registered.
     */
    private Sensor mAccelerometer;
    private Sensor mMagneticField;

    @Before
    public void addSensors() {
        final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        mMagneticField = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added before any screen is built, so the AR view finds them when it
        // registers its listeners.
        shadowOf(sensors).addSensor(mAccelerometer);
        shadowOf(sensors).addSensor(mMagneticField);
    }

    @Test
    public void storesOfACategoryShowWithTheirDistancesWhereTheCameraLooksAndATapOpensOne() throws Exception {
        // East of the Paris boutiques, so that the far stores of the category stand apart.
        PlacesHost.locate(48.869, 2.380);
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        PlacesHost.top(main).getView().findViewById(R.id.view_category_stores).performClick();
        idle();
        final ListView categories = (ListView) PlacesHost.top(main).getView().findViewById(R.id.list_categories);
        // More than four children are awaited because row 4 is read next.
        AppHost.idleUntil(() -> categories.getAdapter() != null && categories.getChildCount() > 4);
        // Rows 0 and 1 are "select all" and "select none", then the categories by name.
        final TextView fashion = (TextView) categories.getChildAt(4).findViewById(R.id.check_category);
        assertEquals("Fashion", fashion.getText().toString());
        fashion.performClick();
        // With the category checked, the find item runs the search and opens the category's
        // stores.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_find));
        idle();
        final TabFragment screen = PlacesHost.top(main);
        final View stores = screen.getView();
        // The list tab fetches the category's stores, nearest first, into the local table that
        // the AR tab shows; the far ones come with the second page.
        PlacesHost.selectTab(screen, 0);
        final ListView list = (ListView) stores.findViewById(R.id.list_refunds);
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 30);
        // Scrolling to the last row makes the list fetch its next page, which holds the far stores
        // the AR tab must place.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppHost.idleUntil(() -> listed(list, "Graben Mode"));

        final Fragment arTab = PlacesHost.selectTab(screen, 2);
        final ArView ar = (ArView) stores.findViewById(R.id.ar);
        // More than 30 children means the AR view holds rows for the second page's stores as well.
        AppHost.idleUntil(() -> ar.getChildCount() > 30);
        // Vienna lies east, Nice south-east, the boutiques west.
        face(90);
        // Each heading shows exactly one row, its distance in km to two decimals. Facing north
        // shows none, because no store of the category lies in the view's field that way.
        assertEquals(Arrays.asList("Graben Mode 1031.40 km"), shown(ar));
        face(165);
        assertEquals(Arrays.asList("Verde Moda Nice 686.40 km"), shown(ar));
        face(0);
        assertEquals(new ArrayList<String>(), shown(ar));

        face(90);
        // Facing 90 degrees again puts the far store back on screen, so that tap can find a row to
        // hit.
        tap(main, ar, "Graben Mode");
        final StoreFragment store = (StoreFragment) PlacesHost.top(main);
        AppHost.idleUntil(() -> PlacesHost.text(store.getView(), R.id.text_title).length() > 0);
        assertEquals("GRABEN MODE", PlacesHost.text(store.getView(), R.id.text_title));
        // The AR tab, its view gone while the store is open, no longer listens to the GPS.
        assertFalse(listensToGps(arTab));
    }

    @Test
    public void refundPointsOfACountryShowWhereTheCameraLooksAndATapOpensOne() throws Exception {
        PlacesHost.locate(48.869, 2.330);
        final MainTabsActivity main = openRefundArTab("France");
        final ArView ar = (ArView) main.findViewById(R.id.ar);
        // Exactly three rows are awaited, one for each of the country's refund points placed in
        // the view.
        AppHost.idleUntil(() -> ar.getChildCount() == 3);
        // From the Opéra quarter: the desk a little east of north, Charles de Gaulle north-east,
        // Nice south-east.
        face(0);
        assertEquals(Arrays.asList("Paris Opéra refund desk 0.50 km"), shown(ar));
        face(60);
        assertEquals(Arrays.asList("Airport CDG Terminal 2E 23.10 km"), shown(ar));
        face(150);
        assertEquals(Arrays.asList("Nice Côte d'Azur Airport 690.30 km"), shown(ar));
        face(270);
        assertEquals(new ArrayList<String>(), shown(ar));

        face(60);
        // Selecting tab 2 again returns the AR fragment, whose listener state is checked after the
        // tap.
        final Fragment arTab = PlacesHost.selectTab(PlacesHost.top(main), 2);
        tap(main, ar, "Airport CDG Terminal 2E");
        final RefundFragment refund = (RefundFragment) PlacesHost.top(main);
        assertEquals("AIRPORT CDG TERMINAL 2E", PlacesHost.text(refund.getView(), R.id.text_title));
        // While the refund point is open the AR tab lets go of the GPS, and takes it again once back.
        assertFalse(listensToGps(arTab));
        main.onBackPressed();
        assertTrue(listensToGps(PlacesHost.selectTab(PlacesHost.top(main), 2)));
    }

    @Test
    public void pointsOfACityGuidesCategoryLetGoOfTheGpsWhileATappedOneIsOpen() throws Exception {
        // Between the Louvre (north-east) and the Musée d'Orsay (north-west).
        PlacesHost.locate(48.8566, 2.3322);
        final MainTabsActivity main = PlacesHost.openGuideCountry(0);
        final GridView categories = (GridView) PlacesHost.top(main).getView().findViewById(R.id.grid);
        PlacesHost.awaitRows(categories, 3);
        PlacesHost.tap(categories, 0);
        final Fragment arTab = PlacesHost.selectTab(PlacesHost.top(main), 2);
        final ArView ar = (ArView) arTab.getView().findViewById(R.id.ar);
        // Two rows are awaited, one for each of the category's points.
        AppHost.idleUntil(() -> ar.getChildCount() == 2);
        // The tab is a GPS listener before the tap, so the false after the tap shows a change
        // rather than a tab that never listened.
        assertTrue(listensToGps(arTab));

        face(40);
        tap(main, ar, "Louvre");
        // Fifty milliseconds of clock pass before the opened point's title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("LOUVRE", PlacesHost.text(PlacesHost.top(main).getView(), R.id.text_title));
        assertFalse(listensToGps(arTab));
    }

    @Test
    public void withoutAFixTheIndicatorSaysSoAndPlacesComeWithTheFirstFixAndFollowTheLatest() throws Exception {
        final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off from the start, the AR tab gets no fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        final MainTabsActivity main = openRefundArTab("France");
        final ArView ar = (ArView) main.findViewById(R.id.ar);
        final View indicator = main.findViewById(R.id.gps_status);
        // The refund points are fetched without a location once the app stops waiting for one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppHost.idleUntil(() -> ar.getAdapter() != null);
        face(0);
        // The indicator is disabled and no row is placed while there is no fix.
        assertFalse(indicator.isEnabled());
        assertEquals(0, ar.getChildCount());

        // Turning the provider on and sending a fix near the desk enables the indicator and places
        // the desk 0.50 km away.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.869);
        fix.setLongitude(2.330);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        idle();
        assertTrue(indicator.isEnabled());
        assertEquals(Arrays.asList("Paris Opéra refund desk 0.50 km"), shown(ar));

        // A second later, 1 km due south of the desk: the row's distance follows the latest fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        final Location later = new Location(fix);
        later.setLatitude(48.8647);
        later.setLongitude(2.3318);
        // The copy is stamped with the clock after the one-second idle, so it is the newer of the
        // two fixes.
        later.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(later);
        idle();
        // The row now reads 1.00 km, the desk's distance from the fix to the south, instead of the
        // first fix's 0.50 km.
        assertEquals(Arrays.asList("Paris Opéra refund desk 1.00 km"), shown(ar));
    }

    /** Home > Refund locations > by country > the country > its AR tab. */
    private static MainTabsActivity openRefundArTab(String country) throws Exception {
        final MainTabsActivity main = PlacesHost.openHomeTile(PlacesHost.REFUND_LOCATIONS);
        // The user reads the nearest refund points a moment before choosing by country.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        PlacesHost.top(main).getView().findViewById(R.id.view_location_refunds).performClick();
        idle();
        final ListView countries = (ListView) PlacesHost.top(main).getView().findViewById(R.id.list_countries);
        AppHost.idleUntil(() -> countries.getAdapter() != null);
        // The first row whose country text matches is tapped and its AR tab selected; a name with
        // no row fails the test.
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            if (country.equals(PlacesHost.rowText(countries, i, R.id.text_country))) {
                PlacesHost.tap(countries, i);
                PlacesHost.selectTab(PlacesHost.top(main), 2);
                return main;
            }
        }
        throw new AssertionError("no such country");
    }

    /** Whether the list shows a store of that title. */
    private static boolean listed(ListView list, String title) {
        // A null adapter means the data has not come yet, so this returns false and idleUntil
        // keeps waiting.
        if (list.getAdapter() == null) {
            return false;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final View row = PlacesHost.row(list, i);
            // Rows that have no title view are skipped rather than read.
            if (row.findViewById(R.id.text_title) != null && title.equals(PlacesHost.text(row, R.id.text_title))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The device held upright, its camera looking toward the given bearing (degrees from north):
     * gravity along the device's y axis, and a field of 20 µT north and 40 µT down.
     */
    private void face(double bearing) {
        // Gravity along y means the device is upright. The field vector (-20 sin b, -40, -20 cos
        // b) puts north along the device's negative z axis at bearing 0, giving (0, -40, -20). At
        // bearing 90 it gives (-20, -40, 0), so north lies along negative x and the camera faces
        // east.
        final double b = Math.toRadians(bearing);
        final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(mAccelerometer).setValues(new float[] {0f, 9.81f, 0f}).setTimestamp(1).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mMagneticField)
                .setValues(new float[] {(float) (-20 * Math.sin(b)), -40f, (float) (-20 * Math.cos(b))})
                .setTimestamp(2).build());
        // Idling lets the view apply the new heading before its rows' positions are read.
        idle();
    }

    /** Name and distance of each row on screen, left to right. */
    private static List<String> shown(ArView ar) {
        // Idling first lets the view apply any readings or fixes still queued.
        idle();
        final List<View> rows = new ArrayList<View>();
        for (int i = 0; i < ar.getChildCount(); i++) {
            final View row = ar.getChildAt(i);
            // A row counts as shown when it is visible and overlaps the view's horizontal span,
            // even if it is partly off an edge.
            if (row.getVisibility() == View.VISIBLE && row.getRight() > 0 && row.getLeft() < ar.getWidth()) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> a.getLeft() - b.getLeft());
        final List<String> result = new ArrayList<String>();
        for (View row : rows) {
            // text1 holds the name and text3 the distance, joined by a space into "<name> 0.50
            // km".
            result.add(PlacesHost.text(row, R.id.text1) + " " + PlacesHost.text(row, R.id.text3));
        }
        return result;
    }

    /** Taps the screen where the named row is shown. */
    private static void tap(FragmentActivity main, ArView ar, String name) {
        for (int i = 0; i < ar.getChildCount(); i++) {
            final View row = ar.getChildAt(i);
            if (name.equals(PlacesHost.text(row, R.id.text1))) {
                final int[] at = new int[2];
                // The centre is taken in window coordinates, because the events go to the
                // activity's dispatchTouchEvent.
                row.getLocationInWindow(at);
                final float x = at[0] + row.getWidth() / 2f;
                final float y = at[1] + row.getHeight() / 2f;
                final long now = SystemClock.uptimeMillis();
                // A down and an up at the same time and point make a tap on the row's centre.
                main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Whether the listener gets the GPS provider's updates. */
    private static boolean listensToGps(Object listener) {
        final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The fragment object itself must be among the GPS listeners, so a listener held by
        // another object would not count.
        return shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(listener);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
