/*
 * Builds and runs queries against the CATEGORY table, extending Freezer's QueryBuilder, whose
 * queryBuilder and args fields collect the conditions. Callers chain column selectors, links
 * conditions, and/or, grouping, sorting and limit, then finish with asList, first, asObservable,
 * async or an aggregate. Each finishing method turns the collected state into SQL through
 * constructQuery and constructArgs, opens the Freezer database, reads the cursor, and closes both
 * the cursor and the database. The fields methods narrow which CATEGORY columns execute selects,
 * and a logger, when set, sees each query from execute before it runs.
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

public class CategoryQueryBuilder extends QueryBuilder {

    public CategoryQueryBuilder() {
        super();
    }

    // for named parameters

    public CategoryQueryBuilder(boolean named, QueryLogger logger) {
        // named and logger are inherited fields; of the finishing methods, only execute consults
        // the logger.
        this();
        this.named = named;
        this.logger = logger;
    }

    public NumberSelector<CategoryQueryBuilder, Integer> id() {
        return new NumberSelector<CategoryQueryBuilder, Integer>(this, CategoryColumns.id.getName());
    }

    public StringSelector<CategoryQueryBuilder> title() {
        return new StringSelector<CategoryQueryBuilder>(this, CategoryColumns.title.getName());
    }

    public NumberSelector<CategoryQueryBuilder, Integer> photoCount() {
        return new NumberSelector<CategoryQueryBuilder, Integer>(this, CategoryColumns.photoCount.getName());
    }

    public CategoryQueryBuilder links(CategoryLinksQueryBuilder categoryLinksQueryBuilder) {
        // Wraps the links builder's condition in parentheses so it combines with and/or as one
        // term. The condition is built from the CATEGORY, CATEGORY_CATEGORYLINKS and CATEGORYLINKS
        // tables, the join columns category_id and categorylinks_id, and the field name "links".
        // It shares this.args, so its parameters land in the same argument list in order.
        this.queryBuilder.append('(')
                .append(categoryLinksQueryBuilder.query("CATEGORY", getTableId("CATEGORY_CATEGORYLINKS"), "category_id", "categorylinks_id", getTableId("CATEGORYLINKS"), "links", this.args))
                .append(')');
        return this;
    }

    public CategoryQueryBuilder or() {
        super.appendOr();
        return this;
    }

    public CategoryQueryBuilder and() {
        super.appendAnd();
        return this;
    }

    public CategoryQueryBuilder beginGroup() {
        super.appendBeginGroup();
        return this;
    }

    public CategoryQueryBuilder endGroup() {
        super.appendEndGroup();
        return this;
    }

    public CategoryQueryBuilder limit(int offset, int limit) {
        super.limitStartNumber(offset, limit);
        return this;
    }


    public List<Category> asList() {
        return this.execute();
    }

    /**
     * Nothing runs when the Observable is created. The query executes on each subscription, on the
     * subscribing thread, then emits one list and completes.
     */
    public Observable<List<Category>> asObservable() {
        return Observable.create(new Observable.OnSubscribe<List<Category>>() {
            @Override
            public void call(Subscriber<? super List<Category>> subscriber) {
                subscriber.onNext(asList());
                subscriber.onCompleted();

            }
        });
    }

    public void async(final Callback<List<Category>> callback) {
        // The query runs on a background thread; the callback is held until the result is posted
        // back to the calling thread's looper.
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            public void run() {
                final List<Category> objects = execute();
                current.post(new Runnable() {
                    public void run() {
                        if (callback != null) callback.onSuccess(objects);
                    }
                });
            }
        }).start();
    }


    /**
     * Runs the whole query and keeps the first row; returns null when nothing matches.
     */
    public Category first() {
        final List<Category> categories = this.asList();
        return categories.isEmpty() ? null : categories.get(0);
    }


    public CategoryQueryBuilder sortAsc(CategoryColumns column) {
        // Qualifies the sort column with the CATEGORY table name.
        super.appendSortAsc(" " + "CATEGORY" + " .", column.getName());
        return this;
    }

    public CategoryQueryBuilder sortDesc(CategoryColumns column) {
        super.appendSortDesc(" " + "CATEGORY" + " .", column.getName());
        return this;
    }


    /**
     * Aggregates over the rows matched by the current conditions; the aggregate query yields one
     * row, read back as a float. Unlike execute, it does not report the query to the logger.
     */
    public float sum(CategoryColumns column) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        Cursor result = database.rawQuery("select sum(" + "CATEGORY" + "." + column.getName() + ")" + " from CATEGORY " + constructQuery(), constructArgs());
        result.moveToNext();
        float sum = result.getFloat(0);
        result.close();
        Freezer.getInstance().close();
        return sum;
    }

    /**
     * Same pattern as sum, using min.
     */
    public float min(CategoryColumns column) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        Cursor result = database.rawQuery("select min(" + "CATEGORY" + "." + column.getName() + ")" + " from CATEGORY " + constructQuery(), constructArgs());
        result.moveToNext();
        float min = result.getFloat(0);
        result.close();
        Freezer.getInstance().close();
        return min;
    }

    /**
     * Same pattern as sum, using max.
     */
    public float max(CategoryColumns column) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        Cursor result = database.rawQuery("select max(" + "CATEGORY" + "." + column.getName() + ")" + " from CATEGORY " + constructQuery(), constructArgs());
        result.moveToNext();
        float max = result.getFloat(0);
        result.close();
        Freezer.getInstance().close();
        return max;
    }

    /**
     * Same pattern as sum, using avg.
     */
    public float average(CategoryColumns column) {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        Cursor result = database.rawQuery("select avg(" + "CATEGORY" + "." + column.getName() + ")" + " from CATEGORY " + constructQuery(), constructArgs());
        result.moveToNext();
        float avg = result.getFloat(0);
        result.close();
        Freezer.getInstance().close();
        return avg;
    }

    public int count() {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
        // Counts distinct CATEGORY ids, so each matching category is counted once.
        Cursor countQuery = database.rawQuery("select count(distinct(" + "CATEGORY" + "." + "_id)) from CATEGORY " + constructQuery(), constructArgs());
        countQuery.moveToNext();
        int count = countQuery.getInt(0);
        countQuery.close();
        Freezer.getInstance().close();

        return count;
    }

    /**
     * Null means execute selects every CATEGORY column; otherwise it selects _id plus the listed
     * columns flagged primitive.
     */
    List<CategoryColumns> fields;

    public CategoryQueryBuilder fields(CategoryColumns... fields) {
        this.fields = new ArrayList<CategoryColumns>();
        this.fields.addAll(Arrays.asList(fields));
        return this;
    }

    /**
     * Starts from every CategoryColumns value and removes the given ones.
     */
    public CategoryQueryBuilder fieldsWithout(CategoryColumns... fields) {
        this.fields = new ArrayList<CategoryColumns>(Arrays.asList(CategoryColumns.values()));
        this.fields.removeAll(Arrays.asList(fields));
        return this;
    }

    public CategoryQueryBuilder field(CategoryColumns field) {
        return this;
    }

    private List<Category> execute() {
        SQLiteDatabase database = Freezer.getInstance().open().getDatabase();

        StringBuilder sb = new StringBuilder();
        sb.append("select distinct ");
        if (fields == null) {
            sb.append("CATEGORY" + ".* ");
        } else {
            sb.append("CATEGORY" + "._id");
            // _id is always selected so the cursor helper can set each entity's key; columns not
            // flagged primitive are skipped. For example, fields(title) with title flagged
            // primitive gives "select distinct CATEGORY._id, CATEGORY.title from CATEGORY "
            // followed by the constructed clause.
            for (int i = 0, size = fields.size(); i < size; i++) {
                CategoryColumns column = fields.get(i);
                if (column.isPrimitive()) {
                    sb.append(", ").append("CATEGORY" + "." + fields.get(i));
                }

            }
        }
        sb.append(" from CATEGORY ");
        sb.append(constructQuery());
        final String query = sb.toString();
        final String[] arguments = constructArgs();
        // The logger sees the exact SQL and arguments before the query runs.
        if (logger != null) logger.onQuery(query, arguments);
        Cursor cursor = database.rawQuery(query, arguments);

        // Rows are mapped while the cursor is still open, since it is closed right after.
        final List<Category> categories = CategoryCursorHelper.get(cursor, database);

        cursor.close();
        Freezer.getInstance().close();
        return categories;
    }

}
