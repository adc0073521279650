/*
 * Maps Photo objects to and from the PHOTO table and its related rows. Scalar fields live in
 * PHOTO's own columns. user, urls, categories and links are separate rows tied to the photo
 * through the PHOTO_USER, PHOTO_URLS, PHOTO_CATEGORY and PHOTO_PHOTOLINKS link tables, each link
 * keyed by photo_id and a _field_name. fromCursor rebuilds a photo by joining through each link
 * table. insert and update write the PHOTO row first, then pass its row id and a field name to the
 * User, Urls, Category and PhotoLinks helpers. The caller owns the database, its transaction and
 * the cursor.
 */
package com.renraro.wally.mvp.modle.unsplash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.lanvelor.android.freezer.DataBaseModel;
import fr.lanvelor.android.freezer.PrimitiveCursorHelper;

import java.util.ArrayList;
import java.util.List;

public final class PhotoCursorHelper
{
	/**
	 * Create an instance of {@link Photo} from cursor
	 */
	public static Photo fromCursor(Cursor cursor, SQLiteDatabase database) {
		// The row's _id is read first because every join below and the primitive lookup key on it.
		Photo r = new PhotoEntity();
		int indexId = cursor.getColumnIndex("_id");
		long id = cursor.getLong(indexId);
		((DataBaseModel) r).setDatabaseModelId(id);
		int indexId_ = cursor.getColumnIndex("id");
		if (indexId_ != -1) {
			r.id = (cursor.getString(indexId_));
		}
		int indexCreatedAt = cursor.getColumnIndex("createdAt");
		if (indexCreatedAt != -1) {
			r.createdAt = (cursor.getString(indexCreatedAt));
		}
		int indexUpdatedAt = cursor.getColumnIndex("updatedAt");
		if (indexUpdatedAt != -1) {
			r.updatedAt = (cursor.getString(indexUpdatedAt));
		}
		int indexWidth = cursor.getColumnIndex("width");
		if (indexWidth != -1) {
			r.width = (cursor.getInt(indexWidth));
		}
		int indexHeight = cursor.getColumnIndex("height");
		if (indexHeight != -1) {
			r.height = (cursor.getInt(indexHeight));
		}
		int indexColor = cursor.getColumnIndex("color");
		if (indexColor != -1) {
			r.color = (cursor.getString(indexColor));
		}
		int indexLikes = cursor.getColumnIndex("likes");
		if (indexLikes != -1) {
			r.likes = (cursor.getInt(indexLikes));
		}
		int indexLikedByUser = cursor.getColumnIndex("likedByUser");
		if (indexLikedByUser != -1) {
			// getValues stores the Boolean as an integer, so only 1 reads as true and any other
			// value reads as false.
			r.likedByUser = (1 == cursor.getInt(indexLikedByUser));
		}
		int indexDescription = cursor.getColumnIndex("description");
		if (indexDescription != -1) {
			r.description = (cursor.getString(indexDescription));
		}
		// Each relation costs one extra query per photo: get over 20 rows runs these four joins 20
		// times, plus 20 primitive lookups, on top of whatever the nested helpers query. The
		// _field_name argument ("user" here) must match the name insert passed when the link was
		// written.
		Cursor cursorPHOTO_USERUser = database.rawQuery("SELECT USER.* FROM USER, PHOTO_USER WHERE PHOTO_USER.photo_id = ? AND USER._id = PHOTO_USER.user_id AND PHOTO_USER._field_name= ?", new String[]{ String.valueOf(id), "user"});
		List<User> user = UserCursorHelper.get(cursorPHOTO_USERUser, database);
		// user, urls and links are single-valued, so only the first joined row is kept; an empty
		// result leaves the field unset.
		if (!user.isEmpty()) {
			r.user = (user.get(0));
		}
		// Each join cursor is closed right after its rows are read, because get does not close the
		// cursor it walks.
		cursorPHOTO_USERUser.close();
		Cursor cursorPHOTO_URLSUrls = database.rawQuery("SELECT URLS.* FROM URLS, PHOTO_URLS WHERE PHOTO_URLS.photo_id = ? AND URLS._id = PHOTO_URLS.urls_id AND PHOTO_URLS._field_name= ?", new String[]{ String.valueOf(id), "urls"});
		List<Urls> urls = UrlsCursorHelper.get(cursorPHOTO_URLSUrls, database);
		if (!urls.isEmpty()) {
			r.urls = (urls.get(0));
		}
		cursorPHOTO_URLSUrls.close();
		Cursor cursorPHOTO_CATEGORYCategory = database.rawQuery("SELECT CATEGORY.* FROM CATEGORY, PHOTO_CATEGORY WHERE PHOTO_CATEGORY.photo_id = ? AND CATEGORY._id = PHOTO_CATEGORY.category_id AND PHOTO_CATEGORY._field_name= ?", new String[]{ String.valueOf(id), "categories"});
		List<Category> categories = CategoryCursorHelper.get(cursorPHOTO_CATEGORYCategory, database);
		// categories keeps the whole list. With no linked rows the field is not assigned and keeps
		// Photo's default.
		if (!categories.isEmpty()) {
			r.categories = (categories);
		}
		cursorPHOTO_CATEGORYCategory.close();
		Cursor cursorPHOTO_PHOTOLINKSPhotoLinks = database.rawQuery("SELECT PHOTOLINKS.* FROM PHOTOLINKS, PHOTO_PHOTOLINKS WHERE PHOTO_PHOTOLINKS.photo_id = ? AND PHOTOLINKS._id = PHOTO_PHOTOLINKS.photolinks_id AND PHOTO_PHOTOLINKS._field_name= ?", new String[]{ String.valueOf(id), "links"});
		List<PhotoLinks> links = PhotoLinksCursorHelper.get(cursorPHOTO_PHOTOLINKSPhotoLinks, database);
		if (!links.isEmpty()) {
			r.links = (links.get(0));
		}
		cursorPHOTO_PHOTOLINKSPhotoLinks.close();
		// currentUserCollections is read through PrimitiveCursorHelper, by this photo's _id and
		// field name, rather than from a PHOTO column.
		r.currentUserCollections = PrimitiveCursorHelper.getStrings(database, id, "currentUserCollections");
		return r;
	}

