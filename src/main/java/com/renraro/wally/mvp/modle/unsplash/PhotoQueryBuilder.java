/*
 * Builds and runs filtered queries over the PHOTO table and returns Photo objects. It can filter
 * on PHOTO's own columns, and it can also filter by related users, urls, categories and links. For
 * each of these relations, the method takes a separate builder for the related table and inserts
 * that builder's query, tied to PHOTO through a join table, into its own condition. Conditions,
 * arguments, sorting and limits live in the QueryBuilder base, and constructQuery and
 * constructArgs read them back when a terminal call such as asList, first, count or an aggregate
 * runs. Each terminal call opens the Freezer database and closes it after reading its cursor.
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

public class PhotoQueryBuilder extends QueryBuilder {

    public PhotoQueryBuilder() {

    }

    /**
     * The two-argument form also sets the base fields named and logger. A logger passed here
     * receives the SQL and arguments of every list query that execute runs.
     */
    public PhotoQueryBuilder(boolean p_named, QueryLogger p_logger  ) {
        this();
        this.named = p_named;
        this.logger = p_logger;
    }

    public QueryBuilder.StringSelector<PhotoQueryBuilder> id() {
        return new QueryBuilder.StringSelector<PhotoQueryBuilder>(this, PhotoColumns.id.getName());
    }

    public QueryBuilder.StringSelector<PhotoQueryBuilder> createdAt() {
        return new QueryBuilder.StringSelector<PhotoQueryBuilder>(this, PhotoColumns.createdAt.getName());
    }

    public QueryBuilder.StringSelector<PhotoQueryBuilder> updatedAt() {
        return new QueryBuilder.StringSelector<PhotoQueryBuilder>(this, PhotoColumns.updatedAt.getName());
    }

    /**
     * width, height and likes get number selectors typed as Integer, likedByUser gets a boolean
     * selector, and currentUserCollections gets a list-of-strings selector. The other columns get
     * string selectors.
     */
    public QueryBuilder.NumberSelector<PhotoQueryBuilder, Integer> width() {
        return new QueryBuilder.NumberSelector<PhotoQueryBuilder, Integer>(this, PhotoColumns.width.getName());
    }

    public QueryBuilder.NumberSelector<PhotoQueryBuilder, Integer> height() {
        return new QueryBuilder.NumberSelector<PhotoQueryBuilder, Integer>(this, PhotoColumns.height.getName());
    }

    public QueryBuilder.StringSelector<PhotoQueryBuilder> color() {
        return new QueryBuilder.StringSelector<PhotoQueryBuilder>(this, PhotoColumns.color.getName());
    }

    public QueryBuilder.NumberSelector<PhotoQueryBuilder, Integer> likes() {
        return new QueryBuilder.NumberSelector<PhotoQueryBuilder, Integer>(this, PhotoColumns.likes.getName());
    }

    public QueryBuilder.BooleanSelector<PhotoQueryBuilder> likedByUser() {
        return new QueryBuilder.BooleanSelector<PhotoQueryBuilder>(this, PhotoColumns.likedByUser.getName());
    }

    public QueryBuilder.StringSelector<PhotoQueryBuilder> description() {
        return new QueryBuilder.StringSelector<PhotoQueryBuilder>(this, PhotoColumns.description.getName());
    }

    public QueryBuilder.ListStringSelector<PhotoQueryBuilder> currentUserCollections() {
        return new QueryBuilder.ListStringSelector<PhotoQueryBuilder>(this, PhotoColumns.currentUserCollections.getName());
    }



    /**
     * Appends the user builder's query wrapped in parentheses, so it stands as one term next to
     * any and/or around it. The call names the parent table PHOTO, the join table PHOTO_USER with
     * its photo_id and user_id columns, the USER table and the field name "user", and it hands
     * over this builder's args.
     */
    public PhotoQueryBuilder user(UserQueryBuilder p_builder) {
    	queryBuilder
     	    .append('(')
		    .append(p_builder
		    	.query( 
		    		"PHOTO", 
		    		getTableId("PHOTO_USER"),
		    		"photo_id",
		    		"user_id",
		    		getTableId("USER"),
		    		"user",
		    		args
		    	))
		    .append(')');
        return this;
    }

    /**
     * Same pattern as user, through the PHOTO_URLS join table, its urls_id column, the URLS table
     * and the field name "urls".
     */
    public PhotoQueryBuilder urls(UrlsQueryBuilder p_builder) {
    	queryBuilder
     	    .append('(')
		    .append(p_builder
		    	.query( 
		    		"PHOTO", 
		    		getTableId("PHOTO_URLS"),
		    		"photo_id",
		    		"urls_id",
		    		getTableId("URLS"),
		    		"urls",
		    		args
		    	))
		    .append(')');
        return this;
    }

    /**
     * Same pattern as user, through PHOTO_CATEGORY, its category_id column, the CATEGORY table and
     * the field name "categories".
     */
    public PhotoQueryBuilder categories(CategoryQueryBuilder p_builder) {
    	queryBuilder
     	    .append('(')
		    .append(p_builder
		    	.query( 
		    		"PHOTO", 
		    		getTableId("PHOTO_CATEGORY"),
		    		"photo_id",
		    		"category_id",
		    		getTableId("CATEGORY"),
		    		"categories",
		    		args
		    	))
		    .append(')');
        return this;
    }

    /**
     * Same pattern as user, through PHOTO_PHOTOLINKS, its photolinks_id column, the PHOTOLINKS
     * table and the field name "links", taking a PhotoLinksQueryBuilder.
     */
    public PhotoQueryBuilder links(PhotoLinksQueryBuilder p_builder) {
    	queryBuilder
     	    .append('(')
		    .append(p_builder
		    	.query( 
		    		"PHOTO", 
		    		getTableId("PHOTO_PHOTOLINKS"),
		    		"photo_id",
		    		"photolinks_id",
		    		getTableId("PHOTOLINKS"),
		    		"links",
		    		args
		    	))
		    .append(')');
        return this;
    }


    public PhotoQueryBuilder or() {
    	super.appendOr();
        return this;
    }

    public PhotoQueryBuilder and() {
    	super.appendAnd();
        return this;
    }

    public PhotoQueryBuilder beginGroup() {
    	super.appendBeginGroup();
        return this;
    }

    public PhotoQueryBuilder endGroup() {
    	super.appendEndGroup();
        return this;
    }


    public PhotoQueryBuilder limit(int p_start, int p_number) {
    	super.limitStartNumber ( p_start,  p_number) ;
        return this;
    }


    public List<Photo> asList() {
        return execute();
    }

    /**
     * Nothing runs until subscription, and every subscriber triggers a fresh asList on its own
     * thread, followed by one onNext and onCompleted.
     */
    public Observable<List<Photo>> asObservable() {
        return Observable.create(new Observable.OnSubscribe<List<Photo>>() {
            @Override
            public void call(Subscriber<? super List<Photo>> subscriber) {
                subscriber.onNext(asList());
                subscriber.onCompleted();
            }
        });
    }
    
    public void async(final Callback<List<Photo>> callback) {
        // The callback is held until the result is delivered: callers pass it in anonymously, and
        // a weak reference lost it whenever the garbage collector ran first.
        final Handler current = new Handler(Looper.myLooper());
        // The query runs on a background thread and the result is posted back to the calling
        // thread's looper, so the calling thread must have a looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Photo> objects = asList();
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
     * The full query runs and the whole list is built before the first element is taken; an empty
     * result gives null.
     */
    public Photo first() {
        List<Photo> objects = asList();
        return (objects.isEmpty()) ? null : objects.get(0);
    }

    public PhotoQueryBuilder sortAsc ( PhotoColumns p_column ) {
    	super.appendSortAsc(" PHOTO .", p_column.getName() ) ;
        return this;
    }

    public PhotoQueryBuilder sortDesc ( PhotoColumns p_column ) {
    	super.appendSortDesc(" PHOTO .", p_column.getName() ) ;
        return this;
    }

    /**
     * Each aggregate opens the database, reads column 0 of the single result row, and closes the
     * cursor and then the database. Example: width values 100 and 300 under the conditions give
     * sum 400, min 100, max 300 and average 200.
     */
    public float sum(PhotoColumns columns) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        Cursor cursor = db.rawQuery("select sum(PHOTO." + columns.getName() + ") from PHOTO " + constructQuery(), constructArgs());
        cursor.moveToNext();
        float sum = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return sum;
    }

    public float min(PhotoColumns columns) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        Cursor cursor = db.rawQuery("select min(PHOTO." + columns.getName() + ") from PHOTO " + constructQuery(), constructArgs());
        cursor.moveToNext();
        float min = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return min;
    }

    public float max(PhotoColumns columns) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        Cursor cursor = db.rawQuery("select max(PHOTO." + columns.getName() + ") from PHOTO " + constructQuery(), constructArgs());
        cursor.moveToNext();
        float max = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return max;
    }

    public float average(PhotoColumns columns) {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        Cursor cursor = db.rawQuery("select avg(PHOTO." + columns.getName() + ") from PHOTO " + constructQuery(), constructArgs());
        cursor.moveToNext();
        float average = cursor.getFloat(0);
        cursor.close();
        Freezer.getInstance().close();
        return average;
    }

    /**
     * Counts each distinct PHOTO._id once, under the same conditions and arguments that the list
     * queries use.
     */
    public int count() {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
        Cursor cursor = db.rawQuery("select count(distinct(PHOTO._id)) from PHOTO " + constructQuery(), constructArgs());
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();
        Freezer.getInstance().close();
        return count;
    }

    /**
     * null until fields or fieldsWithout is called; while it is null, execute selects PHOTO.*.
     */
    List<PhotoColumns> fields;

    public PhotoQueryBuilder fields(PhotoColumns... fields) {
        this.fields = new ArrayList<PhotoColumns>();
        this.fields.addAll(Arrays.asList(fields));
        return this;
    }
    
    /**
     * Example: fieldsWithout(PhotoColumns.description) keeps every other PhotoColumns value in
     * declaration order. execute then selects _id plus those of them that are marked primitive.
     */
    public PhotoQueryBuilder fieldsWithout(PhotoColumns... fields) {
        this.fields = new ArrayList<PhotoColumns>(Arrays.asList(PhotoColumns.values()));
        this.fields.removeAll(Arrays.asList(fields));
        return this;
    }

    public PhotoQueryBuilder field(PhotoColumns field) {
        return this;
    }

    /**
     * Example: after fields(width, height), if both are marked primitive, the text is "select
     * distinct PHOTO._id, PHOTO.width, PHOTO.height from PHOTO " followed by constructQuery().
     * distinct drops duplicate rows from the result.
     */
    private List<Photo> execute() {
        SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
    	StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("select distinct " );
        if(fields == null) {
            stringBuilder.append("PHOTO.* ");
        }
        else
        {
            stringBuilder.append("PHOTO._id");
            for(int i = 0, size = fields.size(); i < size; i++) {
                if( fields.get(i).isPrimitive() ) {
                    stringBuilder.append(", ");
                    stringBuilder.append("PHOTO." + fields.get(i));
                }
            }
        }
        stringBuilder.append(" from PHOTO " );
        stringBuilder.append(constructQuery());
        
        String query = stringBuilder.toString();
        String[] args = constructArgs();
        if(this.logger != null) this.logger.onQuery(query,args);
        Cursor cursor = db.rawQuery(query, args);
        // PhotoCursorHelper.get receives the still-open database along with the cursor; both are
        // closed only after it returns.
        List<Photo> photos = PhotoCursorHelper.get(cursor , db );
        cursor.close();
        Freezer.getInstance().close();
        return photos;
    }
}
