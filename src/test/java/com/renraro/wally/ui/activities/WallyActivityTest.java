/*
 * Covers WallyActivity's own behavior, each test against a local UnsplashServer and a signed-in
 * user that are set up before it and torn down after it. The alertDialog entry in Prefs decides
 * the first-run dialog: at 1 the dialog is not shown, so tests that are not about the dialog store
 * 1 first. The theme entry, flipped by the action_settings menu item, takes effect on the next
 * WallyActivity started. That is checked through the toolbar item's title and the primary text
 * color.
 */
package com.renraro.wally.ui.activities;

import static com.renraro.wally.UiTestSupport.assertTextPrimary;
import static com.renraro.wally.UiTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.firebase.auth.FirebaseAuth;
import com.pixplicity.easyprefs.library.Prefs;
import com.renraro.wally.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unsplashstub.UnsplashServer;

/**
 * WallyActivity's pager and bottom bar, its first-run dialog and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WallyActivityTest {
    private UnsplashServer server;

    @Before
    public void signIn() throws Exception {
        server = new UnsplashServer().start();
        System.setProperty("unsplash.api", server.url());
        FirebaseAuth.resetForTests();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("wally@wally.io", "secret1");
    }

    @After
    public void tearDown() {
        System.clearProperty("unsplash.api");
        server.stop();
    }

    @Test
    public void pagerAndBottomBarInStep() {
        Prefs.putInt("alertDialog", 1);
        WallyActivity wally = Robolectric.buildActivity(WallyActivity.class).setup().get();
        ViewPager pager = wally.findViewById(R.id.viewpager);
        AHBottomNavigation bar = wally.findViewById(R.id.bottom_navigation);
        // The activity opens on page 1, and the bar matches it.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, bar.getCurrentItem());
        // Each side drives the other: the bar moves the pager, and the pager moves the bar.
        bar.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, bar.getCurrentItem());
    }

    @Test
    public void firstRunDialogShowsUntilOkThenOpensTips() {
        WallyActivity first = Robolectric.buildActivity(WallyActivity.class).setup().get();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // Cancelling does not count as agreeing. The entry stays 0, so the dialog comes back on
        // the next launch.
        shown.cancel();
        assertEquals(0, Prefs.getInt("alertDialog", 0));

        WallyActivity second = Robolectric.buildActivity(WallyActivity.class).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A different dialog object proves the second launch showed a dialog of its own.
        assertTrue(dialog != shown && dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Only the positive button stores 1, and it also starts TipsActivity.
        assertEquals(1, Prefs.getInt("alertDialog", 0));
        assertEquals(TipsActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(WallyActivity.class).setup();
        // No new dialog was shown, so the latest dialog is still the one from the second launch.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void menuTogglesThemeOfNextScreenAndOpensTipsAndSearch() {
        Prefs.putInt("alertDialog", 1);
        WallyActivity wally = Robolectric.buildActivity(WallyActivity.class).setup().get();
        // The item offers the other theme, so "Light Theme" and white primary text mean the dark
        // theme is active.
        assertEquals("Light Theme", themeTitle(wally));
        assertTextPrimary(wally, R.color.white);

        shadowOf(wally).clickMenuItem(R.id.action_watch_add);
        // getNextStartedActivity takes intents in order, so each check reads the intent started by
        // the click just before it.
        assertEquals(TipsActivity.class.getName(), shadowOf(wally).getNextStartedActivity().getComponent().getClassName());
        shadowOf(wally).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(wally).getNextStartedActivity().getComponent().getClassName());

        shadowOf(wally).clickMenuItem(R.id.action_settings);
        // The theme click stores 0 and restarts WallyActivity instead of changing this instance.
        assertEquals(0, Prefs.getInt("theme", -1));
        Intent again = shadowOf(wally).getNextStartedActivity();
        assertEquals(WallyActivity.class.getName(), again.getComponent().getClassName());
        WallyActivity light = Robolectric.buildActivity(WallyActivity.class, again).setup().get();
        assertEquals("Dark Theme", themeTitle(light));
        assertTextPrimary(light, R.color.colorTextPrimary);

        shadowOf(light).clickMenuItem(R.id.action_settings);
        // A second click stores 1, flipping the entry back.
        assertEquals(1, Prefs.getInt("theme", -1));
    }

    private static CharSequence themeTitle(WallyActivity activity) {
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.action_settings).getTitle();
    }
}
