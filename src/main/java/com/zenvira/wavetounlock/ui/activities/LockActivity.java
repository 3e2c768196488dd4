/*
 * Runs its work in a single onCreate pass with no layout. It asks DevicePolicyManager whether
 * AdminReceiver is an active admin, then either locks the phone or hands off to
 * DeviceAdminActivity, and it finishes in both cases.
 */
package com.zenvira.wavetounlock.ui.activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvira.wavetounlock.receivers.AdminReceiver;

/**
 * Target of the home-screen shortcut: locks the phone at once and ends without showing anything.
 */
public class LockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Without active admin rights lockNow throws SecurityException, so the user is sent to
        // grant them instead.
        if (devicePolicyManager.isAdminActive(new ComponentName(this, AdminReceiver.class))) {
            devicePolicyManager.lockNow();
        } else {
            startActivity(new Intent(this, DeviceAdminActivity.class));
        }
        // Finishing after either branch means nothing locks once the admin is granted; the user
        // has to use the shortcut again to lock.
        finish();
    }
}
