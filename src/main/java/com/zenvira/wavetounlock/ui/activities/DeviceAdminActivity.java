/*
 * Has no layout of its own. onCreate hands straight over to the system's add-device-admin screen,
 * naming AdminReceiver and giving an explanation string. The result callback closes this activity
 * whatever the answer. LockActivity and the feature service start it when admin rights are
 * missing.
 */
package com.zenvira.wavetounlock.ui.activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.zenvira.wavetounlock.R;
import com.zenvira.wavetounlock.receivers.AdminReceiver;

/**
 * Asks the system to make AdminReceiver a device admin, so that the phone can be locked, and ends
 * when the user has answered.
 */
public class DeviceAdminActivity extends Activity {
    /**
     * Request code for the only startActivityForResult call; onActivityResult does not check it.
     */
    private static final int REQUEST_ADD_DEVICE_ADMIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, AdminReceiver.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_explanation));
        startActivityForResult(intent, REQUEST_ADD_DEVICE_ADMIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code ends the screen, so a refusal (RESULT_CANCELED) ends it just as a grant
        // does. Nothing is stored here, so callers check isAdminActive again the next time.
        finish();
    }
}
