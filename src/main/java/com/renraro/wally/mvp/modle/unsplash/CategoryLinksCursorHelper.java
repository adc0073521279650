/*
 * Maps CategoryLinks objects to and from rows of the CATEGORYLINKS table, and keeps the
 * CATEGORY_CATEGORYLINKS join table that ties each link set to a category under a field name.
 * Reads go through fromCursor one row at a time, and get drives it over a whole cursor. Writes
 * build ContentValues with getValues and pass them to insert or update. The row id lives on the
 * entity through DataBaseModel, and an id of 0 marks an entity not yet stored, which decides
 * whether the ForCategory methods update in place or insert and link. Methods that touch the
 * database use the one their caller passes and never open or close it.
 */
package com.renraro.wally.mvp.modle.unsplash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.lanvelor.android.freezer.DataBaseModel;

import java.util.ArrayList;
import java.util.List;

public final class CategoryLinksCursorHelper {

    /**
     * Builds a CategoryLinksEntity from the cursor's current row without moving the cursor. The
     * _id column is read without a presence check, while self and photos are set only when the
     * cursor has them, so a projection that omits them leaves those fields at their defaults.
     */
    public static CategoryLinks fromCursor(Cursor cursor, SQLiteDatabase database) {
        final CategoryLinks categorylinks = new CategoryLinksEntity();

        /* Primary key */ {
            final long id = cursor.getLong(cursor.getColumnIndex("_id"));
            ((DataBaseModel) categorylinks).setDatabaseModelId(id);
        }

        /* self */ {
            final int index = cursor.getColumnIndex("self");
            if (index != -1) categorylinks.self = cursor.getString(index);

        }
        /* photos */ {
            final int index = cursor.getColumnIndex("photos");
            if (index != -1) categorylinks.photos = cursor.getString(index);

        }

        return categorylinks;
    }


    /**
     * Converts an entity to column values for CATEGORYLINKS; _field_name is added only when
     * fieldName is non-null, and every caller in this class passes null. The _id column is written
     * only for a stored entity: an id of 0, or an object that is not a DataBaseModel, leaves it
     * out so autoincrement assigns a new id, while an id of 7 puts _id=7 and targets row 7.
     */
    public static ContentValues getValues(CategoryLinks categorylinks, String fieldName) {
        final ContentValues values = new ContentValues();
        if (fieldName != null) values.put("_field_name", fieldName);

        values.put("self", categorylinks.self);
        values.put("photos", categorylinks.photos);

        final Long primaryKey;

        if (categorylinks instanceof DataBaseModel)
            primaryKey = ((DataBaseModel) categorylinks).getDatabaseModelId();
        else primaryKey = null;
        if (primaryKey != null && primaryKey!=0)
            values.put("_id", primaryKey);

        return values;
    }

