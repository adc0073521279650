/*
 * Copies ProfileImage objects to and from rows of the PROFILEIMAGE table. It also keeps the
 * USER_PROFILEIMAGE link rows that attach images to a user under a field name. fromCursor and get
 * read rows, and getValues turns an object into ContentValues for insert and update. The ForUser
 * methods store the image first, then add or replace link rows keyed by user_id and _field_name.
 */
package com.renraro.wally.mvp.modle.unsplash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.lanvelor.android.freezer.DataBaseModel;

import java.util.ArrayList;
import java.util.List;

public final class ProfileImageCursorHelper {

    /**
     * _id is read unconditionally and stored as the model id. small, medium and large are read
     * only when the cursor has those columns, so a narrowed select leaves the missing fields at
     * their defaults.
     */
    public static ProfileImage fromCursor(Cursor cursor, SQLiteDatabase database ) {
        ProfileImage object = new ProfileImageEntity();
    	
    	long profileImageId = cursor.getLong(cursor.getColumnIndex("_id"));
        ((DataBaseModel) object).setDatabaseModelId(profileImageId);
		
		int smallIndex  = cursor.getColumnIndex("small");
        if(smallIndex != -1) {
        	object.small = cursor.getString(smallIndex)
			;
        }
		int mediumIndex  = cursor.getColumnIndex("medium");
        if(mediumIndex != -1) {
        	object.medium = cursor.getString(mediumIndex)
			;
        }
		int largeIndex  = cursor.getColumnIndex("large");
        if(largeIndex != -1) {
        	object.large = cursor.getString(largeIndex)
			;
        }
    	return object;
    } 


    public static ContentValues getValues( ProfileImage object, String fieldName) {

        ContentValues values = new ContentValues();
        // When fieldName is given, it records the owning field name in _field_name. The plain
        // insert and update calls pass null.
        if(fieldName != null) {
            values.put("_field_name", fieldName);
        }

        values.put("small",object.small);
        values.put("medium",object.medium);
        values.put("large",object.large);
        // _id is sent only for an object that already has a nonzero id; a new object gets its id
        // from SQLite.
        Long object_id = (object instanceof DataBaseModel) ? ((DataBaseModel) object).getDatabaseModelId() : null;
        if( object_id != null && object_id != 0 ) values.put("_id", object_id );
        return values;
    }

    /**
     * An empty cursor gives an empty list, since isAfterLast is already true after moveToFirst.
     */
    public static List<ProfileImage> get( Cursor cursor, SQLiteDatabase database){
        List<ProfileImage> objects = new ArrayList<ProfileImage>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            ProfileImage object = fromCursor(cursor, database );
            objects.add(object);

            cursor.moveToNext();
        }
        return objects;
    }

    /**
     * With CONFLICT_REPLACE, an object whose _id already exists overwrites that row instead of
     * failing. Returns the row id, but the id is not stored back into the object.
     */
    public static long insert(SQLiteDatabase database, ProfileImage object ) {    	
        return database.insertWithOnConflict("PROFILEIMAGE", null, getValues(object, null),  SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void insert(SQLiteDatabase database, List<ProfileImage> objects ) {
        for(ProfileImage object: objects) {
        	insert(database, object);
        }                    
    }
    
    /**
     * Returns 0 without writing anything for objects that are not a DataBaseModel. Otherwise it
     * updates the row with that id and returns the id, whether or not a row matched.
     */
    public static long update(SQLiteDatabase database, ProfileImage object ) {
        Long object_id = (object instanceof DataBaseModel) ? ((DataBaseModel) object).getDatabaseModelId() : null;
        if(object_id == null) return 0;
        database.update("PROFILEIMAGE", getValues(object, null), "_id = ?", new String[]{String.valueOf(object_id)});
    	return object_id;
    }

    public static void update(SQLiteDatabase database, List<ProfileImage> objects ) {
        for(ProfileImage object: objects) {
            update(database, object);
        }
    }

    /**
     * A null object is skipped. Otherwise the image row is written first, because the link row
     * needs the id that insert returns.
     */
    public static void insertForUser(SQLiteDatabase database, ProfileImage object, long user_id, String field_name) {
      if(object != null) {
        long profileimage_id = insert(database, object);

          database.insert("USER_PROFILEIMAGE", 
            null, 
            getUSER_PROFILEIMAGEValues(user_id, profileimage_id, field_name) 
        );
      }
    }

    public static void insertForUser(SQLiteDatabase database, List<ProfileImage> objects, long user_id, String field_name) {
      if(objects != null) {
        for(ProfileImage object: objects) {
          insertForUser(database, object, user_id, field_name);
        }                    
      }
    }

    /**
     * One link row records which user, which image, and under which field name of the user.
     */
    public static ContentValues getUSER_PROFILEIMAGEValues( long user_id, long profileimage_id, String field_name ) {
        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        values.put("profileimage_id", profileimage_id);
        values.put( "_field_name", field_name ) ;
        return values;
    }

    /**
     * A null object removes this user's links for the field, but the image rows themselves stay in
     * PROFILEIMAGE.
     */
    public static void updateForUser(SQLiteDatabase database, ProfileImage object, long user_id, String field_name) {
        if( object == null ) {
            database.delete("USER_PROFILEIMAGE", "user_id = ? AND _field_name = ?", new String[] {String.valueOf(user_id), field_name});
        }
        else {
            Long object_id = (object instanceof DataBaseModel) ? ((DataBaseModel) object).getDatabaseModelId() : null;
            // A DataBaseModel object with a nonzero id is updated in place and its link row is left
            // unchanged. Other objects replace the link rows: they are inserted and linked.
            if(object_id != null && object_id != 0 ) {
                update(database, object);
            }
            else {
                 database.delete("USER_PROFILEIMAGE", "user_id = ? AND _field_name = ?", new String[] {String.valueOf(user_id), field_name});
                 insertForUser(database, object, user_id, field_name);
            }
        }
    }

    /**
     * Every link for this user and field is deleted before the loop, so the list fully replaces
     * them. Example: for [A with id 5, B with id 0], A is updated and linked as 5, and B is
     * inserted and linked under its new id. A null list only clears the links.
     */
    public static void updateForUser(SQLiteDatabase database, List<ProfileImage> objects, long user_id, String field_name) {
        database.delete("USER_PROFILEIMAGE", "user_id = ? AND _field_name = ?", new String[] {String.valueOf(user_id), field_name});
        if( objects != null ) {
            for(ProfileImage object : objects) {
                Long object_id = (object instanceof DataBaseModel) ? ((DataBaseModel) object).getDatabaseModelId() : null;
                if(object_id != null && object_id != 0 ) {
                    update(database, object);
                    database.insert("USER_PROFILEIMAGE", 
                      null, 
                      getUSER_PROFILEIMAGEValues(user_id, object_id, field_name) 
                  );
                }
                else {
                    insertForUser(database, object, user_id, field_name);
                }
            }
        }
    }


}
