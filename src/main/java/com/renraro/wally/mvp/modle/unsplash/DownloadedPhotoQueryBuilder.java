/*
 * Builds and runs SQL queries over the DOWNLOADEDPHOTO table, whose columns include photoId and
 * filePath, and turns the rows into DownloadedPhoto objects. Conditions come from selectors and
 * connectors stored in the QueryBuilder base. Column choice, sorting and limit are set before a
 * run. asList, first, asObservable and async share execute, while the aggregates reuse only the
 * conditions. Each run opens the shared Freezer database and closes it again before returning, so
 * configuration must be complete before the first terminal call.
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

/**
 * Typed query builder over the DOWNLOADEDPHOTO table. Each selector or connector appends to the
 * shared query text and returns this builder, so calls can be chained.
 */
public class DownloadedPhotoQueryBuilder extends QueryBuilder {

    /**
     * Sets nothing itself, so named and logger keep whatever the QueryBuilder base gives them.
     */
    public DownloadedPhotoQueryBuilder() {

    }

    /**
     * A null logger just turns off query logging in execute.
     */
    public DownloadedPhotoQueryBuilder(boolean p_named, QueryLogger p_logger  ) {
        this();
        // named is only stored here. Neither execute nor the aggregates read it directly.
        this.named = p_named;
        this.logger = p_logger;
    }

    public QueryBuilder.StringSelector<DownloadedPhotoQueryBuilder> photoId() {
        // The selector receives this builder and the photoId column's name. Its type parameter
        // makes it hand back a DownloadedPhotoQueryBuilder, so conditions on the id can be
        // chained.
        return new QueryBuilder.StringSelector<DownloadedPhotoQueryBuilder>(this, DownloadedPhotoColumns.photoId.getName());
    }

    public QueryBuilder.StringSelector<DownloadedPhotoQueryBuilder> filePath() {
        // Works like photoId but targets the filePath column.
        return new QueryBuilder.StringSelector<DownloadedPhotoQueryBuilder>(this, DownloadedPhotoColumns.filePath.getName());
    }


    public DownloadedPhotoQueryBuilder or() {
    	// Connectors and group markers only append to the condition held by the base, in the order
    	// they are called.
    	super.appendOr();
        return this;
    }

    public DownloadedPhotoQueryBuilder and() {
    	super.appendAnd();
        return this;
    }

    public DownloadedPhotoQueryBuilder beginGroup() {
    	super.appendBeginGroup();
        return this;
    }

    public DownloadedPhotoQueryBuilder endGroup() {
    	super.appendEndGroup();
        return this;
    }


    public DownloadedPhotoQueryBuilder limit(int p_start, int p_number) {
    	// Both numbers go to the base unchanged, and the base decides how they enter the
    	// statement.
    	super.limitStartNumber ( p_start,  p_number) ;
        return this;
    }


    public List<DownloadedPhoto> asList() {
        // Runs synchronously on the caller's thread, database open and close included.
        return execute();
    }

    /**
     * The query runs only when something subscribes, once per subscriber, on the thread that
     * subscribes.
     */
    public Observable<List<DownloadedPhoto>> asObservable() {
        return Observable.create(new Observable.OnSubscribe<List<DownloadedPhoto>>() {
            @Override
            public void call(Subscriber<? super List<DownloadedPhoto>> subscriber) {
                // Exactly one list is emitted, and completion follows immediately.
                subscriber.onNext(asList());
                subscriber.onCompleted();
            }
        });
    }
    
