/*
 * Static Android helpers that read screen size and screen state, and set a view's alpha, choosing
 * an API by SDK level.
 */
package com.zenvira.wavetounlock.helpers;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

public class Display {

    public static DisplayMetrics getScreenSize(Context mContext) {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Above API 16, getRealMetrics gives the full physical display including system bars;
        // older releases fall back to getMetrics, which reports only the area available to the
        // app.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            wm.getDefaultDisplay().getRealMetrics(outMetrics);

        }
        else{
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics;
    }

    public static boolean isScreenOn(Context mContext){
        PowerManager powerManager= (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Below API 20, isScreenOn is used; from that level on, isInteractive reports whether the
        // device is awake for the user.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isScreenOn();
        } else {
            return powerManager.isInteractive();
        }
    }
    /**
     * From version honeycomb or later, use setAlpha
     * else use AlphaAnimation
     * @param view View
     * @param alpha float
     */
    public static void setAlpha(View view, float alpha){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){

            // Equal start and end values with zero duration apply the alpha at once, and
            // setFillAfter keeps it after the animation ends; without it the view would snap back
            // to full opacity.
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);

            view.startAnimation(alphaAnimation);
        }else{
            view.setAlpha(alpha);
        }
    }
}