    /**
     * Walks from the first row to past the last, mapping each row; an empty cursor gives an empty
     * list because isAfterLast is already true. The cursor is left open for the caller to close.
     */
    public static List<CategoryLinks> get(Cursor cursor, SQLiteDatabase database) {
        List<CategoryLinks> categorylinkss = new ArrayList<CategoryLinks>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CategoryLinks categorylinksEntity = CategoryLinksCursorHelper.fromCursor(cursor, database);
            categorylinkss.add(categorylinksEntity);
            cursor.moveToNext();
        }
        return categorylinkss;
    }

    public static long insert(SQLiteDatabase database, CategoryLinks categorylinks) {
        // With CONFLICT_REPLACE, values carrying an existing _id replace that row instead of
        // failing. The result is the row id SQLite reports, or -1 on error, and insertForCategory
        // uses it as the join row's categorylinks_id.
        return database.insertWithOnConflict("CATEGORYLINKS", null, CategoryLinksCursorHelper.getValues(categorylinks, null),SQLiteDatabase.CONFLICT_REPLACE);
    }


    /**
     * No transaction is opened here, so the caller decides whether these inserts commit together.
     */
    public static void insert(SQLiteDatabase database, List<CategoryLinks> categorylinks) {
        for (CategoryLinks categorylinksEntity : categorylinks) {
            CategoryLinksCursorHelper.insert(database, categorylinksEntity);
        }
    }

    /**
     * Rewrites every column of the row whose _id equals the entity's id and returns that id, not
     * the count of changed rows. It returns 0 without touching the table only when the object is
     * not a DataBaseModel. An id of 0 normally matches no row, because getValues never writes an
     * _id of 0.
     */
    public static long update(SQLiteDatabase database, CategoryLinks categorylinks) {
        final Long primaryKey;

        if (categorylinks instanceof DataBaseModel)
            primaryKey = ((DataBaseModel) categorylinks).getDatabaseModelId();
        else
            primaryKey = null;
        if (primaryKey == null) return 0;
        database.update("CATEGORYLINKS", CategoryLinksCursorHelper.getValues(categorylinks, null), "_id = ?", new String[]{String.valueOf(primaryKey)});
        return primaryKey;
    }

    public static void update(SQLiteDatabase database, List<CategoryLinks> categorylinks) {
        for (CategoryLinks categorylinksEntity : categorylinks) {
            update(database, categorylinksEntity);
        }
    }

    /**
     * The entity is inserted first because the join row needs its new row id; a null entity adds
     * nothing.
     */
    public static void insertForCategory(SQLiteDatabase database, CategoryLinks categorylinks, long associatedEntityId, String fieldName) {
        if (categorylinks != null) {
            long categorylinksId = insert(database, categorylinks);
            database.insert("CATEGORY_CATEGORYLINKS", null, getCATEGORY_CATEGORYLINKSValues(associatedEntityId,categorylinksId,fieldName));
        }
    }
    public static void insertForCategory(SQLiteDatabase database, List<CategoryLinks> categorylinks, long associatedEntityId, String fieldName) {
        if (categorylinks != null) {
            for (CategoryLinks categorylinksEntity : categorylinks) {
                insertForCategory(database, categorylinksEntity, associatedEntityId, fieldName);
            }
        }
    }

    /**
     * One join row records which category, which CATEGORYLINKS row, and under which field of the
     * category, such as "links" as used by CategoryQueryBuilder.links.
     */
    public static ContentValues getCATEGORY_CATEGORYLINKSValues(long categoryId, long categorylinksId, String fieldName) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        values.put("categorylinks_id", categorylinksId);
        values.put("_field_name", fieldName);
        return values;
    }

    /**
     * A null entity clears this category's join rows for the field. An entity with a nonzero id is
     * updated in place and its join row is left alone. Any other entity replaces the join rows: it
     * is inserted and linked.
     */
    public static void updateForCategory(SQLiteDatabase database, CategoryLinks categorylinks, long associatedEntityId, String fieldName) {
        if (categorylinks == null) {
            database.delete("CATEGORY_CATEGORYLINKS", "category_id = ? AND _field_name = ?", new String[]{String.valueOf(associatedEntityId), fieldName});
        } else {
            final Long primaryKey;

            if (categorylinks instanceof DataBaseModel)
                primaryKey = ((DataBaseModel) categorylinks).getDatabaseModelId();
            else
                primaryKey = null;

            if (primaryKey != null && primaryKey != 0) {
                update(database, categorylinks);
            } else {
                // Old join rows for this category and field are cleared before linking, so
                // afterwards the field points only at the newly inserted entity.
                database.delete("CATEGORY_CATEGORYLINKS", "category_id = ? AND _field_name = ?", new String[]{String.valueOf(associatedEntityId), fieldName});
                insertForCategory(database, categorylinks, associatedEntityId, fieldName);
            }
        }
    }
    /**
     * Clears every join row of this category and field first, then relinks the entities in list
     * order, so the field ends up holding exactly the given list; a null or empty list leaves it
     * empty. Stored entities are updated and relinked by their own id, and new ones are inserted
     * and linked with the fresh id.
     */
    public static void updateForCategory(SQLiteDatabase database, List<CategoryLinks> categorylinks, long associatedEntityId, String fieldName) {
        database.delete("CATEGORY_CATEGORYLINKS", "category_id = ? AND _field_name = ?", new String[]{String.valueOf(associatedEntityId), fieldName});
        if (categorylinks != null) {
            for (CategoryLinks categorylinksEntity : categorylinks) {
                final Long primaryKey;

                if (categorylinksEntity instanceof DataBaseModel)
                    primaryKey = ((DataBaseModel) categorylinksEntity).getDatabaseModelId();
                else
                    primaryKey = null;

                if (primaryKey != null && primaryKey != 0) {
                    update(database, categorylinksEntity);
                    // The link uses the entity's existing id, since update adds no row and returns
                    // no new id.
                    database.insert("CATEGORY_CATEGORYLINKS", null, getCATEGORY_CATEGORYLINKSValues(associatedEntityId,primaryKey,fieldName));
                } else {
                    insertForCategory(database, categorylinksEntity, associatedEntityId, fieldName);
                }
            }
        }
    }


}
