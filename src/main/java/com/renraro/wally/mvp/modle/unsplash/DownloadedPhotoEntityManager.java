/*
 * Supplies the DOWNLOADEDPHOTO schema and runs inserts, updates, deletes and counts on it through
 * the Freezer singleton, leaving row mapping to DownloadedPhotoCursorHelper. Each synchronous
 * method opens the shared database, does its work and closes it again. List adds and updates run
 * inside one transaction, so an exception part-way through rolls back the whole batch. Each Async
 * variant runs the matching synchronous method on a new thread and posts the callback back to the
 * calling thread's Looper, holding the callback only weakly. Query builders come from select and
 * where, and only select carries the logger set by logQueries.
 */
package com.renraro.wally.mvp.modle.unsplash;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import fr.lanvelor.android.freezer.DataBaseModel;
import fr.lanvelor.android.freezer.Freezer;
import fr.lanvelor.android.freezer.QueryLogger;
import fr.lanvelor.android.freezer.async.Callback;

import java.lang.ref.WeakReference;
import java.util.List;

public class DownloadedPhotoEntityManager {
    /**
     * _id is the autoincrement key that DataBaseModel ids and every "_id = ?" clause in this class
     * refer to.
     */
    public static String[] create() {
        String create = "create table DOWNLOADEDPHOTO ("
            + "_id integer primary key autoincrement"
            + ", photoId text"
            + ", filePath text"
            + ")";
        return new String[] { create };
    }

    public static String update() {
        return "";
    }

    /**
     * The builder gets false and the logger current at this moment, so a logger set later by
     * logQueries only reaches builders created after it.
     */
    public DownloadedPhotoQueryBuilder select() {
        return new DownloadedPhotoQueryBuilder(false, logger);
    }

    /**
     * Being static, this cannot see an instance logger; it passes true and no logger.
     */
    public static DownloadedPhotoQueryBuilder where() {
        return new DownloadedPhotoQueryBuilder(true, null);
    }

    /**
     * Package-private and null until logQueries is called; select() is the only reader.
     */
    QueryLogger logger;

    // Insertion statements 

