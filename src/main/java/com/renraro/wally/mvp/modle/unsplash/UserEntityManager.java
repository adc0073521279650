/*
 * Gives callers one method per operation on User data. Each synchronous method opens the database
 * through the Freezer singleton, hands it to UserCursorHelper or runs SQL itself, then closes it.
 * The list add and update methods run their loop inside one transaction. The Async variants run
 * the matching synchronous method on a new thread, then post the callback back through a Handler
 * bound to the calling thread's Looper. create supplies the table definitions; select and where
 * hand out query builders, and only select passes on the logger set by logQueries.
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
import java.util.Iterator;
import java.util.List;

/**
 * EntityManager for the User model
 */

public class UserEntityManager {

    public static String[] create() {
        // Three statements: the USER table, whose columns are the keys UserCursorHelper.getValues
        // writes, and the two join tables, whose _field_name says which User field a join row
        // fills.
        String[] sql = new String[3];
        sql[0] = "create table USER (_id integer primary key autoincrement, id text, updatedAt text, username text, name text, firstName text, lastName text, twitterUsername text, portfolioUrl text, bio text, location text, totalLikes integer, totalPhotos integer, totalCollections integer)";
        sql[1] = "create table USER_PROFILEIMAGE ( _id integer primary key autoincrement, user_id integer, profileimage_id integer, _field_name text )";
        sql[2] = "create table USER_USERLINKS ( _id integer primary key autoincrement, user_id integer, userlinks_id integer, _field_name text )";
        return sql;
    }

    public static String update() {
        return "";
    }

    /**
     * Set through logQueries and passed only to builders made by select.
     */
    QueryLogger logger;

    public UserQueryBuilder select() {
        return new UserQueryBuilder(false, logger);
    }

    /**
     * Static, so it needs no manager instance; its builder gets true and no logger, unlike the one
     * from select.
     */
    public static UserQueryBuilder where() {
        return new UserQueryBuilder(true, null);
    }

    /******************************************************************************
     *
     * Insert methods
     *
     *******************************************************************************/

    /**
     * Insert a User into the db.
     *
     * @return the row id of the inserted User
     */
    public long add(User user) {
        // No transaction here, so the USER row and the child rows are written as separate
        // statements.
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        long userId = UserCursorHelper.insert(database, user);
        Freezer.getInstance().close();
        return userId;
    }

    /**
     * Insert a List Users into the db in one transaction.
     */
    public void add(List<User> users) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // All inserts commit together: if any of them throws, setTransactionSuccessful is skipped
        // and endTransaction rolls back the whole list. The finally block still closes through
        // Freezer on that path.
        database.beginTransaction();
        try {
            Iterator<User> it = users.iterator();
            while (it.hasNext()) {
                User user = it.next();
                UserCursorHelper.insert(database, user);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            Freezer.getInstance().close();
        }
    }

