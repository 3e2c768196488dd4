/*
 * Holds the app's settings in one preferences file, "shared_preference", through a process-wide
 * singleton built from the first Context it is given. Typed getters and setters open that file on
 * each call, and named accessors wrap them with fixed keys and defaults for the service, startup
 * and the lock and unlock sensor options. FeatureService reads these values and listens for
 * changes to them through getDefaultSharedPreferences.
 */
package com.zenvira.wavetounlock.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class SharedPreference {
    /**
     * Created once by getInstance and then reused for the life of the process.
     */
    private static SharedPreference instance;
    /**
     * This is the context from the first getInstance call; later calls do not replace it, so every
     * read and write goes through it.
     */
    private Context mContext;
    /**
     * Every accessor here opens this file name, so all keys share one file.
     */
    public static final String DEFAULT_SETTING_PREFERENCE = "shared_preference";

    //Sensor
    public static final String ENABLE_SENSOR_LAST = "enable_sensor_last";
    public static final String ENABLE_SENSOR = "enable_sensor";
    public static final String NUM_WAVE_LOCK_SENSOR = "num_wave_lock_sensor";
    public static final String TIME_CAPTURE_LOCK_SENSOR = "time_capture_lock_sensor";

    public static final String ENABLE_SENSOR_UNLOCK_LAST = "enable_sensor_unlock_last";
    public static final String ENABLE_SENSOR_UNLOCK = "enable_sensor_unlock";
    public static final String NUM_WAVE_UNLOCK_SENSOR = "num_wave_unlock_sensor";
    public static final String TIME_CAPTURE_UNLOCK_SENSOR = "time_capture_unlock_sensor";

    /**
     * Protected, so callers go through getInstance; a subclass can still call it.
     */
    protected SharedPreference(Context context) {
        this.mContext = context;
    }

    /**
     * The argument is used only when no instance exists yet; after that it is ignored and the
     * stored instance is returned.
     */
    public static SharedPreference getInstance(Context context) {
        if (instance == null)
            instance = new SharedPreference(context);

        return instance;
    }

    /**
     * Static variant for callers without the singleton; like the instance variant, it opens the
     * file in MODE_PRIVATE rather than multi-process mode.
     */
    public static SharedPreferences getDefaultSharedPreferences(Context mContext) {
        return mContext.getSharedPreferences(
                DEFAULT_SETTING_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * FeatureService registers and unregisters its change listener on the object this returns.
     */
    public SharedPreferences getDefaultSharedPreferences() {
        return mContext.getSharedPreferences(
                DEFAULT_SETTING_PREFERENCE,
                Context.MODE_PRIVATE);
    }

    /**
     * Above API 8, MODE_MULTI_PROCESS makes the framework reload the file if another process
     * changed it; older releases use MODE_PRIVATE. The other typed getters and setters pick the
     * mode the same way.
     */
    public boolean getKeyBoolean(String keyName, boolean defaultVal) {
        return mContext
                .getSharedPreferences(
                        DEFAULT_SETTING_PREFERENCE,
                        Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
                                : Context.MODE_PRIVATE).getBoolean(keyName,
                        defaultVal);
    }

    public int getKeyInt(String keyName, int defaultVal) {
        return mContext
                .getSharedPreferences(
                        DEFAULT_SETTING_PREFERENCE,
                        Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
                                : Context.MODE_PRIVATE).getInt(keyName,
                        defaultVal);
    }

    public float getKeyFloat(String keyName, float defaultVal) {
        return mContext
                .getSharedPreferences(
                        DEFAULT_SETTING_PREFERENCE,
                        Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
                                : Context.MODE_PRIVATE).getFloat(keyName,
                        defaultVal);
    }

    public long getKeyLong(String keyName, long defaultVal) {
        return mContext
                .getSharedPreferences(
                        DEFAULT_SETTING_PREFERENCE,
                        Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
                                : Context.MODE_PRIVATE).getLong(keyName,
                        defaultVal);
    }

    public String getKeyString(String keyName, String defaultVal) {
        return mContext.getSharedPreferences(
                DEFAULT_SETTING_PREFERENCE,
                Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
                        : Context.MODE_PRIVATE).getString(keyName,
                defaultVal);
    }

    /**
     * commit() writes synchronously before returning; its success flag is dropped, so a failed
     * write is not reported to the caller.
     */
    public void putKeyBoolean(String keyName, boolean val) {
        mContext.getSharedPreferences(
                DEFAULT_SETTING_PREFERENCE,
                Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
                        : Context.MODE_PRIVATE).edit().putBoolean(keyName, val)
                .commit();
    }

    public void putKeyInt(String keyName, int val) {
        mContext.getSharedPreferences(
                DEFAULT_SETTING_PREFERENCE,
                Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
                        : Context.MODE_PRIVATE).edit().putInt(keyName, val)
                .commit();
    }

    public void putKeyFloat(String keyName, float val) {
        mContext.getSharedPreferences(
                DEFAULT_SETTING_PREFERENCE,
                Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
                        : Context.MODE_PRIVATE).edit().putFloat(keyName, val)
                .commit();
    }

    public void putKeyLong(String keyName, long val) {
        mContext.getSharedPreferences(
                DEFAULT_SETTING_PREFERENCE,
                Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
                        : Context.MODE_PRIVATE).edit().putLong(keyName, val)
                .commit();
    }

    public void putKeyString(String keyName, String val) {
        mContext.getSharedPreferences(
                DEFAULT_SETTING_PREFERENCE,
                Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
                        : Context.MODE_PRIVATE).edit().putString(keyName, val)
                .commit();
    }

    /**
     * Uses a literal key rather than a constant and defaults to false until it is set.
     */
    public boolean isEnableService() {
        return this.getKeyBoolean("enable_service", false);
    }

    public void setEnableService(boolean enable) {
        this.putKeyBoolean("enable_service", enable);
    }

    /**
     * Run at startup
     * @return boolean
     */
    public boolean isRunStartup() {
        // Defaults to true, so startup stays enabled until it is explicitly turned off.
        return this.getKeyBoolean("run_startup", true);
    }

    /**
     * Run at startup
     * @param enable boolean
     */
    public void setRunStartup(boolean enable) {
        this.putKeyBoolean("run_startup", enable);
    }

    /* Sensor*/
    public boolean isEnableSensor() {
        // Lock-by-wave setting; defaults to true. FeatureService registers or drops its sensor
        // listener when this key changes.
        return this.getKeyBoolean(ENABLE_SENSOR, true);
    }

    public void setEnableSensor(boolean enable) {
        this.putKeyBoolean(ENABLE_SENSOR, enable);
    }

    public boolean isEnableSensorLast() {
        // Stored under its own key, separate from ENABLE_SENSOR, and also defaults to true.
        return this.getKeyBoolean(ENABLE_SENSOR_LAST, true);
    }

    public void setEnableSensorLast(boolean enable) {
        this.putKeyBoolean(ENABLE_SENSOR_LAST, enable);
    }

    /**
     * Writing this key makes FeatureService reload its wave settings and clear any wave count in
     * progress.
     */
    public void setTimeCaptureLock(int value) {
        this.putKeyInt(TIME_CAPTURE_LOCK_SENSOR, value);
    }

    public int getNumWaveLock() {
        // The default of 2 is a wave count; FeatureService doubles it into a count of sensor
        // events, so 2 becomes 4.
        return this.getKeyInt(NUM_WAVE_LOCK_SENSOR, 2);
    }

    public void setNumWaveLock(int value) {
        this.putKeyInt(NUM_WAVE_LOCK_SENSOR, value);
    }

    public boolean isEnableSensorUnlock() {
        // Unlock-by-wave setting; defaults to true. The screen receiver in FeatureService checks
        // it on each screen on or off event.
        return this.getKeyBoolean(ENABLE_SENSOR_UNLOCK, true);
    }

    public void setEnableSensorUnlock(boolean enable) {
        this.putKeyBoolean(ENABLE_SENSOR_UNLOCK, enable);
    }

    public boolean isEnableSensorUnlockLast() {
        // Mirrors isEnableSensorLast for the unlock option, with its own key and a default of
        // true.
        return this.getKeyBoolean(ENABLE_SENSOR_UNLOCK_LAST, true);
    }

    public void setEnableSensorUnlockLast(boolean enable) {
        this.putKeyBoolean(ENABLE_SENSOR_UNLOCK_LAST, enable);
    }

    public int getTimeCaptureLock() {
        // The 75 is a raw preference value, not milliseconds; FeatureService converts it with
        // Common.convertPrefToTime and then multiplies by 1000.
        return this.getKeyInt(TIME_CAPTURE_LOCK_SENSOR, 75);
    }

    public int getTimeCaptureUnlock() {
        // Same raw form and default as the lock window, stored under a separate key.
        return this.getKeyInt(TIME_CAPTURE_UNLOCK_SENSOR, 75);
    }
    public void setTimeCaptureUnlock(int value) {
        this.putKeyInt(TIME_CAPTURE_UNLOCK_SENSOR, value);
    }
    public int getNumWaveUnlock() {
        // Doubled by FeatureService into an event count, in the same way as the lock count.
        return this.getKeyInt(NUM_WAVE_UNLOCK_SENSOR, 2);
    }

    public void setNumWaveUnlock(int value) {
        this.putKeyInt(NUM_WAVE_UNLOCK_SENSOR, value);
    }
}
