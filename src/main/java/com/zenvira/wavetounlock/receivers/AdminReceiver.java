/*
 * Device-admin receiver whose component FeatureService checks before calling lockNow; when
 * enabled, it only writes a debug log.
 */
package com.zenvira.wavetounlock.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdminReceiver extends DeviceAdminReceiver {
    @Override
    public void onEnabled(Context context, Intent intent) {
        Log.d("Hello", "Log");
    }
}
