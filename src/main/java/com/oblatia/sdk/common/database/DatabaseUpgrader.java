package com.oblatia.sdk.common.database;

import com.oblatia.sdk.core.Logger2;

public class DatabaseUpgrader {
    /** Drops every table of an outdated schema; the DAOs make them anew on first use. */
    public static void upgrade(DatabaseManager db) {
        try {
            db.dropAllTables();
        } catch (Exception e) {
            Logger2.e("DatabaseUpgrader", "upgrade", e);
        }
    }
}
