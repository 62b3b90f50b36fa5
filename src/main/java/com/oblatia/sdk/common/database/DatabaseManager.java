/*
 * Keeps one open database per database name in a shared registry and runs table management and SQL
 * against it. openInstance opens the database the first time a name is seen and otherwise only
 * swaps in the new config. initialize then creates each listed table that needs creating and calls
 * the config's upgrade when the stored version is below the configured one. The statement and
 * query helpers wrap each failure in a checked Exception and log the SQL when debug is set.
 * beginTransaction and endTransaction must be paired: they use a SQLite transaction when
 * transactional is set, and otherwise a reentrant lock held between the two calls.
 */
package com.oblatia.sdk.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblatia.sdk.common.database.sqlite.SqlBuilder;
import com.oblatia.sdk.common.database.sqlite.SqlInfo;
import com.oblatia.sdk.common.database.table.Dynamic;
import com.oblatia.sdk.common.database.table.TableInfo;
import com.oblatia.sdk.core.CloseUtils;
import com.oblatia.sdk.core.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 描述：表管理与sql执行
 *
 */
public class DatabaseManager {
    /**
     * Registry keyed by database name; each read and write of it happens while synchronized on the
     * class, and close removes the entry.
     */
    private static final HashMap<String, DatabaseManager> instances = new HashMap<String, DatabaseManager>();
    private DaoConfig daoConfig;
    /**
     * 是否打印sql
     */
    private boolean debug = false;
    /**
     * 是否使用事务
     */
    private boolean transactional = false;
    /**
     * Used in place of a SQLite transaction when transactional is false, so threads that wrap work
     * in begin/end pairs run those sections one at a time.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Records whether beginTransaction took the lock, so endTransaction unlocks only a lock that
     * was taken; volatile so the flag's value is seen across threads.
     */
    private volatile boolean locked = false;
    private SQLiteDatabase database;

    private DatabaseManager() {

    }

    /**
     * Returns null when no instance was opened under this name, or when it has since been closed.
     */
    public static DatabaseManager getInstance(final String key) {
        synchronized (DatabaseManager.class) {
            return instances.get(key);
        }
    }

    /**
     * A second config with an already registered name replaces daoConfig but keeps the database
     * opened for the first one; the database is opened only on the first use of a name.
     */
    public static DatabaseManager openInstance(final DaoConfig daoConfig) {
        if (daoConfig == null) {
            throw new IllegalArgumentException("daoConfig may not be null");
        }
        synchronized (DatabaseManager.class) {
            DatabaseManager _m = instances.get(daoConfig.getDbName());
            if (_m == null) {
                _m = new DatabaseManager();
                // 创建数据库
                _m.database = openDatabase(daoConfig);
                _m.daoConfig = daoConfig;
                instances.put(daoConfig.getDbName(), _m);
            } else {
                _m.daoConfig = daoConfig;
            }
            return _m;
        }
    }

    /**
     * Call after openInstance. A table that fails to create is logged and the loop moves on, so
     * later classes and the version check still run.
     */
    public DatabaseManager initialize() {
        // 数据库的创建和数据库的版本升级，实质是表创建和表版本升级的操作;这里这两个功能是针对所有的表
        Class<?>[] entityTypes = daoConfig.getTableClasses();
        if (entityTypes != null && entityTypes.length > 0) {
            for (int i = 0; i < entityTypes.length; i++) {
                try {
                    if (Dynamic.needCreateTable(entityTypes[i]))
                    {
                        ensureTable(entityTypes[i]);
                    }
                } catch (Exception e) {
                    Logger2.log("create table ex " + e.getLocalizedMessage());
                }
            }
        } else {
            Logger2.log("there is no table need create ??!!!!!!");
        }
        // Example: a stored version of 1 and a configured version of 3 make upgrade receive (1, 3)
        // once, and the stored version is then set to 3; an equal or higher stored version skips
        // the upgrade.
        int oldVersion = this.database.getVersion();
        int newVersion = this.daoConfig.getVersion();
        if (oldVersion < newVersion) {
            this.daoConfig.upgrade(this, oldVersion, newVersion);
            this.database.setVersion(newVersion);
        }
        return this;
    }

