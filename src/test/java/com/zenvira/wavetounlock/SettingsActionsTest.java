/*
 * Exercises the settings screen's controls after launching it as a launcher would, with a
 * proximity sensor present. It covers the switch rows and their effect on the service, the seek
 * bars and their labels, the test-sensor dialog, the startup row, the shortcut dialog and the ad
 * flow on leaving. Clicks go through tap, which drains the looper so posted work and new dialogs
 * settle before any assert. startedOrStoppedService takes one entry from each of the application's
 * start and stop queues on every call.
 */
package com.zenvira.wavetounlock;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zenvira.wavetounlock.services.FeatureService;
import com.zenvira.wavetounlock.ui.activities.LockActivity;
import com.zenvira.wavetounlock.ui.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActionsTest extends AppTestCase {
    private ShadowSensorManager sensorManager;
    private SettingsActivity activity;

    @Before
    public void open() {
        // Added before launch, because the activity may look up the sensor while it starts.
        sensorManager = addProximitySensor();
        activity = launch().get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private boolean checked(int id) {
        // Reads the switch itself, to check that the screen shows the stored value.
        return ((SwitchCompat) activity.findViewById(id)).isChecked();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String startedOrStoppedService() {
        ShadowApplication application = shadowOf(context);
        Intent started = application.getNextStartedService();
        Intent stopped = application.getNextStoppedService();
        // One of the two queues is expected to hold the entry. If both are null this throws
        // NullPointerException; if both hold one, only the start is reported and the stop is still
        // used up.
        assertEquals(FeatureService.class.getName(), (started != null ? started : stopped).getComponent().getClassName());
        return started != null ? "started" : "stopped";
    }

    @Test
    public void gestureRowsFlipTheirSettingAndRunTheServiceWhileEitherIsOn() {
        // Turning lock off leaves unlock on, so the service is still wanted and a start is issued.
        // The lock rows are disabled and dimmed to half alpha.
        tap(R.id.ll_enable_sensor);
        assertFalse(prefs.isEnableSensor());
        assertFalse(checked(R.id.sw_enable_sensor));
        assertFalse(activity.findViewById(R.id.sb_time_capture).isEnabled());
        assertEquals(0.5f, activity.findViewById(R.id.ll_num_wave).getAlpha(), 0f);
        assertEquals("started", startedOrStoppedService());

        // With both gestures off, the service is stopped and the enable-service flag is cleared.
        tap(R.id.ll_enable_sensor_unlock);
        assertFalse(checked(R.id.sw_enable_sensor_unlock));
        assertFalse(activity.findViewById(R.id.sb_num_wave_unlock).isEnabled());
        assertEquals("stopped", startedOrStoppedService());
        assertFalse(prefs.isEnableService());

        // One gesture back on is enough to start the service again and set the flag.
        tap(R.id.ll_enable_sensor_unlock);
        assertTrue(prefs.isEnableSensorUnlock());
        assertEquals(1f, activity.findViewById(R.id.ll_time_capture_unlock).getAlpha(), 0f);
        assertEquals("started", startedOrStoppedService());
        assertTrue(prefs.isEnableService());
    }

    @Test
    public void seekBarsStoreAtOnceAndRefuseZero() {
        ((SeekBar) activity.findViewById(R.id.sb_num_wave)).setProgress(4);
        ((SeekBar) activity.findViewById(R.id.sb_time_capture)).setProgress(60);
        ((SeekBar) activity.findViewById(R.id.sb_num_wave_unlock)).setProgress(3);
        ((SeekBar) activity.findViewById(R.id.sb_time_capture_unlock)).setProgress(125);
        // setProgress calls the change listener at once, so the values are stored without idle.
        assertEquals(4, prefs.getNumWaveLock());
        assertEquals("4", text(R.id.tv_num_wave));
        assertEquals(60, prefs.getTimeCaptureLock());
        // Labels show seconds with two decimals: 60 / 50 = 1.20, and below, 125 / 50 = 2.50.
        assertEquals("1.20 s", text(R.id.tv_time_capture));
        assertEquals(3, prefs.getNumWaveUnlock());
        assertEquals("3", text(R.id.tv_num_wave_unlock));
        assertEquals(125, prefs.getTimeCaptureUnlock());
        assertEquals("2.50 s", text(R.id.tv_time_capture_unlock));

        SeekBar time = (SeekBar) activity.findViewById(R.id.sb_time_capture_unlock);
        time.setProgress(0);
        // Zero is refused: progress is pushed back to 1, which stores 1 and shows 1 / 50 = 0.02 s.
        assertEquals(1, time.getProgress());
        assertEquals(1, prefs.getTimeCaptureUnlock());
        assertEquals("0.02 s", text(R.id.tv_time_capture_unlock));
    }

    @Test
    public void testSensorDialogCountsWavesAndListensOnlyWhileShown() {
        // The dialog tries the lock gesture, whatever the wake rows hold.
        ((SeekBar) activity.findViewById(R.id.sb_num_wave_unlock)).setProgress(3);
        // Opening the dialog registers the sensor listener used for the trial.
        tap(R.id.ll_test_sensor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView count = (TextView) dialog.findViewById(R.id.tv_num_wave_test);
        assertEquals("0", count.getText().toString());

        proximityEvents(sensorManager, 3);
        // After one and a half waves the count shows only the completed wave, and no toast has
        // appeared yet.
        assertEquals("1", count.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        proximityEvents(sensorManager, 1);
        assertEquals("2", count.getText().toString());
        // Reaching the lock gesture's default of two waves raises the lock_screen toast.
        assertEquals(activity.getString(R.string.lock_screen), ShadowToast.getTextOfLatestToast());

        dialog.dismiss();
        idle();
        // Dismissing the dialog unregisters the listener; idle lets the dismiss callback run
        // first.
        assertTrue(sensorManager.getListeners().isEmpty());
    }

    @Test
    public void runAtStartupRowShowsAndFlipsTheStoredValue() {
        // Run at startup is on by default.
        assertTrue(checked(R.id.sw_run_startup));
        tap(R.id.ll_run_startup);
        assertFalse(prefs.isRunStartup());
        assertFalse(checked(R.id.sw_run_startup));
    }

    @Test
    public void createShortcutNeedsANameThenAsksTheLauncherForLockActivity() {
        tap(R.id.ll_create_short_cut);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.et_input_text);
        assertEquals(activity.getString(R.string.default_shortcut_name), name.getText().toString());

        // An empty name sets an error on the field and keeps the dialog open, and no broadcast is
        // sent.
        name.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.shortcut_name_empty_error), name.getError().toString());
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(context).getBroadcastIntents().isEmpty());

        name.setText("Lock");
        assertNull(name.getError());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        // The launcher broadcast carries the name and a MAIN intent aimed at LockActivity, which
        // locks when opened.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());
        assertEquals("Lock", broadcasts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = broadcasts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_MAIN, shortcut.getAction());
        assertEquals(LockActivity.class.getName(), shortcut.getComponent().getClassName());
        // The toast text is built from the name that was entered.
        assertEquals("Shortcut Lock created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerJoinsItsSlotAndUpShowsTheInterstitialWhoseClosingEndsTheScreen() {
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.ll_layout_ads);
        // During start-up the banner is added to its slot as the first child.
        assertTrue(ads.getChildAt(0) instanceof AdView);

        // Up shows the loaded interstitial instead of finishing. The activity ends only when the
        // ad's onAdClosed fires on dismiss.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        assertFalse(activity.isFinishing());

        interstitial.dismiss();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backEndsTheScreenOnceNoInterstitialIsLoaded() {
        // The first back shows the interstitial, which is marked loaded as soon as loadAd runs.
        // show clears that mark, so the second back finds no ad loaded and finishes.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
