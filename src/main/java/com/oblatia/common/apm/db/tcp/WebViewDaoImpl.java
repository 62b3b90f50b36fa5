/*
 * Implements the WebViewBean DAO by hand on Room's runtime classes. Inserts go through an
 * insertion adapter whose values come from the event's toValues. For that reason the insert SQL's
 * column list, the COLUMNS array and toValues must list the fields in the same order. Writes run
 * inside a database transaction. Reads take a pooled query, walk the cursor, and close the cursor
 * and release the query in a finally block. The delete statement is shared and goes back to its
 * pool after each use.
 */
package com.oblatia.common.apm.db.tcp;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** Room's implementation of WebViewDao over the WebViewBean table. */
public class WebViewDaoImpl implements WebViewDao {
    /**
     * Column names read back in loadAll, in the order of toValues; COLUMNS[8] is httpCode, for
     * example. Reordering this array alone would put values into the wrong fields.
     */
    private static final String[] COLUMNS = {"url", "startTime", "endTime", "totalMills", "firstPkg", "dns", "tcp",
            "ssl", "httpCode", "errorCode", "contentType", "blankTime", "netType", "resource"};
    private final RoomDatabase database;
    private final EntityInsertionAdapter<TcpEvent> insertAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public WebViewDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<TcpEvent>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0, the default of a new event, into NULL so that
                // SQLite assigns the next row id. An event with a nonzero id keeps it, and INSERT
                // OR ABORT then fails if that id is taken.
                return "INSERT OR ABORT INTO `WebViewBean`(`id`,`url`,`startTime`,`endTime`,`totalMills`,`firstPkg`,`dns`,`tcp`,`ssl`,`httpCode`,`errorCode`,`contentType`,`blankTime`,`netType`,`resource`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TcpEvent value) {
                // Slot 1 is the id and the value array fills slots 2 onward, so element i goes to
                // slot i + 2.
                stmt.bindLong(1, value.id);
                Object[] values = value.toValues();
                for (int i = 0; i < values.length; i++) {
                    Object v = values[i];
                    // Nulls bind as SQL NULL, strings as text, and any other value must be a
                    // Number bound as a long. That holds for the boxed int and long fields
                    // toValues returns.
                    if (v == null) {
                        stmt.bindNull(i + 2);
                    } else if (v instanceof String) {
                        stmt.bindString(i + 2, (String) v);
                    } else {
                        stmt.bindLong(i + 2, ((Number) v).longValue());
                    }
                }
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM WebViewBean";
            }
        };
    }

    @Override
    public void insert(TcpEvent event) {
        // The insert commits only if setTransactionSuccessful is reached; endTransaction in
        // finally rolls back when the insert threw.
        database.beginTransaction();
        try {
            insertAdapter.insert(event);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to its pool even when the delete fails.
        SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public List<TcpEvent> loadAll() {
        // A query with no bind arguments, taken from Room's pool. Releasing it in finally hands it
        // back.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM WebViewBean", 0);
        Cursor cursor = database.query(statement);
        try {
            // Sized to the row count. An empty table gives an empty list, never null.
            List<TcpEvent> result = new ArrayList<TcpEvent>(cursor.getCount());
            while (cursor.moveToNext()) {
                TcpEvent item = new TcpEvent();
                // Each index is looked up by name, so a missing column throws instead of silently
                // reading another.
                item.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                item.url = cursor.getString(cursor.getColumnIndexOrThrow(COLUMNS[0]));
                item.startTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMNS[1]));
                item.endTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMNS[2]));
                item.totalMills = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMNS[3]));
                item.firstPkg = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMNS[4]));
                item.dns = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMNS[5]));
                item.tcp = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMNS[6]));
                item.ssl = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMNS[7]));
                item.httpCode = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMNS[8]));
                item.errorCode = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMNS[9]));
                item.contentType = cursor.getString(cursor.getColumnIndexOrThrow(COLUMNS[10]));
                item.blankTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMNS[11]));
                item.netType = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMNS[12]));
                item.resource = cursor.getString(cursor.getColumnIndexOrThrow(COLUMNS[13]));
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public int count() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT count(1) FROM WebViewBean", 0);
        Cursor cursor = database.query(statement);
        try {
            // A count query yields one row; the 0 fallback covers a cursor with none.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
