/*
 * Base class for the Robolectric tests. Before each test it clears the SharedPreference singleton
 * and fetches a fresh one for the test application. Its helpers fake device state (an active
 * admin, a proximity sensor and its events), read the keyguard, launch the settings screen as a
 * launcher would, and drain the main looper. Subclasses set up device state first, then start app
 * code, then feed events and call idle so that posted work has run before they assert.
 */
package com.zenvira.wavetounlock;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.zenvira.wavetounlock.helpers.SharedPreference;
import com.zenvira.wavetounlock.receivers.AdminReceiver;
import com.zenvira.wavetounlock.ui.activities.SettingsActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application context;
    protected SharedPreference prefs;
    private Sensor proximitySensor;

    /** SharedPreference keeps its first Context in a static; each test starts with a new one. */
    @Before
    public void setUpApp() throws Exception {
        // Finds the private static field named instance by reflection; if that field is renamed in
        // SharedPreference, every test fails here with NoSuchFieldException.
        Field instance = SharedPreference.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target object makes set write the static field.
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        prefs = SharedPreference.getInstance(context);
    }

    /** Starts the launcher's activity as a launcher does, with every pending post run. */
    protected ActivityController<SettingsActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Resolves the manifest's launcher entry for this package. get(0) throws
        // IndexOutOfBoundsException if no activity declares MAIN with LAUNCHER, and the assert
        // fails if the first match is a different class.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        assertEquals(SettingsActivity.class.getName(), info.activityInfo.name);
        intent.setClassName(context, info.activityInfo.name);
        // The resolved intent gives the activity the same action and category a launcher sends;
        // setup runs create, start, resume and visible.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        // Runs the handler posts made during start-up, so tests see the settled screen.
        idle();
        return controller;
    }

    protected void setAdminActive() {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marks AdminReceiver active in the shadow DevicePolicyManager, so isAdminActive returns
        // true and lockNow is allowed.
        shadowOf(devicePolicyManager).setActiveAdmin(new ComponentName(context, AdminReceiver.class));
    }

    /** DevicePolicyManager.lockNow locks the keyguard. */
    protected boolean locked() {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    /** Gives the device a proximity sensor; call it before the app looks the sensor up. */
    protected ShadowSensorManager addProximitySensor() {
        ShadowSensorManager sensorManager = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        // Kept in a field so that proximityEvents can tag its events with this same sensor;
        // addProximitySensor therefore has to run before proximityEvents.
        proximitySensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        sensorManager.addSensor(proximitySensor);
        return sensorManager;
    }

    /** Sends proximity events, near and far in turn: two make one wave. */
    protected void proximityEvents(ShadowSensorManager sensorManager, int count) {
        for (int i = 0; i < count; i++) {
            // Even i gives 0 (near) and odd i gives 5 (far). A count of 4 sends near, far, near,
            // far, which is two waves; a count of 3 leaves the second wave half done.
            sensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(proximitySensor).setValues(new float[]{i % 2 == 0 ? 0f : 5f}).build());
        }
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving the clock forward; delayed
        // tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