    /**
     * Insert a User into the db asynchronously.
     * The callback, if still referenced, receives the inserted User.
     */
    public void addAsync(final User user, final Callback<User> callbackUser) {
        // The callback is held weakly, so if the caller drops it, it can be collected and no
        // result is delivered.
        final WeakReference<Callback<User>> weakCallback = new WeakReference<Callback<User>>(callbackUser);

        // Binds to the calling thread's Looper, so this must be called on a thread that has one,
        // such as the main thread; the callback runs back on that thread.
        final Handler current = new Handler(Looper.myLooper());

        // The write runs on a background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If add throws here, the worker thread ends and nothing is posted.
                add(user);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        final Callback<User> callback = weakCallback.get();
                        if (callback != null) {
                            // Receives the same object that was passed in; add does not set the
                            // new row id on it.
                            callback.onSuccess(user);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * No callback is given, so the insert runs with nothing reported back.
     */
    public void addAsync(User user) {
        addAsync(user, null);
    }

    /**
     * Insert a List Users into the db asynchronously.
     * The callback, if still referenced, receives the inserted List of Users.
     */
    public void addAsync(final List<User> users, final Callback<List<User>> callbackUsers) {
        final WeakReference<Callback<List<User>>> weakCallback = new WeakReference<Callback<List<User>>>(callbackUsers);

        final Handler current = new Handler(Looper.myLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses add(List), so the whole list is written in one transaction.
                add(users);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        final Callback<List<User>> callback = weakCallback.get();
                        if (callback != null) {
                            callback.onSuccess(users);
                        }
                    }
                });
            }
        }).start();
    }


    public void addAsync(List<User> users) {
        addAsync(users, null);
    }


    /******************************************************************************
     *
     * Update methods
     *
     *******************************************************************************/

    /**
     * Update a User into the db.
     */
    public long update(User user) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // Returns 0 when the user is not a DataBaseModel and so has no row.
        long userId = UserCursorHelper.update(database, user);
        Freezer.getInstance().close();
        return userId;
    }

    /**
     * Update a List Users into the db.
     */
    public void update(List<User> users) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // One transaction covers all the updates; if any update throws, all of them are rolled
        // back.
        database.beginTransaction();
        try {
            Iterator<User> it = users.iterator();
            while (it.hasNext()) {
                User user = it.next();
                UserCursorHelper.update(database, user);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            Freezer.getInstance().close();
        }
    }

    /**
     * Update a User into the db asynchronously.
     * The callback, if still referenced, receives the updated User.
     */
    public void updateAsync(final User user, final Callback<User> callbackUser) {
        final WeakReference<Callback<User>> weakCallback = new WeakReference<Callback<User>>(callbackUser);

        final Handler current = new Handler(Looper.myLooper());

        // As in addAsync, the update runs on a background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                update(user);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        final Callback<User> callback = weakCallback.get();
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                    }
                });
            }
        }).start();

    }

    public void updateAsync(User user) {
        updateAsync(user, null);
    }

    /**
     * Update a List Users into the db asynchronously.
     * The callback, if still referenced, receives the updated List of Users.
     */
    public void updateAsync(final List<User> users, final Callback<List<User>> callbackUsers) {
        final WeakReference<Callback<List<User>>> weakCallback = new WeakReference<Callback<List<User>>>(callbackUsers);

        final Handler current = new Handler(Looper.myLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Goes through update(List), so the list is updated in one transaction before the
                // callback is posted.
                update(users);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        final Callback<List<User>> callback = weakCallback.get();
                        if (callback != null) {
                            callback.onSuccess(users);
                        }
                    }
                });
            }
        }).start();

    }

    public void updateAsync(List<User> users) {
        updateAsync(users, null);
    }

    /******************************************************************************
     *
     * Delete methods
     *
     *******************************************************************************/
    private void delete(SQLiteDatabase database, User user) {
        // Only the USER row with this id is removed; the join rows and child rows that point at it
        // stay.
        Long userId = null;
        if (user instanceof DataBaseModel) {
            userId = ((DataBaseModel) user).getDatabaseModelId();
        }
        database.delete("USER", "_id = ?", new String[]{String.valueOf(userId)});
    }

    /**
     * Return true if database holds a USER row with the User's database model id
     */
    public boolean exists(SQLiteDatabase database, User user) {
        // Queries the caller's database, which stays open.
        Long userId = null;
        if (user instanceof DataBaseModel) {
            userId = ((DataBaseModel) user).getDatabaseModelId();
        }
        // A user that is not a DataBaseModel has no id and counts as absent without any query.
        return userId != null && DatabaseUtils.queryNumEntries(database, "USER", "_id = ?", new String[]{String.valueOf(userId)}) > 0;
    }


    /**
     * Delete a User from the db
     */
    public void delete(User user) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        delete(database, user);
        Freezer.getInstance().close();
    }

    /**
     * Delete a List Users from the db
     */
    public void delete(List<User> users) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // All deletes share one open database but no transaction, so a failure part way leaves the
        // earlier rows deleted.
        Iterator<User> it = users.iterator();
        while (it.hasNext()) {
            User user = it.next();
            delete(database, user);
        }
        Freezer.getInstance().close();
    }

    /**
     * Delete all Users from the db
     */
    public void deleteAll() {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // Clears only USER; the join and child tables are left as they are.
        database.execSQL("delete from USER");
        Freezer.getInstance().close();
    }


    /**
     * Delete all Users from the db asynchronously.
     * The callback, if still referenced, receives null.
     */
    public void deleteAllAsync(final User user, final Callback<User> callbackUser) {
        final WeakReference<Callback<User>> weakCallback = new WeakReference<Callback<User>>(callbackUser);

        final Handler current = new Handler(Looper.myLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every USER row is removed, and the callback receives null rather than a User.
                deleteAll();
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        final Callback<User> callback = weakCallback.get();
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
            }
        }).start();

    }


    /**
     * Delete a User from the db asynchronously.
     * The callback, if still referenced, receives the deleted User.
     */
    public void deleteAsync(final User user, final Callback<User> callbackUser) {
        final WeakReference<Callback<User>> weakCallback = new WeakReference<Callback<User>>(callbackUser);

        final Handler current = new Handler(Looper.myLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                delete(user);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        final Callback<User> callback = weakCallback.get();
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                    }
                });
            }
        }).start();

    }


    public void deleteAsync(User user) {
        deleteAsync(user, null);
    }

    /**
     * Delete a List Users from the db asynchronously.
     * The callback, if still referenced, receives the deleted List of Users.
     */
    public void deleteAsync(final List<User> users, final Callback<List<User>> callbackUsers) {
        final WeakReference<Callback<List<User>>> weakCallback = new WeakReference<Callback<List<User>>>(callbackUsers);

        final Handler current = new Handler(Looper.myLooper());

        // The list is deleted on a background thread, one row at a time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                delete(users);
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        final Callback<List<User>> callback = weakCallback.get();
                        if (callback != null) {
                            callback.onSuccess(users);
                        }
                    }
                });
            }
        }).start();

    }

    public void deleteAsync(List<User> users) {
        deleteAsync(users, null);
    }

    /******************************************************************************
     *
     * Count
     *
     *******************************************************************************/

    /**
     * Count all the rows
     */
    public int count() {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // count(*) always yields exactly one row, so moveToFirst and getInt(0) need no checks; an
        // empty table gives 0.
        Cursor cursor = database.rawQuery("select count(*) from USER", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        Freezer.getInstance().close();
        return count;
    }

    /******************************************************************************
     *
     * Query Logger
     *
     *******************************************************************************/

    public void logQueries(QueryLogger logger) {
        // Only builders created by later select calls get this logger.
        this.logger = logger;
    }

}
