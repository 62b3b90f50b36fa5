package com.oblatia.app.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a one-table database kept per user: the file name a subclass gives usually ends in the
 * user's key suffix (getDbNameSuffix), so each user has a file of their own. The name, the table
 * and its create SQL come from the subclass; the database opens on first use, by the open helper
 * the subclass gives or one that runs the create SQL, and reopens after close.
 */
public abstract class UserIdStore {
    protected Context context;
    protected String dbName;
    protected String tableName;
    protected String tableLabel;
    /**
     * A database handed in to use instead of the user's file; null normally.
     */
    protected SQLiteDatabase database;
    private SQLiteDatabase openDatabase;
    private SQLiteOpenHelper openHelper;

    /**
     * The column defaults of the create SQL, under the names the subclasses use.
     */
    protected final ColumnDefaults defaultValues = new ColumnDefaults();
    protected final ColumnDefaults tableBuilder = defaultValues;
    protected final ColumnDefaults DefaultValues = defaultValues;

    public UserIdStore(Context context) {
        this.context = context;
        this.dbName = getDbName();
        this.tableName = getTableName();
        this.tableLabel = tableName;
    }

    /**
     * The suffix of a user's database file: the id, or "" for no user.
     */
    public static String getDbNameSuffix(Context context, long userId) {
        return com.oblatia.app.common.store.UserIdStore.getKeySuffix(context, userId);
    }

    public String getUserSuffix(Context context, long userId) {
        return getDbNameSuffix(context, userId);
    }

    public String getUserId(Context context, long userId) {
        return getDbNameSuffix(context, userId);
    }

    // What a subclass gives, under either of the names the subclasses use.

    protected String getDbName() {
        return getDbFileName();
    }

    protected String getDbFileName() {
        return null;
    }

    protected abstract String getTableName();

    protected int getVersion() {
        return getDbVersion();
    }

    protected int getDbVersion() {
        return 1;
    }

    protected String getCreateSql() {
        return getCreateTableSql();
    }

    protected String getCreateTableSql() {
        return null;
    }

    /**
     * A helper that creates the table with the create SQL; subclasses with upgrades give their
     * own.
     */
    public SQLiteOpenHelper createOpenHelper() {
        return new SQLiteOpenHelper(context, dbName, null, getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(getCreateSql());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The open database; opens it (for the current user) when closed.
     */
    protected synchronized SQLiteDatabase getDatabase() {
        if (database != null) {
            return database;
        }
        if (openDatabase == null || !openDatabase.isOpen()) {
            if (openHelper == null) {
                dbName = getDbName();
                tableName = getTableName();
                tableLabel = tableName;
                openHelper = createOpenHelper();
            }
            openDatabase = openHelper.getWritableDatabase();
        }
        return openDatabase;
    }

    public long insert(ContentValues values) {
        return getDatabase().insert(tableName, null, values);
    }

    public int update(ContentValues values, String where) {
        return getDatabase().update(tableName, values, where, null);
    }

    /**
     * Deletes the rows that match (all for null); true when any was deleted.
     */
    public Boolean delete(String where) {
        return getDatabase().delete(tableName, where == null ? "1" : where, null) > 0;
    }

    public boolean deleteAll() {
        return delete(null);
    }

    public Cursor query(String selection, String orderBy) {
        return getDatabase().query(tableName, null, selection, null, null, null, orderBy);
    }

    public Cursor rawQuery(String sql) {
        return getDatabase().rawQuery(sql, null);
    }

    public boolean hasData() {
        return DatabaseUtils.queryNumEntries(getDatabase(), tableName) > 0;
    }

    public int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Closes the connection; the next call reopens it.
     */
    public synchronized void close() {
        if (openDatabase != null) {
            openDatabase.close();
            openDatabase = null;
        }
    }

    public void closeDatabase() {
        close();
    }

    /**
     * Closes the connection and drops the helper, so the next call opens the current user's file.
     */
    public synchronized void realClose() {
        if (openDatabase != null) {
            openDatabase.close();
            openDatabase = null;
        }
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }

    public void release() {
        realClose();
    }

    /**
     * Column defaults, building "CREATE TABLE IF NOT EXISTS table (_id ..., column TYPE DEFAULT
     * value, ...)" for the table: numbers are INTEGER columns, anything else TEXT.
     */
    public class ColumnDefaults {
        private final List<String> columns = new ArrayList<>();

        public ColumnDefaults put(String column, Object defaultValue) {
            String type = defaultValue instanceof Number ? "INTEGER" : "TEXT";
            String value = defaultValue instanceof Number ? defaultValue.toString()
                    : DatabaseUtils.sqlEscapeString(String.valueOf(defaultValue));
            columns.add("\"" + column + "\" " + type + " DEFAULT " + value);
            return this;
        }

        public ColumnDefaults add(String column, Object defaultValue) {
            return put(column, defaultValue);
        }

        public ColumnDefaults addColumn(String column, Object defaultValue) {
            return put(column, defaultValue);
        }

        /**
         * The create SQL; the defaults are then cleared for the next build.
         */
        public String build() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(getTableName())
                    .append("\" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : columns) {
                sql.append(", ").append(column);
            }
            columns.clear();
            return sql.append(")").toString();
        }

        public String toCreateSql() {
            return build();
        }
    }
}
