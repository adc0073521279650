/*
 * Drives SearchActivity the way a user reaches it. setUp signs a user in, fills a local
 * UnsplashServer with 130 dated photos, points the app at it through the unsplash.api system
 * property, and opens search from WallyActivity's menu. The tests then type queries through the
 * search bar's own EditText, wait on the results adapter and its footer adapter, and read photo
 * ids back by position. setUp and tearDown work as a pair: after each test the server is stopped
 * and the property cleared, so the next test starts against a fresh server.
 */
package com.renraro.wally.ui.activities;

import static com.renraro.wally.UiTestSupport.idle;
import static com.renraro.wally.UiTestSupport.photoId;
import static com.renraro.wally.UiTestSupport.pull;
import static com.renraro.wally.UiTestSupport.shows;
import static com.renraro.wally.UiTestSupport.waitForPhotos;
import static com.renraro.wally.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.renraro.wally.R;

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
 * Search from WallyActivity's menu, against the Unsplash stand-in with 130 photos whose
 * descriptions all hold "photo"; every 13th (p000, p013, ... p117) is a "misty forest".
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private UnsplashServer server;
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        FirebaseAuth.resetForTests();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        server = new UnsplashServer();
        for (int i = 0; i < 130; i++) {
            // Photo i is dated i days after the same start, so ordering newest first puts p129 at
            // the top. The test i % 13 == 0 picks the ten forest photos, from p000 through p117.
            server.addPhoto(UnsplashServer.photo(String.format("p%03d", i),
                    OffsetDateTime.parse("2017-01-01T10:00:00Z").plusDays(i).toString(), i,
                    (i % 13 == 0 ? "misty forest photo " : "photo ") + i, "Ada Lind", "adalind"), null);
        }
        server.start();
        // The app's API requests go to this property's value, so it is set before any activity
        // below is built.
        System.setProperty("unsplash.api", server.url());

        WallyActivity wally = Robolectric.buildActivity(WallyActivity.class).setup().get();
        shadowOf(wally).clickMenuItem(R.id.action_search);
        // Search is not built directly. The menu click must start it, and the intent it started,
        // with whatever extras the menu put on it, is then used to build SearchActivity.
        Intent started = shadowOf(wally).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("unsplash.api");
    }

    @Test
    public void queryShowsMatchesPagesRefreshesAndSwitchesLayout() throws Exception {
        type("Forest");
        // There are ten matches, from p000 to p117. p117 at position 0 shows that the newest match
        // comes first, and "Forest" finding lowercase descriptions shows that the query's case
        // does not matter here.
        waitFor(10, "p000");
        assertEquals("p117", id(0));

        // A new query replaces the results; scrolling to the end adds page 2.
        type("photo");
        // All 130 photos match, but only the first page arrives: 100 photos, p129 down to p030, so
        // a page holds 100.
        waitFor(100, "p030");
        // Scrolling to the last loaded row is what asks for page 2. Photos p029 to p000 then bring
        // the count to 130.
        search.listPhotos.scrollToPosition(99);
        idle();
        waitFor(130, "p000");

        // Refresh starts over from the first page; paging then continues with page 2.
        pull(search.swipe);
        // The count is back to exactly 100, ending at p030, so the refresh cleared the old 130
        // rather than appending to them. The next scroll therefore asks for page 2 again, not page
        // 3.
        waitFor(100, "p030");
        search.listPhotos.scrollToPosition(99);
        idle();
        waitFor(130, "p000");

        menuItem(R.id.action_list).invoke();
        // List mode is one column and grid mode is three, and both are read from the same
        // GridLayoutManager.
        assertEquals(1, search.gridLayoutManager.getSpanCount());
        menuItem(R.id.action_grid).invoke();
        assertEquals(3, search.gridLayoutManager.getSpanCount());
    }

    @Test
    public void noMatchShowsMessageAndEmptyQueryStartsNoSearch() throws Exception {
        type("zebra");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The message names the query, so it also proves which search produced it.
                return shows(search.frameLayoutProgress, "We could not find any result of zebra");
            }
        });
        // No photos remain in the adapter while the message is shown.
        assertEquals(0, search.fastItemAdapter.getAdapterItemCount());

        // A search for "" would come back as 400 Bad Request; the message must stay instead.
        type("");
        // The sleep gives any request the empty query might start time to come back before the
        // message is checked again.
        Thread.sleep(300);
        idle();
        assertTrue(shows(search.frameLayoutProgress, "We could not find any result of zebra"));

        // A pull that fails shows the reason and stops its spinner.
        server.stop();
        pull(search.swipe);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold at once, because the message alone could appear while
                // the spinner is still running.
                return !search.swipe.isRefreshing() && shows(search.frameLayoutProgress, "Network Error");
            }
        });
    }

    /** Types the query into the search bar and presses the keyboard's search (enter) key. */
    private void type(String query) {
        // The text is set on the library's inner EditText and the enter key is sent to it, so the
        // search goes through the same key handling a keyboard press would. Only ACTION_DOWN is
        // sent.
        EditText input = search.floatingSearchView.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        input.setText(query);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private MenuItemImpl menuItem(int id) {
        // Looks through the items FloatingSearchView currently shows. An id that is not among them
        // fails the test with an AssertionError instead of returning null.
        for (MenuItemImpl item : search.floatingSearchView.getCurrentMenuItems()) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    private String id(int position) {
        return photoId(search.fastItemAdapter, position);
    }

    /** Waits for count results ending with last and no footer; then checks that none repeats. */
    private void waitFor(int count, String last) throws Exception {
        waitForPhotos(search.fastItemAdapter, search.footerAdapter, count, last);
    }
}
