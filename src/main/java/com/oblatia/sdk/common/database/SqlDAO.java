/*
 * Gives BaseDAO a database that SQLiteOpenHelper opens lazily at version 1, with create and
 * upgrade hooks that do nothing.
 */
package com.oblatia.sdk.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** A DAO on the app database of the given name, opened on first use. */
public class SqlDAO extends BaseDAO {
    private final SQLiteOpenHelper helper;

    public SqlDAO(Context context, String name) {
        // getApplicationContext is called without a null check, so a null context throws
        // NullPointerException here.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public SQLiteDatabase getDatabase() {
        // The helper opens the file on the first call and reuses it after that. It throws if the
        // database can't be opened.
        return helper.getWritableDatabase();
    }
}
