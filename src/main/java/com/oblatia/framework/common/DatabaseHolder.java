package com.oblatia.framework.common;

import android.content.Context;

import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.DaoConfig;
import com.oblatia.sdk.common.database.DatabaseManager;
import com.oblatia.sdk.common.database.DefaultDAO;

/**
 * Opens a named database at a schema version once; {@link #createDao()} gives a DAO on it.
 * Tables are created on first use by the DAO.
 */
public class DatabaseHolder {
    private final String dbName;

    public DatabaseHolder(Context context, String dbName, int version) {
        this.dbName = dbName;
        DaoConfig config = new DaoConfig(context) {
            @Override
            public String getDatabasePath() {
                return null;
            }

            @Override
            public void onUpgrade(DatabaseManager db, int oldVersion, int newVersion) {
            }

            @Override
            public Class<?>[] getTableClasses() {
                return new Class[0];
            }
        };
        config.setDbName(dbName);
        config.setDbVersion(version);
        DatabaseManager.openInstance(config).initialize();
    }

    public BaseDAO createDao() {
        return new DefaultDAO(DatabaseManager.getInstance(dbName).getDatabase());
    }
}
