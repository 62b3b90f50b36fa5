/*
 * Implements SqlRecordDao over a RoomDatabase by hand, mapping SqlRecord fields to DbBean columns.
 * The constructor builds three reusable statement helpers: an insert, a delete by id and a
 * delete-all. Each write method wraps its helper in a transaction on the same database that is
 * begun, marked successful and then ended. Each read acquires a RoomSQLiteQuery and runs it
 * through database.query. It copies every cursor row into a new SqlRecord by column name, then
 * closes the cursor and releases the query. Column order in the insert SQL must match bind indexes
 * 1 to 9.
 */
package com.oblatia.common.apm.db.crash;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class SqlRecordDaoImpl implements SqlRecordDao {
    /**
     * Every helper is bound to this database, and its transaction calls bracket every write
     * method.
     */
    private final RoomDatabase database;
    /**
     * Prepared insert for DbBean rows, compiled from createQuery and filled through bind for each
     * record.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Reusable DELETE FROM DbBean statement; callers must acquire it and hand it back with
     * release.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * Deletes the row matched by a record's id.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    public SqlRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<SqlRecord>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends NULL instead of 0 for the id column, so an id of 0 is never
                // written as 0. OR ABORT makes a failing row, such as one with a clashing id,
                // abort the statement with an exception.
                return "INSERT OR ABORT INTO `DbBean`(`id`,`dbPath`,`dbSize`,`errorCode`,`error`,`sql`,`execTime`,`startTime`,`count`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SqlRecord value) {
                // Index 1 is the id placeholder inside nullif; indexes 2 to 9 follow the column
                // list in order.
                stmt.bindLong(1, value.id);
                // Strings are bound as SQL NULL when the field is null, because bindString rejects
                // null. The fields default to empty strings, so null only appears if a caller sets
                // it.
                if (value.dbPath == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.dbPath);
                }

                // Numeric fields are primitives bound directly; the int fields errorCode and count
                // widen to long.
                stmt.bindLong(3, value.dbSize);
                stmt.bindLong(4, value.errorCode);
                if (value.error == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.error);
                }

                if (value.sql == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.sql);
                }

                stmt.bindLong(7, value.execTime);
                stmt.bindLong(8, value.startTime);
                stmt.bindLong(9, value.count);
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter<SqlRecord>(database) {
            @Override
            public String createQuery() {
                // Only id identifies the row; the record's other fields are ignored.
                return "DELETE FROM `DbBean` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SqlRecord value) {
                stmt.bindLong(1, value.id);
            }
        };

        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM DbBean";
            }
        };
    }

    @Override
    public void insertAll(SqlRecord... users) {
        // The whole batch runs inside one transaction. If any record throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row inserted so
        // far.
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(users);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void insert(SqlRecord user) {
        // Same commit-or-roll-back pattern as insertAll, for a single record.
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void delete(SqlRecord user) {
        this.database.beginTransaction();

        try {
            // handle binds the record's id and runs the delete; an id that matches no row deletes
            // nothing and still commits.
            this.deleteAdapter.handle(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even if the delete throws.
        SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();

        try {
            // Removes every row; the affected-row count it returns is discarded.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(stmt);
        }
    }

    @Override
    public List<SqlRecord> queryAll() {
        // No bound arguments; acquire hands out a pooled query object that release gives back.
        final android.arch.persistence.room.RoomSQLiteQuery statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * FROM DbBean", 0);
        Cursor cursor = this.database.query(statement);

        List<SqlRecord> records;
        try {
            // Each column index is resolved once, by name, before the loop. A column missing from
            // the result throws here, before any row is read.
            int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfDbPath = cursor.getColumnIndexOrThrow("dbPath");
            int _cursorIndexOfDbSize = cursor.getColumnIndexOrThrow("dbSize");
            int _cursorIndexOfErrorCode = cursor.getColumnIndexOrThrow("errorCode");
            int _cursorIndexOfError = cursor.getColumnIndexOrThrow("error");
            int _cursorIndexOfSql = cursor.getColumnIndexOrThrow("sql");
            int _cursorIndexOfExecTime = cursor.getColumnIndexOrThrow("execTime");
            int _cursorIndexOfStartTime = cursor.getColumnIndexOrThrow("startTime");
            int _cursorIndexOfCount = cursor.getColumnIndexOrThrow("count");
            // Sized to the row count so the list does not grow while rows are copied.
            List<SqlRecord> _result = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                SqlRecord _item = new SqlRecord();
                _item.id = cursor.getInt(_cursorIndexOfId);
                // A NULL text column reads back as null, not as the empty-string default.
                _item.dbPath = cursor.getString(_cursorIndexOfDbPath);
                _item.dbSize = cursor.getLong(_cursorIndexOfDbSize);
                _item.errorCode = cursor.getInt(_cursorIndexOfErrorCode);
                _item.error = cursor.getString(_cursorIndexOfError);
                _item.sql = cursor.getString(_cursorIndexOfSql);
                _item.execTime = cursor.getLong(_cursorIndexOfExecTime);
                _item.startTime = cursor.getLong(_cursorIndexOfStartTime);
                _item.count = cursor.getInt(_cursorIndexOfCount);
                _result.add(_item);
            }

            records = _result;
        } finally {
            // The cursor is closed and statement.release() runs even if reading a row throws.
            cursor.close();
            statement.release();
        }

        return records;
    }

    @Override
    public List<SqlRecord> queryByIds(int[] ids) {
        // The IN list is built at run time because its length depends on ids. For ids {4, 9, 12},
        // appendPlaceholders adds three question marks, giving SELECT * FROM DbBean WHERE id IN
        // (?,?,?) with _argCount 3.
        StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM DbBean WHERE id IN (");
        // A null array throws NullPointerException here, before any query object is acquired.
        int _inputSize = ids.length;
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        int _argCount = 0 + _inputSize;
        final android.arch.persistence.room.RoomSQLiteQuery statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
        // Bind indexes are 1-based and fill the placeholders left to right in array order.
        int _argIndex = 1;

        for (int _item : ids) {
            statement.bindLong(_argIndex, _item);
            ++_argIndex;
        }

        // There is no ORDER BY, so row order is not tied to the order of ids. An id listed twice
        // still yields its row once.
        Cursor cursor = this.database.query(statement);

        List<SqlRecord> records;
        try {
            int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfDbPath = cursor.getColumnIndexOrThrow("dbPath");
            int _cursorIndexOfDbSize = cursor.getColumnIndexOrThrow("dbSize");
            int _cursorIndexOfErrorCode = cursor.getColumnIndexOrThrow("errorCode");
            int _cursorIndexOfError = cursor.getColumnIndexOrThrow("error");
            int _cursorIndexOfSql = cursor.getColumnIndexOrThrow("sql");
            int _cursorIndexOfExecTime = cursor.getColumnIndexOrThrow("execTime");
            int _cursorIndexOfStartTime = cursor.getColumnIndexOrThrow("startTime");
            int _cursorIndexOfCount = cursor.getColumnIndexOrThrow("count");
            List<SqlRecord> _result = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                SqlRecord _item_1 = new SqlRecord();
                _item_1.id = cursor.getInt(_cursorIndexOfId);
                _item_1.dbPath = cursor.getString(_cursorIndexOfDbPath);
                _item_1.dbSize = cursor.getLong(_cursorIndexOfDbSize);
                _item_1.errorCode = cursor.getInt(_cursorIndexOfErrorCode);
                _item_1.error = cursor.getString(_cursorIndexOfError);
                _item_1.sql = cursor.getString(_cursorIndexOfSql);
                _item_1.execTime = cursor.getLong(_cursorIndexOfExecTime);
                _item_1.startTime = cursor.getLong(_cursorIndexOfStartTime);
                _item_1.count = cursor.getInt(_cursorIndexOfCount);
                _result.add(_item_1);
            }

            records = _result;
        } finally {
            cursor.close();
            statement.release();
        }

        return records;
    }

    @Override
    public int count() {
        // count(1) yields one row holding the total.
        android.arch.persistence.room.RoomSQLiteQuery statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT count(1) FROM DbBean", 0);
        Cursor cursor = this.database.query(statement);

        int count;
        try {
            int _result;
            if (cursor.moveToFirst()) {
                // Column 0 is the only column the count query selects; the else branch falls back
                // to 0 if no row comes back.
                _result = cursor.getInt(0);
            } else {
                _result = 0;
            }

            count = _result;
        } finally {
            cursor.close();
            statement.release();
        }

        return count;
    }
}
