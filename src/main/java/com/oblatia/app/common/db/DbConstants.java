package com.oblatia.app.common.db;

/**
 * Database constants.
 */
public class DbConstants {
    /**
     * SQLite's nullColumnHack for inserts: null, as every record row has values.
     */
    public static final String NULL_COLUMN_HACK = null;
}
