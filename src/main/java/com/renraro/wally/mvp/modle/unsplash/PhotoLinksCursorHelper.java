package com.renraro.wally.mvp.modle.unsplash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.lanvelor.android.freezer.DataBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Class helping with Cursor/ContentValues on [PhotoLinks] table
 */
public final class PhotoLinksCursorHelper {

   /**
    * Get a generated entity from cursor
    * @return a new entity
    */
   public static PhotoLinks fromCursor(Cursor cursor, SQLiteDatabase database){
      // The entity subclass is used so the row _id stays on the object for later update and delete
      // calls.
      PhotoLinks object = new PhotoLinksEntity();
      ((DataBaseModel) object).setDatabaseModelId(cursor.getLong(cursor.getColumnIndex("_id")));
      // getColumnIndex returns -1 when the cursor lacks the column, for example when a query
      // selects only some columns. The field then keeps its default.
      int selfIndex = cursor.getColumnIndex("self");
      if(selfIndex != -1)
         object.self = cursor.getString(selfIndex);
      int htmlIndex = cursor.getColumnIndex("html");
      if(htmlIndex != -1)
         object.html = cursor.getString(htmlIndex);
      int downloadIndex = cursor.getColumnIndex("download");
      if(downloadIndex != -1)
         object.download = cursor.getString(downloadIndex);
      int downloadLocationIndex = cursor.getColumnIndex("downloadLocation");
      if(downloadLocationIndex != -1)
         object.downloadLocation = cursor.getString(downloadLocationIndex);

      return object;
   }

   /**
    * Get a ContentValues for frezeer entity
    * @param object model to save
    * @param fieldName the name of the linked field (for list)
    * @return ContentValues to insert in database
    */
   public static ContentValues getValues(PhotoLinks object, String fieldName){
      ContentValues values = new ContentValues();
      // PHOTOLINKS has no _field_name column; insert and update here always pass null, so the key
      // is never written.
      if(fieldName != null){
         values.put("_field_name", fieldName);
      }
      values.put("self", object.self);
      values.put("html", object.html);
      values.put("download", object.download);
      values.put("downloadLocation", object.downloadLocation);
      // An id of 0 is left out so SQLite assigns a new _id. A nonzero id is kept, so
      // CONFLICT_REPLACE overwrites that row.
      Long id = object instanceof DataBaseModel ? ((DataBaseModel)object).getDatabaseModelId() : null;
      if(id != null && id != 0) {
         values.put("_id", id);
      }
      return values;
   }

   /**
    * Parse cursor into frezeer model instances
    * @param cursor previously filled with a request
    * @return list of cursor's instances
    */
   final public static List<PhotoLinks> get(Cursor cursor, SQLiteDatabase database){
      List<PhotoLinks> objects = new ArrayList<PhotoLinks>();
      // Reads every row from the first; an empty cursor yields an empty list. The cursor is left
      // open for the caller.
      cursor.moveToFirst();
      while( !cursor.isAfterLast() ){
         PhotoLinks object = fromCursor(cursor, database);
         objects.add(object);
         cursor.moveToNext();
      }
      return objects;
   }

   /**
    * Insert the given item into database
    * @param database instance to operate on
    * @param object to insert
    * @return id in database of the inserted object
    */
   public static long insert(SQLiteDatabase database, PhotoLinks object){
      // CONFLICT_REPLACE makes a nonzero id overwrite the existing row instead of failing. The
      // result is the row id, or -1 on error.
      return database.insertWithOnConflict("PHOTOLINKS", null, getValues(object, null), SQLiteDatabase.CONFLICT_REPLACE);
   }

   /**
    * Insert the given list of items into database
    * @param database instance
    * @param objects list of items to insert
    */
   public static void insert(SQLiteDatabase database, List<PhotoLinks> objects){
      for(PhotoLinks object : objects){
         insert(database, object);
      }
   }

   /**
    * Update the given item in database
    * @param database instance
    * @param object to magage into database
    */
   public static long update(SQLiteDatabase database, PhotoLinks object){
      Long id = object instanceof DataBaseModel ? ((DataBaseModel)object).getDatabaseModelId() : null;
      if(id == null) {
         return 0;
      }
      // Matches by _id only. The stored id is returned, not the number of changed rows.
      database.update("PHOTOLINKS", getValues(object, null), "_id = ?", new String[]{String.valueOf(id)});
      return id;
   }

