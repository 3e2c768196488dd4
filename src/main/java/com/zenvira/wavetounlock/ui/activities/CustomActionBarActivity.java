package com.zenvira.wavetounlock.ui.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens that show the support action bar.
 */
public class CustomActionBarActivity extends AppCompatActivity {
}
