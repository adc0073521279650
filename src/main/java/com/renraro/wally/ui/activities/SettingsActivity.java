/*
 * Settings screen: it inflates a layout with a settings_container and, on first creation only,
 * places a SettingsFragment in it. Theme, font and toolbar come from the base class.
 */
package com.renraro.wally.ui.activities;

import android.os.Bundle;

import com.renraro.wally.R;
import com.renraro.wally.ui.fragmnets.SettingsFragment;

/**
 * Hosts SettingsFragment, which builds the screen from R.xml.app_preferences.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating and binding must come before the transaction, which needs settings_container
        // to exist.
        setContentView(R.layout.activity_settings);
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }
}
