/*
 * Robolectric tests for the admin path. LockActivity is launched as the shortcut launches it, once
 * with an active admin and once without one. DeviceAdminActivity's request is checked, and so is
 * its end once a result comes back. setAdminActive and locked come from AppTestCase.
 * getNextStartedActivity reads the intents an activity asked to start without running them.
 */
package com.zenvira.wavetounlock;

import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zenvira.wavetounlock.receivers.AdminReceiver;
import com.zenvira.wavetounlock.ui.activities.DeviceAdminActivity;
import com.zenvira.wavetounlock.ui.activities.LockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdminTest extends AppTestCase {

    private LockActivity lockFromShortcut() {
        // setup drives create, start and resume, so onCreate has already locked or redirected and
        // called finish before the activity is returned.
        return Robolectric.buildActivity(LockActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    @Test
    public void shortcutLocksAtOnceWhenAdminIsActive() {
        setAdminActive();

        LockActivity activity = lockFromShortcut();

        assertTrue(locked());
        assertTrue(activity.isFinishing());
        // Null means the locking branch started nothing, in particular not the admin request.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shortcutSendsToDeviceAdminWithoutAdmin() {
        LockActivity activity = lockFromShortcut();

        assertFalse(locked());
        assertTrue(activity.isFinishing());
        assertEquals(DeviceAdminActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceAdminActivityAsksToActivateAdminReceiverAndEndsOnAnswer() throws Exception {
        ActivityController<DeviceAdminActivity> controller = Robolectric.buildActivity(DeviceAdminActivity.class).setup();
        // Gives the intent that onCreate passed to startActivityForResult, together with its
        // request code.
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();

        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        ComponentName admin = request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(new ComponentName(context, AdminReceiver.class), admin);

        // The receiver it names is declared with the force-lock policy.
        ResolveInfo receiver = new ResolveInfo();
        // Reads the manifest entry with its meta-data so that DeviceAdminInfo can parse the policy
        // XML the entry points to. The ResolveInfo only wraps the entry in the form that
        // constructor takes.
        receiver.activityInfo = context.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
        assertEquals(android.Manifest.permission.BIND_DEVICE_ADMIN, receiver.activityInfo.permission);
        assertTrue(new DeviceAdminInfo(context, receiver).usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));

        // Sending back a result plays the user's answer. RESULT_OK is used here, though
        // onActivityResult finishes for any code.
        shadowOf(controller.get()).receiveResult(request.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(controller.get().isFinishing());
    }
}
