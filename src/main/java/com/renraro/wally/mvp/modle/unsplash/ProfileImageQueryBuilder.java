/*
 * Builds and runs SELECT and aggregate queries over PROFILEIMAGE by chaining calls on one mutable
 * builder. The and/or, grouping, sort and limit calls pass through to the QueryBuilder superclass
 * and return this. The superclass's constructQuery and constructArgs then supply the clause text
 * and its bound arguments. The terminal methods (asList, first, async, asObservable and the
 * aggregates) open the Freezer database, run the query, read the cursor and close the database
 * again. fields and fieldsWithout narrow the columns that execute selects, and an attached logger
 * sees each SELECT that execute sends.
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

public class ProfileImageQueryBuilder extends QueryBuilder{
   /**
    * Null means every column; otherwise it holds the columns read besides _id. Each fields or
    * fieldsWithout call replaces it entirely.
    */
   List<ProfileImageColumns> fields;

   public ProfileImageQueryBuilder() {
   }

   /**
    * named and logger are inherited superclass fields, set after the no-argument constructor runs.
    */
   public ProfileImageQueryBuilder(boolean named, QueryLogger logger) {
      this();
      this.named = named;
      this.logger = logger;
   }


   public StringSelector<ProfileImageQueryBuilder> small() {
      // Starts a condition on this column by handing this builder and the column's SQL name to a
      // StringSelector. medium() and large() work the same way.
      return new StringSelector<>(this, 
            ProfileImageColumns.small.getName());
   }
   public StringSelector<ProfileImageQueryBuilder> medium() {
      return new StringSelector<>(this, 
            ProfileImageColumns.medium.getName());
   }
   public StringSelector<ProfileImageQueryBuilder> large() {
      return new StringSelector<>(this, 
            ProfileImageColumns.large.getName());
   }

   public ProfileImageQueryBuilder or() {
      super.appendOr();
      return this;
   }

   public ProfileImageQueryBuilder and() {
      super.appendAnd();
      return this;
   }

   public ProfileImageQueryBuilder beginGroup() {
      super.appendBeginGroup();
      return this;
   }

   public ProfileImageQueryBuilder endGroup() {
      super.appendEndGroup();
      return this;
   }

   public ProfileImageQueryBuilder limit(int start, int count) {
      super.limitStartNumber(start, count);
      return this;
   }

   public List<ProfileImage> asList() {
      return execute();
   }

   /**
    * Nothing runs until subscription. The query then runs on the subscribing thread once per
    * subscriber, emitting one list and completing.
    */
   public Observable<List<ProfileImage>> asObservable() {
      return Observable.create(new Observable.OnSubscribe<List<ProfileImage>>() {
         @Override
         public void call(Subscriber<? super List<ProfileImage>> subscriber) {
            subscriber.onNext(asList());
            subscriber.onCompleted();
         }
      });
   }

   /**
    * The query runs on a background thread and the result is posted back to the calling thread's
    * Looper. The callback is held until the result is delivered.
    */
   public void async(final Callback<List<ProfileImage>> callback) {
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override
         public void run() {
            final List<ProfileImage> objects = asList();
            current.post(new Runnable() {
               @Override
               public void run() {
                  // The null check runs on the caller's thread, so with a null callback the query
                  // still runs and its result is dropped.
                  if (callback != null) callback.onSuccess(objects);
               }
            });
         }
      }).start();
   }

   public ProfileImage first() {
      // Every matching row is loaded and only the first is kept. When nothing matches, the result
      // is null.
      List<ProfileImage> objects = asList();
      return (objects.isEmpty()) ? null : objects.get(0);
   }

   public ProfileImageQueryBuilder sortAsc(ProfileImageColumns column) {
      super.appendSortAsc(" PROFILEIMAGE .", column.getName());
      return this;
   }

   public ProfileImageQueryBuilder sortDesc(ProfileImageColumns column) {
      super.appendSortDesc(" PROFILEIMAGE .", column.getName());
      return this;
   }

   public float sum(ProfileImageColumns column) {
      SQLiteDatabase db =  Freezer.getInstance().open().getDatabase();
      // Aggregates the column over rows matching the built clause. Neither fields nor the logger
      // affects this query.
      Cursor cursor = db.rawQuery(
         "select sum(PROFILEIMAGE."+column.getName()+") from PROFILEIMAGE " + constructQuery(),
         constructArgs());
      // An aggregate without GROUP BY yields a single row, so one moveToNext reaches it. min, max,
      // average and count rely on the same fact.
      cursor.moveToNext();
      float value = cursor.getFloat(0);
      cursor.close();
      Freezer.getInstance().close();
      return value;
   }

   public float min(ProfileImageColumns column) {
      SQLiteDatabase db =  Freezer.getInstance().open().getDatabase();
      Cursor cursor = db.rawQuery(
         "select min(PROFILEIMAGE."+column.getName()+") from PROFILEIMAGE " + constructQuery(), 
         constructArgs());
      cursor.moveToNext();
      float value = cursor.getFloat(0);
      cursor.close();
      Freezer.getInstance().close();
      return value;
   }

   public float max(ProfileImageColumns column) {
      SQLiteDatabase db =  Freezer.getInstance().open().getDatabase();
      Cursor cursor = db.rawQuery(
         "select max(PROFILEIMAGE."+column.getName()+") from PROFILEIMAGE " + constructQuery(), 
         constructArgs());
      cursor.moveToNext();
      float value = cursor.getFloat(0);
      cursor.close();
      Freezer.getInstance().close();
      return value;
   }

   public float average(ProfileImageColumns column) {
      SQLiteDatabase db =  Freezer.getInstance().open().getDatabase();
      Cursor cursor = db.rawQuery(
         "select avg(PROFILEIMAGE."+column.getName()+") from PROFILEIMAGE " + constructQuery(), 
         constructArgs());
      cursor.moveToNext();
      float value = cursor.getFloat(0);
      cursor.close();
      Freezer.getInstance().close();
      return value;
   }

   public int count() {
      SQLiteDatabase db =  Freezer.getInstance().open().getDatabase();
      Cursor cursor = db.rawQuery(
         "select count(distinct(PROFILEIMAGE._id)) from PROFILEIMAGE " + constructQuery(),
         constructArgs());
      cursor.moveToNext();
      int value = cursor.getInt(0);
      cursor.close();
      Freezer.getInstance().close();
      return value;
   }

   // custom field selecting
   public ProfileImageQueryBuilder fields(ProfileImageColumns... fields) {
      this.fields = new ArrayList<>();
      this.fields.addAll(Arrays.asList(fields));
      return this;
   }
   
   // custom field selecting
   public ProfileImageQueryBuilder fieldsWithout(ProfileImageColumns... fields) {
      // Starts from every ProfileImageColumns value and removes the given ones. For example,
      // fieldsWithout(large) keeps every column except large.
      this.fields = new ArrayList<>(Arrays.asList(ProfileImageColumns.values()));
      this.fields.removeAll(Arrays.asList(fields));
      return this;
   }

   public ProfileImageQueryBuilder field(ProfileImageColumns field) {
      return this;
   }

   private List<ProfileImage> execute(){
      SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("select distinct ");
      // Without a field list every column is selected.
      if(fields == null){
         stringBuilder.append("PROFILEIMAGE.* ");
      } else {

         // _id is always selected first. That keeps the id in every result, and it is why each
         // later column is preceded by a comma.
         stringBuilder.append("PROFILEIMAGE._id");
         int fieldsSize = fields.size();
         for(int i = 0; i < fieldsSize; i++){
            ProfileImageColumns column = fields.get(i);
            // Columns not marked primitive are skipped, so a field list holding only such columns
            // selects _id alone.
            if(column.isPrimitive()){
               stringBuilder.append(", ");
               stringBuilder.append("PROFILEIMAGE." + fields.get(i));
            }
         }
      }

      stringBuilder.append(" from PROFILEIMAGE ");

      stringBuilder.append(constructQuery());

      String query = stringBuilder.toString();
      String[] args = constructArgs();

      // Only execute logs. The aggregates and count never pass their SQL to the logger.
      if(logger != null){
         logger.onQuery(query, args);
      }

      Cursor cursor = db.rawQuery(query, args);
      // The objects are built from the cursor before the cursor and the database are closed.
      List<ProfileImage> objects = ProfileImageCursorHelper.get(cursor, db);
      cursor.close();
      Freezer.getInstance().close();
      return objects;
   }

}//end class ProfileImageQueryBuilder
