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

/**
 * Fluent builder. Condition, group, limit and sort calls append to the query held by QueryBuilder;
 * asList, first, async and the aggregates run it.
 */
public class UrlsQueryBuilder extends QueryBuilder {

    List<UrlsColumns> fields;

    public UrlsQueryBuilder() {
        super();
    }

    /**
     * named and logger are inherited fields. A null logger disables query logging.
     */
    public UrlsQueryBuilder(boolean named, QueryLogger logger) {
        this();
        this.named = named;
        this.logger = logger;
    }

    /**
     * Condition starters for the five text columns. Column names come from UrlsColumns.
     */
    public StringSelector<UrlsQueryBuilder> raw() {
        return new StringSelector<>(this, UrlsColumns.raw.getName());
    }

    public StringSelector<UrlsQueryBuilder> full() {
        return new StringSelector<>(this, UrlsColumns.full.getName());
    }

    public StringSelector<UrlsQueryBuilder> regular() {
        return new StringSelector<>(this, UrlsColumns.regular.getName());
    }

    public StringSelector<UrlsQueryBuilder> small() {
        return new StringSelector<>(this, UrlsColumns.small.getName());
    }

    public StringSelector<UrlsQueryBuilder> thumb() {
        return new StringSelector<>(this, UrlsColumns.thumb.getName());
    }

    /**
     * Performs a OR between two SQL conditions
     *
     * @return The QueryBuilder instance with a query containing the OR.
     **/
    public UrlsQueryBuilder or() {
        super.appendOr();
        return this;
    }

    /**
     * Performs an AND between two SQL conditions
     *
     * @return The QueryBuilder instance with a query containing the AND.
     **/
    public UrlsQueryBuilder and() {
        super.appendAnd();
        return this;
    }

    /**
     * Append a '(' to the SQL query
     *
     * @return The QueryBuilder instance with the beginning of the group clause.
     **/
    public UrlsQueryBuilder beginGroup() {
        super.appendBeginGroup();
        return this;
    }

    /**
     * Append a ')' to the SQL query
     *
     * @return The QueryBuilder instance with the group clause ended.
     **/
    public UrlsQueryBuilder endGroup() {
        super.appendEndGroup();
        return this;
    }

    /**
     * Append a LIMIT [_start], [_number] to the SQL query
     *
     * @param _start Define were you want to start to get the entities list
     * @param _count Define the number of entities that you want to get
     * @return the UrlsQueryBuilder instance.
     **/
    public UrlsQueryBuilder limit(int _start, int _count) {
        // _count is a row count, not an end index. For example, limit(20, 10) skips 20 rows and
        // returns at most 10.
        super.limitStartNumber(_start, _count);
        return this;
    }

    /**
     * @return the list of {@link Urls}
     * instances corresponding to the query built.
     **/
    public List<Urls> asList() {
        return execute();
    }

    /**
     * @return an Observable to get asynchronously the list of {@link Urls}
     * instances corresponding to the query built.
     **/
    public Observable<List<Urls>> asObservable() {
        // The query runs on the subscribing thread, and again for every subscription.
        return Observable.create(new Observable.OnSubscribe<List<Urls>>() {
            @Override
            public void call(Subscriber<? super List<Urls>> subscriber) {
                subscriber.onNext(asList());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * @param callback Async Callback that let you get the list of {@link Urls}
     *                 instances corresponding to the query built.
     **/
    public void async(final Callback<List<Urls>> callback) {
        // The list is read on a background thread before posting back to the caller's looper. The
        // callback is held until then.
        final Handler current = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Urls> objects = asList();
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
     * @return the only Element or the first one of the
     * {@link Urls} list
     * corresponding to the query built, or null if the list is empty
     **/
    public Urls first() {
        // The whole result list is loaded, and only element 0 is returned.
        List<Urls> list = asList();
        return list.isEmpty() ? null : list.get(0);
    }

    public UrlsQueryBuilder sortAsc(UrlsColumns columns) {
        super.appendSortAsc(" URLS .", columns.getName());
        return this;
    }

    public UrlsQueryBuilder sortDesc(UrlsColumns columns) {
        super.appendSortDesc(" URLS .", columns.getName());
        return this;
    }

    public float sum(UrlsColumns column) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        // Only enum column names are concatenated into the SQL. Condition values go through
        // constructArgs as bound arguments.
        Cursor cursor = db.rawQuery("select sum(URLS." + column.getName() + ") from URLS " + constructQuery(),
                constructArgs());
        // An aggregate without GROUP BY always returns one row. With no matching rows the value is
        // SQL NULL, which getFloat reads as 0.
        cursor.moveToNext();
        float res = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return res;
    }

    public float min(UrlsColumns column) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        Cursor cursor = db.rawQuery("select min(URLS." + column.getName() + ") from URLS " + constructQuery(),
                constructArgs());
        cursor.moveToNext();
        float res = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return res;
    }

    public float max(UrlsColumns column) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        Cursor cursor = db.rawQuery("select max(URLS." + column.getName() + ") from URLS " + constructQuery(),
                constructArgs());
        cursor.moveToNext();
        float res = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return res;
    }

    public float average(UrlsColumns column) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        Cursor cursor = db.rawQuery("select avg(URLS." + column.getName() + ") from URLS " + constructQuery(),
                constructArgs());
        cursor.moveToNext();
        float res = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return res;
    }

    public int count() {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        // Counts distinct ids, so a row matched more than once is counted once.
        Cursor cursor = db.rawQuery("select count(distinct(URLS._id)) from URLS " + constructQuery(),
                constructArgs());
        cursor.moveToNext();
        int res = cursor.getInt(0);
        cursor.close();
        Freezer.getInstance().close();
        return res;
    }

    /**
     * Replaces any earlier selection. Called with no columns, only _id is selected.
     */
    public UrlsQueryBuilder fields(UrlsColumns... columns) {
        fields = new ArrayList<>();
        fields.addAll(Arrays.asList(columns));
        return this;
    }

    /**
     * Starts from every column and drops the ones given.
     */
    public UrlsQueryBuilder fieldsWithout(UrlsColumns... columns) {
        fields = new ArrayList<>(Arrays.asList(UrlsColumns.values()));
        fields.removeAll(Arrays.asList(columns));
        return this;
    }

    public UrlsQueryBuilder field(UrlsColumns column) {
        return this;
    }

    private List<Urls> execute() {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();

        StringBuilder stringBuilder = new StringBuilder();
        // DISTINCT keeps a row from appearing twice in the result.
        stringBuilder.append("select distinct ");

        if (fields == null) {
            stringBuilder.append("URLS.* ");
        } else {
            // _id is always selected first, whatever the field list holds.
            stringBuilder.append("URLS._id");

            int size = fields.size();
            for (int i = 0; i < size; i++) {
                UrlsColumns c = fields.get(i);
                // Non-primitive columns are skipped even when requested.
                if (c.isPrimitive()) {
                    stringBuilder.append(", ");
                    stringBuilder.append("URLS." + fields.get(i));
                }
            }
        }
        stringBuilder.append(" from URLS ");

        stringBuilder.append(constructQuery());

        String query = stringBuilder.toString();
        String[] args = constructArgs();

        // log if needed
        if (logger != null) {
            // The final SQL and its bound arguments are reported before execution.
            logger.onQuery(query, args);
        }

        Cursor cursor = db.rawQuery(query, args);
        List<Urls> objects = UrlsCursorHelper.get(cursor, db);
        // Rows are read before the cursor and the database are closed.
        cursor.close();
        Freezer.getInstance().close();
        return objects;
    }
}
