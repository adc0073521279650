/*
 * Maps UserLinks objects to and from rows of the USERLINKS table, and ties each one to its owner
 * through a USER_USERLINKS row holding user_id, userlinks_id and the owner's field name. get walks
 * a cursor and builds one UserLinksEntity per row; UserCursorHelper.fromCursor feeds it the cursor
 * from its join query. On the write side UserCursorHelper calls insertForUser and updateForUser
 * with the owning user's row id, so the USER row must exist first. Those methods write the
 * USERLINKS row, then the join row that points at it.
 */
package com.renraro.wally.mvp.modle.unsplash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.lanvelor.android.freezer.DataBaseModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// @formatter:off
/**
 * CursorHelper for the UserLinks model
 */

// @formatter:on

public final class UserLinksCursorHelper {

    /**
     * Creates a UserLinks from a Cursor.
     *
     * @param cursor
     * @return a fully hydrated UserLinks from the cursor.
     */
    public static UserLinks fromCursor(Cursor cursor, SQLiteDatabase database) {
        // Built as UserLinksEntity so that the row id can be stored on it through DataBaseModel.
        UserLinks o = new UserLinksEntity();

        // The cursor needs an _id column; unlike the other columns it is read without a -1 check.
        long userLinksId = cursor.getLong(cursor.getColumnIndex("_id"));
        ((DataBaseModel) o).setDatabaseModelId(userLinksId);


        // A column the cursor lacks leaves its field unset instead of failing.
        int columnIndex = cursor.getColumnIndex("self");
        if (columnIndex != -1) {
            o.self = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("html");
        if (columnIndex != -1) {
            o.html = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("photos");
        if (columnIndex != -1) {
            o.photos = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("likes");
        if (columnIndex != -1) {
            o.likes = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("portfolio");
        if (columnIndex != -1) {
            o.portfolio = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("following");
        if (columnIndex != -1) {
            o.following = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("followers");
        if (columnIndex != -1) {
            o.followers = cursor.getString(columnIndex);
        }


        return o;
    }

    /**
     * Generate the ContentValues from a UserLinks object.
     *
     * @param o
     * @return the ContentValues values
     */
    public static ContentValues getValues(UserLinks o, String variable) {
        ContentValues values = new ContentValues();
        // insert passes null here, since USERLINKS has no _field_name column.
        if (variable != null) {
            values.put("_field_name", variable);
        }


        values.put("self", o.self);

        values.put("html", o.html);

        values.put("photos", o.photos);

        values.put("likes", o.likes);

        values.put("portfolio", o.portfolio);

        values.put("following", o.following);

        values.put("followers", o.followers);

        // _id is added only for a stored entity, so a new one gets an autoincrement id and a
        // stored one replaces its own row in insert; for example, id 4 rewrites row 4.
        Long dataBaseModelId = null;
        if (o instanceof DataBaseModel) {
            dataBaseModelId = ((DataBaseModel) o).getDatabaseModelId();
        }
        if ((dataBaseModelId != null) && (dataBaseModelId != 0L)) {
            values.put("_id", dataBaseModelId);
        }

        return values;
    }

    /**
     * Converts a Cursor into a List of UserLinkss. If there is no items it will return an empty List.
     *
     * @param cursor of UserLinks
     * @return List of UserLinks
     */
    public static List<UserLinks> get(Cursor cursor, SQLiteDatabase database) {
        // An empty cursor yields an empty list; the cursor stays open for its owner to close.
        List<UserLinks> userLinksList = new ArrayList<UserLinks>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            UserLinks userLinks = fromCursor(cursor, database);
            userLinksList.add(userLinks);
            cursor.moveToNext();
        }
        return userLinksList;
    }




    /******************************************************************************
     *
     * Add an item methods
     *
     *******************************************************************************/


    /**
     * Insert a UserLinks into the db.
     */
    public static long insert(SQLiteDatabase database, UserLinks userLinks) {


        // Because of CONFLICT_REPLACE, the returned id is either a new row id or the stored id
        // carried in _id.
        return database.insertWithOnConflict("USERLINKS", null, getValues(userLinks, null), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Insert a List UserLinkss into the db.
     */
    public static void insert(SQLiteDatabase database, List<UserLinks> userLinkss) {
        Iterator<UserLinks> iterator = userLinkss.iterator();
        while (iterator.hasNext()) {
            UserLinks userLinks = iterator.next();
            insert(database, userLinks);
        }
    }


    /******************************************************************************
     *
     * Update an item methods
     *
     *******************************************************************************/

    /**
     * Update a UserLinks into the db.
     */
    public static long update(SQLiteDatabase database, UserLinks userLinks) {

        // An object that is not a DataBaseModel has no row, so this returns 0 without writing.
        Long userLinksId = null;
        if (userLinks instanceof DataBaseModel) {
            userLinksId = ((DataBaseModel) userLinks).getDatabaseModelId();
        }
        if (userLinksId == null) {
            return 0;
        }
        database.update("USERLINKS", getValues(userLinks, null), "_id = ?", new String[]{String.valueOf(userLinksId)});


        return userLinksId;
    }

    /**
     * Update a List UserLinkss into the db.
     */
    public static void update(SQLiteDatabase database, List<UserLinks> userLinkss) {
        Iterator<UserLinks> iterator = userLinkss.iterator();
        while (iterator.hasNext()) {
            UserLinks userLinks = iterator.next();
            update(database, userLinks);
        }
    }

    /******************************************************************************
     *
     * Add and Update item methods for User
     *
     *******************************************************************************/

    public static void insertForUser(SQLiteDatabase database, UserLinks userLinks, long userId, String variable) {

        // The USERLINKS row is written first so that its id can go into the join row; a null value
        // adds nothing.
        if (userLinks != null) {
            long userLinksId = insert(database, userLinks);

            ContentValues values = getUSER_USERLINKSValues(userId, userLinksId, variable);
            database.insert("USER_USERLINKS", null, values);


        }

    }

    public static void insertForUser(SQLiteDatabase database, List<UserLinks> userLinkss, long userId, String variable) {
        if (userLinkss != null) {
            Iterator<UserLinks> iterator = userLinkss.iterator();
            while (iterator.hasNext()) {
                insertForUser(database, iterator.next(), userId, variable);
            }

        }

    }


    /**
     * The keys match the USER_USERLINKS columns defined in UserEntityManager.create.
     */
    public static ContentValues getUSER_USERLINKSValues(long userId, long userLinksId, String variable) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("userlinks_id", userLinksId);
        values.put("_field_name", variable);
        return values;
    }

    public static void updateForUser(SQLiteDatabase database, UserLinks userLinks, long userId, String variable) {

        if (userLinks == null) {
            // A null value removes this field's join row; the USERLINKS row itself stays.
            database.delete("USER_USERLINKS", "user_id = ? AND _field_name = ?", new String[]{String.valueOf(userId), variable});

        } else {
            Long userLinksId = null;
            if (userLinks instanceof DataBaseModel) {
                userLinksId = ((DataBaseModel) userLinks).getDatabaseModelId();
            }
            // Stored links (nonzero id) are updated in place and keep their link row. New ones are
            // inserted, and their link row replaces the old one.
            if (userLinksId != null && userLinksId != 0L) {
                update(database, userLinks);

            } else {
                database.delete("USER_USERLINKS", "user_id = ? AND _field_name = ?", new String[]{String.valueOf(userId), variable});
                insertForUser(database, userLinks, userId, variable);

            }

        }

    }

    public static void updateForUser(SQLiteDatabase database, List<UserLinks> userLinkss, long userId, String variable) {

        // All join rows for this user and field are cleared first and then rebuilt. For user 12
        // with stored links 4 and one new value, the 12/"links" rows go, links 4 is updated and
        // relinked as (12, 4), and the new one is inserted and linked by insertForUser. A null
        // list only clears.
        database.delete("USER_USERLINKS", "user_id = ? AND _field_name = ?", new String[]{String.valueOf(userId), variable});
        if (userLinkss == null) {
        } else {
            Iterator<UserLinks> iterator = userLinkss.iterator();
            while (iterator.hasNext()) {
                UserLinks userLinks = iterator.next();
                Long userLinksId = null;
                if (userLinks instanceof DataBaseModel) {
                    userLinksId = ((DataBaseModel) userLinks).getDatabaseModelId();
                }
                if (userLinksId != null && userLinksId != 0L) {
                    update(database, userLinks);

                    ContentValues values = getUSER_USERLINKSValues(userId, userLinksId, variable);
                    database.insert("USER_USERLINKS", null, values);

                } else {

                    insertForUser(database, userLinks, userId, variable);

                }

            }

        }

    }


}
