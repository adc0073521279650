/*
 * Builds a signed-in HomeActivity against the stub server and drives its drawer through
 * setSelection and setStickyFooterSelection with fireOnClick true, so the activity's own item
 * handlers run. Each navigation is checked by the class of the next started activity, which
 * nextStarted pops from the shadow. The other tests cover a user without an email (no header), the
 * switch bound to the notify preference, and the theme item that flips the stored theme and the
 * label on the next Home.
 */
package com.renraro.wally.ui.activities;

import static com.renraro.wally.UiTestSupport.assertTextPrimary;
import static com.renraro.wally.UiTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.pixplicity.easyprefs.library.Prefs;
import com.renraro.wally.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unsplashstub.UnsplashServer;

/**
 * The drawer of a signed-in Home, driven through the drawer's own click paths.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDrawerActivityTest {
    private UnsplashServer server;

    @Before
    public void signIn() throws Exception {
        server = new UnsplashServer().start();
        System.setProperty("unsplash.api", server.url());
        FirebaseAuth.resetForTests();
        // A user with an email, which the account header needs.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("drawer@wally.io", "secret1");
    }

    @After
    public void tearDown() {
        System.clearProperty("unsplash.api");
        server.stop();
    }

    @Test
    public void itemsOpenTheirScreensAndLogoutSignsOut() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Drawer drawer = home.getDrawer();
        // The Unsplash item starts Home again.
        drawer.setSelection(BaseDrawerActivity.UN_SPLASH_ID, true);
        assertEquals(HomeActivity.class.getName(), nextStarted(home));
        drawer.setSelection(BaseDrawerActivity.WALLY_ID, true);
        assertEquals(WallyActivity.class.getName(), nextStarted(home));
        drawer.setSelection(BaseDrawerActivity.SUBSCRIPTIONS_ID, true);
        assertEquals(TipsActivity.class.getName(), nextStarted(home));
        drawer.setStickyFooterSelection(BaseDrawerActivity.SETTINGS_ID, true);
        assertEquals(SettingsActivity.class.getName(), nextStarted(home));
        // The account header's current profile opens the profile screen.
        drawer.getHeader().findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_current)
                .performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted(home));
        // Navigating leaves Home running; only logout finishes it.
        assertFalse(home.isFinishing());

        drawer.setStickyFooterSelection(BaseDrawerActivity.LOGOUT_ID, true);
        // Logout signs the user out, starts the splash screen and finishes Home.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SplashScreen.class.getName(), nextStarted(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void userWithoutEmailGetsNoAccountHeader() {
        // Replaces the setUp user with one signed in by a Facebook credential, which has no email.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("fb-token"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No header at all, not an empty one.
        assertNull(home.getDrawer().getHeader());
        home.getDrawer().setSelection(BaseDrawerActivity.SUBSCRIPTIONS_ID, true);
        assertEquals(TipsActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void notificationsSwitchStartsFromAndStoresNotify() {
        // Stored as false first, so the switch's starting state has to come from the preference
        // rather than a default.
        Prefs.putBoolean("notify", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.getDrawer().getRecyclerView();
        // The switch is the next to last item: bring it into view.
        list.scrollToPosition(list.getAdapter().getItemCount() - 2);
        idle();
        CompoundButton toggle = list.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_switch);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // The read defaults to false, so true shows the click wrote the preference at once.
        assertTrue(Prefs.getBoolean("notify", false));
        toggle.performClick();
        // The read defaults to true, so false shows the second click wrote it.
        assertFalse(Prefs.getBoolean("notify", true));
    }

    @Test
    public void themeItemTogglesThemeOfNextScreenAndItsLabel() {
        // Unset counts as 1: dark, and the item offers the light theme.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTextPrimary(home, R.color.white);
        assertEquals(home.getString(R.string.action_light_theme), themeLabel(home));

        home.getDrawer().setSelection(BaseDrawerActivity.THEME_ID, true);
        // Choosing the light theme stores 0.
        assertEquals(0, Prefs.getInt("theme", -1));
        // The theme takes effect on the next screen, built here from the intent Home started.
        Intent next = shadowOf(home).getNextStartedActivity();
        HomeActivity light = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertTextPrimary(light, R.color.colorTextPrimary);
        assertEquals(home.getString(R.string.action_dark_them), themeLabel(light));

        // From light, the item stores 1 again, and a fresh Home reads that as dark.
        light.getDrawer().setSelection(BaseDrawerActivity.THEME_ID, true);
        assertEquals(1, Prefs.getInt("theme", -1));
        HomeActivity dark = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTextPrimary(dark, R.color.white);
    }

    private static String nextStarted(BaseActivity activity) {
        // Pops the intent from the shadow; throws NullPointerException when nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String themeLabel(BaseDrawerActivity activity) {
        // The name is resolved against the activity, so a label held as a resource id comes back
        // as text.
        return ((Nameable) activity.getDrawer().getDrawerItem(BaseDrawerActivity.THEME_ID)).getName()
                .getText(activity);
    }
}
