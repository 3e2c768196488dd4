/*
 * Settings screen that stores wave-gesture preferences and shows them in its controls: one
 * switch-and-slider group for locking, one for unlocking, a run-at-startup switch and a shortcut
 * creator. Each slider change is written to SharedPreference first and then read back by an
 * updateValue method, which refreshes the label and the slider and sets the derived millisecond
 * and event-count fields. Toggling either sensor switch also starts or stops FeatureService,
 * depending on whether any gesture is still on. A test dialog registers a proximity listener only
 * while it is shown and counts waves against the lock settings. Leaving the screen shows an
 * interstitial ad when one is loaded, and the activity finishes after the ad closes.
 */
package com.zenvira.wavetounlock.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenvira.wavetounlock.R;
import com.zenvira.wavetounlock.helpers.Common;
import com.zenvira.wavetounlock.helpers.Display;
import com.zenvira.wavetounlock.helpers.SharedPreference;
import com.zenvira.wavetounlock.services.FeatureService;

public class SettingsActivity extends CustomActionBarActivity implements SeekBar.OnSeekBarChangeListener{
    SwitchCompat swEnableSensor;
    AppCompatSeekBar sbTimeCapture;
    AppCompatSeekBar sbNumWave;
    TextView tvTimeCapture;
    TextView tvNumWave;
    LinearLayout llNumWave;
    LinearLayout llTimeCapture;
    SwitchCompat swEnableSensorUnlock;
    AppCompatSeekBar sbTimeCaptureUnlock;
    AppCompatSeekBar sbNumWaveUnlock;
    TextView tvTimeCaptureUnlock;
    TextView tvNumWaveUnlock;
    LinearLayout llNumWaveUnlock;
    LinearLayout llTimeCaptureUnlock;
    SwitchCompat swRunStartup;
    LinearLayout mLayoutAds;

    /**
     * Proximity events seen in the current capture window of the test dialog. mWaveActionRunnable
     * resets it to zero, and so does reaching numWaveToLock.
     */
    private int numWave;
    /**
     * timeCapture and timeCaptureUnlock are in milliseconds; numWaveToLock and numWaveToUnlock are
     * event counts, each twice the stored wave count.
     */
    private int timeCapture, numWaveToLock, timeCaptureUnlock, numWaveToUnlock;

    private SharedPreference sharedPreference;
    SensorManager mSensorManager;
    Sensor mProximitySensor;

    /**
     * Each dialog is built once and then reused: the test dialog in onCreate, the shortcut dialog
     * on its first click.
     */
    private AlertDialog adTestSensor, adCreateShortCut;
    private TextView tvNumWaveTest;
    /**
     * Events counted since the test dialog last opened; the dialog shows this halved, as waves.
     */
    private int numWaveTest;
    private boolean hasProximitySensor = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a proximity sensor, and
        // hasProximitySensor records that case.
        mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        if (mProximitySensor == null) {
            hasProximitySensor = false;
        }

        // Binding must happen before any view field is used, because every updateValue and
        // updateControlStatus call below reads the bound views.
        ButterKnife.bind(this);
        sharedPreference = SharedPreference.getInstance(this);
        updateValueSwEnableSensor();
        // The listeners are attached before the first updates, so setting the stored progress can
        // call onProgressChanged, which writes the same value back.
        sbTimeCapture.setOnSeekBarChangeListener(this);
        sbNumWave.setOnSeekBarChangeListener(this);
        updateValueTimeCapture();
        updateValueNumWave();
        updateControlStatus();

        updateValueSwEnableSensorUnlock();
        sbTimeCaptureUnlock.setOnSeekBarChangeListener(this);
        sbNumWaveUnlock.setOnSeekBarChangeListener(this);
        updateValueTimeCaptureUnlock();
        updateValueNumWaveUnlock();
        updateControlStatusUnlock();
        updateValueSwRunStartup();
        // The test dialog is built here so that testSensor only has to show it.
        createDialogTest();
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(SettingsActivity.this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.loadAd(adRequest);

        // The banner goes into mLayoutAds only after it has loaded, and it replaces whatever that
        // layout held.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                if (mLayoutAds != null) {
                    mLayoutAds.removeAllViews();
                    mLayoutAds.addView(adView);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(SettingsActivity.this);
        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Closing the interstitial finishes the activity, which completes the back navigation
        // started in backPress.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });

        // The ad is loaded ahead of time so that backPress can check isLoaded and show it without
        // waiting.
        requestNewInterstitial();
    }

