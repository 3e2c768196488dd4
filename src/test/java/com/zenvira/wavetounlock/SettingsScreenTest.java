/*
 * Checks the settings screen as it first appears. Values stored before launch fill the switches,
 * labels and seek bars, and the lock rows are disabled and dimmed while lock is off. The unlock
 * rows show the defaults, and the screen's labels use the bundled font. Preferences are written
 * before launch so that the activity reads them as it starts.
 */
package com.zenvira.wavetounlock;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvira.wavetounlock.ui.activities.SettingsActivity;
import com.zenvira.wavetounlock.ui.views.TypefaceTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowTypeface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsScreenTest extends AppTestCase {

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SeekBar seekBar(SettingsActivity activity, int id) {
        return (SeekBar) activity.findViewById(id);
    }

    @Test
    public void opensWithStoredValuesAndDefaults() {
        prefs.setEnableSensor(false);
        prefs.setNumWaveLock(3);
        // 100 steps / 50 = 2.00 s, as the label check below expects.
        prefs.setTimeCaptureLock(100);

        SettingsActivity activity = launch().get();

        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Lock section: the stored values, dimmed while the gesture is off.
        assertFalse(((SwitchCompat) activity.findViewById(R.id.sw_enable_sensor)).isChecked());
        assertEquals("3", text(activity, R.id.tv_num_wave));
        assertEquals("2.00 s", text(activity, R.id.tv_time_capture));
        assertEquals(3, seekBar(activity, R.id.sb_num_wave).getProgress());
        assertEquals(100, seekBar(activity, R.id.sb_time_capture).getProgress());
        assertFalse(seekBar(activity, R.id.sb_num_wave).isEnabled());
        assertEquals(0.5f, activity.findViewById(R.id.ll_time_capture).getAlpha(), 0f);
        // Unlock section: the defaults.
        assertTrue(((SwitchCompat) activity.findViewById(R.id.sw_enable_sensor_unlock)).isChecked());
        // Defaults: two waves, and 75 steps / 50 = 1.50 s.
        assertEquals("2", text(activity, R.id.tv_num_wave_unlock));
        assertEquals("1.50 s", text(activity, R.id.tv_time_capture_unlock));
        assertTrue(seekBar(activity, R.id.sb_time_capture_unlock).isEnabled());
    }

    @Test
    public void labelsDrawInTheirAssetFontAndPlainViewsInTheDefault() {
        SettingsActivity activity = launch().get();
        // The first child of the test-sensor row is a TypefaceTextView label.
        TypefaceTextView label = (TypefaceTextView) ((ViewGroup) activity.findViewById(R.id.ll_test_sensor)).getChildAt(0);
        ShadowTypeface.FontDesc font = shadowOf(label.getTypeface()).getFontDescription();
        // ShadowTypeface records the asset path a font was created from, so the family name is
        // that path.
        assertEquals("fonts/DejaVuSans.ttf", font.getFamilyName());

        // A view built in code with no font attribute keeps TextView's default typeface.
        TypefaceTextView plain = new TypefaceTextView(activity);
        assertEquals(new TextView(activity).getTypeface(), plain.getTypeface());
    }
}
