/*
 * Receives a broadcast, reads two flags from the shared preference singleton and makes one plain
 * startService call. It never looks at the intent's action, so any broadcast this receiver is
 * registered for runs the same check.
 */
package com.zenvira.wavetounlock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvira.wavetounlock.helpers.SharedPreference;
import com.zenvira.wavetounlock.services.FeatureService;

/**
 * Starts FeatureService again after the phone boots, when "run at startup" is on and the service
 * was on.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // getInstance hands back the process-wide preference object, so these flags are the same
        // values the settings screen writes.
        SharedPreference sharedPreference = SharedPreference.getInstance(context);
        if (sharedPreference.isRunStartup() && sharedPreference.isEnableService()) {
            context.startService(new Intent(context, FeatureService.class));
        }
    }
}
