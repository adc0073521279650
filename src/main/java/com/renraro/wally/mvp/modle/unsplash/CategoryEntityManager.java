/*
 * Entry point for storing Category objects in the Freezer database. Each synchronous method opens
 * Freezer's database, either hands the work to CategoryCursorHelper or runs SQL itself, and closes
 * Freezer before returning. The list forms of add and update run inside one transaction. Each
 * Async variant runs its synchronous method on a new thread and posts the callback to the calling
 * thread's looper, holding the callback only weakly. The static create supplies table definitions,
 * and select and where start query builders.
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

public class CategoryEntityManager {

    /**
     * Null until logQueries is called; only builders from select receive it.
     */
    QueryLogger logger;

    /**
     * Table statements for CATEGORY and its join table to CATEGORYLINKS. The autoincrement _id is
     * what lets an insert leave _id out for new objects.
     */
    public static String[] create(){
		return new String[]{
                "create table CATEGORY (_id integer primary key autoincrement, id integer, title text, photoCount integer)",
                "create table CATEGORY_CATEGORYLINKS ( _id integer primary key autoincrement, category_id integer, categorylinks_id integer, _field_name text )",
		};
	}

	public static String update(){
		return "";
	}

    public CategoryQueryBuilder select(){
        // Unlike where(), this builder is created with the false flag and the manager's current
        // logger.
        return new CategoryQueryBuilder(false, logger);
    }

    public static CategoryQueryBuilder where(){
        // Static, so it has no logger: builders come with the true flag and a null logger.
        return new CategoryQueryBuilder(true, null);
    }

    public long add(Category object) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // No explicit transaction here, so the category row and its links are written as separate
        // statements.
        long id = CategoryCursorHelper.insert(database, object);
        Freezer.getInstance().close();
        return id;
    }

    @SuppressWarnings("unused")
    public void add(List<Category> objects) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // One transaction for the whole list. If any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row.
        database.beginTransaction();
        try {
            for (Category object : objects) {
                CategoryCursorHelper.insert(database, object);
            }
            database.setTransactionSuccessful();
        } finally {
            // Runs on failure too, ending the transaction before Freezer is closed.
            database.endTransaction();
            Freezer.getInstance().close();
        }
    }

    @SuppressWarnings("unused")
    public void addAsync(final Category object, Callback<Category> callback) {

        // Held weakly so a pending write does not keep the callback's owner alive; if it has been
        // collected, the result is dropped.
        final WeakReference<Callback<Category>> weakReference = new WeakReference<>(callback);

        // Must be called on a thread that has a Looper, such as the main thread, since the
        // callback is posted back to it.
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CategoryEntityManager.this.add(object);
                // Runs on the calling thread after the write, and hands back the same object that
                // was passed in.
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<Category> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }
                });
            }
        }).start();
    }

    @SuppressWarnings("unused")
    public void addAsync(final Category object) {
        // With a null callback the weak reference is empty, so nothing is notified.
        addAsync(object, null);
    }

    /**
     * Same thread-and-handler pattern as the single-object form, with the list written in one
     * transaction.
     */
    @SuppressWarnings("unused")
    public void addAsync(final List<Category> objects, Callback<List<Category>> callback) {

        final WeakReference<Callback<List<Category>>> weakReference = new WeakReference<>(callback);

        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CategoryEntityManager.this.add(objects);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<List<Category>> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(objects);
                        }
                    }
                });
            }
        }).start();
    }

    @SuppressWarnings("unused")
    public void addAsync(final List<Category> objects) {
        addAsync(objects, null);
    }

    public long update(Category object) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // 0 when the object is not a DataBaseModel, otherwise its id.
        long updatedId = CategoryCursorHelper.update(database, object);
        Freezer.getInstance().close();
        return updatedId;
    }

    @SuppressWarnings("unused")
    public void update(List<Category> objects) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // Same all-or-nothing transaction as the list add.
        database.beginTransaction();
        try {
            for (Category object : objects) {
                CategoryCursorHelper.update(database, object);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            Freezer.getInstance().close();
        }
    }

    /**
     * Same thread-and-handler pattern as addAsync, with update as the work.
     */
    @SuppressWarnings("unused")
    public void updateAsync(final Category object, Callback<Category> callback) {

        final WeakReference<Callback<Category>> weakReference = new WeakReference<>(callback);

        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CategoryEntityManager.this.update(object);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<Category> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }
                });
            }
        }).start();
    }

    @SuppressWarnings("unused")
    public void updateAsync(final Category object) {
        updateAsync(object, null);
    }

    @SuppressWarnings("unused")
    public void updateAsync(final List<Category> objects, Callback<List<Category>> callback) {

        final WeakReference<Callback<List<Category>>> weakReference = new WeakReference<>(callback);

        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CategoryEntityManager.this.update(objects);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<List<Category>> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(objects);
                        }
                    }
                });
            }
        }).start();
    }

    @SuppressWarnings("unused")
    public void updateAsync(final List<Category> objects) {
        updateAsync(objects, null);
    }

    private void delete(SQLiteDatabase database, Category object) {
        Long id = null;
        if (object instanceof DataBaseModel) id = ((DataBaseModel) object).getDatabaseModelId();
        // Removes only the CATEGORY row with this _id; join rows to its links are not touched
        // here.
        database.delete("CATEGORY", "_id = ?", new String[]{String.valueOf(id)});
    }

    public boolean exists(SQLiteDatabase database, Category object) {
        Long id = null;
        if (object instanceof DataBaseModel) id = ((DataBaseModel) object).getDatabaseModelId();
        // False for an object that is not a DataBaseModel; otherwise counts CATEGORY rows with its
        // _id. This method neither opens nor closes Freezer, so the caller passes an open
        // database.
        return id != null && DatabaseUtils.queryNumEntries(database, "CATEGORY", "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public void delete(Category object) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        delete(database, object);
        Freezer.getInstance().close();
    }

    @SuppressWarnings("unused")
    public void delete(List<Category> objects) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // The deletes share one open database but no transaction, so each one commits on its own.
        for (Category object : objects) {
            delete(database, object);
        }
        Freezer.getInstance().close();
    }

    public void deleteAll() {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // Empties CATEGORY only; the join table rows stay.
        database.execSQL("delete from CATEGORY");
        Freezer.getInstance().close();
    }

    /**
     * The object argument is not used, and the callback receives null once the table is cleared.
     */
    @SuppressWarnings("unused")
    public void deleteAllAsync(Category object, Callback<Category> callback) {
        final WeakReference<Callback<Category>> weakReference = new WeakReference<>(callback);

        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CategoryEntityManager.this.deleteAll();
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<Category> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Same thread-and-handler pattern as addAsync, with delete as the work.
     */
    @SuppressWarnings("unused")
    public void deleteAsync(final Category object, Callback<Category> callback) {
        final WeakReference<Callback<Category>> weakReference = new WeakReference<>(callback);

        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CategoryEntityManager.this.delete(object);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<Category> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }
                });
            }
        }).start();
    }

    @SuppressWarnings("unused")
    public void deleteAsync(final Category object) {
        deleteAsync(object, null);
    }

    @SuppressWarnings("unused")
    public void deleteAsync(final List<Category> objects, Callback<List<Category>> callback) {
        final WeakReference<Callback<List<Category>>> weakReference = new WeakReference<>(callback);

        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CategoryEntityManager.this.delete(objects);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback<List<Category>> callback = weakReference.get();
                        if (callback != null) {
                            callback.onSuccess(objects);
                        }
                    }
                });
            }
        }).start();
    }

    @SuppressWarnings("unused")
    public void deleteAsync(final List<Category> objects) {
        deleteAsync(objects, null);
    }

    public int count() {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // count(*) always returns one row, so moveToFirst succeeds even on an empty table, which
        // gives 0.
        Cursor cursor = database.rawQuery("select count(*) from CATEGORY", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        Freezer.getInstance().close();
        return count;
    }

    /**
     * Takes effect only for builders created by select after this call.
     */
    public void logQueries(QueryLogger logger){
        this.logger = logger;
    }
}