	public static ContentValues getValues(Photo item, String fieldName)
	{
		ContentValues value = new ContentValues();
		if (fieldName != null) {
			value.put("_field_name", fieldName);
		}
		// Only scalar fields go into PHOTO; the related objects and currentUserCollections are
		// written separately by insert.
		value.put("id", item.id);
		value.put("createdAt", item.createdAt);
		value.put("updatedAt", item.updatedAt);
		value.put("width", item.width);
		value.put("height", item.height);
		value.put("color", item.color);
		value.put("likes", item.likes);
		value.put("likedByUser", item.likedByUser);
		value.put("description", item.description);
		Long id = null;
		if (item instanceof DataBaseModel) {
			id = ((DataBaseModel) item).getDatabaseModelId();
		}
		if (id != null && id != 0) {
			value.put("_id", id);
		}
		return value;
	}
	public static List<Photo> get(Cursor cursor, SQLiteDatabase database) {
		List<Photo> result = new ArrayList<Photo>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Photo item = PhotoCursorHelper.fromCursor(cursor, database);
			result.add(item);
			cursor.moveToNext();
		}
		return result;
	}

	/**
	 * Builds one link row pairing a photo's row id with a related row id under a field name, which
	 * are the columns fromCursor's PHOTO_USER join filters on. The three builders below follow the
	 * same shape for their own link tables.
	 */
	public static ContentValues getPHOTO_USERValues(long photoID, long userID, String fieldName) {
		ContentValues values = new ContentValues();
		values.put("photo_id", photoID);
		values.put("user_id", userID);
		values.put("_field_name", fieldName);
		return values;
	}

	public static ContentValues getPHOTO_URLSValues(long photoID, long urlsID, String fieldName) {
		ContentValues values = new ContentValues();
		values.put("photo_id", photoID);
		values.put("urls_id", urlsID);
		values.put("_field_name", fieldName);
		return values;
	}

	public static ContentValues getPHOTO_CATEGORYValues(long photoID, long categoryID, String fieldName) {
		ContentValues values = new ContentValues();
		values.put("photo_id", photoID);
		values.put("category_id", categoryID);
		values.put("_field_name", fieldName);
		return values;
	}
	public static ContentValues getPHOTO_PHOTOLINKSValues(long photoID, long photolinksID, String fieldName) {
		ContentValues values = new ContentValues();
		values.put("photo_id", photoID);
		values.put("photolinks_id", photolinksID);
		values.put("_field_name", fieldName);
		return values;
	}

	// Insertion statements 

	public static long insert(SQLiteDatabase database, Photo photo) 
	{
		// The PHOTO row goes in first because its returned row id becomes the photo_id for every
		// link row written below.
		long id = database.insertWithOnConflict("PHOTO", null, 
				getValues(photo, null), SQLiteDatabase.CONFLICT_REPLACE);
		UserCursorHelper.insertForPhoto(database, photo.user, id, "user");
		UrlsCursorHelper.insertForPhoto(database, photo.urls, id, "urls");
		CategoryCursorHelper.insertForPhoto(database, photo.categories, id, "categories");
		PhotoLinksCursorHelper.insertForPhoto(database, photo.links, id, "links");
		// A null currentUserCollections adds no primitive rows.
		if (photo.currentUserCollections != null) {
			PrimitiveCursorHelper.addStrings(database, id, "currentUserCollections", photo.currentUserCollections); 
		}

		return id;
	}
	/**
	 * Loops without its own transaction, so the caller decides whether the batch is atomic.
	 */
	public static void insert(SQLiteDatabase database, List<Photo> photos) {
		for (Photo item : photos) {
			insert(database, item);
		}
	}
	// Update statements 

	public static long update(SQLiteDatabase database, Photo item)
	{
		Long id = null;
		if (item instanceof DataBaseModel) {
			id = ((DataBaseModel) item).getDatabaseModelId();
		}
		// A photo that is not a DataBaseModel has no row: nothing is written for it or its links.
		if (id == null) {
			return 0;
		}
		String whereClause = "_id = ?";
		// Rewrites the PHOTO columns and passes the same id to each helper's updateForPhoto;
		// currentUserCollections is not written here.
		database.update("PHOTO", getValues(item, null), whereClause, new String[] { String.valueOf(id)});
		UserCursorHelper.updateForPhoto(database, item.user, id, "user");
		UrlsCursorHelper.updateForPhoto(database, item.urls, id, "urls");
		CategoryCursorHelper.updateForPhoto(database, item.categories, id, "categories");
		PhotoLinksCursorHelper.updateForPhoto(database, item.links, id, "links");
		return id;
	}
	public static void update(SQLiteDatabase database, List<Photo> items) {
		for (Photo item : items) {
			update(database, item);
		}
	}
}
