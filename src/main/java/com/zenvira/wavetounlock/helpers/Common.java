/*
 * Turns a stored seek-bar step count into seconds for the lock and unlock capture-time settings.
 */
package com.zenvira.wavetounlock.helpers;

public class Common {

    /**
     * Converts a stored time value (the seek bar's progress) to seconds: 50 steps a second, so
     * the default of 75 is 1.5 s.
     */
    public static double convertPrefToTime(int timePref) {
        return timePref / 50.0;
    }
}