    public void async(final Callback<List<DownloadedPhoto>> callback) {
        // The callback is held until the result is delivered: callers pass it in anonymously, and
        // a weak reference lost it whenever the garbage collector ran first.
        final Handler current = new Handler(Looper.myLooper());
        // The query runs on a background thread and the result is posted back to the calling
        // thread's looper, so the calling thread must have a looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs on the worker thread, so the database work in execute does not
                // block the caller's thread.
                final List<DownloadedPhoto> objects = asList();
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the query still runs but its result is
                        // discarded.
                        if (callback != null) callback.onSuccess(objects);
                    }
                });
            }
        }).start();
    }

    /**
     * Loads the whole result list and returns its first element, or null when nothing matches.
     */
    public DownloadedPhoto first() {
        List<DownloadedPhoto> objects = asList();
        return (objects.isEmpty()) ? null : objects.get(0);
    }

    public DownloadedPhotoQueryBuilder sortAsc ( DownloadedPhotoColumns p_column ) {
    	super.appendSortAsc(" DOWNLOADEDPHOTO .", p_column.getName() ) ;
        return this;
    }

    public DownloadedPhotoQueryBuilder sortDesc ( DownloadedPhotoColumns p_column ) {
    	super.appendSortDesc(" DOWNLOADEDPHOTO .", p_column.getName() ) ;
        return this;
    }

    /**
     * An aggregate query always yields exactly one row, so the result of moveToNext is not
     * checked. The same holds for min, max, average and count.
     */
    public float sum(DownloadedPhotoColumns columns) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        // The statement reuses constructQuery and constructArgs, so selector conditions filter the
        // aggregate. The fields selection is ignored here.
        Cursor cursor = db.rawQuery("select sum(DOWNLOADEDPHOTO." + columns.getName() + ") from DOWNLOADEDPHOTO " + constructQuery(), constructArgs());
        cursor.moveToNext();
        float sum = cursor.getFloat(0);
        cursor.close();
        // The shared Freezer instance is closed after each call and reopened by the next query.
        Freezer.getInstance().close();
        return sum;
    }

    public float min(DownloadedPhotoColumns columns) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        Cursor cursor = db.rawQuery("select min(DOWNLOADEDPHOTO." + columns.getName() + ") from DOWNLOADEDPHOTO " + constructQuery(), constructArgs());
        cursor.moveToNext();
        // The result comes back as a float, so an integer minimum such as 7 is returned as 7.0.
        float min = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return min;
    }

    public float max(DownloadedPhotoColumns columns) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        Cursor cursor = db.rawQuery("select max(DOWNLOADEDPHOTO." + columns.getName() + ") from DOWNLOADEDPHOTO " + constructQuery(), constructArgs());
        cursor.moveToNext();
        float max = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return max;
    }

    public float average(DownloadedPhotoColumns columns) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        // SQLite's avg yields a real, so averaging rows holding 1 and 2 returns 1.5.
        Cursor cursor = db.rawQuery("select avg(DOWNLOADEDPHOTO." + columns.getName() + ") from DOWNLOADEDPHOTO " + constructQuery(), constructArgs());
        cursor.moveToNext();
        float average = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return average;
    }

    public int count() {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        // Counts distinct _id values, so a row matched more than once by the built condition
        // counts once.
        Cursor cursor = db.rawQuery("select count(distinct(DOWNLOADEDPHOTO._id)) from DOWNLOADEDPHOTO " + constructQuery(), constructArgs());
        cursor.moveToNext();
        // A count over zero matching rows is 0, so an empty result returns 0 rather than failing.
        int count = cursor.getInt(0);
        cursor.close();
        Freezer.getInstance().close();
        return count;
    }

    /**
     * Null means every column is selected. Only fields and fieldsWithout set this, and each call
     * replaces the previous selection.
     */
    List<DownloadedPhotoColumns> fields;

    public DownloadedPhotoQueryBuilder fields(DownloadedPhotoColumns... fields) {
        // The varargs elements are copied into a new list, so later changes to the caller's array
        // do not affect the query.
        this.fields = new ArrayList<DownloadedPhotoColumns>();
        this.fields.addAll(Arrays.asList(fields));
        return this;
    }
    
    /**
     * Starts from every column and removes the given ones. Passing the same column twice is
     * harmless.
     */
    public DownloadedPhotoQueryBuilder fieldsWithout(DownloadedPhotoColumns... fields) {
        this.fields = new ArrayList<DownloadedPhotoColumns>(Arrays.asList(DownloadedPhotoColumns.values()));
        // removeAll drops every occurrence of each given column. For example,
        // fieldsWithout(filePath) starting from [photoId, filePath] leaves [photoId].
        this.fields.removeAll(Arrays.asList(fields));
        return this;
    }

    public DownloadedPhotoQueryBuilder field(DownloadedPhotoColumns field) {
        return this;
    }

    private List<DownloadedPhoto> execute() {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
    	StringBuilder stringBuilder = new StringBuilder();
        // distinct keeps only unique rows of the selected columns.
        stringBuilder.append("select distinct " );
        // A null selection reads all columns through the table wildcard.
        if(fields == null) {
            stringBuilder.append("DOWNLOADEDPHOTO.* ");
        }
        else
        {
            // _id is always selected first, so even fields() with no arguments yields rows that
            // carry their id. Non-primitive columns are never added to the select list.
            stringBuilder.append("DOWNLOADEDPHOTO._id");
            for(int i = 0, size = fields.size(); i < size; i++) {
                // Each primitive column adds a comma and a table-qualified name after _id.
                if( fields.get(i).isPrimitive() ) {
                    stringBuilder.append(", ");
                    stringBuilder.append("DOWNLOADEDPHOTO." + fields.get(i));
                }
            }
        }
        stringBuilder.append(" from DOWNLOADEDPHOTO " );
        // constructQuery supplies everything after the table name, and constructArgs returns the
        // bound values in the same order.
        stringBuilder.append(constructQuery());
        
        String query = stringBuilder.toString();
        String[] args = constructArgs();
        // The logger sees the exact text and args that are passed to rawQuery.
        if(this.logger != null) this.logger.onQuery(query,args);
        Cursor cursor = db.rawQuery(query, args);
        // The helper also receives db, so the database is closed only after every object has been
        // built.
        List<DownloadedPhoto> downloadedPhotos = DownloadedPhotoCursorHelper.get(cursor , db );
        cursor.close();
        // The database is closed after the cursor, because the cursor reads from it.
        Freezer.getInstance().close();
        return downloadedPhotos;
    }
}
