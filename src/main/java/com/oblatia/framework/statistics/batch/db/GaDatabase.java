/*
 * Opens the dedicated ga.db database once, at schema version 5, and hands out DAOs over it. The
 * constructor must run before getDao, since getDao looks the database up by name; GaDAO gets this
 * order by calling getInstance first.
 */
package com.oblatia.framework.statistics.batch.db;

import android.content.Context;

import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.DaoConfig;
import com.oblatia.sdk.common.database.DatabaseManager;
import com.oblatia.sdk.common.database.DatabaseUpgrader;
import com.oblatia.sdk.common.database.DefaultDAO;

/**
 * ga自有db，单例，版本低于5时升级处理
 *
 */
public class GaDatabase {
    private static GaDatabase instance;
    private DaoConfig helper;
    private final static String DB_NAME = "ga.db";

    public static GaDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new GaDatabase(context);
        }
        return instance;
    }

    private GaDatabase(Context context) {
        helper = new DaoConfig(context) {
            @Override
            public String getDatabasePath() {
                return null;
            }

            @Override
            public void onUpgrade(DatabaseManager db, int version, int n) {
                // DatabaseUpgrader runs only when the version argument is below 5; any other
                // upgrade does nothing here.
                if (version < 5) {
                    DatabaseUpgrader.upgrade(db);
                }
            }

            @Override
            public Class<?>[] getTableClasses() {
                return new Class[0];
            }
        };
        // Name and version are set before openInstance, so the manager opens ga.db at version 5.
        helper.setDbName(DB_NAME);
        helper.setDbVersion(5);
        DatabaseManager.openInstance(helper).initialize();
    }


    public BaseDAO getDao() {
        // Each call builds a new DefaultDAO over the shared database.
        return new DefaultDAO(DatabaseManager.getInstance(DB_NAME).getDatabase());
    }

}
