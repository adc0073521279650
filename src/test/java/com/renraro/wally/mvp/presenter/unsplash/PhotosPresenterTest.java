/*
 * Runs PhotosPresenter against a stub server holding one downloadable photo and one whose image is
 * missing. The test loads the first page, downloads the missing one and checks that the 404 is
 * reported and nothing reaches the store or external storage; it then stores the other photo and
 * checks that its download is refused at once with no progress. Recorder implements both views the
 * presenter serves and keeps what it is told, while setUp and tearDown set and clear the
 * unsplash.api property around the server's lifetime.
 */
package com.renraro.wally.mvp.presenter.unsplash;

import static com.renraro.wally.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.renraro.wally.mvp.modle.unsplash.DownloadedPhotoEntityManager;
import com.renraro.wally.mvp.modle.unsplash.Photo;
import com.renraro.wally.mvp.modle.unsplash.PhotoEntityManager;
import com.renraro.wally.mvp.views.PhotoView;
import com.renraro.wally.mvp.views.PhotosView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unsplashstub.UnsplashServer;

/**
 * The download paths that leave the screen as it was: a failed download and a photo
 * that is already stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosPresenterTest {

    private UnsplashServer server;

    @Before
    public void setUp() throws Exception {
        // "gone" has no image on the server, so its download answers 404.
        server = new UnsplashServer()
                .addPhoto(UnsplashServer.photo("lake", "2017-05-02T10:00:00Z", 42, "Blue lake", "Ada Lind", "adalind"),
                        UnsplashServer.png(8, 8, 0x3366CC))
                .addPhoto(UnsplashServer.photo("gone", "2017-05-01T10:00:00Z", 7, "Old tower", "Bruno Costa", "brunoc"), null)
                .start();
        // Points the presenter at the stub server for this test only.
        System.setProperty("unsplash.api", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("unsplash.api");
        server.stop();
    }

    @Test
    public void failedOrRepeatedDownloadReportsErrorAndStoresNothing() throws Exception {
        final Recorder view = new Recorder();
        PhotosPresenter presenter = new PhotosPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(view);
        // With the latest ordering, lake (the newer date) comes first and gone second, as asserted
        // below.
        presenter.getPhotos(1, 10, "latest");
        waitFor(() -> view.photos.size() == 2);
        Photo lake = view.photos.get(0);
        Photo gone = view.photos.get(1);
        assertEquals("gone", gone.getId());

        presenter.download(gone);
        // The download runs off the calling thread; the wait ends at the first error.
        waitFor(() -> !view.errors.isEmpty());
        assertEquals("404 Not Found", view.errors.get(0));
        // No content means the success path never ran.
        assertNull(view.content);
        assertNull(new PhotoEntityManager().select().id().equalsTo("gone").first());
        assertEquals(0, new DownloadedPhotoEntityManager().select().count());
        File folder = new File(Environment.getExternalStorageDirectory(), "wally");
        assertFalse(new File(folder, "gone.jpg").exists());

        // Storing lake first makes the presenter treat it as already downloaded.
        new PhotoEntityManager().add(lake);
        presenter.download(lake);
        // Checked without waiting, so the refusal is reported within the download call.
        assertEquals("Image already downloaded", view.errors.get(1));
        assertTrue(view.progress.isEmpty());
        assertFalse(new File(folder, "lake.jpg").exists());
        // Only lake is stored; gone never was.
        assertEquals(1, new PhotoEntityManager().count());
    }

    /** Both views the presenter serves, recording what they are told. */
    private static class Recorder implements PhotosView, PhotoView {
        /**
         * Lists grow in call order; content keeps only the last value.
         */
        final List<Photo> photos = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        String content;

        @Override
        public void showPhotos(Collection<Photo> page) {
            photos.addAll(page);
        }

        @Override
        public void showProgress(int percent) {
            progress.add(percent);
        }

        @Override
        public void showError(String error) {
            errors.add(error);
        }

        @Override
        public void showContent(String data) {
            content = data;
        }

        /**
         * Left empty because the test checks nothing these calls report.
         */
        @Override
        public void showProgress(boolean show, boolean loadMore) {
        }

        @Override
        public void showImagePath() {
        }
    }
}
