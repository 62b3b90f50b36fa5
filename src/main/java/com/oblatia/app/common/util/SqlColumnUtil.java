package com.oblatia.app.common.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Adds columns to existing tables during database upgrades.
 */
public class SqlColumnUtil {

    public static boolean columnExists(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
            while (cursor.moveToNext()) {
                // Names compare without case, as SQLite treats them. A table that does not exist
                // yields no rows, so the result is false rather than an error.
                if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    return true;
                }
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        return columnExists(db, table, column);
    }

    /**
     * Adds the column unless the table has it already.
     */
    public static void addColumn(SQLiteDatabase db, String table, String column, String type) {
        if (!columnExists(db, table, column)) {
            db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(column) + " " + type);
        }
    }

    public static void addColumnWithDefault(SQLiteDatabase db, String table, String column, String type, int defaultValue) {
        if (!columnExists(db, table, column)) {
            db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(column) + " " + type
                    + " DEFAULT " + defaultValue);
        }
    }

    /**
     * Wraps the name in double quotes and doubles any inner quote, so a"b becomes "a""b" and stays
     * one identifier, even with spaces or keywords.
     */
    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
