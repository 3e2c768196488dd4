/*
 * Prints a text picture of the launched settings screen. First comes the action bar title, with an
 * arrow when up is shown. Then a depth-first walk of the content view writes one line for each
 * group of leaf views. Switches print as [on] or [off], seek bars as progress/max with a disabled
 * mark, and other text views as their text.
 */
package com.zenvira.wavetounlock;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvira.wavetounlock.ui.activities.SettingsActivity;

import org.junit.Test;

/**
 * The app's start on Robolectric: opens the launcher's activity as a launcher would and prints
 * what the screen shows. Run it with the README's start command.
 */
public class Start extends AppTestCase {

    @Test
    public void start() {
        SettingsActivity activity = launch().get();
        ActionBar actionBar = activity.getSupportActionBar();
        boolean up = (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
        System.out.println((up ? "<- " : "") + actionBar.getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    /** Prints one line for each group of plain views, such as a settings row. */
    private static void print(View view) {
        // The cast holds because the content view is a group and the walk recurses only into
        // ViewGroup children.
        ViewGroup group = (ViewGroup) view;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Nested groups print before this group's own line, so an inner group appears above
            // its parent row's leaf views.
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
        // Pure containers with no leaf views print nothing.
        if (line.length() > 0) {
            System.out.println(line.toString().trim());
        }
    }
}
