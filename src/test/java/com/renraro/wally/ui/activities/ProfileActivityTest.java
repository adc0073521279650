/*
 * Tests ProfileActivity, opened by tapping the current-account view in HomeActivity's drawer
 * header and built from the intent Home started. signIn starts an empty UnsplashServer for Home's
 * requests and creates a Firebase user, who becomes the user shown on the profile. The test checks
 * the user's fields, that the three tabs and pages follow each other both ways, and that the
 * card's corner radius tracks the app bar's collapse offset.
 */
package com.renraro.wally.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.renraro.wally.R;
import com.renraro.wally.ui.adapter.BasePagerAdapter;
import com.renraro.wally.ui.fragmnets.GridFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unsplashstub.UnsplashServer;

/**
 * The profile screen, opened from the drawer header of a signed-in Home.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private UnsplashServer server;

    @Before
    public void signIn() throws Exception {
        server = new UnsplashServer().start();
        System.setProperty("unsplash.api", server.url());
        FirebaseAuth.resetForTests();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("profile@wally.io", "secret1");
    }

    @After
    public void tearDown() {
        System.clearProperty("unsplash.api");
        server.stop();
    }

    @Test
    public void showsUserTabsInStepWithPagerAndCardRadiusFollowsAppBar() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getDrawer().getHeader()
                .findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_current).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals("profile@wally.io", ((TextView) profile.findViewById(R.id.email)).getText().toString());
        // A null display name must show as empty text, not as "null".
        assertEquals(user.getDisplayName() == null ? "" : user.getDisplayName(),
                ((TextView) profile.findViewById(R.id.name)).getText().toString());

        ViewPager pager = profile.findViewById(R.id.pager);
        TabLayout tabs = profile.findViewById(R.id.tabs);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, tabs.getTabCount());
        // The third page is a GridFragment.
        assertTrue(((BasePagerAdapter) pager.getAdapter()).getItem(2) instanceof GridFragment);
        // Selecting a tab moves the pager, and moving the pager selects the tab, so the two are
        // bound both ways.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());

        CardView card = profile.findViewById(R.id.card);
        AppBarLayout appBar = profile.findViewById(R.id.appBar);
        // Collapsing without animation, then idling, lets the offset listener see the final
        // offset.
        appBar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        // When fully collapsed, the offset is the negative scroll range.
        int offset = -appBar.getTotalScrollRange();
        assertTrue(offset < 0);
        // The radius is (int)(offset × 0.1) + 50. For example, a range of 200 gives offset −200,
        // then −20, then 30. The cast truncates toward zero, so −15.5 becomes −15.
        assertEquals((int) (offset * .1) + 50, card.getRadius(), 0f);
        appBar.setExpanded(true, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Expanded, the offset is 0, which leaves the radius at 50.
        assertEquals(50f, card.getRadius(), 0f);
    }
}