   /**
    * Update the given list of items in database
    * @param database instance
    * @param objects list of items to manage into database
    */
   public static void update(SQLiteDatabase database, List<PhotoLinks> objects){
      for(PhotoLinks object : objects){
         update(database, object);
      }
   }

   /**
    * Insert for Photo the given item in database
    * @param database instance
    * @param photo_id the linked Photo id
    * @param object to insert
    */
   public static void insertForPhoto(SQLiteDatabase database, PhotoLinks object, long photo_id, String fieldName){
      // A null object writes neither a PHOTOLINKS row nor a join row.
      if(object != null) {
         long id = insert(database, object);
         // The join row uses the id returned by insert, which is -1 if the insert failed.
         database.insert("PHOTO_PHOTOLINKS", null, getPHOTO_PHOTOLINKSValues(photo_id, id, fieldName));
      }
   }

   /**
    * Insert for Photo the given item in database
    * @param database instance
    * @param photo_id the Photo id
    * @param objects list of items to manage into database
    */
   public static void insertForPhoto(SQLiteDatabase database, List<PhotoLinks> objects, long photo_id, String fieldName){
      if(objects != null) {
         for (PhotoLinks object : objects) {
            insertForPhoto(database, object, photo_id, fieldName);
         }
      }
   }

   /**
    * Gets the PHOTO_PHOTOLINKS relation ContentValues for Photo
    * @param photo_id the linked Photo id
    * @param id the relation linked id
    * @return associated ContentValues
    */
   public static ContentValues getPHOTO_PHOTOLINKSValues(long photo_id, long id, String fieldName){
      ContentValues photolinksRelationValues = new ContentValues();
      photolinksRelationValues.put("photo_id", photo_id);
      photolinksRelationValues.put("photolinks_id", id);
      photolinksRelationValues.put("_field_name", fieldName);
      return photolinksRelationValues;
   }

   /**
    * Update for Photo the given item in database
    * @param database instance
    * @param photo_id the Photo id
    * @param object the object to manage (insert, update or delete)
    */
   public static void updateForPhoto(SQLiteDatabase database, PhotoLinks object, long photo_id, String fieldName){
      if(object == null){
         // null clears this field's link for the photo; the PHOTOLINKS row itself stays.
         database.delete("PHOTO_PHOTOLINKS", "photo_id = ? AND _field_name = ?", new String[]{String.valueOf(photo_id), fieldName});
      }
      else {
         Long id = object instanceof DataBaseModel ? ((DataBaseModel)object).getDatabaseModelId() : null;
         // An entity with a nonzero id is updated in place and no join row is added. Other objects
         // (plain, or a new entity with id 0) are inserted, and their link replaces the old one.
         if(id != null && id != 0){
            PhotoLinksCursorHelper.update(database, object);
         }
         else{
            database.delete("PHOTO_PHOTOLINKS", "photo_id = ? AND _field_name = ?", new String[]{String.valueOf(photo_id), fieldName});
            insertForPhoto(database, object, photo_id, fieldName);
         }
      }
   }

   /**
    * Update for Photo the given items in database
    * @param database instance
    * @param photo_id the Photo id
    * @param objects the objects to manage
    */
   public static void updateForPhoto(SQLiteDatabase database, List<PhotoLinks> objects, long photo_id, String fieldName){
      // All links for this photo and field are removed first, then each item is relinked. The
      // links end up matching the list; a null list leaves none.
      database.delete("PHOTO_PHOTOLINKS", "photo_id = ? AND _field_name = ?", new String[]{String.valueOf(photo_id), fieldName});
      if(objects != null) {
         for (PhotoLinks object : objects) {
            Long id = object instanceof DataBaseModel ? ((DataBaseModel)object).getDatabaseModelId() : null;
            if(id != null && id != 0){
               PhotoLinksCursorHelper.update(database, object);
               // Stored entities keep their id and get a fresh join row, because the delete above
               // removed the old one.
               database.insert("PHOTO_PHOTOLINKS", null, getPHOTO_PHOTOLINKSValues(photo_id, id, fieldName));
            }
            else{
               insertForPhoto(database, object, photo_id, fieldName);
            }
         }
      }
   }
}
