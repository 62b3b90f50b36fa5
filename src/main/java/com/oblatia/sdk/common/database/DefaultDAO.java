/*
 * Lets BaseDAO work on a SQLiteDatabase that is already open. The database is kept as given and
 * returned on each call.
 */
package com.oblatia.sdk.common.database;

import android.database.sqlite.SQLiteDatabase;

/** A DAO on an open database. */
public class DefaultDAO extends BaseDAO {
    private final SQLiteDatabase database;

    public DefaultDAO(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }
}
