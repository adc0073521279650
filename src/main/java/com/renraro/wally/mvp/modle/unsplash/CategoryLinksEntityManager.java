/*
 * Entry point for storing CategoryLinks rows: it creates the CATEGORYLINKS table, hands out query
 * builders, and adds, updates, deletes and counts rows. Each synchronous public method opens the
 * shared Freezer database, works through CategoryLinksCursorHelper or plain SQL, and closes the
 * database again. List adds and list updates run inside one transaction. The async variants run
 * the matching synchronous method on a new thread and post the result back to the calling thread's
 * Looper, holding the callback only weakly. A logger set by logQueries reaches only builders that
 * select creates afterwards.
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

public class CategoryLinksEntityManager {
    /**
     * Null until logQueries is called; it is read only when select builds a builder, so builders
     * made earlier keep whatever logger they were given.
     */
    QueryLogger logger;

    /**
     * The columns match those written by CategoryLinksCursorHelper.getValues, and _id
     * autoincrements so unsaved entities receive fresh ids.
     */
    public static String[] create() {
        final String createQuery = "create table CATEGORYLINKS (_id integer primary key autoincrement, " +
                "self text, " +
                "photos text)";
        return new String[]{
                createQuery
        };
    }

    /**
     * Supplies no upgrade SQL for this table.
     */
    public static String update()
    {
        return "";
    }


    /**
     * Builder with named set to false that carries this manager's current logger.
     */
    public CategoryLinksQueryBuilder select() {
        return new CategoryLinksQueryBuilder(false, logger);
    }

    /**
     * Static, so it needs no manager instance; it carries no logger and has named set to true.
     */
    public static CategoryLinksQueryBuilder where() {
        return new CategoryLinksQueryBuilder(true, null);
    }

    /**
     * Returns the row id from CategoryLinksCursorHelper.insert; that id is not written back onto
     * the entity.
     */
    public long add(CategoryLinks categorylinks) {
        final SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        long categorylinksId = CategoryLinksCursorHelper.insert(database, categorylinks);
        Freezer.getInstance().close();

        return categorylinksId;
    }

    public void add(List<CategoryLinks> categorylinks) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // One transaction covers the whole list: if any insert throws, endTransaction runs without
        // setTransactionSuccessful and rolls back every insert, and the finally block still closes
        // Freezer.
        database.beginTransaction();
        try {
            for (CategoryLinks categorylinksEntity : categorylinks) {
                CategoryLinksCursorHelper.insert(database, categorylinksEntity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            Freezer.getInstance().close();
        }
    }

    /**
     * The Handler is bound to the calling thread's Looper, so this must be called from a thread
     * that has one, and onSuccess runs back on that thread. Only a weak reference to the callback
     * is kept, so a callback nothing else holds may be collected and then skipped; a null callback
     * is allowed. onSuccess receives the same entity that was passed in.
     */
    public void addAsync(final CategoryLinks categorylinks, final Callback<CategoryLinks> callback) {
        final WeakReference<Callback<CategoryLinks>> weakCallback = new WeakReference<Callback<CategoryLinks>>(callback);

        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            public void run() {
                add(categorylinks);
                current.post(new Runnable() {
                    public void run() {
                        final Callback<CategoryLinks> strongCallback = weakCallback.get();
                        if (strongCallback != null) {
                            strongCallback.onSuccess(categorylinks);
                        }
                    }
                });
            }
        }).start();
    }

    public void addAsync(CategoryLinks categorylinks) {
        addAsync(categorylinks, null);
    }

    /**
     * Same threading and weak callback as the single-entity addAsync; the whole list is stored in
     * one transaction by add(List).
     */
    public void addAsync(final List<CategoryLinks> categorylinks, final Callback<List<CategoryLinks>> callback) {
        final WeakReference<Callback<List<CategoryLinks>>> weakCallback = new WeakReference<Callback<List<CategoryLinks>>>(callback);

        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            public void run() {
                add(categorylinks);
                current.post(new Runnable() {
                    public void run() {
                        final Callback<List<CategoryLinks>> strongCallback = weakCallback.get();
                        if (strongCallback != null) {
                            strongCallback.onSuccess(categorylinks);
                        }
                    }
                });
            }
        }).start();
    }

    public void addAsync(List<CategoryLinks> categorylinks) {
        addAsync(categorylinks, null);
    }

    /**
     * Returns whatever CategoryLinksCursorHelper.update returns: the entity's id, or 0 for an
     * object that is not a DataBaseModel.
     */
    public long update(CategoryLinks categorylinks) {
        final SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        long categorylinksId = CategoryLinksCursorHelper.update(database, categorylinks);
        Freezer.getInstance().close();

        return categorylinksId;
    }

    public void update(List<CategoryLinks> categorylinks) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // As in add(List), either all updates commit together or none do.
        database.beginTransaction();
        try {
            for (CategoryLinks categorylinksEntity : categorylinks) {
                CategoryLinksCursorHelper.update(database, categorylinksEntity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            Freezer.getInstance().close();
        }
    }

    /**
     * Runs update on a new thread and reports on the caller's Looper thread, with the same weak
     * callback handling as addAsync.
     */
    public void updateAsync(final CategoryLinks categorylinks, final Callback<CategoryLinks> callback) {
        final WeakReference<Callback<CategoryLinks>> weakCallback = new WeakReference<Callback<CategoryLinks>>(callback);

        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            public void run() {
                update(categorylinks);
                current.post(new Runnable() {
                    public void run() {
                        final Callback<CategoryLinks> strongCallback = weakCallback.get();
                        if (strongCallback != null) {
                            strongCallback.onSuccess(categorylinks);
                        }
                    }
                });
            }
        }).start();
    }

    public void updateAsync(CategoryLinks categorylinks) {
        updateAsync(categorylinks, null);
    }

    public void updateAsync(final List<CategoryLinks> categorylinks, final Callback<List<CategoryLinks>> callback) {
        final WeakReference<Callback<List<CategoryLinks>>> weakCallback = new WeakReference<Callback<List<CategoryLinks>>>(callback);

        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            public void run() {
                update(categorylinks);
                current.post(new Runnable() {
                    public void run() {
                        final Callback<List<CategoryLinks>> strongCallback = weakCallback.get();
                        if (strongCallback != null) {
                            strongCallback.onSuccess(categorylinks);
                        }
                    }
                });
            }
        }).start();
    }

    public void updateAsync(List<CategoryLinks> categorylinks) {
        updateAsync(categorylinks, null);
    }


    /**
     * Removes only the CATEGORYLINKS row with the entity's id; rows in CATEGORY_CATEGORYLINKS are
     * not touched here.
     */
    private void delete(SQLiteDatabase database, CategoryLinks categorylinks) {
        final Long primaryKey;

        if (categorylinks instanceof DataBaseModel)
            primaryKey = ((DataBaseModel) categorylinks).getDatabaseModelId();
        else
            primaryKey = null;
        database.delete("CATEGORYLINKS", "_id = ?", new String[]{String.valueOf(primaryKey)});
    }

    /**
     * True when database holds a CATEGORYLINKS row with the entity's id. The caller's database is
     * left open.
     */
    public boolean exists(SQLiteDatabase database, CategoryLinks categorylinks) {
        final Long primaryKey;

        if (categorylinks instanceof DataBaseModel)
            primaryKey = ((DataBaseModel) categorylinks).getDatabaseModelId();
        else
            primaryKey = null;

        return primaryKey != null && DatabaseUtils.queryNumEntries(database, "CATEGORYLINKS", "_id = ?", new String[]{String.valueOf(primaryKey)}) > 0;
    }

    public void delete(CategoryLinks categorylinks) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        delete(database, categorylinks);
        Freezer.getInstance().close();
    }

    /**
     * All deletes share one open database but run outside a transaction, so each one commits
     * separately.
     */
    public void delete(List<CategoryLinks> categorylinks) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        for (CategoryLinks categorylinksEntity : categorylinks) {
            delete(database, categorylinksEntity);
        }
        Freezer.getInstance().close();
    }


    /**
     * Empties CATEGORYLINKS with one statement; CATEGORY_CATEGORYLINKS rows are left as they are.
     */
    public void deleteAll() {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        String sql = "delete from CATEGORYLINKS";
        database.execSQL(sql);
        Freezer.getInstance().close();
    }

    /**
     * Clears the whole table on a new thread, then calls onSuccess with null on the caller's
     * Looper thread if the callback is still reachable.
     */
    public void deleteAllAsync(CategoryLinks categorylinks, final Callback<CategoryLinks> callback) {

        final WeakReference<Callback<CategoryLinks>> weakCallback = new WeakReference<Callback<CategoryLinks>>(callback);

        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            public void run() {
                deleteAll();
                current.post(new Runnable() {
                    public void run() {
                        final Callback<CategoryLinks> strongCallback = weakCallback.get();
                        if (strongCallback != null) {
                            strongCallback.onSuccess(null);
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Deletes on a new thread, then hands the same entity back to the weakly held callback on the
     * caller's thread.
     */
    public void deleteAsync(final CategoryLinks categorylinks, final Callback<CategoryLinks> callback) {
        final WeakReference<Callback<CategoryLinks>> weakCallback = new WeakReference<Callback<CategoryLinks>>(callback);

        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            public void run() {
                delete(categorylinks);
                current.post(new Runnable() {
                    public void run() {
                        final Callback<CategoryLinks> strongCallback = weakCallback.get();
                        if (strongCallback != null) {
                            strongCallback.onSuccess(categorylinks);
                        }
                    }
                });
            }
        }).start();
    }

    public void deleteAsync(CategoryLinks categorylinks) {
        deleteAsync(categorylinks, null);
    }

    public void deleteAsync(final List<CategoryLinks> categorylinks, final Callback<List<CategoryLinks>> callback) {
        final WeakReference<Callback<List<CategoryLinks>>> weakCallback = new WeakReference<Callback<List<CategoryLinks>>>(callback);

        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            public void run() {
                delete(categorylinks);
                current.post(new Runnable() {
                    public void run() {
                        final Callback<List<CategoryLinks>> strongCallback = weakCallback.get();
                        if (strongCallback != null) {
                            strongCallback.onSuccess(categorylinks);
                        }
                    }
                });
            }
        }).start();
    }

    public void deleteAsync(List<CategoryLinks> categorylinks) {
        deleteAsync(categorylinks, null);
    }


    /**
     * count(*) always yields exactly one row, so reading column 0 after moveToFirst works even for
     * an empty table and gives 0.
     */
    public int count() {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        Cursor countQuery = database.rawQuery("select count(*) from CATEGORYLINKS", null);
        countQuery.moveToFirst();
        int count = countQuery.getInt(0);
        countQuery.close();
        Freezer.getInstance().close();
        return count;
    }


    /**
     * Affects only builders created by select after this call.
     */
    public void logQueries(QueryLogger logger) {
        this.logger = logger;
    }

}
