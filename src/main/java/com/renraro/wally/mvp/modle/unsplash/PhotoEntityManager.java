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

/**
 * Class managing generated photo database operations
 */
public class PhotoEntityManager {
   /**
    * Constructs administration queries for Photo table
    */
   public final static String[] create(){
      // PHOTO holds only scalar fields. Each linked object sits in its own join table, keyed by
      // photo_id and the linked row id, with _field_name naming the Photo field it fills.
      return new String[]{
              "create table PHOTO (_id integer primary key autoincrement, id text, createdAt text, updatedAt text, width integer, height integer, color text, likes integer, likedByUser integer, description text)",
              "create table PHOTO_USER ( _id integer primary key autoincrement, photo_id integer, user_id integer, _field_name text )",
              "create table PHOTO_URLS ( _id integer primary key autoincrement, photo_id integer, urls_id integer, _field_name text )",
              "create table PHOTO_CATEGORY ( _id integer primary key autoincrement, photo_id integer, category_id integer, _field_name text )",
              "create table PHOTO_PHOTOLINKS ( _id integer primary key autoincrement, photo_id integer, photolinks_id integer, _field_name text )",
      };
   }

   /**
    * Returns the update queries for Photo table
    */
   public final static String update(){
      // No migration statements are returned for this table.
      return "";
   }

   /**
    * Default is null until logQueries sets it. select() reads it when each builder is made, so
    * builders created earlier keep the old value.
    */
   QueryLogger logger;

   /**
    * Creates a {@link PhotoQueryBuilder} for selection on Photo.
    */
   public PhotoQueryBuilder select(){
      // false marks a selection builder; where() passes true for deletion.
      return new PhotoQueryBuilder(false, logger);
   }

   /**
    * Creates a {@link PhotoQueryBuilder} for deletion on Photo.
    */
   public static PhotoQueryBuilder where(){
      // Static, so deletion builders never receive the logger set by logQueries.
      return new PhotoQueryBuilder(true, null);
   }

   /**
    * Adds the given Photo to Photo table
    * @param object to add
    * @return row id
    */
   public long add(Photo object){
      // Each call opens the Freezer database and closes it again once the insert is done.
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      long result = PhotoCursorHelper.insert(database, object);
      Freezer.getInstance().close();
      return result;
   }

   /**
    * Adds the given list of Photo to Photo table in a transaction
    * @param objects list to add
    */
   public void add(List<Photo> objects){
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      // The whole list is written inside one transaction, so it commits once rather than once per
      // row.
      database.beginTransaction();
      try {
         for(Photo object : objects) {
            PhotoCursorHelper.insert(database, object);
         }
         // setTransactionSuccessful must come before endTransaction. Otherwise endTransaction rolls
         // back every insert made in the loop.
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
         Freezer.getInstance().close();
      }

   }

   /**
    * Adds the given Photo to Photo table
    * @param object to add
    * @param callback the response callback handler
    * the returned Photo is same as input Photo
    */
   public void addAsync(final Photo object, Callback<Photo> callback ){
      // The callback is held weakly so a pending post does not keep its owner alive. If it has
      // been collected when the work ends, the result is dropped.
      final WeakReference<Callback<Photo>> weakReference = new WeakReference<>(callback);
      // Binds to the calling thread's looper, so the caller must be on a thread that has one, and
      // the callback runs back on that thread.
      final Handler current = new Handler(Looper.myLooper());
      // The insert runs on a thread of its own, not on the calling thread.
      new Thread(new Runnable() {
         @Override public void run() {
            add(object);
            // The callback is posted as a further message, after add has returned.
            current.post(new Runnable() {
               @Override public void run() {
                  final Callback<Photo> callback = weakReference.get();
                  if (callback != null) {
                     callback.onSuccess(object);
                  }
               }
            });
         }
      }).start();
   }

   /**
    * Adds the given Photo to Photo table without a callback
    * @param object to add
    */
    public void addAsync(Photo object){
      // With a null callback the weak reference is empty, so no result is delivered.
      addAsync(object, null);
   }

