/*
 * Checks the downloads page of the home screen under Robolectric, against a local server reached
 * through the unsplash.api property. The page must first show its empty message with the list
 * hidden. The test then stores the two photos the home list parsed, through PhotoEntityManager,
 * and builds a second HomeActivity whose downloads page starts with them in the store. It checks
 * their order, the list and grid span counts, and that a tap opens ImageActivity marked as
 * downloaded.
 */
package com.renraro.wally.ui.fragmnets;

import static com.renraro.wally.UiTestSupport.fragment;
import static com.renraro.wally.UiTestSupport.layOut;
import static com.renraro.wally.UiTestSupport.photoId;
import static com.renraro.wally.UiTestSupport.text;
import static com.renraro.wally.UiTestSupport.visibleTexts;
import static com.renraro.wally.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.renraro.wally.R;
import com.renraro.wally.mvp.modle.unsplash.Photo;
import com.renraro.wally.mvp.modle.unsplash.PhotoEntityManager;
import com.renraro.wally.ui.activities.HomeActivity;
import com.renraro.wally.ui.activities.ImageActivity;
import com.renraro.wally.ui.adapter.items.ItemPhoto;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unsplashstub.UnsplashServer;

/**
 * Home page 2 lists the photos kept in the store, or says there are none.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedFragmentTest {

    /**
     * Local API server for one test: "lake" is the newer photo, with 42 likes, a category and an
     * 8x8 image, and "tower" is a day older, with 7 likes and null for its image.
     */
    private UnsplashServer server;

    @Before
    public void setUp() throws Exception {
        FirebaseAuth.resetForTests();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ada@example.com", "secret1");
        server = new UnsplashServer()
                .addPhoto(UnsplashServer.photo("lake", "2017-05-02T10:00:00Z", 42, "Blue lake", "Ada Lind", "adalind",
                        UnsplashServer.category(4, "Nature")), UnsplashServer.png(8, 8, 0x3366CC))
                .addPhoto(UnsplashServer.photo("tower", "2017-05-01T10:00:00Z", 7, "Old tower", "Bruno Costa", "brunoc"), null)
                .start();
        System.setProperty("unsplash.api", server.url());
    }

    @After
    public void tearDown() {
        // Cleared so no later test sends its requests to this stopped server.
        System.clearProperty("unsplash.api");
        server.stop();
    }

    @Test
    public void listsStoredPhotosInGridOrListElseEmptyMessage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DownloadedFragment empty = fragment(home, DownloadedFragment.class);
        // Loading is asynchronous, so the empty text is polled for rather than checked at once.
        waitFor(() -> visibleTexts(empty.getView()).contains("No downloaded photos yet"));
        assertEquals(View.GONE, empty.listPhotos.getVisibility());

        // Store the photos as the home list got them from the API, as a download does.
        HomeFragment list = fragment(home, HomeFragment.class);
        // Both server photos must be in the home list before items 0 and 1 can be read.
        waitFor(() -> list.fastItemAdapter.getAdapterItemCount() >= 2);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // These are the Photo objects the app parsed from the API, so the store holds exactly
            // those fields.
            Photo photo = ((ItemPhoto) list.fastItemAdapter.getAdapterItem(i)).getPhoto();
            new PhotoEntityManager().add(photo);
            ids.add(photo.getId());
        }

        // Built after storing, so the downloads page of this activity is created with two photos
        // already in the store.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        navigation.findViewById(R.id.action_download).performClick();
        // ViewPager page 2 is the downloads page; the click must have moved there.
        assertEquals(2, ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        DownloadedFragment downloaded = fragment(home, DownloadedFragment.class);
        waitFor(() -> downloaded.fastItemAdapter.getAdapterItemCount() == 2);
        assertEquals(View.VISIBLE, downloaded.listPhotos.getVisibility());
        // Position i must hold the i-th id read from the home list, so the order is checked as
        // well as the contents.
        for (int i = 0; i < 2; i++) {
            assertEquals(ids.get(i), photoId(downloaded.fastItemAdapter, i));
        }

        shadowOf(home).clickMenuItem(R.id.action_list);
        assertEquals(1, downloaded.gridLayoutManager.getSpanCount());
        shadowOf(home).clickMenuItem(R.id.action_grid);
        assertEquals(3, downloaded.gridLayoutManager.getSpanCount());

        // A stored photo opens whole, in the downloaded state.
        RecyclerView recycler = downloaded.listPhotos;
        // Without a layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layOut(recycler);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records a started intent without launching it, so ImageActivity is built
        // from that intent here.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ImageActivity screen = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        assertEquals("Downloaded", text(screen, R.id.text_download));
        assertTrue(text(screen, R.id.title_by).startsWith("Photo by "));
    }
}
