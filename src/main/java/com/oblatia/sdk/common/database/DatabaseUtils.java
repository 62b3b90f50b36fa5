/*
 * Makes the table of each entity class the database's config lists. A class whose table fails is
 * logged and skipped, so the remaining tables are still made.
 */
package com.oblatia.sdk.common.database;

import com.oblatia.sdk.core.Logger2;

public class DatabaseUtils {
    /** Creates the missing tables of the database's entity classes. */
    public static void createTables(DatabaseManager db) {
        Class<?>[] types = db.getDaoConfig().getTableClasses();
        // A config that returns null lists no tables, and nothing is made.
        if (types == null) {
            return;
        }
        for (Class<?> type : types) {
            try {
                db.ensureTable(type);
            } catch (Exception e) {
                Logger2.e("DatabaseUtils", "createTables " + type.getName(), e);
            }
        }
    }
}