    /**
     * A non-empty dbPath is treated as a directory and is created if missing, and the file named
     * by getDbName goes inside it. If the directory cannot be created, or dbPath is empty, the
     * app's private database location is used instead. Exceptions are printed and null is
     * returned.
     */
    private static SQLiteDatabase openDatabase(final DaoConfig daoConfig) {
        SQLiteDatabase database = null;
        String dbPath = daoConfig.getDbPath();
        try {
            if (!TextUtils.isEmpty(dbPath)) {
                File targetFile = new File(dbPath);
                if (targetFile.exists() || targetFile.mkdirs()) {
                    database = SQLiteDatabase.openOrCreateDatabase(new File(dbPath, daoConfig.getDbName()), null);
                } else {
                    database = daoConfig.getContext().openOrCreateDatabase(daoConfig.getDbName(), Context.MODE_PRIVATE, null);
                }
            } else {
                database = daoConfig.getContext().openOrCreateDatabase(daoConfig.getDbName(), Context.MODE_PRIVATE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    public DatabaseManager setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DatabaseManager setTransactional(boolean transactional) {
        this.transactional = transactional;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    /**
     * Must be followed by endTransaction on the same thread, even when the work fails, or the lock
     * stays held.
     */
    public void beginTransaction() {
        if (transactional) {
            database.beginTransaction();
        } else {
            lock.lock();
            locked = true;
        }
    }

    /**
     * Does nothing without transactional, because the lock path has no commit or rollback to mark.
     */
    public void setTransactionSuccessful() {
        if (transactional) {
            database.setTransactionSuccessful();
        }
    }

    /**
     * In transactional mode the SQLite transaction commits only if setTransactionSuccessful was
     * called first; the lock is then released if beginTransaction took it.
     */
    public void endTransaction() {
        if (transactional) {
            database.endTransaction();
        }
        if (locked) {
            locked = false;
            lock.unlock();
        }
    }

    /**
     * 创建表
     *
     * @param entityType
     * @throws Exception
     */
    public void createTable(Class<?> entityType) throws Exception {
        // Runs the builder's CREATE statement only when tableExists reports no table, then runs
        // the entity's extra SQL if it is non-empty.
        if (!tableExists(entityType)) {
            SqlInfo sqlInfo = SqlBuilder.buildCreateTableSqlInfo(entityType);
            execStatement(sqlInfo);
            String secondarySql = Dynamic.getSecondarySql(entityType);
            if (!TextUtils.isEmpty(secondarySql)) {
                execSql(secondarySql);
            }
        }
    }

    /**
     * 删除所有表
     *
     * @throws Exception
     */
    public void dropAllTables() throws Exception {
        // SQLiteMaster表存储这数据库的基础信息，相当于表的表
        Cursor cursor = rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name<>'sqlite_sequence'");
        // Lists every table except sqlite_sequence, which SQLite maintains itself; a failed drop
        // is printed and the loop goes on to the next table.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    try {
                        String tableName = cursor.getString(0);
                        execSql("DROP TABLE " + tableName);
                        // Clears the cached table info so a later tableExists asks the database
                        // again instead of trusting a stale exists flag.
                        TableInfo.removeTable(tableName);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                throw new Exception(e);
            } finally {
                CloseUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * 删除表
     *
     * @param entityType
     * @throws Exception
     */
    public void dropTable(Class<?> entityType) throws Exception {
        if (tableExists(entityType)) {
            execSql("DROP TABLE " + Dynamic.getTableName(entityType));
            // Drops the cached info too, for the same reason as in dropAllTables.
            TableInfo.removeTable(entityType);
        }
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Only the instance still in the registry closes the database; a repeated close finds no
        // entry and does nothing.
        String key = daoConfig.getDbName();
        synchronized (DatabaseManager.class) {
            if (instances.containsKey(key)) {
                instances.remove(key);
                database.close();
            }
        }
    }

    /**
     * 表是否存在
     *
     * @param entityType
     * @return
     * @throws Exception
     */
    public boolean tableExists(Class<?> entityType) throws Exception {
        // Trusts the cached exists flag first and queries sqlite_master only when it is false. A
        // positive count sets the flag so later calls skip the query, while a missing table is not
        // cached and is checked again each time.
        TableInfo table = TableInfo.get(entityType);
        if (!table.isTableExists()) {
            Cursor cursor = rawQuery("SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name='" + table.tableName + "'");
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        if (count > 0) {
                            table.setTableExists(true);
                            return true;
                        }
                    }
                } catch (Throwable e) {
                    throw new Exception(e);
                } finally {
                    CloseUtils.closeQuietly(cursor);
                }
            }
            return false;
        }
        return true;
    }

    public void execStatement(SqlInfo sql) throws Exception {
        logSql(sql.getSql());
        try {
            // Binds arguments only when the SqlInfo carries a bind list; otherwise the SQL runs as
            // it stands.
            if (sql.getBindArgs() != null) {
                database.execSQL(sql.getSql(), sql.getBindArgsAsArray());
            } else {
                database.execSQL(sql.getSql());
            }
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }

    public void execSql(String sql) throws Exception {
        logSql(sql);
        try {
            database.execSQL(sql);
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }

    public Cursor queryStatement(SqlInfo sql) throws Exception {
        logSql(sql.getSql());
        try {
            // rawQuery takes its bind arguments as strings, so the string form of the bind list is
            // passed.
            return database.rawQuery(sql.getSql(), sql.getBindArgsAsStrArray());
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }

    public Cursor rawQuery(String sql) throws Exception {
        logSql(sql);
        try {
            return database.rawQuery(sql, null);
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }

    private void logSql(String sql) {
        if (debug)
            Logger2.log("sql-->" + sql);
    }

    /**
     * Same steps as createTable; this is the method initialize calls for each table class.
     */
    public void ensureTable(Class<?> entityType) throws Exception {
        if (!tableExists(entityType)) {
            SqlInfo sqlInfo = SqlBuilder.buildCreateTableSqlInfo(entityType);
            execStatement(sqlInfo);
            String secondarySql = Dynamic.getSecondarySql(entityType);
            if (!TextUtils.isEmpty(secondarySql)) {
                execSql(secondarySql);
            }
        }
    }
}
