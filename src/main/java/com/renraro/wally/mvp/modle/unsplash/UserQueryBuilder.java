/*
 * Builds a query over the USER table by chaining calls that append SQL text and bound arguments to
 * state inherited from QueryBuilder, then runs it against the database taken from the Freezer
 * singleton. Selector, connector, group, sub-query, sort and limit calls return this builder, so
 * they must be chained in the order their text should appear in the WHERE clause. The terminal
 * calls (asList, first, asObservable, async and the aggregates) build the final statement from
 * constructQuery and constructArgs, open the database, read one cursor and close the database
 * again. A fields or fieldsWithout call made before a terminal call narrows which columns asList
 * selects.
 */
package com.renraro.wally.mvp.modle.unsplash;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import fr.lanvelor.android.freezer.Freezer;
import fr.lanvelor.android.freezer.QueryBuilder;
import fr.lanvelor.android.freezer.QueryLogger;
import fr.lanvelor.android.freezer.async.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class UserQueryBuilder extends QueryBuilder {

    public UserQueryBuilder() {}

    /**
     * Stores the flag and logger in inherited fields; execute passes each finished statement and
     * its argument array to this logger whenever it is non-null.
     */
    public UserQueryBuilder(boolean named, QueryLogger queryLogger) {
        this();
        this.named = named;
        this.logger = queryLogger;
    }

    /**
     * Each column accessor pairs this builder with one UserColumns name; text columns get a
     * StringSelector and the three count columns get a NumberSelector typed to Integer.
     */
    public StringSelector<UserQueryBuilder> id() {
        return new StringSelector<UserQueryBuilder>(this, UserColumns.id.getName());
    }

    public StringSelector<UserQueryBuilder> updatedAt() {
        return new StringSelector<UserQueryBuilder>(this, UserColumns.updatedAt.getName());
    }

    public StringSelector<UserQueryBuilder> username() {
        return new StringSelector<UserQueryBuilder>(this, UserColumns.username.getName());
    }

    public StringSelector<UserQueryBuilder> name() {
        return new StringSelector<UserQueryBuilder>(this, UserColumns.name.getName());
    }

    public StringSelector<UserQueryBuilder> firstName() {
        return new StringSelector<UserQueryBuilder>(this, UserColumns.firstName.getName());
    }

    public StringSelector<UserQueryBuilder> lastName() {
        return new StringSelector<UserQueryBuilder>(this, UserColumns.lastName.getName());
    }

    public StringSelector<UserQueryBuilder> twitterUsername() {
        return new StringSelector<UserQueryBuilder>(this, UserColumns.twitterUsername.getName());
    }

    public StringSelector<UserQueryBuilder> portfolioUrl() {
        return new StringSelector<UserQueryBuilder>(this, UserColumns.portfolioUrl.getName());
    }

    public StringSelector<UserQueryBuilder> bio() {
        return new StringSelector<UserQueryBuilder>(this, UserColumns.bio.getName());
    }

    public StringSelector<UserQueryBuilder> location() {
        return new StringSelector<UserQueryBuilder>(this, UserColumns.location.getName());
    }

    public NumberSelector<UserQueryBuilder, Integer> totalLikes() {
        return new NumberSelector<UserQueryBuilder, Integer>(this, UserColumns.totalLikes.getName());
    }

    public NumberSelector<UserQueryBuilder, Integer> totalPhotos() {
        return new NumberSelector<UserQueryBuilder, Integer>(this, UserColumns.totalPhotos.getName());
    }

    public NumberSelector<UserQueryBuilder, Integer> totalCollections() {
        return new NumberSelector<UserQueryBuilder, Integer>(this, UserColumns.totalCollections.getName());
    }

    /**
     * The nested builder produces its own condition text from the USER table, the
     * USER_PROFILEIMAGE join table id, the two key column names, the PROFILEIMAGE table id and
     * this builder's args list; the result is wrapped in parentheses so it reads as one term of
     * the current WHERE clause.
     */
    public UserQueryBuilder profileImage(ProfileImageQueryBuilder profileImageQueryBuilder) {
        queryBuilder.append('(').append(
            profileImageQueryBuilder.query("USER", getTableId("USER_PROFILEIMAGE"), "user_id", "profileimage_id", getTableId("PROFILEIMAGE"), "profileImage",
                args)).append(')');
        return this;
    }

    public UserQueryBuilder links(UserLinksQueryBuilder userLinksQueryBuilder) {
        queryBuilder.append('(').append(
            userLinksQueryBuilder.query("USER", getTableId("USER_USERLINKS"), "user_id", "userlinks_id", getTableId("USERLINKS"), "links",
                args)).append(')');
        return this;
    }

    /**
     * Connectors and grouping only append text; placing and/or between conditions and pairing
     * every beginGroup with an endGroup is up to the caller.
     */
    public UserQueryBuilder or() {
        super.appendOr();
        return this;
    }

    public UserQueryBuilder and() {
        super.appendAnd();
        return this;
    }

    public UserQueryBuilder beginGroup() {
        super.appendBeginGroup();
        return this;
    }

    public UserQueryBuilder endGroup() {
        super.appendEndGroup();
        return this;
    }

    public UserQueryBuilder limit(int start, int count) {
        super.limitStartNumber(start, count);
        return this;
    }

    public List<User> asList() {
        return execute();
    }

    /**
     * The query runs only when something subscribes, on the subscribing thread, and runs again for
     * each new subscription.
     */
    public Observable<List<User>> asObservable() {
        return Observable.create(new Observable.OnSubscribe<List<User>>() {
            @Override
            public void call(Subscriber<? super List<User>> subscriber) {
                subscriber.onNext(asList());
                subscriber.onCompleted();
            }
        });
    }

    public void async(final Callback<List<User>> callback) {
        // The callback is held until the result is delivered. The query runs on a background thread
        // and the result is posted back to the calling thread's looper. Calling this from a thread
        // with no looper makes the Handler constructor throw.
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole query, including opening and closing the database, runs on the new
                // thread.
                final List<User> objects = asList();
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still lets the query run; its result is dropped.
                        if (callback != null) callback.onSuccess(objects);
                    }
                });
            }
        }).start();
    }

    /**
     * No limit is added, so every matching row is loaded and turned into a User before the first
     * one is taken; an empty result gives null.
     */
    public User first() {
        List<User> objects = asList();
        return objects.isEmpty() ? null : objects.get(0);
    }

    public UserQueryBuilder sortAsc(UserColumns columns) {
        super.appendSortAsc(" USER .", columns.getName());
        return this;
    }

    public UserQueryBuilder sortDesc(UserColumns columns) {
        super.appendSortDesc(" USER .", columns.getName());
        return this;
    }

    /**
     * Reuses the same WHERE text and arguments as asList inside "select sum(USER.<column>) from
     * USER"; for example, totalLikes values 3 and 5 on the matching rows give 8.0.
     */
    public float sum(UserColumns column) {
        @SuppressWarnings("ConstantConditions") SQLiteDatabase database = Freezer
                .getInstance()
                .open()
                .getDatabase();
        String query = "select sum(" + "USER" + '.' + column.getName() + ") from " + "USER" + " " + constructQuery();
        Cursor cursor = database.rawQuery(query, constructArgs());
        // An aggregate without GROUP BY returns exactly one row, so one move is enough before
        // reading column 0.
        cursor.moveToNext();
        float sum = cursor.getFloat(0);
        cursor.close();
        Freezer
                .getInstance()
                .close();
        return sum;
    }

    public float min(UserColumns column) {
        @SuppressWarnings("ConstantConditions") SQLiteDatabase database = Freezer
                .getInstance()
                .open()
                .getDatabase();
        String query = "select min(" + "USER" + '.' + column.getName() + ") from " + "USER" + " " + constructQuery();
        Cursor cursor = database.rawQuery(query, constructArgs());
        cursor.moveToNext();
        float min = cursor.getFloat(0);
        cursor.close();
        Freezer
                .getInstance()
                .close();
        return min;
    }

    public float max(UserColumns column) {
        @SuppressWarnings("ConstantConditions") SQLiteDatabase database = Freezer
                .getInstance()
                .open()
                .getDatabase();
        String query = "select max(" + "USER" + '.' + column.getName() + ") from " + "USER" + " " + constructQuery();
        Cursor cursor = database.rawQuery(query, constructArgs());
        cursor.moveToNext();
        float max = cursor.getFloat(0);
        cursor.close();
        Freezer
                .getInstance()
                .close();
        return max;
    }

    /**
     * SQL avg returns a floating value even for integer columns, e.g. totalPhotos of 2, 3 and 7
     * average to 4.0.
     */
    public float average(UserColumns column) {
        @SuppressWarnings("ConstantConditions") SQLiteDatabase database = Freezer
                .getInstance()
                .open()
                .getDatabase();
        String query = "select avg(" + "USER" + '.' + column.getName() + ") from " + "USER" + " " + constructQuery();
        Cursor cursor = database.rawQuery(query, constructArgs());
        cursor.moveToNext();
        float avg = cursor.getFloat(0);
        cursor.close();
        Freezer
                .getInstance()
                .close();
        return avg;
    }

    public int count() {
        @SuppressWarnings("ConstantConditions") SQLiteDatabase database = Freezer
                .getInstance()
                .open()
                .getDatabase();
        // Counts distinct USER._id values rather than rows, so several result rows for one user
        // count as one.
        String query = "select count(distinct(" + "USER" + "._id)) from " + "USER" + " " + constructQuery();
        Cursor cursor = database.rawQuery(query, constructArgs());
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();
        Freezer
                .getInstance()
                .close();
        return count;
    }


    /**
     * Null means all USER columns are selected; only fields and fieldsWithout set it and only
     * execute reads it.
     */
    List<UserColumns> fields;

    /**
     * Replaces any earlier selection with exactly the given columns; calling it with no arguments
     * leaves an empty, non-null list, so execute then selects only _id.
     */
    public UserQueryBuilder fields(UserColumns... fields) {
        this.fields = new ArrayList<UserColumns>();
        this.fields.addAll(Arrays.asList(fields));
        return this;
    }

    /**
     * Starts from every UserColumns value and removes the given ones, e.g. passing bio selects
     * every column except bio.
     */
    public UserQueryBuilder fieldsWithout(UserColumns... fields) {
        this.fields = new ArrayList<UserColumns>(Arrays.asList(UserColumns.values()));
        this.fields.removeAll(Arrays.asList(fields));
        return this;
    }

    public UserQueryBuilder field(UserColumns columns){
        return this;
    }

    private List<User> execute() {
        Freezer freezer = Freezer.getInstance();
        //noinspection ConstantConditions
        SQLiteDatabase database = freezer.open().getDatabase();
        StringBuilder builder = new StringBuilder();
        builder.append("select distinct ");
        if (fields == null) {
            builder.append("USER.* ");

        } else {
            // _id is always selected first, even when the list is empty; only columns whose
            // isPrimitive returns true are added after it, so any other entries in the list are
            // skipped in the select clause.
            builder.append("USER").append('.').append("_id");
            for (int i = 0, size = fields.size(); i < size; i++) {
                UserColumns columns = fields.get(i);
                if (columns.isPrimitive()) {
                    builder.append(", ").append("USER" + '.' + fields.get(i));
                }
            }
        }
        builder.append(" from ").append("USER").append(' ');
        builder.append(constructQuery());
        String query = builder.toString();
        String[] args = constructArgs();
        if (logger != null) {
            logger.onQuery(query, args);
        }
        Cursor cursor = database.rawQuery(query, args);
        // The helper receives the database as well as the cursor, so it has to run before either
        // is closed.
        List<User> objects = UserCursorHelper.get(cursor, database);
        cursor.close();
        freezer.close();
        return objects;
    }


}
