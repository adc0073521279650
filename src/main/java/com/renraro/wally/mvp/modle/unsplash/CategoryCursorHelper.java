/*
 * Maps Category objects to and from SQLite rows. A CATEGORY row holds id, title and photoCount,
 * and the links object is stored through CategoryLinksCursorHelper. It is tied to its category by
 * CATEGORY_CATEGORYLINKS rows keyed by category id and field name. Reading builds a CategoryEntity
 * from the cursor's current row, then runs a join query for its links. Writing goes through insert
 * or update, which write the category row first and then hand its id to the links helper. The
 * ForPhoto methods do the same for categories held by a photo, via PHOTO_CATEGORY rows.
 */
package com.renraro.wally.mvp.modle.unsplash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.lanvelor.android.freezer.DataBaseModel;

import java.util.ArrayList;
import java.util.List;

public final class CategoryCursorHelper {
    public static Category fromCursor(Cursor cursor, SQLiteDatabase database) {
        // Always a CategoryEntity, so the DataBaseModel cast below holds.
        Category object = new CategoryEntity();


        // The row's _id becomes the object's database id, which the links query below and later
        // updates rely on.
        long databaseModelId = cursor.getLong(cursor.getColumnIndex("_id"));
        ((DataBaseModel) object).setDatabaseModelId(databaseModelId);

        int id_idx = cursor.getColumnIndex("id");
        // A column the cursor lacks is skipped, and the field keeps its default value.
        if (id_idx != -1)
            object.id = cursor.getInt(id_idx);

        int title_idx = cursor.getColumnIndex("title");
        if (title_idx != -1)
            object.title = cursor.getString(title_idx);

        int photoCount_idx = cursor.getColumnIndex("photoCount");
        if (photoCount_idx != -1)
            object.photoCount = cursor.getInt(photoCount_idx);

        {
            // Selects the CATEGORYLINKS rows joined to this category under a field name; the
            // arguments below bind category_id to this row's _id and _field_name to links.
            String sql = "SELECT " + "CATEGORYLINKS" + ".*" + " FROM " + "CATEGORYLINKS" + ", " + "CATEGORY" + "_" + "CATEGORYLINKS" + " WHERE " + "CATEGORY" + "_" + "CATEGORYLINKS" + ".category_id = ?" + " AND " + "CATEGORYLINKS" + "._id = " + "CATEGORY" + "_" + "CATEGORYLINKS" + ".categorylinks_id" + " AND " + "CATEGORY" + "_" + "CATEGORYLINKS" + "._field_name= ?";
            Cursor c_links = database.rawQuery(sql, new String[]{String.valueOf(databaseModelId), "links"});
            List<CategoryLinks> result_links = CategoryLinksCursorHelper.get(c_links, database);
            // Only the first linked row is used; with none, links is not assigned.
            if (!result_links.isEmpty())
                object.links = result_links.get(0);
            c_links.close();
        }
        return object;
    }

    public static ContentValues getValues(Category object, String fieldName) {
        ContentValues values = new ContentValues();
        // A plain insert or update passes null, so no _field_name is written then.
        if (fieldName != null) values.put("_field_name", fieldName);

        values.put("id", object.id);
        values.put("title", object.title);
        values.put("photoCount", object.photoCount);

        Long id = null;
        if (object instanceof DataBaseModel) id = ((DataBaseModel) object).getDatabaseModelId();

        // _id is put only for a nonzero database id. For example, an entity with _id 0 omits it
        // and gets a new autoincrement row, while one with _id 5 replaces row 5 on insert.
        if (id != null && id != 0) values.put("_id", id);

        return values;
    }


