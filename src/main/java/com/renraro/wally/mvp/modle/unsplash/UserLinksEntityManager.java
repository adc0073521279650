/*
 * Stores UserLinks rows in the USERLINKS SQLite table through the Freezer singleton and hands out
 * UserLinksQueryBuilder instances for reads. Each synchronous write opens the shared database and
 * passes the row mapping to UserLinksCursorHelper. It closes the database again before returning,
 * so callers never hold a connection. The Async variants run those same synchronous methods on a
 * new thread and post the callback to the caller's Looper, keeping the callback only through a
 * weak reference. The single instance field, the query logger, reaches only builders obtained from
 * select().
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

public class UserLinksEntityManager {


    /**
     * Null until logQueries is called. select() reads it when it creates a builder, so changing it
     * later does not affect builders already made.
     */
    QueryLogger logger;


    /**
     * Returns one table-creation statement: an autoincrement _id key plus seven text columns.
     */
    public static String[] create() {
        return new String[]{"create table USERLINKS (_id integer primary key autoincrement, self text, html text, photos text, likes text, portfolio text, following text, followers text)"};
    }

    

    public static String update() {
        return "";
    }


    /**
     * The builder takes the logger held at this moment and is created with named set to false.
     */
    public UserLinksQueryBuilder select() {
        return new UserLinksQueryBuilder(false, logger);
    }


    /**
     * Static, so no instance is needed. The builder is created with named set to true and no
     * logger, so its queries are never reported.
     */
    public static UserLinksQueryBuilder where() {
        return new UserLinksQueryBuilder(true, null);
    }


    /**
     * Returns whatever id UserLinksCursorHelper.insert reports for the new row. The database is
     * closed again before returning, so every call pays one open and one close.
     */
    public long add(final UserLinks object) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        long objectId = UserLinksCursorHelper.insert(database, object);
        Freezer.getInstance().close();
        return objectId;
    }


    /**
     * All inserts share one transaction. If any insert throws, setTransactionSuccessful is skipped
     * and endTransaction rolls back every row of the batch. The finally block closes Freezer on
     * both the success and the failure path. An empty list commits an empty transaction.
     */
    public void add(final List<UserLinks> objects) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        database.beginTransaction();
        try {
            for (UserLinks object : objects) {
                UserLinksCursorHelper.insert(database, object);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            Freezer.getInstance().close();
        }
    }


    /**
     * The insert runs on a background thread and the callback is posted back to the calling
     * thread's Looper, so the caller must be on a thread that has a Looper. The callback
     * is held weakly so a pending insert does not keep it alive. If it has been collected, or was
     * null, the result is dropped without notice.
     */
    public void addAsync(final UserLinks object, Callback<UserLinks> callback) {

        final WeakReference<Callback<UserLinks>> weakReference = new WeakReference<Callback<UserLinks>>(callback);
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the synchronous add on the worker thread. The id it returns is discarded,
                // and the callback receives the same object that was passed in.
                add(object);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<UserLinks> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }
                });
            }
        }).start();
    }


    public void addAsync(final UserLinks object) {
        addAsync(object, null);
    }


    /**
     * Same threading and weak-callback behaviour as the single-object addAsync. The whole list
     * goes through the transactional add, and the callback gets the original list.
     */
    public void addAsync(final List<UserLinks> objects, Callback<List<UserLinks>> callback) {
        final WeakReference<Callback<List<UserLinks>>> weakReference = new WeakReference<Callback<List<UserLinks>>>(callback);
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                add(objects);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<List<UserLinks>> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(objects);
                        }
                    }
                });
            }
        }).start();
    }


    public void addAsync(final List<UserLinks> objects) {
        addAsync(objects, null);    }


    /**
     * Returns the value UserLinksCursorHelper.update yields for this object, with one open and one
     * close of the database around it.
     */
    public long update(UserLinks object) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        long objectId = UserLinksCursorHelper.update(database, object);
        Freezer.getInstance().close();
        return objectId;
    }


    /**
     * Mirrors the batch add: one transaction covers the whole list and is rolled back entirely if
     * any update throws, and the database is closed in finally.
     */
    public void update(final List<UserLinks> objects) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        database.beginTransaction();
        try {
            for (UserLinks object : objects) {
                UserLinksCursorHelper.update(database, object);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            Freezer.getInstance().close();
        }
    }


    /**
     * Follows the addAsync pattern: the synchronous update runs on a new thread, then
     * onSuccess(object) is posted to the calling thread's Looper if the weakly held callback is
     * still reachable.
     */
    public void updateAsync(final UserLinks object, Callback<UserLinks> callback) {
        final WeakReference<Callback<UserLinks>> weakReference = new WeakReference<Callback<UserLinks>>(callback);
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                update(object);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<UserLinks> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }
                });
            }
        }).start();
    }


    public void updateAsync(final UserLinks object) {
        updateAsync(object, null);
    }


    public void updateAsync(final List<UserLinks> objects, Callback<List<UserLinks>> callback) {
        final WeakReference<Callback<List<UserLinks>>> weakReference = new WeakReference<Callback<List<UserLinks>>>(callback);
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                update(objects);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<List<UserLinks>> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(objects);
                        }
                    }
                });
            }
        }).start();
    }


    public void updateAsync(final List<UserLinks> objects) {
        updateAsync(objects, null);    }


    /**
     * Removes the row whose _id matches the object's database id, on a database the caller has
     * already opened. This helper neither opens nor closes it.
     */
    private void delete(SQLiteDatabase db, UserLinks object) {
        db.delete("USERLINKS", "_id = ?", new String[]{String.valueOf(object instanceof DataBaseModel ? ((DataBaseModel) object).getDatabaseModelId() : null)});

    }


    /**
     * True when db holds a USERLINKS row with the object's database id. db stays open.
     */
    public boolean exists(SQLiteDatabase db, final UserLinks object) {
        // An object that is not a DataBaseModel, or that has no id yet, yields false without
        // running a query. Otherwise the row count for that id decides the result.
        Long id = object instanceof DataBaseModel ? ((DataBaseModel) object).getDatabaseModelId() : null;
        return id != null && DatabaseUtils.queryNumEntries(db, "USERLINKS", "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }


    public void delete(final UserLinks object) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        delete(db, object);
        Freezer.getInstance().close();
    }


    /**
     * Unlike the batch add and update, no transaction wraps this loop, so each delete stands on
     * its own and rows removed before a failure stay removed. The database is opened once for the
     * whole list.
     */
    public void delete(final List<UserLinks> objects) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        for (UserLinks object : objects) {
            delete(db, object);
        }
        Freezer.getInstance().close();
    }


    public void deleteAll() {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        // Removes every row in one statement with no WHERE clause.
        db.execSQL("delete from USERLINKS");
        Freezer.getInstance().close();
    }


    /**
     * Clears the whole table on a worker thread. If the weakly held callback survives, it is
     * called with onSuccess(null) on the caller's Looper.
     */
    public void deleteAllAsync(UserLinks object, Callback<UserLinks> callback) {
        final WeakReference<Callback<UserLinks>> weakReference = new WeakReference<Callback<UserLinks>>(callback);
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteAll();
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<UserLinks> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Deletes on a worker thread through delete(object), which opens and closes the database
     * itself, then hands the same object to the callback.
     */
    public void deleteAsync(final UserLinks object, Callback<UserLinks> callback) {
        final WeakReference<Callback<UserLinks>> weakReference = new WeakReference<Callback<UserLinks>>(callback);
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                delete(object);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<UserLinks> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }
                });
            }
        }).start();
    }


    public void deleteAsync(final UserLinks object) {
        deleteAsync(object, null);
    }


    /**
     * Runs the batch delete, which has no transaction, off the calling thread and reports the
     * original list back.
     */
    public void deleteAsync(final List<UserLinks> objects, Callback<List<UserLinks>> callback) {
        final WeakReference<Callback<List<UserLinks>>> weakReference = new WeakReference<Callback<List<UserLinks>>>(callback);
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                delete(objects);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<List<UserLinks>> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(objects);
                        }
                    }
                });
            }
        }).start();
    }


    public void deleteAsync(final List<UserLinks> objects) {
        deleteAsync(objects, null);
    }


    public int count() {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // count(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
        // 0.
        Cursor cursor = database.rawQuery("select count(*) from USERLINKS", null);
        cursor.moveToFirst();
        int recCount = cursor.getInt(0);
        cursor.close();
        Freezer.getInstance().close();
        return recCount;
    }


    /**
     * Affects only builders created afterwards by select(). Builders from where() never receive
     * it.
     */
    public void logQueries(QueryLogger logger) {
        this.logger = logger;
    }

}
