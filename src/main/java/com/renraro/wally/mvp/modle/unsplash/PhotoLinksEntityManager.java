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
 * Class managing generated photolinks database operations
 */
public class PhotoLinksEntityManager {
   /**
    * Constructs administration queries for PhotoLinks table
    */
   public final static String[] create(){
      // PHOTOLINKS has no photo_id; Photo reaches its rows only through PHOTO_PHOTOLINKS.
      return new String[]{
              "create table PHOTOLINKS (_id integer primary key autoincrement, self text, html text, download text, downloadLocation text)",
      };
   }

   /**
    * Returns the update queries for PhotoLinks table
    */
   public final static String update(){
      // No migration statements are returned for this table.
      return "";
   }

   /**
    * Default is null until logQueries sets it. Builders made by select() earlier keep the old
    * value.
    */
   QueryLogger logger;

   /**
    * Creates a {@link PhotoLinksQueryBuilder} for selection on PhotoLinks.
    */
   public PhotoLinksQueryBuilder select(){
      // false marks a selection builder; where() passes true for deletion.
      return new PhotoLinksQueryBuilder(false, logger);
   }

   /**
    * Creates a {@link PhotoLinksQueryBuilder} for deletion on PhotoLinks.
    */
   public static PhotoLinksQueryBuilder where(){
      // Static, so deletion builders never receive the logger set by logQueries.
      return new PhotoLinksQueryBuilder(true, null);
   }

   /**
    * Adds the given PhotoLinks to PhotoLinks table
    * @param object to add
    * @return row id
    */
   public long add(PhotoLinks object){
      // Opens the Freezer database for this one insert and closes it afterwards.
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      long result = PhotoLinksCursorHelper.insert(database, object);
      Freezer.getInstance().close();
      return result;
   }

   /**
    * Adds the given list of PhotoLinks to PhotoLinks table in a transaction
    * @param objects list to add
    */
   public void add(List<PhotoLinks> objects){
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      // One transaction for the list, so all rows commit once instead of once per row.
      database.beginTransaction();
      try {
         for(PhotoLinks object : objects) {
            PhotoLinksCursorHelper.insert(database, object);
         }
         // Must come before endTransaction, or every insert of the loop is rolled back.
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
         Freezer.getInstance().close();
      }

   }

   /**
    * Adds the given PhotoLinks to PhotoLinks table
    * @param object to add
    * @param callback the response callback handler
    * the returned PhotoLinks is same as input PhotoLinks
    */
   public void addAsync(final PhotoLinks object, Callback<PhotoLinks> callback ){
      // The callback is held weakly so a pending post does not keep its owner alive. If it is
      // collected before the work ends, no result is delivered.
      final WeakReference<Callback<PhotoLinks>> weakReference = new WeakReference<>(callback);
      // Binds to the calling thread's looper; the caller needs one, and the callback returns to
      // that thread.
      final Handler current = new Handler(Looper.myLooper());
      // The work runs on a thread of its own, not on the calling thread.
      new Thread(new Runnable() {
         @Override public void run() {
            add(object);
            // The callback is a separate message, run only after add has returned.
            current.post(new Runnable() {
               @Override public void run() {
                  final Callback<PhotoLinks> callback = weakReference.get();
                  if (callback != null) {
                     callback.onSuccess(object);
                  }
               }
            });
         }
      }).start();
   }

   /**
    * Adds the given PhotoLinks to PhotoLinks table without a callback
    * @param object to add
    */
    public void addAsync(PhotoLinks object){
      // A null callback leaves the weak reference empty, so nothing is reported.
      addAsync(object, null);
   }

