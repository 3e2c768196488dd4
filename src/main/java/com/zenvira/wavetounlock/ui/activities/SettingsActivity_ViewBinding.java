/*
 * Looks up SettingsActivity's views in the given source, assigns them to the activity's fields,
 * and attaches click handlers to five rows that call the activity's toggle, test and shortcut
 * methods. The constructor does all the work, so the activity can use its fields right after
 * binding. The clickable rows are kept so that unbind can detach their listeners. unbind then
 * clears every field and the target, after which a second unbind throws.
 */
package com.zenvira.wavetounlock.ui.activities;

import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zenvira.wavetounlock.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null target to detect a repeated call.
   */
  protected T target;

  /**
   * Held only so that unbind can remove the click listener set on this row.
   */
  private View viewEnableSensor;

  private View viewEnableSensorUnlock;

  private View viewTestSensor;

  private View viewRunStartup;

  private View viewCreateShortCut;

  public SettingsActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups fail instead of leaving a field null when a view is missing; the quoted
    // text names the field in that failure.
    target.swEnableSensor = finder.findRequiredViewAsType(source, R.id.sw_enable_sensor, "field 'swEnableSensor'", SwitchCompat.class);
    target.sbTimeCapture = finder.findRequiredViewAsType(source, R.id.sb_time_capture, "field 'sbTimeCapture'", AppCompatSeekBar.class);
    target.sbNumWave = finder.findRequiredViewAsType(source, R.id.sb_num_wave, "field 'sbNumWave'", AppCompatSeekBar.class);
    target.tvTimeCapture = finder.findRequiredViewAsType(source, R.id.tv_time_capture, "field 'tvTimeCapture'", TextView.class);
    target.tvNumWave = finder.findRequiredViewAsType(source, R.id.tv_num_wave, "field 'tvNumWave'", TextView.class);
    target.llNumWave = finder.findRequiredViewAsType(source, R.id.ll_num_wave, "field 'llNumWave'", LinearLayout.class);
    target.llTimeCapture = finder.findRequiredViewAsType(source, R.id.ll_time_capture, "field 'llTimeCapture'", LinearLayout.class);
    target.swEnableSensorUnlock = finder.findRequiredViewAsType(source, R.id.sw_enable_sensor_unlock, "field 'swEnableSensorUnlock'", SwitchCompat.class);
    target.sbTimeCaptureUnlock = finder.findRequiredViewAsType(source, R.id.sb_time_capture_unlock, "field 'sbTimeCaptureUnlock'", AppCompatSeekBar.class);
    target.sbNumWaveUnlock = finder.findRequiredViewAsType(source, R.id.sb_num_wave_unlock, "field 'sbNumWaveUnlock'", AppCompatSeekBar.class);
    target.tvTimeCaptureUnlock = finder.findRequiredViewAsType(source, R.id.tv_time_capture_unlock, "field 'tvTimeCaptureUnlock'", TextView.class);
    target.tvNumWaveUnlock = finder.findRequiredViewAsType(source, R.id.tv_num_wave_unlock, "field 'tvNumWaveUnlock'", TextView.class);
    target.llNumWaveUnlock = finder.findRequiredViewAsType(source, R.id.ll_num_wave_unlock, "field 'llNumWaveUnlock'", LinearLayout.class);
    target.llTimeCaptureUnlock = finder.findRequiredViewAsType(source, R.id.ll_time_capture_unlock, "field 'llTimeCaptureUnlock'", LinearLayout.class);
    target.swRunStartup = finder.findRequiredViewAsType(source, R.id.sw_run_startup, "field 'swRunStartup'", SwitchCompat.class);
    // The ads layout is required too, because the activity's ad listener adds the banner to it.
    target.mLayoutAds = finder.findRequiredViewAsType(source, R.id.ll_layout_ads, "field 'mLayoutAds'", LinearLayout.class);
    // Whole rows receive the clicks, not the switches; the activity sets the switch states from
    // preferences.
    view = finder.findRequiredView(source, R.id.ll_enable_sensor, "method 'switchStatusSensor'");
    viewEnableSensor = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a fast double tap does not flip a preference twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchStatusSensor();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_enable_sensor_unlock, "method 'switchStatusSensorUnlock'");
    viewEnableSensorUnlock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchStatusSensorUnlock();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_test_sensor, "method 'testSensor'");
    viewTestSensor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.testSensor();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_run_startup, "method 'switchRunStartup'");
    viewRunStartup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchRunStartup();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_create_short_cut, "method 'onClickCreateShortcut'");
    viewCreateShortCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCreateShortcut();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swEnableSensor = null;
    target.sbTimeCapture = null;
    target.sbNumWave = null;
    target.tvTimeCapture = null;
    target.tvNumWave = null;
    target.llNumWave = null;
    target.llTimeCapture = null;
    target.swEnableSensorUnlock = null;
    target.sbTimeCaptureUnlock = null;
    target.sbNumWaveUnlock = null;
    target.tvTimeCaptureUnlock = null;
    target.tvNumWaveUnlock = null;
    target.llNumWaveUnlock = null;
    target.llTimeCaptureUnlock = null;
    target.swRunStartup = null;
    target.mLayoutAds = null;

    // Listeners are removed before the row references are dropped, so the rows can no longer call
    // into the activity.
    viewEnableSensor.setOnClickListener(null);
    viewEnableSensor = null;
    viewEnableSensorUnlock.setOnClickListener(null);
    viewEnableSensorUnlock = null;
    viewTestSensor.setOnClickListener(null);
    viewTestSensor = null;
    viewRunStartup.setOnClickListener(null);
    viewRunStartup = null;
    viewCreateShortCut.setOnClickListener(null);
    viewCreateShortCut = null;

    this.target = null;
  }
}
