/*
 * Converts between Urls objects and rows of the URLS table, and maintains PHOTO_URLS, which links
 * a photo id to a Urls id under a field name. fromCursor and get build UrlsEntity objects from
 * query results. getValues turns an object back into ContentValues for insert and update. The
 * ForPhoto methods store a photo's Urls child through insert or update, then add, drop or replace
 * its link rows. Every method works on a database the caller opened and leaves it open.
 */
package com.renraro.wally.mvp.modle.unsplash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.lanvelor.android.freezer.DataBaseModel;

import java.util.ArrayList;
import java.util.List;

public final class UrlsCursorHelper {

   public static Urls fromCursor(Cursor cursor, SQLiteDatabase db) {

      // The object is always a UrlsEntity, so the DataBaseModel cast below holds.
      Urls object = new UrlsEntity();

      // Set the database model id
      long objectId  = cursor.getLong(cursor.getColumnIndex("_id"));
      ((DataBaseModel)object).setDatabaseModelId(objectId);

      // getColumnIndex returns -1 for a column the query did not select. A narrowed select
      // therefore leaves that field unset instead of failing, and the same check guards the other
      // four columns.
      int raw_columnIndex = cursor.getColumnIndex("raw");
      if(raw_columnIndex != -1){
         object.raw = cursor.getString(raw_columnIndex);
      }

      int full_columnIndex = cursor.getColumnIndex("full");
      if(full_columnIndex != -1){
         object.full = cursor.getString(full_columnIndex);
      }

      int regular_columnIndex = cursor.getColumnIndex("regular");
      if(regular_columnIndex != -1){
         object.regular = cursor.getString(regular_columnIndex);
      }

      int small_columnIndex = cursor.getColumnIndex("small");
      if(small_columnIndex != -1){
         object.small = cursor.getString(small_columnIndex);
      }

      int thumb_columnIndex = cursor.getColumnIndex("thumb");
      if(thumb_columnIndex != -1){
         object.thumb = cursor.getString(thumb_columnIndex);
      }

      return object;

   }// end get object Urls
            
   public static ContentValues getValues(Urls object, String fieldName) {
      ContentValues values = new ContentValues();
      // insert and update pass null here, so they write no _field_name.
      if(fieldName != null){
         values.put("_field_name", fieldName);
      }

      values.put("raw", object.raw);

      values.put("full", object.full);

      values.put("regular", object.regular);

      values.put("small", object.small);

      values.put("thumb", object.thumb);

      Long id =(object instanceof DataBaseModel)?((DataBaseModel)object).getDatabaseModelId():null;
      // An id of 0 marks an object not yet stored, so _id is left out and SQLite assigns one. A
      // nonzero id is written, and under insert's CONFLICT_REPLACE it replaces any existing row
      // with that id.
      if(id != null && id != 0){
         values.put("_id", id);
      }
      return values;
   }// end get values Urls associate with it's own object 

   public static List<Urls> get(Cursor cursor, SQLiteDatabase db){
      List<Urls> objects = new ArrayList<>();
      // On an empty cursor, isAfterLast is already true after moveToFirst, so an empty list is
      // returned.
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
         final Urls object =fromCursor(cursor,db);
         objects.add(object);
         cursor.moveToNext();
      }
      return objects;
   }
   
   public static long insert(SQLiteDatabase database,Urls object) {
      // Returns the new row id, or -1 if SQLite reports a failure.
      return database.insertWithOnConflict("URLS", null, 
      getValues(object, null), SQLiteDatabase.CONFLICT_REPLACE);      
   }

   public static void insert(SQLiteDatabase database,List<Urls> objects) {
      for (final Urls object : objects) {
         insert(database,object);
      }
   }

   public static long update(SQLiteDatabase database,Urls object) {
      Long id =(object instanceof DataBaseModel)?((DataBaseModel)object).getDatabaseModelId():null;
      // Objects that are not DataBaseModel are left untouched and 0 is returned. An entity's id is
      // returned even when no row matched.
      if(id == null){
         return 0;
      }
      database.update("URLS", getValues(object, null), "_id = ?", new String[] { String.valueOf(id) });

      return id;
   }

   public static void update(SQLiteDatabase database,List<Urls> objects) {
      for (final Urls object : objects) {
         update(database,object);
      }
   }
   
   public static void insertForPhoto(SQLiteDatabase database,Urls child, long parentId, String variableName) {
      if(child != null){
         // The child row is written first because the link row needs its id.
         long id = insert(database,child);
         database.insert("PHOTO_URLS", null, getPHOTO_URLSValues(parentId, id, variableName));
      }
   }
   
   public static void insertForPhoto(SQLiteDatabase database,List<Urls> objects, long parentId, String variableName) {
      if(objects != null){
         for(Urls child : objects){
            insertForPhoto(database,child, parentId, variableName);
         }
      }
   } 
   
   public static ContentValues getPHOTO_URLSValues(long parentId, long childId, String variableName) {
      ContentValues values = new ContentValues();
      values.put("photo_id", parentId);
      values.put("urls_id", childId);
      values.put("_field_name", variableName);
      return values;
   }
   
   /**
    * A null child removes the photo's link for this field. A UrlsEntity with a nonzero id is
    * updated in place and its link is left as it is. Any other child (plain, or a new entity with
    * id 0) is inserted, and its link replaces the old one.
    */
   public static void updateForPhoto(SQLiteDatabase database,Urls child, long parentId, String variableName) {
      
      if(child == null){
         database.delete("PHOTO_URLS", "photo_id = ? AND _field_name = ?", new String[] { String.valueOf(parentId), variableName });
      } else {
         Long childId =(child instanceof DataBaseModel)?((DataBaseModel)child).getDatabaseModelId():null;
         // Determine if the object exists or not
         if(childId != null && childId != 0){
            update(database,child);
         } else {
            database.delete("PHOTO_URLS", "photo_id = ? AND _field_name = ?", new String[] { String.valueOf(parentId), variableName });
            insertForPhoto(database,child, parentId, variableName);
         } 
      }
   }
  
   public static void updateForPhoto(SQLiteDatabase database,List<Urls> objects, long parentId, String variableName) {
      // All links for this photo and field are removed first, then each child is linked again. For
      // example, a list holding an entity with id 5 and a new entity updates row 5, links 5,
      // inserts the new row and links its id. A null list leaves the field with no links.
      database.delete("PHOTO_URLS", "photo_id = ? AND _field_name = ?", new String[] { String.valueOf(parentId), variableName });

      if(objects != null){
         for(Urls child : objects){
            Long childId =(child instanceof DataBaseModel)?((DataBaseModel)child).getDatabaseModelId():null;
            // Determine if the object exists or not
            if(childId != null && childId != 0){
               update(database,child);
               // The earlier delete removed this child's link, so it is inserted again with the
               // known id.
               database.insert("PHOTO_URLS", null, getPHOTO_URLSValues(parentId, childId, variableName));
            } else {
               insertForPhoto(database,child, parentId, variableName);
            } 
         }
      }
   }
 
}//end class UrlsCursorHelper
