/*
 * Round-trips photos through the generated managers: fetchPhotos reads JSON from the stub server
 * with Gson, and each photo is added, read back by id and compared field by field through FIELDS,
 * then updated and compared again. The other tests cover update at its edges: a photo without an
 * id changes nothing, while a stored photo given new child entities or a new user has them stored
 * and linked. DownloadedPhoto rows are checked by photo id lookup.
 */
package com.renraro.wally.mvp.modle.unsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unsplashstub.UnsplashServer;

/**
 * The store: photos as the API sends them, kept in SQLite through the generated
 * managers, read back by id.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEntityManagerTest {

    /** Compares models field by field, leaving out the row ids the store adds. */
    private static final Gson FIELDS = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        // Any field named _id is skipped at every depth, so nested users, urls and categories
        // compare without their row ids.
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getName().equals("_id");
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            // No type is skipped whole.
            return false;
        }
    }).create();

    @Test
    public void photoWithUserUrlsLinksAndCategoriesReadsBackWholeById() throws Exception {
        // Two photos share category id 2 and two share a user, so shared children have to be read
        // back on every photo that names them.
        Photo[] photos = fetchPhotos(new UnsplashServer()
                .addPhoto(UnsplashServer.photo("lake", "2017-05-03T10:00:00Z", 42, "Blue lake", "Ada Lind", "adalind",
                        UnsplashServer.category(4, "Nature"), UnsplashServer.category(2, "Buildings")), null)
                .addPhoto(UnsplashServer.photo("tower", "2017-05-02T10:00:00Z", 7, "Old tower", "Bruno Costa", "brunoc",
                        UnsplashServer.category(2, "Buildings")), null)
                .addPhoto(UnsplashServer.photo("bread", "2017-05-01T10:00:00Z", 3, null, "Ada Lind", "adalind",
                        UnsplashServer.category(3, "Food & Drink")), null));
        assertEquals(3, photos.length);
        // The first photo carries two categories, which shows that Gson read the nested list.
        assertEquals(2, photos[0].categories.size());

        PhotoEntityManager manager = new PhotoEntityManager();
        for (Photo photo : photos) {
            manager.add(photo);
        }
        // Three rows, even though users and categories are shared.
        assertEquals(3, manager.count());
        for (Photo photo : photos) {
            // first() gives the first match, or null when there is none.
            Photo stored = manager.select().id().equalsTo(photo.getId()).first();
            assertEquals(FIELDS.toJsonTree(photo), FIELDS.toJsonTree(stored));
            // An update relinks the categories, so their link rows' ids no longer equal theirs.
            manager.update(stored);
            // Comparing after update shows that update keeps every field except the skipped ids.
            assertEquals(FIELDS.toJsonTree(photo), FIELDS.toJsonTree(manager.select().id().equalsTo(photo.getId()).first()));
        }
        assertNull(manager.select().id().equalsTo("missing").first());

        DownloadedPhotoEntityManager downloads = new DownloadedPhotoEntityManager();
        downloads.add(new DownloadedPhoto().withPhotoId("lake").withFilePath("/sdcard/wally/lake.jpg"));
        downloads.add(new DownloadedPhoto().withPhotoId("tower").withFilePath("/sdcard/wally/tower.jpg"));
        // Looked up by photoId, not by row id.
        assertEquals("/sdcard/wally/tower.jpg", downloads.select().photoId().equalsTo("tower").first().getFilePath());
        // bread was never recorded as downloaded.
        assertNull(downloads.select().photoId().equalsTo("bread").first());
    }

    @Test
    public void updateOfAPlainPhotoIsSkipped() {
        Photo plain = new Photo();
        plain.user = new User();
        // Without an id nothing is updated and 0 is returned; the attached user is not stored
        // either.
        assertEquals(0, new PhotoEntityManager().update(plain));
        assertEquals(0, new UserEntityManager().count());
        assertEquals(0, new DownloadedPhotoEntityManager().update(new DownloadedPhoto()));
    }

    @Test
    public void updateStoresAndLinksNewChildEntities() {
        Photo photo = new Photo();
        photo.id = "p";
        photo.categories = new ArrayList<Category>(Collections.singletonList(new Category()));
        PhotoEntityManager manager = new PhotoEntityManager();
        manager.add(photo);
        Photo stored = manager.select().id().equalsTo("p").first();
        // A new UrlsEntity with no row id, which update has to insert and link to the photo.
        stored.urls = new UrlsEntity();
        stored.urls.raw = "raw";
        stored.categories.add(new CategoryEntity());
        stored.categories.get(1).title = "New";
        manager.update(stored);
        // The read-back equals the edited copy, so both new children were stored and linked.
        assertEquals(FIELDS.toJsonTree(stored), FIELDS.toJsonTree(manager.select().id().equalsTo("p").first()));
    }

    @Test
    public void updateReplacesTheUserWithANewOne() {
        Photo photo = new Photo();
        photo.id = "p";
        photo.user = new User();
        photo.user.name = "Old";
        PhotoEntityManager manager = new PhotoEntityManager();
        manager.add(photo);
        Photo stored = manager.select().id().equalsTo("p").first();
        // A fresh User replaces the stored one rather than editing it.
        stored.user = new User();
        stored.user.name = "New";
        manager.update(stored);
        assertEquals("New", manager.select().id().equalsTo("p").first().user.name);
    }

    /** The photos as the API answers them, read with Gson as the app reads them. */
    private static Photo[] fetchPhotos(UnsplashServer server) throws Exception {
        // Started here and stopped in finally, even if the call fails.
        server.start();
        // try-with-resources closes the response body.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.url() + "photos?per_page=10")
                .header("Authorization", "Client-ID test").build()).execute()) {
            return new Gson().fromJson(response.body().string(), Photo[].class);
        } finally {
            server.stop();
        }
    }
}