    private AdView adView;

    /**
     * Detaches the banner from its layout before destroying it; onDestroy calls this.
     */
    private void destroyAdView() {
        if (adView != null) {
            mLayoutAds.removeView(adView);
            adView.destroy();
        }
    }

    // Interstitial Ad
    private InterstitialAd mInterstitialAd;

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // backPress may finish the activity now or after the interstitial closes; the super
            // call runs in either case.
            backPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        destroyAdView();
        try {
            // The dismiss listener normally unregisters already; this call covers the activity
            // being destroyed while the test dialog is open. Exceptions are only logged, so
            // super.onDestroy still runs.
            mSensorManager.unregisterListener(proximitySensorEventListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The preference is flipped first so that updateControlStatus and updateStatusService read the
     * new value.
     */
    public void switchStatusSensor() {
        switchEnableSensor();
        updateControlStatus();
        updateStatusService();
    }

    public void switchStatusSensorUnlock() {
        switchEnableSensorUnlock();
        updateControlStatusUnlock();
        updateStatusService();
    }

    public void testSensor() {
        if (adTestSensor != null) {
            adTestSensor.show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each slider writes its own preference. Progress 0 is never stored: setProgress(1) moves
        // the slider back, which calls this method again with 1, so the lowest kept value is 1.
        if (seekBar.getId() == R.id.sb_time_capture) {
            if (progress > 0) {
                sharedPreference.setTimeCaptureLock(progress);
                updateValueTimeCapture();
            } else {
                seekBar.setProgress(1);
            }
        } else if (seekBar.getId() == R.id.sb_num_wave) {
            if (progress > 0) {
                sharedPreference.setNumWaveLock(progress);
                updateValueNumWave();
            } else {
                seekBar.setProgress(1);
            }
        } else if (seekBar.getId() == R.id.sb_time_capture_unlock) {
            if (progress > 0) {
                sharedPreference.setTimeCaptureUnlock(progress);
                updateValueTimeCaptureUnlock();
            } else {
                seekBar.setProgress(1);
            }
        } else if (seekBar.getId() == R.id.sb_num_wave_unlock) {
            if (progress > 0) {
                sharedPreference.setNumWaveUnlock(progress);
                updateValueNumWaveUnlock();
            } else {
                seekBar.setProgress(1);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * While locking by wave is off, the sliders are disabled and their rows dimmed to half
     * opacity, so their values change only when the feature is on.
     */
    private void updateControlStatus() {
        float alpha = 1;
        if (sharedPreference.isEnableSensor()) {
            alpha = 1;
            sbNumWave.setEnabled(true);
            sbTimeCapture.setEnabled(true);
        } else {
            alpha = 0.5f;
            sbNumWave.setEnabled(false);
            sbTimeCapture.setEnabled(false);
        }
        Display.setAlpha(llNumWave, alpha);
        Display.setAlpha(llTimeCapture, alpha);
    }

    private void updateValueSwEnableSensor() {
        swEnableSensor.setChecked(sharedPreference.isEnableSensor());
    }

    private void switchEnableSensor() {
        // Stores the inverse of the stored value, then syncs the switch to it; the switch's own
        // checked state is never read.
        sharedPreference.setEnableSensor(!sharedPreference.isEnableSensor());
        updateValueSwEnableSensor();
    }

    private void updateValueTimeCapture() {
        int timePref = sharedPreference.getTimeCaptureLock();
        // The stored slider position is converted to seconds for the label and to whole
        // milliseconds for the capture timer. For example, a converted value of 1.5 gives a
        // timeCapture of 1500 and the label 1.50 s. The cast drops any fraction of a millisecond.
        timeCapture = (int) (Common.convertPrefToTime(timePref) * 1000);
        tvTimeCapture.setText(String.format("%.2f s", Common.convertPrefToTime(timePref)));
        sbTimeCapture.setProgress(timePref);
    }

    private void updateValueNumWave() {
        int numWavePref = sharedPreference.getNumWaveLock();
        // Each wave produces two proximity events
        numWaveToLock = numWavePref * 2;
        tvNumWave.setText(String.format("%d", numWavePref));
        sbNumWave.setProgress(numWavePref);
    }

    /**
     * Dims and enables controls the same way as updateControlStatus, but driven by the unlock
     * preference and applied to the unlock controls.
     */
    private void updateControlStatusUnlock() {
        float alpha = 1;
        if (sharedPreference.isEnableSensorUnlock()) {
            alpha = 1;
            sbNumWaveUnlock.setEnabled(true);
            sbTimeCaptureUnlock.setEnabled(true);
        } else {
            alpha = 0.5f;
            sbNumWaveUnlock.setEnabled(false);
            sbTimeCaptureUnlock.setEnabled(false);
        }
        Display.setAlpha(llNumWaveUnlock, alpha);
        Display.setAlpha(llTimeCaptureUnlock, alpha);
    }

    private void updateValueSwEnableSensorUnlock() {
        swEnableSensorUnlock.setChecked(sharedPreference.isEnableSensorUnlock());
    }

    private void switchEnableSensorUnlock() {
        sharedPreference.setEnableSensorUnlock(!sharedPreference.isEnableSensorUnlock());
        updateValueSwEnableSensorUnlock();
    }

    private void updateValueTimeCaptureUnlock() {
        int timePref = sharedPreference.getTimeCaptureUnlock();
        // Same conversion as updateValueTimeCapture, kept in timeCaptureUnlock.
        timeCaptureUnlock = (int) (Common.convertPrefToTime(timePref) * 1000);
        tvTimeCaptureUnlock.setText(String.format("%.2f s", Common.convertPrefToTime(timePref)));
        sbTimeCaptureUnlock.setProgress(timePref);
    }

    private void updateValueNumWaveUnlock() {
        int numWavePref = sharedPreference.getNumWaveUnlock();
        // Doubled for the same two-events-per-wave reason as numWaveToLock; for example, 3 waves
        // gives 6.
        numWaveToUnlock = numWavePref * 2;
        tvNumWaveUnlock.setText(String.format("%d", numWavePref));
        sbNumWaveUnlock.setProgress(numWavePref);
    }

    private void createDialogTest() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        LayoutInflater inflater = (LayoutInflater) SettingsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_test_sensor, null, false);
        tvNumWaveTest = (TextView) v.findViewById(R.id.tv_num_wave_test);
        // A null listener lets OK simply close the dialog, which then fires the dismiss listener.
        builder.setPositiveButton(R.string.ok, null);
        builder.setView(v);
        adTestSensor = builder.create();
        adTestSensor.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Each showing starts from zero and listens only while the dialog is visible, so
                // closing and reopening it restarts the count.
                numWaveTest= 0;
                updateValueNumWaveTest();
                mSensorManager.registerListener(proximitySensorEventListener, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        });

        // Stop listening however the dialog is closed (OK button or cancel)
        adTestSensor.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mSensorManager.unregisterListener(proximitySensorEventListener);
            }
        });
    }

