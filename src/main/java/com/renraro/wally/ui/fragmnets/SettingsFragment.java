/*
 * Fills a preference screen from the app_preferences XML resource and lets the support preference
 * library build and store each setting.
 */
package com.renraro.wally.ui.fragmnets;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.renraro.wally.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.app_preferences);
    }
}
