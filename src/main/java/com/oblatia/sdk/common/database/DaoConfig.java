package com.oblatia.sdk.common.database;

import android.content.Context;

/**
 * How a database is opened: its name, version, folder (the app's database folder when none),
 * the entity classes whose tables are made at open, and what an upgrade does.
 */
public class DaoConfig implements OnUpgradeListener {
    private final Context context;
    private String dbName = "app.db";
    private int version = 1;

    public DaoConfig(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDbVersion(int version) {
        setVersion(version);
    }

    /** The folder of the database file; null for the app's database folder. */
    public String getDatabasePath() {
        return null;
    }

    public String getDbPath() {
        return getDatabasePath();
    }

    /** The content provider authority of this database. */
    public String getAuthority() {
        return null;
    }

    public Class<?>[] getTableClasses() {
        return new Class<?>[0];
    }

    public void upgrade(DatabaseManager db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(DatabaseManager db, int oldVersion, int newVersion) {
    }
}
