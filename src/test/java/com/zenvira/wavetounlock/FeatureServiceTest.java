/*
 * Drives FeatureService with fake proximity events and screen states. Before each test a proximity
 * sensor is added and the screen is set on. A test then starts the service, sends near/far pairs
 * and checks whether the keyguard locked, DeviceAdminActivity started or a wake lock was taken.
 * With the screen on, waves count toward locking; with it off, they count toward waking. The
 * defaults need two waves within the capture window. The last test follows the listener count
 * through screen broadcasts, preference changes and destroy.
 */
package com.zenvira.wavetounlock;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.zenvira.wavetounlock.services.FeatureService;
import com.zenvira.wavetounlock.ui.activities.DeviceAdminActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeatureServiceTest extends AppTestCase {
    private ShadowSensorManager sensorManager;
    private ShadowPowerManager powerManager;

    @Before
    public void device() {
        // Runs before the service is created, because the service looks up the sensor when it
        // starts.
        sensorManager = addProximitySensor();
        powerManager = shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        // An interactive screen is the starting state, so waves count toward locking unless a test
        // turns the screen off.
        powerManager.setIsInteractive(true);
    }

    private ServiceController<FeatureService> start() {
        // startCommand runs onStartCommand with flags 0 and start ID 1. The assert checks that the
        // service went to the foreground with a notification.
        ServiceController<FeatureService> service = Robolectric.buildService(FeatureService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        return service;
    }

    private void screen(boolean on) {
        powerManager.setIsInteractive(on);
        // The power state is set before the broadcast, so a receiver that reads isInteractive sees
        // the new value; idle then delivers the broadcast.
        context.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        idle();
    }

    @Test
    public void twoWavesWithTheScreenOnLockThePhoneWithAdmin() {
        setAdminActive();
        start();
        // Three events make one full wave plus the near half of a second one, so nothing locks
        // yet; the fourth event, far, completes the second wave.
        proximityEvents(sensorManager, 3);
        assertFalse(locked());
        proximityEvents(sensorManager, 1);
        assertTrue(locked());
    }

    @Test
    public void twoWavesWithTheScreenOnAskForAdminWithoutIt() {
        start();
        proximityEvents(sensorManager, 4);
        assertFalse(locked());
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(DeviceAdminActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from a service context, so the intent has to carry
        // FLAG_ACTIVITY_NEW_TASK, or the platform refuses to start the activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void twoWavesWithTheScreenOffWakeIt() {
        powerManager.setIsInteractive(false);
        start();
        proximityEvents(sensorManager, 3);
        // One and a half waves have taken no wake lock yet.
        assertNull(ShadowPowerManager.getLatestWakeLock());
        proximityEvents(sensorManager, 1);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // The wake lock was taken exactly once and is already released by the time the events
        // return.
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
        assertFalse(wakeLock.isHeld());
        assertFalse(locked());
    }

    @Test
    public void aWaveAfterTheWindowDropsThePartialGesture() {
        setAdminActive();
        start();
        proximityEvents(sensorManager, 2);
        // Advancing the clock by 1.6 s passes the default 1.5 s capture window (75 steps / 50), so
        // the first wave is dropped. The next pair then counts as the first wave of a new window,
        // and a further pair makes two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        proximityEvents(sensorManager, 2);
        assertFalse(locked());
        proximityEvents(sensorManager, 2);
        assertTrue(locked());
    }

    @Test
    public void followsScreenChangesAndPreferencesAndReleasesAllOnDestroy() {
        setAdminActive();
        // Lock is turned off while unlock keeps its default of on.
        prefs.setEnableSensor(false);
        ServiceController<FeatureService> service = start();
        // Lock is off: with the screen on nothing listens, with it off unlock does.
        assertTrue(sensorManager.getListeners().isEmpty());
        screen(false);
        // With the screen off, the unlock gesture needs the sensor, so one listener is registered.
        assertEquals(1, sensorManager.getListeners().size());
        screen(true);
        assertTrue(sensorManager.getListeners().isEmpty());

        // Turning lock on takes effect through the preference listener while the screen is on,
        // with no restart needed.
        prefs.setEnableSensor(true);
        assertEquals(1, sensorManager.getListeners().size());
        // With one wave needed, a single near/far pair locks.
        prefs.setNumWaveLock(1);
        proximityEvents(sensorManager, 2);
        assertTrue(locked());

        service.destroy();
        assertTrue(sensorManager.getListeners().isEmpty());
        // The screen receiver and preference listener are gone too: with lock off, turning the
        // screen off would otherwise register the sensor for unlock.
        prefs.setEnableSensor(false);
        screen(false);
        assertTrue(sensorManager.getListeners().isEmpty());
    }
}
