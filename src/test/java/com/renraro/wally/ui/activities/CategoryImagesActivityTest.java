/*
 * Drives CategoryImagesActivity under Robolectric against a local UnsplashServer, whose URL
 * reaches the app through the "unsplash.api" system property. setUp signs a Firebase user in,
 * seeds 140 photos and starts the server. Each test opens the screen through open with a Category
 * extra, then polls the adapters through waitFor or waitUntil until loading settles. tearDown
 * stops the server and clears the property, so the next test starts without a leftover URL.
 */
package com.renraro.wally.ui.activities;

import static com.renraro.wally.UiTestSupport.photoId;
import static com.renraro.wally.UiTestSupport.pull;
import static com.renraro.wally.UiTestSupport.shows;
import static com.renraro.wally.UiTestSupport.waitForPhotos;
import static com.renraro.wally.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.renraro.wally.R;
import com.renraro.wally.mvp.modle.unsplash.Category;

import java.time.OffsetDateTime;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unsplashstub.UnsplashServer;

/**
 * The category screen: paging, refresh, grid/list and an HTTP error, against the Unsplash
 * stand-in with 130 photos in Nature (id 4), p000 oldest to p129 newest, and 10 in Buildings.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryImagesActivityTest {

    private UnsplashServer server;
    private CategoryImagesActivity screen;

    @Before
    public void setUp() throws Exception {
        FirebaseAuth.resetForTests();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        server = new UnsplashServer();
        // Photo i gets a base timestamp plus i days and i as its numeric field. Indices 0–129 go
        // to category 4 and 130–139 to category 2, so p129 is the newest photo in category 4.
        for (int i = 0; i < 140; i++) {
            server.addPhoto(UnsplashServer.photo(String.format("p%03d", i),
                    OffsetDateTime.parse("2017-01-01T10:00:00Z").plusDays(i).toString(), i, "photo", "Ada Lind",
                    "adalind", i < 130 ? UnsplashServer.category(4, "Nature") : UnsplashServer.category(2, "Buildings")), null);
        }
        server.start();
        // This is set before any activity is built, because the screen's requests are aimed at
        // this URL.
        System.setProperty("unsplash.api", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("unsplash.api");
    }

    @Test
    public void pagesRefreshesAndSwitchesLayout() throws Exception {
        open("{\"id\": 4, \"title\": \"Nature\"}");
        // The first page holds 100 photos, newest first: position 0 is p129 and the last is p030
        // (129 − 99).
        waitFor(100, "p030");
        assertEquals("p129", id(0));

        // Scrolling to the last loaded row asks for the next page. The 30 photos left bring the
        // total to 130, ending at p000.
        screen.listPhotos.scrollToPosition(99);
        waitFor(130, "p000");

        // A pull must replace the list with the first page rather than append to it. Appending
        // would push the count past 130, and waitFor's repeat check would fail.
        pull(screen.swipe);
        waitFor(100, "p030");
        screen.listPhotos.scrollToPosition(99);
        waitFor(130, "p000");

        // The list menu item drops the grid to one column, and the grid item restores three.
        shadowOf(screen).clickMenuItem(R.id.action_list);
        assertEquals(1, screen.gridLayoutManager.getSpanCount());
        shadowOf(screen).clickMenuItem(R.id.action_grid);
        assertEquals(3, screen.gridLayoutManager.getSpanCount());
    }

    @Test
    public void unknownCategoryShowsReasonPhrase() throws Exception {
        // The server has no photos in category 99. The progress frame is expected to show the HTTP
        // reason phrase.
        open("{\"id\": 99, \"title\": \"Space\"}");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(screen.progressFrameLayout, "Not Found");
            }
        });
        // A pull that ends in the same error stops its spinner.
        pull(screen.swipe);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are polled together, because the spinner may stop before or
                // after the error text is redrawn.
                return !screen.swipe.isRefreshing() && shows(screen.progressFrameLayout, "Not Found");
            }
        });
    }

    /**
     * Gson fills only id and title on the Category. setup() runs create through resume, so the
     * first request is already under way when this returns.
     */
    private void open(String categoryJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryImagesActivity.class)
                .putExtra("Category", new Gson().fromJson(categoryJson, Category.class));
        screen = Robolectric.buildActivity(CategoryImagesActivity.class, intent).setup().get();
    }

    private String id(int position) {
        // Reads the photo id of the adapter row at this position, with 0 being the top of the
        // list.
        return photoId(screen.fastItemAdapter, position);
    }

    /** Waits for count photos ending with last and no footer; then checks that none repeats. */
    private void waitFor(int count, String last) throws Exception {
        waitForPhotos(screen.fastItemAdapter, screen.footerAdapter, count, last);
    }
}
