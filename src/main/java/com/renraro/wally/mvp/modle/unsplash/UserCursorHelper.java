/*
 * Maps User objects to and from rows of the USER table. It also stores their two single-valued
 * children, the profile image and the links, in PROFILEIMAGE and USERLINKS through the join tables
 * USER_PROFILEIMAGE and USER_USERLINKS, where _field_name names the User field a join row fills.
 * Reading works row by row: get walks a cursor, and fromCursor builds each UserEntity and runs one
 * join query per child, handing that cursor to the child's helper. Writing goes the other way:
 * insert and update write the USER row first, because its row id is the user_id that the child
 * helpers put into the join rows. The ForPhoto methods do the same for a User held by a photo,
 * through PHOTO_USER rows.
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
 * CursorHelper for the User model
 */

// @formatter:on

public final class UserCursorHelper {

    /**
     * Creates a User from a Cursor.
     *
     * @param cursor
     * @return a fully hydrated User from the cursor.
     */
    public static User fromCursor(Cursor cursor, SQLiteDatabase database) {
        // A UserEntity is built so that the row id can be stored on it through DataBaseModel; the
        // cast below depends on this.
        User o = new UserEntity();

        // The cursor must carry an _id column: it is read without the -1 check the other columns
        // get, and it keys both join queries below.
        long userId = cursor.getLong(cursor.getColumnIndex("_id"));
        ((DataBaseModel) o).setDatabaseModelId(userId);


        // Each column is copied only when the cursor has it, so a query that projects fewer
        // columns leaves the missing fields at their defaults instead of failing.
        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1) {
            o.id = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("updatedAt");
        if (columnIndex != -1) {
            o.updatedAt = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("username");
        if (columnIndex != -1) {
            o.username = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
            o.name = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("firstName");
        if (columnIndex != -1) {
            o.firstName = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("lastName");
        if (columnIndex != -1) {
            o.lastName = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("twitterUsername");
        if (columnIndex != -1) {
            o.twitterUsername = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("portfolioUrl");
        if (columnIndex != -1) {
            o.portfolioUrl = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("bio");
        if (columnIndex != -1) {
            o.bio = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("location");
        if (columnIndex != -1) {
            o.location = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("totalLikes");
        if (columnIndex != -1) {
            o.totalLikes = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("totalPhotos");
        if (columnIndex != -1) {
            o.totalPhotos = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("totalCollections");
        if (columnIndex != -1) {
            o.totalCollections = cursor.getInt(columnIndex);
        }


        // Joins PROFILEIMAGE to this user's USER_PROFILEIMAGE rows, filtered on _field_name so
        // only the row for profileImage matches; for user 12 the arguments are "12" and
        // "profileImage".
        Cursor profileImageCursor = database.rawQuery("SELECT PROFILEIMAGE.* FROM PROFILEIMAGE, USER_PROFILEIMAGE WHERE USER_PROFILEIMAGE.user_id = ? AND PROFILEIMAGE._id = USER_PROFILEIMAGE.profileimage_id AND USER_PROFILEIMAGE._field_name= ?",
                new String[]{String.valueOf(userId), "profileImage"});
        List<ProfileImage> profileImages = com.renraro.wally.mvp.modle.unsplash.ProfileImageCursorHelper.get(profileImageCursor, database);
        // Only the first child row is used, and with none profileImage keeps its default. This
        // method opened the child cursor, so it closes it here.
        if (!profileImages.isEmpty()) {
            o.profileImage = profileImages.get(0);
        }
        profileImageCursor.close();


        Cursor linksCursor = database.rawQuery("SELECT USERLINKS.* FROM USERLINKS, USER_USERLINKS WHERE USER_USERLINKS.user_id = ? AND USERLINKS._id = USER_USERLINKS.userlinks_id AND USER_USERLINKS._field_name= ?",
                new String[]{String.valueOf(userId), "links"});
        // The same pattern applies to links: every matching USER_USERLINKS row is loaded, but only
        // the first fills the field.
        List<UserLinks> linkss = com.renraro.wally.mvp.modle.unsplash.UserLinksCursorHelper.get(linksCursor, database);
        if (!linkss.isEmpty()) {
            o.links = linkss.get(0);
        }
        linksCursor.close();
        return o;
    }

    /**
     * Generate the ContentValues from a User object.
     *
     * @param o
     * @return the ContentValues values
     */
    public static ContentValues getValues(User o, String variable) {
        ContentValues values = new ContentValues();
        // The _field_name key is added only when a name is given; insert and update pass null,
        // since the USER table has no such column.
        if (variable != null) {
            values.put("_field_name", variable);
        }


        // These keys match the USER columns defined in UserEntityManager.create. Child objects are
        // not included; their own helpers write them.
        values.put("id", o.id);

        values.put("updatedAt", o.updatedAt);

        values.put("username", o.username);

        values.put("name", o.name);

        values.put("firstName", o.firstName);

        values.put("lastName", o.lastName);

        values.put("twitterUsername", o.twitterUsername);

        values.put("portfolioUrl", o.portfolioUrl);

        values.put("bio", o.bio);

        values.put("location", o.location);

        values.put("totalLikes", o.totalLikes);

        values.put("totalPhotos", o.totalPhotos);

        values.put("totalCollections", o.totalCollections);

        // _id is set only for a stored entity with a nonzero id. Without it SQLite assigns a new
        // autoincrement id. With it, insertWithOnConflict in insert replaces that row: an entity
        // with id 5 overwrites row 5, and 5 is returned.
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
     * Converts a Cursor into a List of Users. If there is no items it will return an empty List.
     *
     * @param cursor of User
     * @return List of User
     */
    public static List<User> get(Cursor cursor, SQLiteDatabase database) {
        // For an empty cursor isAfterLast is already true after moveToFirst, so an empty list
        // comes back. The cursor is not closed here; whoever opened it closes it.
        List<User> userList = new ArrayList<User>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            User user = fromCursor(cursor, database);
            userList.add(user);
            cursor.moveToNext();
        }
        return userList;
    }


    /******************************************************************************
     *
     * Following section is reserved for many to many relationships
     *
     *******************************************************************************/

    public static ContentValues getUSER_PROFILEIMAGEValues(long userId, long profileImageId, String variable) {
        // Values for one USER_PROFILEIMAGE join row; _field_name names the User field the image
        // fills, such as "profileImage".
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("profileimage_id", profileImageId);
        values.put("_field_name", variable);
        return values;
    }

    /**
     * Values for one USER_USERLINKS join row, in the same shape.
     */
    public static ContentValues getUSER_USERLINKSValues(long userId, long userLinksId, String variable) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("userlinks_id", userLinksId);
        values.put("_field_name", variable);
        return values;
    }


    /******************************************************************************
     *
     * Add an item methods
     *
     *******************************************************************************/


    /**
     * Insert a User into the db.
     */
    public static long insert(SQLiteDatabase database, User user) {
        // The USER row is written first, because its row id is the user_id that goes into the
        // children's join rows. The id is returned but not set on user.
        long userId = database.insertWithOnConflict("USER", null, getValues(user, null), SQLiteDatabase.CONFLICT_REPLACE);

        com.renraro.wally.mvp.modle.unsplash.ProfileImageCursorHelper.insertForUser(database, user.profileImage, userId, "profileImage");
        // UserLinksCursorHelper.insertForUser skips null links and otherwise adds a USERLINKS row
        // plus a USER_USERLINKS row tagged "links".
        com.renraro.wally.mvp.modle.unsplash.UserLinksCursorHelper.insertForUser(database, user.links, userId, "links");

        return userId;
    }

    /**
     * Insert a List Users into the db.
     */
    public static void insert(SQLiteDatabase database, List<User> users) {
        // Each user is inserted separately, with no transaction here; callers that need
        // all-or-nothing supply one.
        Iterator<User> iterator = users.iterator();
        while (iterator.hasNext()) {
            User user = iterator.next();
            insert(database, user);
        }
    }


    /******************************************************************************
     *
     * Update an item methods
     *
     *******************************************************************************/

    /**
     * Update a User into the db.
     */
    public static long update(SQLiteDatabase database, User user) {

        Long userId = null;
        if (user instanceof DataBaseModel) {
            userId = ((DataBaseModel) user).getDatabaseModelId();
        }
        // Any other object has no row, so nothing is written for it or its children.
        if (userId == null) {
            return 0;
        }
        // Rewrites every USER column of the row with this id, then the children. For links, a null
        // value removes the "links" join row, a stored value is updated in place, and a new one is
        // inserted and relinked.
        database.update("USER", getValues(user, null), "_id = ?", new String[]{String.valueOf(userId)});

        com.renraro.wally.mvp.modle.unsplash.ProfileImageCursorHelper.updateForUser(database, user.profileImage, userId, "profileImage");
        com.renraro.wally.mvp.modle.unsplash.UserLinksCursorHelper.updateForUser(database, user.links, userId, "links");

        return userId;
    }

    /**
     * Update a List Users into the db.
     */
    public static void update(SQLiteDatabase database, List<User> users) {
        Iterator<User> iterator = users.iterator();
        while (iterator.hasNext()) {
            User user = iterator.next();
            update(database, user);
        }
    }

    /******************************************************************************
     *
     * Add and Update item methods for Photo
     *
     *******************************************************************************/

    public static void insertForPhoto(SQLiteDatabase database, User user, long photoId, String variable) {

        // A null user adds nothing. Otherwise the user and its children are inserted first, so
        // that the new row id can go into the PHOTO_USER row.
        if (user != null) {
            long userId = insert(database, user);

            ContentValues values = getPHOTO_USERValues(photoId, userId, variable);
            database.insert("PHOTO_USER", null, values);


        }

    }

    /**
     * A null list is ignored. Each user gets its own USER row and PHOTO_USER row, all under the
     * same field name.
     */
    public static void insertForPhoto(SQLiteDatabase database, List<User> users, long photoId, String variable) {
        if (users != null) {
            Iterator<User> iterator = users.iterator();
            while (iterator.hasNext()) {
                insertForPhoto(database, iterator.next(), photoId, variable);
            }

        }

    }


    /**
     * The keys are the PHOTO_USER columns: the owning photo's row id, this user's row id and the
     * photo field name.
     */
    public static ContentValues getPHOTO_USERValues(long photoId, long userId, String variable) {
        ContentValues values = new ContentValues();
        values.put("photo_id", photoId);
        values.put("user_id", userId);
        values.put("_field_name", variable);
        return values;
    }

    public static void updateForPhoto(SQLiteDatabase database, User user, long photoId, String variable) {

        // A null user clears this photo's link for the field; the USER row itself stays.
        if (user == null) {
            database.delete("PHOTO_USER", "photo_id = ? AND _field_name = ?", new String[]{String.valueOf(photoId), variable});

        } else {
            Long userId = null;
            if (user instanceof DataBaseModel) {
                userId = ((DataBaseModel) user).getDatabaseModelId();
            }
            // A user with a nonzero row id is updated in place and keeps its existing link.
            // Otherwise it is inserted and its new link replaces the old one.
            if (userId != null && userId != 0L) {
                update(database, user);

            } else {
                database.delete("PHOTO_USER", "photo_id = ? AND _field_name = ?", new String[]{String.valueOf(photoId), variable});
                insertForPhoto(database, user, photoId, variable);

            }

        }

    }

    public static void updateForPhoto(SQLiteDatabase database, List<User> users, long photoId, String variable) {

        // Every link for this photo and field is cleared first and then rebuilt from the list, so
        // users dropped from the list lose their link. Example: for photo 3, field "x", stored
        // user 7 and a new user, the 3/"x" rows go, user 7 is updated and relinked as (3, 7, "x"),
        // and the new user is inserted and linked by insertForPhoto. A null list only clears.
        database.delete("PHOTO_USER", "photo_id = ? AND _field_name = ?", new String[]{String.valueOf(photoId), variable});
        if (users == null) {
        } else {
            Iterator<User> iterator = users.iterator();
            while (iterator.hasNext()) {
                User user = iterator.next();
                Long userId = null;
                if (user instanceof DataBaseModel) {
                    userId = ((DataBaseModel) user).getDatabaseModelId();
                }
                // A stored user keeps its id, so its link is added here directly; a new user gets
                // both its row and its link from insertForPhoto.
                if (userId != null && userId != 0L) {
                    update(database, user);

                    ContentValues values = getPHOTO_USERValues(photoId, userId, variable);
                    database.insert("PHOTO_USER", null, values);

                } else {

                    insertForPhoto(database, user, photoId, variable);

                }

            }

        }

    }


}
