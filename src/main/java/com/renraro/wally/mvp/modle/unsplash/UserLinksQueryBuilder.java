/*
 * Assembles and runs SELECT statements against the USERLINKS table. Column selectors and the
 * or/and/group/limit/sort calls record their state in the QueryBuilder base class. That class's
 * constructQuery and constructArgs later supply the SQL tail and its bound arguments. Each
 * terminal method (asList, first, async, asObservable, count and the aggregates) opens the Freezer
 * database, runs raw SQL built from that state and closes it, so calling a terminal twice runs the
 * query twice. UserLinksCursorHelper.get turns the rows into UserLinks objects.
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

public class UserLinksQueryBuilder extends QueryBuilder {

    /**
     * Columns to read, where null means every column. Set by fields or fieldsWithout and read only
     * by execute.
     */
    List<UserLinksColumns> fields;


    public UserLinksQueryBuilder() {
    }


    /**
     * named and logger are fields inherited from QueryBuilder. When logger is set, execute passes
     * it the SQL it runs.
     */
    public UserLinksQueryBuilder(boolean named, QueryLogger logger) {
        this();
        this.named = named;
        this.logger = logger;
    }


    /**
     * Returns a string selector built from this builder and the self column's name. The other six
     * column methods follow the same pattern for their own columns.
     */
    public QueryBuilder.StringSelector<UserLinksQueryBuilder> self() {
        return new QueryBuilder.StringSelector<UserLinksQueryBuilder>(this, UserLinksColumns.self.getName());
    }


    public QueryBuilder.StringSelector<UserLinksQueryBuilder> html() {
        return new QueryBuilder.StringSelector<UserLinksQueryBuilder>(this, UserLinksColumns.html.getName());
    }


    public QueryBuilder.StringSelector<UserLinksQueryBuilder> photos() {
        return new QueryBuilder.StringSelector<UserLinksQueryBuilder>(this, UserLinksColumns.photos.getName());
    }


    public QueryBuilder.StringSelector<UserLinksQueryBuilder> likes() {
        return new QueryBuilder.StringSelector<UserLinksQueryBuilder>(this, UserLinksColumns.likes.getName());
    }


    public QueryBuilder.StringSelector<UserLinksQueryBuilder> portfolio() {
        return new QueryBuilder.StringSelector<UserLinksQueryBuilder>(this, UserLinksColumns.portfolio.getName());
    }


    public QueryBuilder.StringSelector<UserLinksQueryBuilder> following() {
        return new QueryBuilder.StringSelector<UserLinksQueryBuilder>(this, UserLinksColumns.following.getName());
    }


    public QueryBuilder.StringSelector<UserLinksQueryBuilder> followers() {
        return new QueryBuilder.StringSelector<UserLinksQueryBuilder>(this, UserLinksColumns.followers.getName());
    }


    /**
     * Connectives go into the base class's query state in call order, so or(), and() and the group
     * calls must sit between conditions in the order the WHERE clause should read.
     */
    public UserLinksQueryBuilder or() {
        super.appendOr();
        return this;
    }


    public UserLinksQueryBuilder and() {
        super.appendAnd();
        return this;
    }


    public UserLinksQueryBuilder beginGroup() {
        super.appendBeginGroup();
        return this;
    }


    public UserLinksQueryBuilder endGroup() {
        super.appendEndGroup();
        return this;
    }


    /**
     * Hands start and count to the base class. first() does not add a limit of its own.
     */
    public UserLinksQueryBuilder limit(int start, int count) {
        super.limitStartNumber(start, count);
        return this;
    }


    public List<UserLinks> asList() {
        return execute();
    }


    /**
     * The query runs on whichever thread subscribes, once per subscription, and emits one list
     * before completing.
     */
    public Observable<List<UserLinks>> asObservable() {
        return Observable.create(new Observable.OnSubscribe<List<UserLinks>>() {
            @Override
            public void call(Subscriber<? super List<UserLinks>> subscriber) {
                subscriber.onNext(asList());
                subscriber.onCompleted();
            }
        });
    }


    /**
     * The query runs on a background thread, and the result is delivered on the caller's Looper
     * thread. The callback is held until then.
     */
    public void async(final Callback<List<UserLinks>> callback) {
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // asList opens and closes the database on this worker thread.
                final List<UserLinks> objects = asList();
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onSuccess(objects);
                    }
                });
            }
        }).start();
    }


    /**
     * Fetches every matching row and keeps only the first one. Returns null when nothing matches.
     */
    public UserLinks first() {
        List<UserLinks> objects = asList();
        if (objects.isEmpty()) {
            return null;
        } else {
            return objects.get(0);
        }
    }


    public UserLinksQueryBuilder sortAsc(UserLinksColumns column) {
        super.appendSortAsc(" USERLINKS .", column.getName());
        return this;
    }


    public UserLinksQueryBuilder sortDesc(UserLinksColumns column) {
        super.appendSortDesc(" USERLINKS .", column.getName());
        return this;
    }


    /**
     * The aggregates share the builder's condition tail and arguments but ignore fields. Unlike
     * execute, they do not report to the logger.
     */
    public float sum(UserLinksColumns column) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        Cursor cursor = database.rawQuery("select sum(USERLINKS." + column.getName() + ") from USERLINKS " + constructQuery(), constructArgs());
        cursor.moveToNext();
        float sum = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return sum;
    }


    public float min(UserLinksColumns column) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        Cursor cursor = database.rawQuery("select min(USERLINKS." + column.getName() + ") from USERLINKS " + constructQuery(), constructArgs());
        cursor.moveToNext();
        float min = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return min;
    }


    public float max(UserLinksColumns column) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        Cursor cursor = database.rawQuery("select max(USERLINKS." + column.getName() + ") from USERLINKS " + constructQuery(), constructArgs());
        cursor.moveToNext();
        float max = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return max;
    }


    public float average(UserLinksColumns column) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        Cursor cursor = database.rawQuery("select avg(USERLINKS." + column.getName() + ") from USERLINKS " + constructQuery(), constructArgs());
        cursor.moveToNext();
        float average = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return average;
    }


    public int count() {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // Counts distinct _id values among the matching rows, so the selected fields make no
        // difference.
        Cursor cursor = database.rawQuery("select count(distinct(USERLINKS." + "_id" + ")) from USERLINKS " + constructQuery(), constructArgs());
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();
        Freezer.getInstance().close();
        return count;
    }


    /**
     * Replaces any earlier selection with exactly the given columns. Calling it with no arguments
     * leaves an empty list, and execute then reads only _id.
     */
    public UserLinksQueryBuilder fields(UserLinksColumns... fields) {
        this.fields = new ArrayList<UserLinksColumns>();
        this.fields.addAll(Arrays.asList(fields));
        return this;
    }


    /**
     * Starts from all columns and removes the given ones. With no arguments every column is kept,
     * as an explicit list rather than null.
     */
    public UserLinksQueryBuilder fieldsWithout(UserLinksColumns... fields) {
        this.fields = new ArrayList<UserLinksColumns>(Arrays.asList(UserLinksColumns.values()));
        this.fields.removeAll(Arrays.asList(fields));
        return this;
    }


    public UserLinksQueryBuilder field(UserLinksColumns field) {

        return this;
    }


    private List<UserLinks> execute() {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("select distinct ");
        // With no field list the whole row is read. Otherwise _id always comes first, followed by
        // each chosen column whose isPrimitive() is true, each preceded by a comma. For example,
        // fields(self) adds the self column after _id only when self is primitive.
        if (fields == null) {
            stringBuilder.append("USERLINKS.* ");
        } else {
            stringBuilder.append("USERLINKS." + "_id");
            for (int i = 0, size = fields.size(); i < size; i++) {
                UserLinksColumns c = fields.get(i);
                if (c.isPrimitive()) {
                    stringBuilder.append(", ");
                    stringBuilder.append("USERLINKS." + (fields.get(i)));
                }
            }
        }
        // The spaces on both sides keep the table name apart from the column list before it and
        // the clause that constructQuery appends after it.
        stringBuilder.append(" from USERLINKS ");
        stringBuilder.append(constructQuery());
        String sql = stringBuilder.toString();
        String[] args = constructArgs();
        // Only this path reports to the logger, and it passes the exact SQL and arguments before
        // they run.
        if (logger != null) {
            logger.onQuery(sql, args);
        }
        Cursor cursor = database.rawQuery(sql, args);
        // UserLinksCursorHelper builds the whole list from the cursor first. The cursor is then
        // closed before Freezer is.
        List<UserLinks> objects = UserLinksCursorHelper.get(cursor, database);
        cursor.close();
        Freezer.getInstance().close();
        return objects;

    }

}
