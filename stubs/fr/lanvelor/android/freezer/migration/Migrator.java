/* Stand-in for the Freezer runtime (fr.lanvelor.android.freezer, not served): the upgrade step
 * DatabaseHelper.onUpgrade runs when the schema version rises. */
package fr.lanvelor.android.freezer.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.lanvelor.android.freezer.DatabaseHelper;
import fr.lanvelor.android.freezer.Freezer;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Brings an existing database up to the current schema without losing rows: the current schema is
 * built by DatabaseHelper.onCreate in a scratch in-memory database, then every table missing from
 * the old database is created and every column missing from an old table is added. Tables and
 * columns that the current schema no longer has are left in place.
 */
public class Migrator {

    public Migrator(SQLiteDatabase database) {
        SQLiteDatabase target = SQLiteDatabase.create(null);
        try {
            new DatabaseHelper(Freezer.getInstance().getContext()).onCreate(target);
            Map<String, String> existingTables = tables(database);
            for (Map.Entry<String, String> table : tables(target).entrySet()) {
                if (!existingTables.containsKey(table.getKey())) {
                    database.execSQL(table.getValue());
                } else {
                    addMissingColumns(database, target, table.getKey());
                }
            }
        } finally {
            target.close();
        }
    }

    /**
     * Upper-cased table name to its CREATE statement; SQLite's and Android's own tables left out.
     */
    private static Map<String, String> tables(SQLiteDatabase database) {
        Map<String, String> tables = new LinkedHashMap<String, String>();
        Cursor cursor = database.rawQuery("select name, sql from sqlite_master where type = 'table'"
                + " and name not like 'sqlite_%' and name <> 'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                tables.put(cursor.getString(0).toUpperCase(), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return tables;
    }

    private static void addMissingColumns(SQLiteDatabase database, SQLiteDatabase target, String table) {
        Set<String> present = new HashSet<String>();
        for (String name : columns(database, table).keySet()) {
            present.add(name.toLowerCase());
        }
        for (Map.Entry<String, String> column : columns(target, table).entrySet()) {
            if (!present.contains(column.getKey().toLowerCase())) {
                database.execSQL("alter table \"" + table + "\" add column \"" + column.getKey() + "\" " + column.getValue());
            }
        }
    }

    /**
     * Column name to declared type, in table order.
     */
    private static Map<String, String> columns(SQLiteDatabase database, String table) {
        Map<String, String> columns = new LinkedHashMap<String, String>();
        Cursor cursor = database.rawQuery("pragma table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            while (cursor.moveToNext()) {
                columns.put(cursor.getString(nameIndex), cursor.isNull(typeIndex) ? "" : cursor.getString(typeIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
