/*
 * Tests the generated entity managers on the shared Freezer database: exists() queries whatever
 * database the caller passes and leaves it open, and async() runs its query off the calling thread
 * but answers on the main looper's thread. The second test records threads from both the query log
 * hook and the callback, then waits for both through waitFor, whose idling of the main looper lets
 * the callback run.
 */
package com.renraro.wally.mvp.modle.unsplash;

import static com.renraro.wally.UiTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import fr.lanvelor.android.freezer.Freezer;
import fr.lanvelor.android.freezer.async.SimpleCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The generated managers and query builders on the shared Freezer database.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityManagerTest {

    @Test
    public void existsAsksTheCallersDatabaseForTheRowAndLeavesItOpen() {
        DownloadedPhotoEntityManager downloads = new DownloadedPhotoEntityManager();
        DownloadedPhotoEntity saved = new DownloadedPhotoEntity();
        // add returns the new row id; copying it into an empty entity gives exists() the id it
        // matches on.
        saved.setDatabaseModelId(downloads.add(new DownloadedPhoto().withPhotoId("lake")));
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        assertTrue(downloads.exists(db, saved));
        // A fresh entity has no row id, so no row matches.
        assertFalse(downloads.exists(db, new DownloadedPhotoEntity()));
        assertFalse(new PhotoEntityManager().exists(db, new PhotoEntity()));
        assertFalse(new PhotoLinksEntityManager().exists(db, new PhotoLinksEntity()));
        assertFalse(new CategoryEntityManager().exists(db, new CategoryEntity()));
        assertFalse(new CategoryLinksEntityManager().exists(db, new CategoryLinksEntity()));
        assertFalse(new UrlsEntityManager().exists(db, new UrlsEntity()));
        assertFalse(new UserEntityManager().exists(db, new UserEntity()));
        assertFalse(new UserLinksEntityManager().exists(db, new UserLinksEntity()));
        assertFalse(new ProfileImageEntityManager().exists(db, new ProfileImageEntity()));
        // The caller opened the database and closes it itself; exists() leaves it open.
        assertTrue(db.isOpen());
        Freezer.getInstance().close();
    }

    @Test
    public void asyncQueriesOffTheCallingThreadAndAnswersOnIt() throws Exception {
        final List<Thread> threads = new CopyOnWriteArrayList<>();
        PhotoEntityManager photos = new PhotoEntityManager();
        // The log hook runs where the query runs, so the worker thread is recorded first.
        photos.logQueries((query, args) -> threads.add(Thread.currentThread()));
        photos.select().async(new SimpleCallback<List<Photo>>() {
            @Override
            public void onSuccess(List<Photo> data) {
                threads.add(Thread.currentThread());
            }
        });
        waitFor(() -> threads.size() == 2);
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
        // The callback ran on the main thread, delivered when waitFor idled the looper.
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
    }
}
