/*
 * Runs as a foreground service that counts proximity-sensor events and acts when a target count
 * arrives in time. With the screen on it locks the device through device policy, and with the
 * screen off it wakes the screen. Targets and time windows come from SharedPreference and are
 * reloaded when those keys change. A screen on/off receiver adds or removes the sensor listener
 * depending on which of the two features is enabled. onCreate fetches the managers and the sensor,
 * which onStartCommand then needs in order to read settings, register the sensor and receiver, and
 * go foreground.
 */
package com.zenvira.wavetounlock.services;

import android.app.Notification;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.zenvira.wavetounlock.helpers.Common;
import com.zenvira.wavetounlock.helpers.Display;
import com.zenvira.wavetounlock.helpers.SharedPreference;
import com.zenvira.wavetounlock.receivers.AdminReceiver;
import com.zenvira.wavetounlock.ui.activities.DeviceAdminActivity;

public class FeatureService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

    private Context mContext;

    //Wave
    private SharedPreference mSharedPreference;
    private Sensor mProximitySensor;
    private SensorManager mSensorManager;

    private ComponentName mComponentName;
    private DevicePolicyManager mDevicePolicyManager;

    /**
     * The active target and window are copied from the lock or unlock values by screen state when
     * a count starts, so a count that is already running keeps its values even if the screen
     * changes.
     */
    private int numWaveToActive, numWaveToUnlock, numWaveToLock, timeCapture, timeCaptureLock, timeCaptureUnlock;
    /**
     * Counts proximity events since the last reset; the handler runnable, resetWaveAction and
     * reaching the target each set it back to 0.
     */
    private int numWave = 0;
    SensorEventListener proximitySensorEventListener
            = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // Lock or unlock values are chosen only on the first event of a count. With the
                // screen on and the lock target at 4, the count uses the lock window.
                if (numWave == 0) {
                    //Screen on, lock
                    if (Display.isScreenOn(FeatureService.this)) {
                        timeCapture = timeCaptureLock;
                        numWaveToActive = numWaveToLock;
                    } else {
                        timeCapture = timeCaptureUnlock;
                        numWaveToActive = numWaveToUnlock;
                    }
                }

                numWave++;
                // Only odd events (1, 3, ...) restart the timer. With a target of 4, events 1 and
                // 3 each repost the reset, event 2 does nothing, and event 4 matches the target.
                // If the next odd event does not arrive within timeCapture ms, the count drops to
                // 0.
                if ((numWave % 2) != 0) {
                    mWaveActionHandler.removeCallbacks(mWaveActionRunnable);
                    if (numWave < numWaveToActive)
                        mWaveActionHandler.postDelayed(mWaveActionRunnable, timeCapture);
                }

                // The count is reset before acting, so the next event starts a fresh count even if
                // locking or waking has no effect.
                if (numWave == numWaveToActive) {
                    Log.i("TAG", numWaveToActive + "," + timeCapture);
                    resetWaveAction();
                    if (Display.isScreenOn(FeatureService.this)) {
                        //Screen on, lock
                        if (mSharedPreference.isEnableSensor())
                            lockScreen();
                    } else {
                        //Screen off, unlock
                        if (mSharedPreference
                                .isEnableSensorUnlock())
                            unlockKeyboard();
                    }
                }
            }
        }
    };
    /**
     * Built while the service is being constructed, so it posts to that thread's looper; the
     * runnable runs when a capture window expires.
     */
    final Handler mWaveActionHandler = new Handler();
    Runnable mWaveActionRunnable = new Runnable() {
        public void run() {
            numWave = 0;
        }
    };

    BroadcastReceiver screenBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On screen off, the listener is kept only if unlock is enabled. It is registered here
            // only when lock is disabled, because with lock enabled it was already registered.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // SCREEN OFF
                if (!mSharedPreference
                        .isEnableSensorUnlock()) {
                    unregisterSensor();
                } else {
                    if (!mSharedPreference.isEnableSensor())
                        registerSensor();
                }
            } else if (intent.getAction()
                    .equals(Intent.ACTION_SCREEN_ON)) {
                // SCREEN ON
                if (!mSharedPreference.isEnableSensor()) {
                    unregisterSensor();
                } else {
                    if (!mSharedPreference
                            .isEnableSensorUnlock())
                        registerSensor();
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mSharedPreference = SharedPreference.getInstance(this);
        mSharedPreference.getDefaultSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        mDevicePolicyManager = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mComponentName = new ComponentName(mContext, AdminReceiver.class);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // This may be null on devices without a proximity sensor; onStartCommand and onDestroy
        // both branch on that.
        mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a sensor, nothing is registered, including the screen receiver; the service
        // still goes foreground below.
        if (mProximitySensor != null) {

            getValueWavePrefs();

            if (Display.isScreenOn(this)) {
                timeCapture = timeCaptureLock;
                numWaveToActive = numWaveToLock;
            } else {
                timeCapture = timeCaptureUnlock;
                numWaveToActive = numWaveToUnlock;
            }
            // When the screen is off, registration is attempted whatever the lock setting;
            // registerSensor itself still requires at least one of the two features to be enabled.
            if (mSharedPreference.isEnableSensor() || !Display.isScreenOn(this))
                registerSensor();

            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenBroadcastReceiver,filter);
        }

        //Add to Foreground list
        startForeground(999, createNotification());

        // START_STICKY asks the system to recreate the service after it is killed, so
        // onStartCommand runs again.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        mSharedPreference.getDefaultSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        unregisterSensor();
        mWaveActionHandler.removeCallbacks(mWaveActionRunnable);

        // The receiver was registered only when a sensor existed, so it is unregistered under the
        // same condition.
        if(mProximitySensor != null){
            unregisterReceiver(screenBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (SharedPreference.TIME_CAPTURE_LOCK_SENSOR.equals(key)
                ||SharedPreference.NUM_WAVE_LOCK_SENSOR.equals(key)
                ||SharedPreference.TIME_CAPTURE_UNLOCK_SENSOR.equals(key)
                ||SharedPreference.NUM_WAVE_UNLOCK_SENSOR.equals(key)) {
            // Reloads the targets and clears the current count, so the next event starts with the
            // new values.
            getValueWavePrefs();
            resetWaveAction();
        } else if (SharedPreference.ENABLE_SENSOR.equals(key)) {
            if (mSharedPreference.isEnableSensor()) {
                registerSensor();
            } else {
                unregisterSensor();
            }
        }
    }

    private Notification createNotification() {
        Notification notification;
        // From API 14, minimum priority keeps the foreground notification low in the shade; older
        // releases mark it with FLAG_NO_CLEAR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            notification = new NotificationCompat.Builder(this).setSmallIcon(0).setPriority(Notification.PRIORITY_MIN).build();
        } else {
            notification = new Notification(0, null, System.currentTimeMillis());
            notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        }
        return notification;
    }

    //reset value
    private void resetWaveAction() {
        mWaveActionHandler.removeCallbacks(mWaveActionRunnable);
        numWave = 0;
    }

    private void registerSensor() {
        // Skips registration when both features are disabled, so the sensor is not listened to in
        // that state.
        if (mSharedPreference.isEnableSensorUnlock() ||
                mSharedPreference.isEnableSensor()) {
            mSensorManager.registerListener(proximitySensorEventListener,
                    mProximitySensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unregisterSensor() {
        if (mSensorManager != null && proximitySensorEventListener != null) {
            // Any exception is printed and swallowed, so onDestroy can go on to remove the handler
            // callbacks and the receiver.
            try {
                mSensorManager.unregisterListener(proximitySensorEventListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void lockScreen() {
        // Locks at once if the admin component is active; otherwise it opens DeviceAdminActivity,
        // which needs FLAG_ACTIVITY_NEW_TASK because it is started from a service.
        if (mDevicePolicyManager.isAdminActive(mComponentName)) {
            mDevicePolicyManager.lockNow();
        } else {
            Intent intent = new Intent(this, DeviceAdminActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void getValueWavePrefs() {
        // Doubled because the listener counts sensor events rather than waves: a stored count of 2
        // becomes a target of 4 events.
        numWaveToLock = mSharedPreference.getNumWaveLock() * 2;
        // The stored value is converted by Common.convertPrefToTime and scaled by 1000 into the
        // delay in milliseconds used by postDelayed.
        timeCaptureLock = (int) (1000 * Common.convertPrefToTime(mSharedPreference.getTimeCaptureLock()));

        numWaveToUnlock = mSharedPreference.getNumWaveUnlock() * 2;
        timeCaptureUnlock = (int) (1000 * Common.convertPrefToTime(mSharedPreference.getTimeCaptureUnlock()));
    }

    //Unlock Keyboard
    public void unlockKeyboard()
    {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
        // ON_AFTER_RELEASE keeps it on for a while after release. The lock is released on the next
        // line, so it is held only long enough to wake the device.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
        wakeLock.acquire();
        wakeLock.release();
    }
}