    public static List<Category> get(Cursor cursor, SQLiteDatabase database) {
        List<Category> result = new ArrayList<>();
        // Reads from the first row to the last whatever the starting position; an empty cursor
        // yields an empty list. The cursor is left open for the caller to close, as fromCursor
        // does.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category object = CategoryCursorHelper.fromCursor(cursor, database);
            result.add(object);
            cursor.moveToNext();
        }
        return result;
    }

    public static ContentValues getCATEGORY_CATEGORYLINKSValues(long categoryId, long linksId, String fieldName) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        values.put("categorylinks_id", linksId);
        values.put("_field_name", fieldName);
        return values;
    }


    public static long insert(SQLiteDatabase database, Category object) {
        long id;
        ContentValues values = getValues(object, null);

        // With CONFLICT_REPLACE, an existing _id overwrites that row. The result is the row id, or
        // -1 if the insert fails.
        id = database.insertWithOnConflict("CATEGORY", null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // Links are written after the category so their join row can carry the category's id.
        CategoryLinksCursorHelper.insertForCategory(database, object.links, id, "links");
        return id;
    }

    public static void insert(SQLiteDatabase db, List<Category> objects) {
        for (Category object : objects) {
            CategoryCursorHelper.insert(db, object);
        }
    }

    public static long update(SQLiteDatabase database, Category object) {
        Long id = null;
        if (object instanceof DataBaseModel) id = ((DataBaseModel) object).getDatabaseModelId();
        // An object that is not a DataBaseModel has no id: nothing is written for it or its links.
        if (id == null) return 0;
        // Matches by the object's _id and overwrites id, title and photoCount; the same id is
        // returned whether or not a row matched.
        database.update("CATEGORY", getValues(object, null), "_id = ?", new String[]{String.valueOf(id)});

        CategoryLinksCursorHelper.updateForCategory(database, object.links, id, "links");
        return id;
    }

    public static void update(SQLiteDatabase db, List<Category> objects) {
        for (Category object : objects) {
            CategoryCursorHelper.update(db, object);
        }
    }

    public static void insertForPhoto(SQLiteDatabase database, Category object, long photoId, String fieldName){
        // A null category adds nothing for the photo.
        if(object == null) return;

        long objectId = insert(database, object);
        // Links the category to the photo under fieldName, using the id that insert returned.
        database.insert("PHOTO_CATEGORY", null, getPHOTO_CATEGORYValues(photoId, objectId, fieldName));
    }

    public static void insertForPhoto(SQLiteDatabase db, List<Category> objects, long photoId, String fieldName) {
        if(objects == null) return;

        for (Category object : objects) {
            CategoryCursorHelper.insertForPhoto(db, object, photoId, fieldName);
        }
    }

    public static ContentValues getPHOTO_CATEGORYValues(long photoId, long categoryId, String fieldName) {
        ContentValues values = new ContentValues();
        values.put("photo_id", photoId);
        values.put("category_id", categoryId);
        values.put("_field_name", fieldName);
        return values;
    }

    public static void updateForPhoto(SQLiteDatabase database, Category object, long photoId, String fieldName){
        if(object == null) {
            // Null removes the photo's link rows for this field; the category rows themselves
            // stay.
            database.delete("PHOTO_CATEGORY", "photo_id = ? AND _field_name = ?", new String[]{String.valueOf(photoId), fieldName});
            return;
        }
        Long objectId = null;
        if(object instanceof DataBaseModel) objectId = ((DataBaseModel)object).getDatabaseModelId();
        // An object carrying a nonzero database id is updated in place. Any other object replaces
        // the photo's links for this field: it is inserted and then linked to the photo.
        if(objectId != null && objectId != 0){
            update(database, object);
        } else {
            database.delete("PHOTO_CATEGORY", "photo_id = ? AND _field_name = ?", new String[]{String.valueOf(photoId), fieldName});
            insertForPhoto(database, object, photoId, fieldName);
        }
    }

    public static void updateForPhoto(SQLiteDatabase database, List<Category> objects, long photoId, String fieldName) {
        // All of the photo's links for this field are removed first, then each category is linked
        // again. For example, given one category with id 4 and one new category, row 4 is updated
        // and relinked by id 4, while the new one is inserted and linked with its fresh id.
        database.delete("PHOTO_CATEGORY", "photo_id = ? AND _field_name = ?", new String[]{String.valueOf(photoId), fieldName});
        if(objects == null) return;

        for (Category object : objects) {
            Long objectId = null;
            if(object instanceof DataBaseModel) objectId = ((DataBaseModel)object).getDatabaseModelId();
            if(objectId != null && objectId != 0) {
                update(database, object);
                database.insert("PHOTO_CATEGORY", null, getPHOTO_CATEGORYValues(photoId, objectId, fieldName));
            } else {
                CategoryCursorHelper.insertForPhoto(database, object, photoId, fieldName);
            }
        }
    }
}