    private void updateValueNumWaveTest() {
        if (tvNumWaveTest != null) {
            // Integer division shows only completed waves: 5 events display as 2.
            tvNumWaveTest.setText(String.format("%d", numWaveTest / 2));
        }
    }

    SensorEventListener proximitySensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // numWave counts toward the lock target with the lock timing; the unlock settings play
            // no part here.
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                numWaveTest++;
                numWave++;
                updateValueNumWaveTest();
                // On every odd event the pending reset is cancelled and, while the target is not
                // yet reached, scheduled again timeCapture ms later, so each new wave restarts the
                // window. With 3 waves set (target 6), events 1, 3 and 5 each reschedule the
                // reset, and if event 6 arrives before it runs, the toast reports a lock. If the
                // gap between odd events is longer than timeCapture, numWave drops to 0 and
                // counting starts over.
                if (numWave % 2 != 0) {
                    mWaveActionHandler.removeCallbacks(mWaveActionRunnable);
                    if (numWave < numWaveToLock) {
                        mWaveActionHandler.postDelayed(mWaveActionRunnable, timeCapture);
                    }
                }
                // Reaching the target cancels the timer and zeroes the count, so the next sequence
                // starts fresh.
                if (numWave == numWaveToLock) {
                    resetWaveAction();
                    Toast.makeText(SettingsActivity.this, getString(R.string.lock_screen), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Created when the activity is constructed, so it posts to that thread's looper; the runnable
     * only clears numWave.
     */
    final Handler mWaveActionHandler = new Handler();
    Runnable mWaveActionRunnable = new Runnable() {
        @Override
        public void run() {
            numWave = 0;
        }
    };

    /**
     * Any scheduled reset is cancelled before zeroing, so a late run cannot zero a sequence that
     * has just begun.
     */
    private void resetWaveAction() {
        mWaveActionHandler.removeCallbacks(mWaveActionRunnable);
        numWave = 0;
    }

    @Override
    public void onBackPressed() {
        backPress();
    }

    /**
     * If the interstitial has not loaded, the activity finishes at once; otherwise the ad's
     * onAdClosed listener finishes it.
     */
    private void backPress() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }else{
            finish();
        }
    }

