/* Stand-in for the Freezer runtime (fr.lanvelor.android.freezer, not served): storage for list
 * fields of plain values (List<String>), kept in a table of their own. */
package fr.lanvelor.android.freezer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per list element: the owner's row _id, the owner's field name, and the value. Rows are
 * read back in the order they were written.
 */
public final class PrimitiveCursorHelper {

    static final String STRING_TABLE = "PRIMITIVE_STRING";

    private PrimitiveCursorHelper() {
    }

    /**
     * Schema for the value tables; DatabaseHelper runs it after the entity tables.
     */
    public static String[] create() {
        return new String[]{
                "create table " + STRING_TABLE + " (_id integer primary key autoincrement, owner_id integer, _field_name text, value text)"
        };
    }

    /**
     * The strings stored for ownerId under fieldName; an empty list when there are none.
     */
    public static List<String> getStrings(SQLiteDatabase database, long ownerId, String fieldName) {
        List<String> values = new ArrayList<String>();
        Cursor cursor = database.rawQuery("select value from " + STRING_TABLE + " where owner_id = ? and _field_name = ? order by _id",
                new String[]{String.valueOf(ownerId), fieldName});
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    /**
     * Stores values as the list of ownerId's fieldName. Rows stored before under the same owner
     * and field are replaced, so writing an object again does not double its list.
     */
    public static void addStrings(SQLiteDatabase database, long ownerId, String fieldName, List<String> values) {
        database.delete(STRING_TABLE, "owner_id = ? and _field_name = ?", new String[]{String.valueOf(ownerId), fieldName});
        for (String value : values) {
            ContentValues row = new ContentValues();
            row.put("owner_id", ownerId);
            row.put("_field_name", fieldName);
            row.put("value", value);
            database.insert(STRING_TABLE, null, row);
        }
    }
}
