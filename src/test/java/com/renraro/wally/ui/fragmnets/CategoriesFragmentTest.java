/*
 * Checks the categories page of HomeActivity and the CategoryImagesActivity that a tap opens,
 * against a local UnsplashServer filled with 130 photos. Category membership is set per photo, and
 * the page's counts must match it; every index divisible by 3 also gets Buildings. The test waits
 * for the category list and reads titles and counts from its view holders. It then taps Nature and
 * checks the started intent, the title, a Glide request on the header image and the first page of
 * photos.
 */
package com.renraro.wally.ui.fragmnets;

import static com.renraro.wally.UiTestSupport.fragment;
import static com.renraro.wally.UiTestSupport.idle;
import static com.renraro.wally.UiTestSupport.text;
import static com.renraro.wally.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.request.Request;
import com.google.firebase.auth.FirebaseAuth;
import com.mikepenz.fastadapter.AbstractAdapter;
import com.renraro.wally.R;
import com.renraro.wally.mvp.modle.unsplash.Category;
import com.renraro.wally.ui.activities.CategoryImagesActivity;
import com.renraro.wally.ui.activities.HomeActivity;
import com.renraro.wally.ui.adapter.items.ItemPhoto;

import java.time.OffsetDateTime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unsplashstub.UnsplashServer;

/**
 * The categories on Home page 0 and the category screen a tap opens, against the Unsplash
 * stand-in: 130 photos in Nature (id 4), every third of them (44) also in Buildings (id 2).
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesFragmentTest {

    private UnsplashServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("unsplash.api");
    }

    @Test
    public void listsCategoriesAndTapOpensTheirPhotos() throws Exception {
        FirebaseAuth.resetForTests();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        server = new UnsplashServer();
        for (int i = 0; i < 130; i++) {
            // i % 3 == 0 holds for 0, 3, ..., 129, which is 44 photos; all 130 photos are in
            // Nature.
            server.addPhoto(i % 3 == 0
                    ? UnsplashServer.photo(String.format("p%03d", i), day(i), i, "photo", "Ada Lind", "adalind",
                    UnsplashServer.category(4, "Nature"), UnsplashServer.category(2, "Buildings"))
                    : UnsplashServer.photo(String.format("p%03d", i), day(i), i, "photo", "Ada Lind", "adalind",
                    UnsplashServer.category(4, "Nature")), null);
        }
        server.start();
        System.setProperty("unsplash.api", server.url());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The categories action switches the pager to page 0, where the CategoriesFragment is
        // found.
        home.findViewById(R.id.action_categories).performClick();
        idle();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        CategoriesFragment categories = fragment(home, CategoriesFragment.class);
        waitUntil(() -> categories.fastItemAdapter.getAdapterItemCount() >= 2);
        // Once at least two categories arrive, the short sleep and idle give any further items
        // time to appear. The exact count of 2 below therefore means there are no extra
        // categories.
        Thread.sleep(200);
        idle();
        assertEquals(2, categories.fastItemAdapter.getAdapterItemCount());
        // Buildings is at position 0 and Nature at position 1. Each count is the number of photos
        // given that category above.
        View nature = categories.listCategories.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Buildings", text(categories.listCategories.findViewHolderForAdapterPosition(0).itemView, R.id.title));
        assertEquals("44 photos", text(categories.listCategories.findViewHolderForAdapterPosition(0).itemView, R.id.count));
        assertEquals("Nature", text(nature, R.id.title));
        assertEquals("130 photos", text(nature, R.id.count));

        nature.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryImagesActivity.class.getName(), started.getComponent().getClassName());
        // The tapped category travels as a Serializable extra named "Category" and keeps its id of
        // 4.
        assertEquals(4, ((Category) started.getSerializableExtra("Category")).getId());

        CategoryImagesActivity photos = Robolectric.buildActivity(CategoryImagesActivity.class, started).setup().get();
        assertEquals("Nature", photos.getTitle().toString());
        // The header image's tag holds a Glide Request, so a load was started for it.
        assertTrue(photos.findViewById(R.id.image).getTag() instanceof Request);
        AbstractAdapter<?> list = (AbstractAdapter<?>) ((RecyclerView) photos.findViewById(R.id.list_photos)).getAdapter();
        // 100 photos is one page. The wait also requires item 99 to be an ItemPhoto before its id
        // is read.
        waitUntil(() -> list.getItemCount() == 100 && list.getItem(99) instanceof ItemPhoto);
        assertEquals(100, list.getItemCount());
        // Newest first: p129 has the latest date, and the page ends 100 photos later at p030.
        assertEquals("p129", ((ItemPhoto) list.getItem(0)).getPhoto().getId());
        assertEquals("p030", ((ItemPhoto) list.getItem(99)).getPhoto().getId());
    }

    private static String day(int i) {
        // Photo i is dated i days after a fixed start, so a higher index is always newer.
        return OffsetDateTime.parse("2017-01-01T10:00:00Z").plusDays(i).toString();
    }
}
