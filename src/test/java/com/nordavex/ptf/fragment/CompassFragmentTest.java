/*
 * Drives a store's compass screen along the app's own path. Each test first gives the device a fix
 * and two shadow sensors, then opens the store locator and a store's details through PlacesHost
 * and clicks the compass menu item. Readings are then pushed to whatever listeners the fragment
 * registered, and the title, address, distance and direction labels are read back. The second test
 * delivers both readings in one reused SensorEvent object.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: a store's compass, from its details' menu: the distance and the direction to the store.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    /**
     * Shadow of the app's SensorManager; sendSensorEventToListeners on it reaches every listener
     * the compass fragment has registered.
     */
    private ShadowSensorManager mSensors;
    private Sensor mGravity;
    private Sensor mMagnet;

    @Before
    public void locateTheDeviceAndGiveItSensors() {
        PlacesHost.locate(48.869, 2.330);
        mSensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        // Both sensors are created and added to the shadow manager before any screen opens, so a
        // sensor lookup made when the compass starts can find them.
        mGravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        mMagnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        mSensors.addSensor(mGravity);
        mSensors.addSensor(mMagnet);
    }

    @Test
    public void showsTheDistanceAndDirectionToTheStore() throws Exception {
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        PlacesHost.openNearest(main, 2);
        shadowOf(main).clickMenuItem(R.id.menu_compass);
        // Runs the fragment transaction that the menu click posts, so top() below returns the
        // compass and not the store's details.
        shadowOf(Looper.getMainLooper()).idle();
        final View compass = PlacesHost.top(main).getView();
        assertEquals("ORBIS VENDÔME", PlacesHost.text(compass, R.id.text_title));
        assertEquals("12 Place Vendôme", PlacesHost.text(compass, R.id.text_address));

        // The phone lies flat, its top to the north.
        mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mGravity, new float[]{0f, 0f, 9.81f}).build());
        mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mMagnet, new float[]{0f, 20f, -40f}).build());
        // Then turns a little to the east.
        mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mMagnet, new float[]{-5f, 20f, -40f}).build());

        // The labels are read only after the readings are in; the distance follows from the fix
        // given in the setup.
        assertEquals("173 m", PlacesHost.text(compass, R.id.text_distance));
        assertEquals("S", PlacesHost.text(compass, R.id.text_angle));
    }

    @Test
    public void aStoreToTheSouthEastReadsSEWithTheReadingsInTheEventObjectThePlatformReuses() throws Exception {
        // A few metres north-west of Paris Boutique 14, the nearest store.
        PlacesHost.locate(48.87048, 2.32803);
        final MainTabsActivity main = PlacesHost.openStoreLocator();
        PlacesHost.openNearest(main, 0);
        shadowOf(main).clickMenuItem(R.id.menu_compass);
        shadowOf(Looper.getMainLooper()).idle();
        final View compass = PlacesHost.top(main).getView();
        assertEquals("PARIS BOUTIQUE 14", PlacesHost.text(compass, R.id.text_title));

        // The phone lies flat, turned a little east of north; the platform hands the magnetometer's
        // reading over in the event object that brought the accelerometer's.
        final SensorEvent event = SensorEventBuilder.newBuilder(mGravity, new float[]{0f, 0f, 9.81f}).build();
        mSensors.sendSensorEventToListeners(event);
        // Reusing one object means event.values is the very array the first delivery carried. If
        // the fragment kept that array instead of copying its numbers, the arraycopy below would
        // overwrite its accelerometer reading with the magnetometer's, and the direction would not
        // read SE.
        event.sensor = mMagnet;
        System.arraycopy(new float[]{-5f, 20f, -40f}, 0, event.values, 0, 3);
        mSensors.sendSensorEventToListeners(event);

        assertEquals("SE", PlacesHost.text(compass, R.id.text_angle));
    }
}
