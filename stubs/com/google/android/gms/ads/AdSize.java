// Stand-in for the ad service's AdSize: only the banner size the app asks for; see README.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Holds no width or height, unlike the SDK's SMART_BANNER, which spans the screen width.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