   /**
    * Adds the given list of PhotoLinks to PhotoLinks table in a transaction
    * @param objects list to add
    * @param callback the response callback handler
    * the returned variables are the same as the input {@link PhotoLinks} list
    */
   public void addAsync(final List<PhotoLinks> objects, Callback<List<PhotoLinks>> callback ){
      final WeakReference<Callback<List<PhotoLinks>>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override public void run() {
            add(objects);
            current.post(new Runnable() {
               @Override public void run() {
                  final Callback<List<PhotoLinks>> callback = weakReference.get();
                  if (callback != null) {
                     callback.onSuccess(objects);
                  }
               }
            });
         }
      }).start();
   }

   /**
    * Adds the given list of PhotoLinks to PhotoLinks table in a transaction
    * @param objects list to add
    */
      public void addAsync(List<PhotoLinks> objects){
      addAsync(objects, null);
   }


   /**
    * Update the given PhotoLinks in PhotoLinks table
    * @param object to update
    * @return the id of the updated row
    */
   public long update(PhotoLinks object){
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      long result = PhotoLinksCursorHelper.update(database, object);
      Freezer.getInstance().close();
      return result;
   }

   /**
    * Update the given list of PhotoLinks in PhotoLinks table in a transaction
    * @param objects list to update
    */
   public void update(List<PhotoLinks> objects){
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      // All updates share one transaction and commit together.
      database.beginTransaction();
      try {
         for(PhotoLinks object : objects){
            PhotoLinksCursorHelper.update(database, object);
         }
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
         Freezer.getInstance().close();
      }

   }

   /**
    * Update the given PhotoLinks in PhotoLinks table
    * @param object to upate
    * @param callback the callback handler
    */
   public void updateAsync(final PhotoLinks object, Callback<PhotoLinks> callback){
      final WeakReference<Callback<PhotoLinks>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override public void run() {
            update(object);
            current.post(new Runnable() {
               @Override public void run() {
                  final Callback<PhotoLinks> callback = weakReference.get();
                  if (callback != null) {
                     callback.onSuccess(object);
                  }
               }
            });
         }
      }).start();
   }

   /**
    * Update the given PhotoLinks in PhotoLinks table
    * @param object to update
    */
   public void updateAsync(PhotoLinks object){
      updateAsync(object, null);
   }

   /**
    * Update the given list of PhotoLinks in PhotoLinks table in a transaction
    * @param objects list to update
    * @param callback the callback handler
    */
   public void updateAsync(final List<PhotoLinks> objects, Callback<List<PhotoLinks>> callback){

      final WeakReference<Callback<List<PhotoLinks>>> weakCallback = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override public void run() {
            update(objects);
            current.post(new Runnable() {
               @Override public void run() {
                  final Callback<List<PhotoLinks>> callback = weakCallback.get();
                  if (callback != null) {
                     callback.onSuccess(objects);
                  }
               }
            });
         }
      }).start();
   }

   /**
    * Update the given list of PhotoLinks in PhotoLinks table in a transaction
    * @param objects list to update
    */
    public void updateAsync(List<PhotoLinks> objects){
      updateAsync(objects, null);
   }

   /**
    * Only the PHOTOLINKS row is removed; PHOTO_PHOTOLINKS rows pointing at it remain. A
    * non-DataBaseModel binds the text "null", which matches no _id.
    */
   private void delete(SQLiteDatabase db, PhotoLinks object){
      db.delete(
         "PHOTOLINKS",
            "_id = ?",
            new String[]{String.valueOf(object instanceof DataBaseModel ? ((DataBaseModel)object).getDatabaseModelId() : null)}
      );
   }

   /**
    * Test if db holds the given object's row
    * @param object to test
    */
   public boolean exists(SQLiteDatabase db, PhotoLinks object){
      // Looks the id up in PHOTOLINKS on db, which the caller opened and keeps open.
      Long id = object instanceof DataBaseModel ? ((DataBaseModel)object).getDatabaseModelId() : null;
      return id != null && DatabaseUtils.queryNumEntries(db, "PHOTOLINKS", "_id = ?", new String[]{String.valueOf(id)}) > 0;
   }

   /**
    * Deletes the given PhotoLinks from database
    * @param object to delete
    */
   public void delete(PhotoLinks object){
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      delete(database, object);
      Freezer.getInstance().close();
   }

   /**
    * Deletes the given list of PhotoLinks from database
    * @param objects list to delete
    */
   public void delete(List<PhotoLinks> objects){
      // No transaction here, so each delete commits separately.
      SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
      for(PhotoLinks object : objects){
         delete(db, object);
      }
      Freezer.getInstance().close();

   }

   /**
    * Deletes all rows in PhotoLinks table
    */
   public void deleteAll(){
      // Clears PHOTOLINKS only; PHOTO_PHOTOLINKS keeps its rows.
      Freezer.getInstance().open().getDatabase().execSQL("delete from PHOTOLINKS");
      Freezer.getInstance().close();
   }

   /**
    * Deletes all rows in PhotoLinks table asynchronously
    * @param object unused
    * @param callback the callback handler, called with null
    */
   public void deleteAllAsync(PhotoLinks object, final Callback<PhotoLinks> callback){
      // object is ignored, and the callback always receives null.
      final WeakReference<Callback<PhotoLinks>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override public void run() {
            deleteAll();
            current.post(new Runnable() {
               @Override public void run() {
                  final Callback<PhotoLinks> callback = weakReference.get();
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
   public void deleteAsync(final PhotoLinks object, Callback<PhotoLinks> callback){
      final WeakReference<Callback<PhotoLinks>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override public void run() {
            delete(object);
            current.post(new Runnable() {
               @Override public void run() {
                  final Callback<PhotoLinks> callback = weakReference.get();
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
   public void deleteAsync(PhotoLinks object){
     deleteAsync(object, null);
   }

   /**
    * Delete the given list of PhotoLinks from database
    * @param objects list to delete
    * @param callback the callback handler
    */
   public void deleteAsync(final List<PhotoLinks> objects, Callback<List<PhotoLinks>> callback){
     final WeakReference<Callback<List<PhotoLinks>>> weakReference = new WeakReference<>(callback);
     final Handler current = new Handler(Looper.myLooper());
     new Thread(new Runnable() {
        @Override public void run() {
          delete(objects);
          current.post(new Runnable() {
             @Override public void run() {
               final Callback<List<PhotoLinks>> callback = weakReference.get();
               if (callback != null) {
                 callback.onSuccess(objects);
               }
             }
           });
        }
      }).start();
   }

   /**
    * Delete the given list of PhotoLinks from database
    * @param objects list to delete
    */
   public void deleteAsync(final List<PhotoLinks> objects){
      deleteAsync(objects, null);
   }

   /**
    * Get the number of PhotoLinks in PhotoLinks database table
    * @return number of PhotoLinks
    */
   public int count(){
      // count(*) returns one row even for an empty table, so moveToFirst succeeds and the result
      // is 0.
      Cursor c = Freezer.getInstance().open().getDatabase().rawQuery("select count(*) from PHOTOLINKS", null);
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
