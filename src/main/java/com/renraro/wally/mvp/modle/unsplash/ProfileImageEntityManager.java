/*
 * Reads and writes ProfileImage rows in the PROFILEIMAGE SQLite table through the Freezer
 * singleton. Each synchronous method opens the database, does its work through
 * ProfileImageCursorHelper or a direct SQL call, and closes it again, so no connection is kept
 * between calls. The list versions of add and update put all rows in one transaction. The async
 * versions run the matching synchronous method on a new thread and post the outcome back through a
 * Handler on the caller's Looper. Queries go through ProfileImageQueryBuilder, which gets whatever
 * logger logQueries had set at the moment select() is called.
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
import java.util.List;

public class ProfileImageEntityManager {

   /**
    * Null until logQueries is called, and only builders made by select() after that call receive
    * it.
    */
   QueryLogger logger;

   public ProfileImageEntityManager(){
   }

   /**
    * Schema statements for the table. _id autoincrements, so a row inserted without an id gets a
    * fresh one, and the three size columns hold text.
    */
   public static String[] create() {
      return new String[]{
         "create table PROFILEIMAGE (_id integer primary key autoincrement, small text, medium text, large text)"
      };
   }

   public static String update() {
      return "";
   }

   public ProfileImageQueryBuilder select() {
      return new ProfileImageQueryBuilder(false, logger);
   }

   /**
    * Unlike select(), this builder gets no logger, so its queries never reach the manager's
    * logger.
    */
   public static ProfileImageQueryBuilder where() {
      return new ProfileImageQueryBuilder(true, null);
   }

   public long add(final ProfileImage object) {
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      // The returned id is whatever ProfileImageCursorHelper.insert reports for this single row.
      long objectId = ProfileImageCursorHelper.insert(database,object);
      Freezer.getInstance().close();
      return objectId;
   }

   public void add(final List<ProfileImage> objects) {
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      // One transaction covers the whole list. If any insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back every row added so far. An empty list commits
      // nothing.
      database.beginTransaction();
      try {
         for (final ProfileImage object : objects) {
            ProfileImageCursorHelper.insert(database,object);
         }

         database.setTransactionSuccessful();
      } finally {
         // endTransaction has to run before Freezer is closed. Both sit in finally, so a failed
         // insert still ends the transaction and releases the database.
         database.endTransaction();
         Freezer.getInstance().close();
      }
   }

   /**
    * The insert runs on a background thread and the callback is posted back to the calling
    * thread's Looper, so the calling thread needs one.
    */
   public void addAsync(final ProfileImage object, final Callback<ProfileImage> callback) {
      // Only a weak reference is kept. A callback that is garbage-collected before the insert
      // finishes is skipped instead of being kept alive by this thread.
      final WeakReference<Callback<ProfileImage>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override
         public void run() {
            // The blocking add runs on the worker thread, and the callback is posted only after it
            // returns. If add throws, nothing is posted.
            add(object);
            current.post(new Runnable() {
               @Override
               public void run() {
                  Callback<ProfileImage> strongCallback = weakReference.get();
                  if( strongCallback != null ) {
                     strongCallback.onSuccess(object);
                  }
               }
            });
         }
      }).start();
   }

   public void addAsync(ProfileImage object) {
      // With a null callback the weak reference is empty, so the work runs and nothing is called
      // back. The other one-argument async overloads work the same way.
      addAsync(object, null);
   }

   public void addAsync(final List<ProfileImage> objects, final Callback<List<ProfileImage>> callback) {
      final WeakReference<Callback<List<ProfileImage>>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override
         public void run() {
            add(objects);
            current.post(new Runnable() {
               @Override
               public void run() {
                  Callback<List<ProfileImage>> strongCallback = weakReference.get();
                  if (strongCallback != null) {
                     strongCallback.onSuccess(objects);
                  }
               }
            });
         }
      }).start();
   }

   public void addAsync(List<ProfileImage> objects) {
      addAsync(objects, null);
   }

   public long update(final ProfileImage object) {
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      long objectId = ProfileImageCursorHelper.update(database,object);
      Freezer.getInstance().close();
      return objectId;
   }

   public void update(final List<ProfileImage> objects) {
      SQLiteDatabase database = Freezer.getInstance().open().getDatabase();
      database.beginTransaction();
      try {
         for (final ProfileImage object : objects) {
            ProfileImageCursorHelper.update(database,object);
         }

         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
         Freezer.getInstance().close();
      }
   }

   public void updateAsync(final ProfileImage object, final Callback<ProfileImage> callback) {
      final WeakReference<Callback<ProfileImage>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override
         public void run() {
            update(object);
            current.post(new Runnable() {
               @Override
               public void run() {
                  Callback<ProfileImage> strongCallback = weakReference.get();
                  if( strongCallback != null ) {
                     strongCallback.onSuccess(object);
                  }
               }
            });
         }
      }).start();
   }

   public void updateAsync(ProfileImage object) {
      updateAsync(object, null);
   }

   public void updateAsync(final List<ProfileImage> objects, final Callback<List<ProfileImage>> callback) {
      final WeakReference<Callback<List<ProfileImage>>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override
         public void run() {
            update(objects);
            current.post(new Runnable() {
               @Override
               public void run() {
                  Callback<List<ProfileImage>> strongCallback = weakReference.get();
                  if (strongCallback != null) {
                     strongCallback.onSuccess(objects);
                  }
               }
            });
         }
      }).start();
   }

   public void updateAsync(List<ProfileImage> objects) {
      updateAsync(objects, null);
   }

   private void delete(SQLiteDatabase db, ProfileImage object) {
      // Only DataBaseModel objects supply an id, and the row is matched on _id alone.
      Long id = (object instanceof DataBaseModel) ? ((DataBaseModel) object).getDatabaseModelId() : null;
      db.delete("PROFILEIMAGE", "_id = ?", new String[]{String.valueOf(id)});
   }

   /**
    * Looks the object's id up in PROFILEIMAGE on the db argument, which stays open.
    */
   public boolean exists(SQLiteDatabase db, ProfileImage object) {
      // A ProfileImage that is not a DataBaseModel has no id, so the result is false without any
      // query. Otherwise the matching rows are counted: id 7 gives true when a row with _id 7
      // exists.
      Long id = (object instanceof DataBaseModel) ? ((DataBaseModel) object).getDatabaseModelId() : null;
      return id != null && DatabaseUtils.queryNumEntries(db, "PROFILEIMAGE", "_id = ?", new String[]{String.valueOf(id)}) > 0;
   }

   public void delete(ProfileImage object) {
      SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
      delete(db, object);
      Freezer.getInstance().close();
   }

   /**
    * Unlike the list versions of add and update, these deletes run without a transaction on one
    * open database, so each delete takes effect on its own.
    */
   public void delete(List<ProfileImage> objects) {
      SQLiteDatabase db = Freezer.getInstance().open().getDatabase();
      for (ProfileImage object : objects) {
         delete(db, object);
      }
      Freezer.getInstance().close();
   }

   public void deleteAll() {
      SQLiteDatabase db = Freezer.getInstance().open().getDatabase();

      // Every row is removed but the table stays. Because _id is declared AUTOINCREMENT, SQLite
      // keeps issuing ids above the highest one used before the delete.
      db.execSQL("delete from PROFILEIMAGE");

      Freezer.getInstance().close();
   }

   /**
    * Clears the whole table on a worker thread, then calls onSuccess with null on the caller's
    * thread.
    */
   public void deleteAllAsync(ProfileImage object, final Callback<ProfileImage> callback) {
      final WeakReference<Callback<ProfileImage>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override
         public void run() {
            deleteAll();
            current.post(new Runnable() {
               @Override
               public void run() {
                  Callback<ProfileImage> strongCallback = weakReference.get();
                  if( strongCallback != null ) {
                     strongCallback.onSuccess(null);
                  }
               }
            });
         }
      }).start();
   }


   public void deleteAsync(final ProfileImage object, final Callback<ProfileImage> callback) {
      final WeakReference<Callback<ProfileImage>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override
         public void run() {
            delete(object);
            current.post(new Runnable() {
               @Override
               public void run() {
                  Callback<ProfileImage> strongCallback = weakReference.get();
                  if( strongCallback != null ) {
                     strongCallback.onSuccess(object);
                  }
               }
            });
         }
      }).start();
   }

   public void deleteAsync(ProfileImage object) {
      deleteAsync(object, null);
   }

   public void deleteAsync(final List<ProfileImage> objects, final Callback<List<ProfileImage>> callback) {
      final WeakReference<Callback<List<ProfileImage>>> weakReference = new WeakReference<>(callback);
      final Handler current = new Handler(Looper.myLooper());
      new Thread(new Runnable() {
         @Override
         public void run() {
            delete(objects);
            current.post(new Runnable() {
               @Override
               public void run() {
                  Callback<List<ProfileImage>> strongCallback = weakReference.get();
                  if (strongCallback != null) {
                     strongCallback.onSuccess(objects);
                  }
               }
            });
         }
      }).start();
   }

   public void deleteAsync(List<ProfileImage> objects) {
      deleteAsync(objects, null);
   }

   public int count() {
      // count(*) always yields exactly one row, so moveToFirst lands on it even for an empty
      // table, which gives 0.
      Cursor cursor = Freezer.getInstance().open().getDatabase().rawQuery("select count(*) from PROFILEIMAGE", null);
      cursor.moveToFirst();
      int recCount = cursor.getInt(0);
      cursor.close();
      Freezer.getInstance().close();
      return recCount;
   }

   /**
    * Only builders created by later select() calls see this logger. Builders that already exist
    * keep the logger they were given.
    */
   public void logQueries(QueryLogger logger) {
      this.logger = logger;
   }

}
