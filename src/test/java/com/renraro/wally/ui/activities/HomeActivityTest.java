/*
 * Checks that HomeActivity's ViewPager, BottomNavigationView and download fab stay in step for a
 * signed-in user. signIn starts an empty UnsplashServer and points "unsplash.api" at it, so Home's
 * photo requests get an answer. It then creates a Firebase user, which also signs that user in.
 * tearDown clears the property and stops the server.
 */
package com.renraro.wally.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.renraro.wally.R;

import butterknife.internal.ClickDebounce;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unsplashstub.UnsplashServer;

/**
 * Home after sign-in; its pager, bottom navigation and fab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private UnsplashServer server;

    @Before
    public void signIn() throws Exception {
        // This clears debounce state left by earlier tests, so the first tap here is not ignored.
        ClickDebounce.reset();
        server = new UnsplashServer().start();
        System.setProperty("unsplash.api", server.url());
        FirebaseAuth.resetForTests();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("home@wally.io", "secret1");
    }

    @After
    public void tearDown() {
        System.clearProperty("unsplash.api");
        server.stop();
    }

    @Test
    public void pagerAndBottomNavigationFollowEachOtherAndFabShowsOnDownloadsOnly() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        BottomNavigationView nav = home.findViewById(R.id.navigation);
        View fab = home.findViewById(R.id.fab_auto_setter);
        // Home starts on page 1. The later asserts pin page 0 to categories and page 2 to
        // downloads.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.action_home, nav.getSelectedItemId());
        assertEquals(View.GONE, fab.getVisibility());

        // A tap on the bottom navigation moves the pager.
        nav.findViewById(R.id.action_download).performClick();
        // Idling lets the navigation listener's work finish before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.id.action_download, nav.getSelectedItemId());
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // The fab only shows a toast, and the expected text includes its trailing space.
        assertEquals("auto set will come soon ", ShadowToast.getTextOfLatestToast());

        // Paging moves the selection back.
        pager.setCurrentItem(0);
        assertEquals(R.id.action_categories, nav.getSelectedItemId());
        assertEquals(View.GONE, fab.getVisibility());
        nav.findViewById(R.id.action_home).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
