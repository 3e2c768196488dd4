package com.zenvira.wavetounlock;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.zenvira.wavetounlock.helpers.SharedPreference;
import com.zenvira.wavetounlock.ui.activities.SettingsActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application context;
    protected SharedPreference prefs;

    /** SharedPreference keeps its first Context in a static; each test starts with a new one. */
    @Before
    public void setUpApp() throws Exception {
        Field instance = SharedPreference.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        prefs = SharedPreference.getInstance(context);
    }

    /** Starts the launcher's activity as a launcher does, with every pending post run. */
    protected ActivityController<SettingsActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        assertEquals(SettingsActivity.class.getName(), info.activityInfo.name);
        intent.setClassName(context, info.activityInfo.name);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        idle();
        return controller;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