   /**
    * Adds the given list of Photo to Photo table in a transaction
    * @param objects list to add
    * @param callback the response callback handler
    * the returned variables are the same as the input {@link Photo} list
    */
   public void addAsync(final List<Photo> objects, Callback<List<Photo>> callback ){
      final WeakReference<Callback<List<Photo>>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override public void run() {
            add(objects);
            current.post(new Runnable() {
               @Override public void run() {
                  final Callback<List<Photo>> callback = weakReference.get();
                  if (callback != null) {
                     callback.onSuccess(objects);
                  }
               }
            });
         }
      }).start();
   }

   /**
    * Adds the given list of Photo to Photo table in a transaction
    * @param objects list to add
    */
      public void addAsync(List<Photo> objects){
      addAsync(objects, null);
   }


   /**
    * Update the given Photo in Photo table
    * @param object to update
    * @return the id of the updated row
    */
   public long update(Photo object){
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      long result = PhotoCursorHelper.update(database, object);
      Freezer.getInstance().close();
      return result;
   }

   /**
    * Update the given list of Photo in Photo table in a transaction
    * @param objects list to update
    */
   public void update(List<Photo> objects){
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      // All updates share one transaction and commit together once setTransactionSuccessful has
      // run.
      database.beginTransaction();
      try {
         for(Photo object : objects){
            PhotoCursorHelper.update(database, object);
         }
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
         Freezer.getInstance().close();
      }

   }

   /**
    * Update the given Photo in Photo table
    * @param object to upate
    * @param callback the callback handler
    */
   public void updateAsync(final Photo object, Callback<Photo> callback){
      final WeakReference<Callback<Photo>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override public void run() {
            update(object);
            current.post(new Runnable() {
               @Override public void run() {
                  final Callback<Photo> callback = weakReference.get();
                  if (callback != null) {
                     callback.onSuccess(object);
                  }
               }
            });
         }
      }).start();
   }

   /**
    * Update the given Photo in Photo table
    * @param object to update
    */
   public void updateAsync(Photo object){
      updateAsync(object, null);
   }

   /**
    * Update the given list of Photo in Photo table in a transaction
    * @param objects list to update
    * @param callback the callback handler
    */
   public void updateAsync(final List<Photo> objects, Callback<List<Photo>> callback){

      final WeakReference<Callback<List<Photo>>> weakCallback = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override public void run() {
            update(objects);
            current.post(new Runnable() {
               @Override public void run() {
                  final Callback<List<Photo>> callback = weakCallback.get();
                  if (callback != null) {
                     callback.onSuccess(objects);
                  }
               }
            });
         }
      }).start();
   }

   /**
    * Update the given list of Photo in Photo table in a transaction
    * @param objects list to update
    */
    public void updateAsync(List<Photo> objects){
      updateAsync(objects, null);
   }

   /**
    * Only the PHOTO row with this _id is removed; rows in the PHOTO_* join tables stay. An object
    * that is not a DataBaseModel binds the text "null", which matches no _id.
    */
   private void delete(SQLiteDatabase db, Photo object){
      db.delete(
         "PHOTO",
            "_id = ?",
            new String[]{String.valueOf(object instanceof DataBaseModel ? ((DataBaseModel)object).getDatabaseModelId() : null)}
      );
   }

   /**
    * Test if db holds the given object's row
    * @param object to test
    */
   public boolean exists(SQLiteDatabase db, Photo object){
      // Looks the id up in PHOTO on db, which the caller opened and keeps open.
      Long id = object instanceof DataBaseModel ? ((DataBaseModel)object).getDatabaseModelId() : null;
      return id != null && DatabaseUtils.queryNumEntries(db, "PHOTO", "_id = ?", new String[]{String.valueOf(id)}) > 0;
   }

   /**
    * Deletes the given Photo from database
    * @param object to delete
    */
   public void delete(Photo object){
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      delete(database, object);
      Freezer.getInstance().close();
   }

   /**
    * Deletes the given list of Photo from database
    * @param objects list to delete
    */
   public void delete(List<Photo> objects){
      // Unlike add and update, no transaction is opened, so each delete commits on its own.
      SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
      for(Photo object : objects){
         delete(db, object);
      }
      Freezer.getInstance().close();

   }

   /**
    * Deletes all rows in Photo table
    */
   public void deleteAll(){
      // Clears PHOTO only; the join tables keep their rows.
      Freezer.getInstance().open().getDatabase().execSQL("delete from PHOTO");
      Freezer.getInstance().close();
   }

   /**
    * Deletes all rows in Photo table asynchronously
    * @param object unused
    * @param callback the callback handler, called with null
    */
   public void deleteAllAsync(Photo object, final Callback<Photo> callback){
      // object is ignored, and the callback always receives null.
      final WeakReference<Callback<Photo>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override public void run() {
            deleteAll();
            current.post(new Runnable() {
               @Override public void run() {
                  final Callback<Photo> callback = weakReference.get();
                  if (callback != null) {
                     callback.onSuccess(null);
                  }
               }
            });
         }
      }).start();
   };

   /**
    * Deletes the given object from database
    * @param object to delete
    * @param callback the callback handler
    */
   public void deleteAsync(final Photo object, Callback<Photo> callback){
      final WeakReference<Callback<Photo>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override public void run() {
            delete(object);
            current.post(new Runnable() {
               @Override public void run() {
                  final Callback<Photo> callback = weakReference.get();
                  if (callback != null) {
                     callback.onSuccess(object);
                  }
               }
            });
         }
      }).start();
   }

   /**
    * Deletes the given object from database
    * @param object to delete
    */
   public void deleteAsync(Photo object){
     deleteAsync(object, null);
   }

   /**
    * Delete the given list of Photo from database
    * @param objects list to delete
    * @param callback the callback handler
    */
   public void deleteAsync(final List<Photo> objects, Callback<List<Photo>> callback){
     final WeakReference<Callback<List<Photo>>> weakReference = new WeakReference<>(callback);
     final Handler current = new Handler(Looper.myLooper());
     new Thread(new Runnable() {
        @Override public void run() {
          delete(objects);
          current.post(new Runnable() {
             @Override public void run() {
               final Callback<List<Photo>> callback = weakReference.get();
               if (callback != null) {
                 callback.onSuccess(objects);
               }
             }
           });
        }
      }).start();
   }

   /**
    * Delete the given list of Photo from database
    * @param objects list to delete
    */
   public void deleteAsync(final List<Photo> objects){
      deleteAsync(objects, null);
   }

   /**
    * Get the number of Photo in Photo database table
    * @return number of Photo
    */
   public int count(){
      // count(*) always returns exactly one row, so moveToFirst succeeds even on an empty table,
      // giving 0.
      Cursor c = Freezer.getInstance().open().getDatabase().rawQuery("select count(*) from PHOTO", null);
      c.moveToFirst();
      int result = c.getInt(0);
      c.close();
      Freezer.getInstance().close();
      return result;
   }

   /**
    * Only affects builders returned by later select() calls.
    */
   public void logQueries(QueryLogger logger){
      this.logger = logger;
   }
}