    public long add(final DownloadedPhoto downloadedPhoto) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // The row id from the REPLACE insert is returned but not stored back on the object. For a
        // new entity it stays 0, so the caller must set it before updating or deleting that same
        // object.
        long id = DownloadedPhotoCursorHelper.insert(database, downloadedPhoto);
        Freezer.getInstance().close();
        return id;
    }
    public void add(final List<DownloadedPhoto> downloadedPhotos) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // One transaction covers the whole list: if the loop throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every insert back. The finally also closes Freezer on
        // both paths.
        database.beginTransaction();
        try {
            for (DownloadedPhoto item : downloadedPhotos) {
                DownloadedPhotoCursorHelper.insert(database, item);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            Freezer.getInstance().close();
        }
    }
    public void addAsync(final DownloadedPhoto downloadedPhoto, final Callback<DownloadedPhoto> callback) {
        // The callback is held weakly so a pending write does not keep it, or anything it
        // references, alive. If it has been collected by the time the write finishes, no callback
        // runs.
        final WeakReference<Callback<DownloadedPhoto>> weakReference = new WeakReference<Callback<DownloadedPhoto>>(callback);
        // Captures the calling thread's looper so the callback runs on that thread, while the write
        // runs on a background thread. The caller must be on a thread with a Looper.
        final Handler current = new Handler(Looper.myLooper());
        // Each call starts its own thread, so separate async calls carry no ordering guarantee
        // relative to each other.
        new Thread(new Runnable() {
            @Override
            public void run() {
                add(downloadedPhoto);
                // The post is made only after add returns. If add throws, the exception ends this
                // thread and the callback is never called.
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<DownloadedPhoto> internalCallback = weakReference.get();
                        if (internalCallback != null) {
                            internalCallback.onSuccess(downloadedPhoto);
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * With a null callback, the posted task finds nothing in the weak reference and does nothing.
     */
    public void addAsync(final DownloadedPhoto downloadedPhoto) {
        addAsync(downloadedPhoto,null);
    }
    public void addAsync(final List<DownloadedPhoto> downloadedPhotos, final Callback<List<DownloadedPhoto>> callback) {
        final WeakReference<Callback<List<DownloadedPhoto>>> weakReference = new WeakReference<Callback<List<DownloadedPhoto>>>(callback);
        // Same threading as the single-item addAsync, but the work goes through the transactional
        // add(List).
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                add(downloadedPhotos);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<List<DownloadedPhoto>> internalCallback = weakReference.get();
                        if (internalCallback != null) {
                            internalCallback.onSuccess(downloadedPhotos);
                        }
                    }
                });
            }
        }).start();
    }
    public void addAsync(final List<DownloadedPhoto> downloadedPhotos) {
        addAsync(downloadedPhotos,null);
    }
    // Update statements 

    public long update(final DownloadedPhoto downloadedPhoto) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // Returns the object's id, or 0 when it is not a DataBaseModel; this is not a count of
        // changed rows.
        long id = DownloadedPhotoCursorHelper.update(database, downloadedPhoto);
        Freezer.getInstance().close();
        return id;
    }
    public void update(final List<DownloadedPhoto> downloadedPhotos) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // The same all-or-nothing transaction as add(List).
        database.beginTransaction();
        try {
            for (DownloadedPhoto item : downloadedPhotos) {
                DownloadedPhotoCursorHelper.update(database, item);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            Freezer.getInstance().close();
        }
    }
    public void updateAsync(final DownloadedPhoto downloadedPhoto, final Callback<DownloadedPhoto> callback) {
        final WeakReference<Callback<DownloadedPhoto>> weakReference = new WeakReference<Callback<DownloadedPhoto>>(callback);
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                update(downloadedPhoto);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<DownloadedPhoto> internalCallback = weakReference.get();
                        if (internalCallback != null) {
                            internalCallback.onSuccess(downloadedPhoto);
                        }
                    }
                });
            }
        }).start();
    }
    public void updateAsync(final DownloadedPhoto downloadedPhoto) {
        updateAsync(downloadedPhoto,null);
    }
    public void updateAsync(final List<DownloadedPhoto> downloadedPhotos, final Callback<List<DownloadedPhoto>> callback) {
        final WeakReference<Callback<List<DownloadedPhoto>>> weakReference = new WeakReference<Callback<List<DownloadedPhoto>>>(callback);
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                update(downloadedPhotos);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<List<DownloadedPhoto>> internalCallback = weakReference.get();
                        if (internalCallback != null) {
                            internalCallback.onSuccess(downloadedPhotos);
                        }
                    }
                });
            }
        }).start();
    }
    public void updateAsync(final List<DownloadedPhoto> downloadedPhotos) {
        updateAsync(downloadedPhotos,null);
    }

    // Delete statements 

    private void delete(SQLiteDatabase database, DownloadedPhoto object) {
        String deleteStatement = "_id = ?";
        // Only the object's DataBaseModel id selects the row; its other fields play no part.
        database.delete("DOWNLOADEDPHOTO", deleteStatement, new String[] { String.valueOf(object instanceof fr.lanvelor.android.freezer.DataBaseModel ? ((fr.lanvelor.android.freezer.DataBaseModel) object).getDatabaseModelId() : null) });
    }
    
    /**
     * Unlike the other methods, this uses the database passed in and neither opens nor closes
     * Freezer, so the caller must hold an open connection. It returns true only when a row with
     * the object's _id exists; an unsaved entity's id 0 normally matches nothing.
     */
    public boolean exists(SQLiteDatabase database, DownloadedPhoto object) {
        Long id = null;
        if (object instanceof DataBaseModel) {
            id = ((DataBaseModel) object).getDatabaseModelId();
        }
        return id != null && DatabaseUtils.queryNumEntries(database, "DOWNLOADEDPHOTO", "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public void delete(final DownloadedPhoto downloadedPhoto) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        delete(database, downloadedPhoto);
        Freezer.getInstance().close();
    }
    public void delete(final List<DownloadedPhoto> downloadedPhotos) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // Each delete runs as its own statement, with no surrounding transaction as in add(List)
        // and update(List).
        for (DownloadedPhoto item : downloadedPhotos) {
            delete(database, item);
        }
        Freezer.getInstance().close();
    }
    public void deleteAll() {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // A plain DELETE empties the table but keeps it. Under AUTOINCREMENT, new rows keep
        // counting up from the highest id used before.
        String deleteStatement = "delete from DOWNLOADEDPHOTO";
        database.execSQL(deleteStatement);
        Freezer.getInstance().close();
    }
    public void deleteAllAsync(final DownloadedPhoto downloadedPhoto, final Callback<DownloadedPhoto> callback) {
        final WeakReference<Callback<DownloadedPhoto>> weakReference = new WeakReference<Callback<DownloadedPhoto>>(callback);
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteAll();
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<DownloadedPhoto> internalCallback = weakReference.get();
                        if (internalCallback != null) {
                            // deleteAll has no single item to report, so the callback receives
                            // null.
                            internalCallback.onSuccess(null);
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * Deletes on a background thread, then hands the same object back to the callback on the
     * calling thread.
     */
    public void deleteAsync(final DownloadedPhoto downloadedPhoto, final Callback<DownloadedPhoto> callback) {
        final WeakReference<Callback<DownloadedPhoto>> weakReference = new WeakReference<Callback<DownloadedPhoto>>(callback);
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                delete(downloadedPhoto);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<DownloadedPhoto> internalCallback = weakReference.get();
                        if (internalCallback != null) {
                            internalCallback.onSuccess(downloadedPhoto);
                        }
                    }
                });
            }
        }).start();
    }
    public void deleteAsync(final DownloadedPhoto downloadedPhoto) {
        deleteAsync(downloadedPhoto,null);
    }
    public void deleteAsync(final List<DownloadedPhoto> downloadedPhotos, final Callback<List<DownloadedPhoto>> callback) {
        final WeakReference<Callback<List<DownloadedPhoto>>> weakReference = new WeakReference<Callback<List<DownloadedPhoto>>>(callback);
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                delete(downloadedPhotos);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<List<DownloadedPhoto>> internalCallback = weakReference.get();
                        if (internalCallback != null) {
                            internalCallback.onSuccess(downloadedPhotos);
                        }
                    }
                });
            }
        }).start();
    }
    public void deleteAsync(final List<DownloadedPhoto> downloadedPhotos) {
        deleteAsync(downloadedPhotos,null);
    }
    public int count() {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        String countQuery = "select count(*) from DOWNLOADEDPHOTO";
        Cursor cursor = database.rawQuery(countQuery, null);
        // count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table,
        // giving 0.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        Freezer.getInstance().close();
        return count;
    }
	/**
	 * Affects only builders made by later select() calls.
	 */
	public void logQueries(QueryLogger logger) {
		this.logger = logger;
    }
}