    protected void switchRunStartup() {
        sharedPreference.setRunStartup(!sharedPreference.isRunStartup());
        updateValueSwRunStartup();
    }

    protected void onClickCreateShortcut() {
        // Built on first use and reused afterwards.
        if (adCreateShortCut == null) {
            createShortcutDialog();
        }
        adCreateShortCut.show();
    }

    private void updateValueSwRunStartup() {
        swRunStartup.setChecked(sharedPreference.isRunStartup());
    }

    private void createShortcutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        LayoutInflater inflater = (LayoutInflater) SettingsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_create_shortcut, null, false);
        final EditText etShortcutName = (EditText) v.findViewById(R.id.et_input_text);
        etShortcutName.setHint(R.string.input_shortcut_name);
        etShortcutName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the empty-name error as soon as the user types.
                etShortcutName.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The positive button gets its real click handler in onShow; passing null here only
        // creates the button.
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setView(v);
        adCreateShortCut = builder.create();
        adCreateShortCut.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                etShortcutName.setText(getString(R.string.default_shortcut_name));
                // Replacing the button's listener keeps the dialog open on an empty name, since
                // AlertDialog's own handler would dismiss it on any click. Only a zero-length name
                // is rejected, and the field is reset to the default name each time the dialog
                // shows.
                adCreateShortCut.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String shortcutName = etShortcutName.getText().toString();
                        if (!shortcutName.isEmpty()) {
                            adCreateShortCut.dismiss();
                            createShortcut(shortcutName);
                        } else {
                            etShortcutName.setError(getString(R.string.shortcut_name_empty_error));
                        }
                    }
                });
            }
        });
    }

    private void createShortcut(String name) {
        // The shortcut opens LockActivity, and the broadcast asks the launcher to install it with
        // the app icon and the given name.
        Intent shortcutIntent = new Intent(this, LockActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(addIntent);

        // The toast follows the broadcast and does not confirm that any launcher accepted it.
        Toast.makeText(this, String.format(getString(R.string.short_cut_created), name), Toast.LENGTH_SHORT).show();
    }

    private void updateStatusService() {
        // Records the current switch states in the Last preferences before deciding on the
        // service.
        sharedPreference.setEnableSensorLast(sharedPreference.isEnableSensor());
        sharedPreference.setEnableSensorUnlockLast(sharedPreference.isEnableSensorUnlock());
        boolean enableService = false;
        // The service runs while at least one gesture is on. For example, lock off and unlock on
        // gives true and starts FeatureService; both off stops it.
        if (sharedPreference.isEnableSensor() || sharedPreference.isEnableSensorUnlock()) {
            enableService = true;
        }
        sharedPreference.setEnableService(enableService);
        Intent intent = new Intent(SettingsActivity.this, FeatureService.class);
        if (enableService) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }
}
