package com.renraro.wally.mvp.modle.unsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unsplashstub.UnsplashServer;

/**
 * The store under jobs 11–13: photos as the API sends them, kept in SQLite through the generated
 * managers, read back by id.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEntityManagerTest {

    /** Compares models field by field, leaving out the row ids the store adds. */
    private static final Gson FIELDS = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getName().equals("_id");
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();

    @Test
    public void photoWithUserUrlsLinksAndCategoriesReadsBackWholeById() throws Exception {
        Photo[] photos = fetchPhotos(new UnsplashServer()
                .addPhoto(UnsplashServer.photo("lake", "2017-05-03T10:00:00Z", 42, "Blue lake", "Ada Lind", "adalind",
                        UnsplashServer.category(4, "Nature"), UnsplashServer.category(2, "Buildings")), null)
                .addPhoto(UnsplashServer.photo("tower", "2017-05-02T10:00:00Z", 7, "Old tower", "Bruno Costa", "brunoc",
                        UnsplashServer.category(2, "Buildings")), null)
                .addPhoto(UnsplashServer.photo("bread", "2017-05-01T10:00:00Z", 3, null, "Ada Lind", "adalind",
                        UnsplashServer.category(3, "Food & Drink")), null));
        assertEquals(3, photos.length);
        assertEquals(2, photos[0].categories.size());

        PhotoEntityManager manager = new PhotoEntityManager();
        for (Photo photo : photos) {
            manager.add(photo);
        }
        assertEquals(3, manager.count());
        for (Photo photo : photos) {
            Photo stored = manager.select().id().equalsTo(photo.getId()).first();
            assertEquals(FIELDS.toJsonTree(photo), FIELDS.toJsonTree(stored));
        }
        assertNull(manager.select().id().equalsTo("missing").first());

        DownloadedPhotoEntityManager downloads = new DownloadedPhotoEntityManager();
        downloads.add(new DownloadedPhoto().withPhotoId("lake").withFilePath("/sdcard/wally/lake.jpg"));
        downloads.add(new DownloadedPhoto().withPhotoId("tower").withFilePath("/sdcard/wally/tower.jpg"));
        assertEquals("/sdcard/wally/tower.jpg", downloads.select().photoId().equalsTo("tower").first().getFilePath());
        assertNull(downloads.select().photoId().equalsTo("bread").first());
    }

    /** The photos as the API answers them, read with Gson as the app reads them. */
    private static Photo[] fetchPhotos(UnsplashServer server) throws Exception {
        server.start();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.url() + "photos?per_page=10")
                .header("Authorization", "Client-ID test").build()).execute()) {
            return new Gson().fromJson(response.body().string(), Photo[].class);
        } finally {
            server.stop();
        }
    }
}
