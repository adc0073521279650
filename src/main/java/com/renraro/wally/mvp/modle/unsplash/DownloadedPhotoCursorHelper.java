/*
 * Maps DownloadedPhoto objects to and from DOWNLOADEDPHOTO rows. fromCursor and get build
 * DownloadedPhotoEntity objects that carry the row's _id, and getValues flattens an object into
 * the ContentValues that insert and update write. The caller owns the open database, any
 * transaction and the cursor.
 */
package com.renraro.wally.mvp.modle.unsplash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.lanvelor.android.freezer.DataBaseModel;

import java.util.ArrayList;
import java.util.List;

public final class DownloadedPhotoCursorHelper
{
	/**
	 * Create an instance of {@link DownloadedPhoto} from cursor
	 */
	public static DownloadedPhoto fromCursor(Cursor cursor, SQLiteDatabase database) {
		// The entity subclass keeps the row's _id through DataBaseModel, and update and the
		// manager's delete use that id to find the row again.
		DownloadedPhoto r = new DownloadedPhotoEntity();
		int indexId = cursor.getColumnIndex("_id");
		long id = cursor.getLong(indexId);
		((DataBaseModel) r).setDatabaseModelId(id);
		int indexPhotoId = cursor.getColumnIndex("photoId");
		// A column missing from the cursor's projection gives index -1 and leaves the field at its
		// default.
		if (indexPhotoId != -1) {
			r.photoId = (cursor.getString(indexPhotoId));
		}
		int indexFilePath = cursor.getColumnIndex("filePath");
		if (indexFilePath != -1) {
			r.filePath = (cursor.getString(indexFilePath));
		}
		return r;
	}

	public static ContentValues getValues(DownloadedPhoto item, String fieldName)
	{
		ContentValues value = new ContentValues();
		if (fieldName != null) {
			// _field_name is the column the join queries filter on; a null fieldName leaves it out.
			value.put("_field_name", fieldName);
		}
		value.put("photoId", item.photoId);
		value.put("filePath", item.filePath);
		Long id = null;
		if (item instanceof DataBaseModel) {
			id = ((DataBaseModel) item).getDatabaseModelId();
		}
		// An unsaved entity holds id 0, so _id is left out and SQLite assigns the next
		// autoincrement value. With id 7, _id 7 is written and the REPLACE insert overwrites row
		// 7.
		if (id != null && id != 0) {
			value.put("_id", id);
		}
		return value;
	}
	public static List<DownloadedPhoto> get(Cursor cursor, SQLiteDatabase database) {
		List<DownloadedPhoto> result = new ArrayList<DownloadedPhoto>();
		// An empty cursor is already after its last row, so the result is an empty list.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DownloadedPhoto item = DownloadedPhotoCursorHelper.fromCursor(cursor, database);
			result.add(item);
			cursor.moveToNext();
		}
		return result;
	}
	// Insertion statements 

	public static long insert(SQLiteDatabase database, DownloadedPhoto downloadedPhoto) 
	{
		return database.insertWithOnConflict("DOWNLOADEDPHOTO", null, 
				getValues(downloadedPhoto, null), SQLiteDatabase.CONFLICT_REPLACE);
	}
	public static void insert(SQLiteDatabase database, List<DownloadedPhoto> downloadedPhotos) {
		for (DownloadedPhoto item : downloadedPhotos) {
			insert(database, item);
		}
	}
	// Update statements 

	public static long update(SQLiteDatabase database, DownloadedPhoto item)
	{
		Long id = null;
		if (item instanceof DataBaseModel) {
			id = ((DataBaseModel) item).getDatabaseModelId();
		}
		if (id == null) {
			return 0;
		}
		String whereClause = "_id = ?";
		database.update("DOWNLOADEDPHOTO", getValues(item, null), whereClause, new String[] { String.valueOf(id)});
		return id;
	}
	public static void update(SQLiteDatabase database, List<DownloadedPhoto> items) {
		for (DownloadedPhoto item : items) {
			update(database, item);
		}
	}
}
