/*
 * Exercises the home photo list under Robolectric against a local server of 130 photos. setUp
 * fills and starts the server, points the unsplash.api property at it, starts HomeActivity and
 * hooks an observer that tracks how many loading footers show at once. The first test walks
 * paging, the sort dropdown, pull to refresh, the list and grid menu and a tap, each step waiting
 * on a photo count and last id; the second stops the server and checks the error text and that
 * loading has ended.
 */
package com.renraro.wally.ui.fragmnets;

import static com.renraro.wally.UiTestSupport.fragment;
import static com.renraro.wally.UiTestSupport.idle;
import static com.renraro.wally.UiTestSupport.photoId;
import static com.renraro.wally.UiTestSupport.pull;
import static com.renraro.wally.UiTestSupport.shows;
import static com.renraro.wally.UiTestSupport.waitForPhotos;
import static com.renraro.wally.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.renraro.wally.R;
import com.renraro.wally.mvp.modle.unsplash.Photo;
import com.renraro.wally.ui.activities.HomeActivity;
import com.renraro.wally.ui.activities.ImageActivity;

import java.time.OffsetDateTime;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unsplashstub.UnsplashServer;

/**
 * The photo list on Home page 1, against the Unsplash stand-in with 130 photos (p000 oldest,
 * p129 newest; likes (i * 37) % 101, so p030 has the most).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private UnsplashServer server;
    private HomeActivity activity;
    private HomeFragment home;
    /**
     * Most footers seen at once by the observer; scrollToEnd sets it back to 0, so each value
     * covers a single page load.
     */
    private int mostFooters;

    @Before
    public void setUp() throws Exception {
        FirebaseAuth.resetForTests();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        server = new UnsplashServer();
        for (int i = 0; i < 130; i++) {
            // Ids p000 to p129, published a day apart, so a higher index is newer; likes for p030
            // are 1110 % 101 = 100, the largest value the modulus allows.
            server.addPhoto(UnsplashServer.photo(String.format("p%03d", i),
                    OffsetDateTime.parse("2017-01-01T10:00:00Z").plusDays(i).toString(), (i * 37) % 101,
                    "photo " + i, "Ada Lind", "adalind", UnsplashServer.category(4, "Nature")), null);
        }
        server.start();
        // Set after start() so url() includes the port; the activity built below sends its API
        // requests here.
        System.setProperty("unsplash.api", server.url());

        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home = fragment(activity, HomeFragment.class);
        // Records the most progress footers ever shown at once.
        home.listPhotos.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mostFooters = Math.max(mostFooters, home.footerAdapter.getAdapterItemCount());
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("unsplash.api");
    }

    @Test
    public void pagesSortRefreshLayoutAndTap() throws Exception {
        // First page, newest first, each photo once.
        waitFor(100, "p030");
        // The first page holds 100 photos, p129 down to p030 (129 - 30 + 1 = 100), with the newest
        // at the top.
        assertEquals("p129", id(0));

        // Scrolling to the end adds page 2 under a single footer, which goes away.
        scrollToEnd();
        // Page 2 adds the other 30, ending at the oldest, for 130 in all.
        waitFor(130, "p000");
        // Exactly 1: a footer must have shown while page 2 loaded, and never two together.
        assertEquals(1, mostFooters);

        // The dropdown reloads from page 1 in the chosen order (p030 has the most likes).
        home.dropDown.setSelection(2);
        waitFor(100, "p017");
        // Dropdown index 2 puts p030, with the most likes, at the top, on a freshly loaded page of
        // 100.
        assertEquals("p030", id(0));
        home.dropDown.setSelection(1);
        waitFor(100, "p099");
        // Dropdown index 1 gives oldest first: p000 at the top and the page ending at p099.
        assertEquals("p000", id(0));

        // Pull to refresh starts over; paging then continues with page 2.
        scrollToEnd();
        // Page 2 in oldest-first order ends at the newest photo.
        waitFor(130, "p129");
        // The refresh drops back to page 1, 100 photos, keeping the chosen order.
        pull(home.swipe);
        waitFor(100, "p099");
        // Paging after the refresh must ask for page 2 again, bringing the list back to 130.
        scrollToEnd();
        waitFor(130, "p129");

        // Grid/list menu.
        shadowOf(activity).clickMenuItem(R.id.action_list);
        assertEquals(1, home.gridLayoutManager.getSpanCount());
        shadowOf(activity).clickMenuItem(R.id.action_grid);
        assertEquals(3, home.gridLayoutManager.getSpanCount());

        // Tapping a photo opens it.
        home.listPhotos.scrollToPosition(0);
        idle();
        // Position 1 in the oldest-first list is p001, checked in the started intent.
        home.listPhotos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p001", ((Photo) started.getSerializableExtra("Photo")).getId());
    }

    @Test
    public void failedRequestShowsReasonPhrase() throws Exception {
        waitFor(100, "p030");
        // With the server stopped, the refresh request fails at the connection level.
        server.stop();
        pull(home.swipe);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(home.progressFrameLayout, "Network Error");
            }
        });
        // After the failure no footer is left and the spinner has stopped, so the page is not left
        // looking busy.
        assertEquals(0, home.footerAdapter.getAdapterItemCount());
        assertFalse(home.swipe.isRefreshing());
    }

    private String id(int position) {
        return photoId(home.fastItemAdapter, position);
    }

    /**
     * Waits until the list holds count photos, the last one being last, and no footer; then
     * checks that no photo repeats.
     */
    private void waitFor(int count, String last) throws Exception {
        waitForPhotos(home.fastItemAdapter, home.footerAdapter, count, last);
    }

    private void scrollToEnd() {
        // Starts the count afresh so mostFooters reflects only the load this scroll starts.
        mostFooters = 0;
        home.listPhotos.scrollToPosition(home.fastItemAdapter.getAdapterItemCount() - 1);
        idle();
    }
}
