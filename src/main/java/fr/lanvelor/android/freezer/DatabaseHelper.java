/*
 * Builds the app's SQLite schema through SQLiteOpenHelper. When database.db is first created,
 * onCreate runs every statement returned by each entity manager's create(), then those from
 * PrimitiveCursorHelper.create(), one execSQL call at a time. When the stored version is lower
 * than the one passed in the constructor, onUpgrade hands the open database to Migrator instead.
 */
package fr.lanvelor.android.freezer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renraro.wally.mvp.modle.unsplash.CategoryEntityManager;
import com.renraro.wally.mvp.modle.unsplash.CategoryLinksEntityManager;
import com.renraro.wally.mvp.modle.unsplash.DownloadedPhotoEntityManager;
import com.renraro.wally.mvp.modle.unsplash.PhotoEntityManager;
import com.renraro.wally.mvp.modle.unsplash.PhotoLinksEntityManager;
import com.renraro.wally.mvp.modle.unsplash.ProfileImageEntityManager;
import com.renraro.wally.mvp.modle.unsplash.UrlsEntityManager;
import com.renraro.wally.mvp.modle.unsplash.UserEntityManager;
import com.renraro.wally.mvp.modle.unsplash.UserLinksEntityManager;

import fr.lanvelor.android.freezer.migration.Migrator;

/**
 * Helper class used to create the SQLite database
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

  public DatabaseHelper(final Context context) {
    // SQLiteOpenHelper compares version 1 with the version stored in the file; raising this number
    // sends existing installs to onUpgrade rather than onCreate.
    super(context, "database.db", null, 1);
  }

  @Override
  public void onCreate(final SQLiteDatabase db) {
    // Statements run in the order listed; SQLiteOpenHelper runs onCreate inside a transaction, so
    // an exception from any execSQL leaves no partial schema behind.
    for (final String query : CategoryEntityManager.create()) {
      db.execSQL(query);
    }

    for (final String query : CategoryLinksEntityManager.create()) {
      db.execSQL(query);
    }

    for (final String query : DownloadedPhotoEntityManager.create()) {
      db.execSQL(query);
    }

    for (final String query : PhotoEntityManager.create()) {
      db.execSQL(query);
    }

    for (final String query : PhotoLinksEntityManager.create()) {
      db.execSQL(query);
    }

    for (final String query : ProfileImageEntityManager.create()) {
      db.execSQL(query);
    }

    for (final String query : UrlsEntityManager.create()) {
      db.execSQL(query);
    }

    for (final String query : UserEntityManager.create()) {
      db.execSQL(query);
    }

    for (final String query : UserLinksEntityManager.create()) {
      db.execSQL(query);
    }

    final String[] primitiveQueries = PrimitiveCursorHelper.create();
    for (final String query : primitiveQueries) {
      db.execSQL(query);
    }
  }

  /**
   * Only the database is passed to Migrator; oldVersion and newVersion are not used here.
   */
  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    // Only called when an upgrade is needed
    new Migrator(db);
  }

}
