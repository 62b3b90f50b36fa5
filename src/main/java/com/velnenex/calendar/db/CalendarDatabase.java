/*
 * Opens an asset-shipped database through SQLiteAssetHelper at version 1 and reads a single text
 * column from it: queryFirst returns the first matching value or null, and queryList collects
 * every returned value in cursor order.
 */
package com.velnenex.calendar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.velnenex.calendar.util.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only queries on a database shipped in the assets.
 */
public class CalendarDatabase extends SQLiteAssetHelper {
    private static final int VERSION = 1;

    public CalendarDatabase(Context context, String dbName) {
        super(context, dbName, null, VERSION);
    }

    public String queryFirst(String tableName, String result, String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = getReadableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // A constant column aliased _id is selected alongside the result expression, whose name
        // getColumnIndex later looks up.
        String[] sqlSelect = {"0 _id", result};

        qb.setTables(tableName);
        Cursor c = qb.query(db, sqlSelect, selection, selectionArgs, null, null, orderBy);

        // Only the first row is read; with no matching row the result is null.
        String resultStr = c.moveToFirst() ? c.getString(c.getColumnIndex(result)) : null;
        c.close();
        return resultStr;
    }

    /**
     * limit is passed as SQL text; null means no limit, and no rows yields an empty list.
     */
    public List<String> queryList(String tableName, String result, String selection, String[] selectionArgs, String orderBy, String limit){
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String[] sqlSelect = {"0 _id", result};
        qb.setTables(tableName);
        Cursor c = qb.query(db, sqlSelect, selection, selectionArgs, null, null, orderBy, limit);

        if (c.moveToFirst()) {
            do {
                String resultStr = c.getString(c.getColumnIndex(result));
                list.add(resultStr);
            } while (c.moveToNext());
        }
        c.close();
        // Unlike queryFirst, this closes the helper after reading; the next call reopens it
        // through getReadableDatabase.
        close();
        return list;
    }
}
