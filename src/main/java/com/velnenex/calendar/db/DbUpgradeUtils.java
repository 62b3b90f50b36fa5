package com.velnenex.calendar.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Brings an ORMLite table of an older database up to its model class.
 */
public class DbUpgradeUtils {
    public enum OPERATION_TYPE {
        /** Adds the columns the model has and the table lacks. */
        ADD
    }

    public static <T> void upgradeTable(SQLiteDatabase database, ConnectionSource connectionSource, Class<T> clazz,
                                        OPERATION_TYPE type) {
        try {
            TableInfo<T, Object> info = new TableInfo<T, Object>(connectionSource, null, clazz);
            Set<String> columns = new HashSet<String>();
            Cursor cursor = database.rawQuery("PRAGMA table_info(" + info.getTableName() + ")", null);
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
            for (FieldType field : info.getFieldTypes()) {
                if (!columns.contains(field.getColumnName())) {
                    // A field with no SQL type falls back to TEXT; otherwise sqlType maps it to a
                    // SQLite storage class.
                    String sqlType = field.getSqlType() == null ? "TEXT" : sqlType(field);
                    // The default is appended as given, e.g. a default of 0 yields " DEFAULT 0";
                    // with none, no clause is added and SQLite fills existing rows with NULL.
                    String defaultValue = field.getDefaultValue() == null ? "" : " DEFAULT " + field.getDefaultValue();
                    database.execSQL("ALTER TABLE " + info.getTableName() + " ADD COLUMN " + field.getColumnName()
                            + " " + sqlType + defaultValue);
                }
            }
        } catch (SQLException e) {
            // An ORMLite SQLException is only printed, and any columns already added stay in
            // place.
            e.printStackTrace();
        }
    }

    private static String sqlType(FieldType field) {
        // Integral and boolean types map to INTEGER, FLOAT and DOUBLE map to REAL, and every other
        // type maps to TEXT.
        switch (field.getSqlType()) {
            case BOOLEAN:
            case BYTE:
            case SHORT:
            case INTEGER:
            case LONG:
                return "INTEGER";
            case FLOAT:
            case DOUBLE:
                return "REAL";
            default:
                return "TEXT";
        }
    }
}
