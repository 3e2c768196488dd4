package com.zenvira.wavetounlock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on Robolectric: opens the launcher's activity as a launcher would and prints
 * what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        boolean up = (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
        System.out.println((up ? "<- " : "") + actionBar.getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    /** Prints one line for each group of plain views, such as a settings row. */
    private static void print(View view) {
        ViewGroup group = (ViewGroup) view;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                print(child);
            } else if (child instanceof SwitchCompat) {
                line.append(((SwitchCompat) child).isChecked() ? " [on]" : " [off]");
            } else if (child instanceof TextView) {
                line.append("  ").append(((TextView) child).getText());
            } else if (child instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) child;
                line.append(seekBar.isEnabled() ? "  [" : "  (disabled) [").append(seekBar.getProgress())
                        .append('/').append(seekBar.getMax()).append(']');
            }
        }
        if (line.length() > 0) {
            System.out.println(line.toString().trim());
        }
    }
}
