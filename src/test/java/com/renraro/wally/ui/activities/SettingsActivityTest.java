/*
 * Checks that the settings screen, reached through the drawer's sticky footer from HomeActivity,
 * reads and writes the same Prefs entries the rest of the app uses. setUp starts an empty
 * UnsplashServer, points unsplash.api at it and signs a user in so Home can open; tearDown undoes
 * both. The test seeds a value through Prefs and checks that the preference shows it. It then
 * changes two values through the UI and reads them back through Prefs.
 */
package com.renraro.wally.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.pixplicity.easyprefs.library.Prefs;
import com.renraro.wally.R;
import com.renraro.wally.application.config.ApplicationConfig;
import com.renraro.wally.ui.fragmnets.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unsplashstub.UnsplashServer;

/**
 * The settings screen opened from the drawer edits the values the app reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private UnsplashServer server;

    @Before
    public void signIn() throws Exception {
        server = new UnsplashServer().start();
        System.setProperty("unsplash.api", server.url());
        FirebaseAuth.resetForTests();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("settings@wally.io", "secret1");
    }

    @After
    public void tearDown() {
        System.clearProperty("unsplash.api");
        server.stop();
    }

    @Test
    public void showsPreferencesStoredWhereTheAppReadsThem() {
        // This value is written before any activity is built, so the switch's unchecked state
        // below can only come from it.
        Prefs.putBoolean("notify", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Selecting the footer item with its listener fired is what starts SettingsActivity. The
        // intent is then taken from Home's started-activity queue.
        home.getDrawer().setStickyFooterSelection(BaseDrawerActivity.SETTINGS_ID, true);
        Intent open = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        // Runs pending main-looper work so the settings fragment and its list are in place before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        SwitchPreferenceCompat notify = (SwitchPreferenceCompat) fragment.findPreference("notify");
        assertFalse(notify.isChecked());
        // A tap on the first row flips the switch, as the drawer's switch would.
        RecyclerView list = fragment.getListView();
        // Rows are taken by child index, so this relies on notify being the first laid-out row and
        // the time entry the second.
        list.getChildAt(0).performClick();
        assertTrue(Prefs.getBoolean("notify", false));

        // The second row opens the time's edit dialog; its ok stores the text.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("08:30 AM");
        // The dialog is the latest one shown, and its positive button stores the edited text. The
        // looper is idled so anything the click posts runs before Prefs is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("08:30 AM", Prefs.getString(ApplicationConfig.ApplicationData.TIME_FOR_AUTO_WALLPAPER, ""));
    }
}
