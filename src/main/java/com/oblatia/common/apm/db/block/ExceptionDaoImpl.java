/*
 * Carries out the ExceptionDao queries against a RoomDatabase through the Android SQLite support
 * API. The constructor prepares an insert adapter, a delete-by-id adapter and a shared clear
 * statement, all tied to the one database. Each write runs inside a begin, mark-successful, end
 * transaction, so a thrown error rolls it back. Each read acquires a RoomSQLiteQuery and maps
 * every cursor row by column name onto a fresh ExceptionBean, then closes the cursor and releases
 * the query in finally.
 */
package com.oblatia.common.apm.db.block;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ExceptionDaoImpl implements ExceptionDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfExceptionBean;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfExceptionBean;
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public ExceptionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The column list and the binds must stay in step: eight columns, bound at positions 1 to
        // 8 in the same order. nullif(?, 0) turns an id of 0 into NULL, which lets the database
        // choose the key for a bean that was never saved. OR ABORT makes a clash on an existing id
        // throw.
        this.__insertionAdapterOfExceptionBean = new EntityInsertionAdapter<ExceptionBean>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `ExceptionBean`(`id`,`type`,`timestamp`,`label`,`desc`,`reason`,`stack`,`extraInfo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ExceptionBean value) {
                stmt.bindLong(1, (long) value.id);
                stmt.bindLong(2, (long) value.type);
                stmt.bindLong(3, value.timestamp);
                // bindString does not take null, so each null text field is sent as SQL NULL
                // through bindNull; fields left at their empty-string default are stored as empty
                // text.
                if (value.label == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.label);
                }
                if (value.desc == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.desc);
                }
                if (value.reason == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.reason);
                }
                if (value.stack == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.stack);
                }
                if (value.extraInfo == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.extraInfo);
                }
            }
        };
        // Matches on id alone, so the other fields of the passed bean play no part, and a bean
        // whose id is in no row deletes nothing.
        this.__deletionAdapterOfExceptionBean = new EntityDeletionOrUpdateAdapter<ExceptionBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ExceptionBean` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ExceptionBean value) {
                stmt.bindLong(1, (long) value.id);
            }
        };
        // One compiled DELETE kept for reuse; clear must acquire it and release it around each
        // run.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM ExceptionBean";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(ExceptionBean... exception) {
        // Writing the whole batch in one transaction makes it all-or-nothing: if any row aborts,
        // setTransactionSuccessful is skipped and endTransaction rolls back the rows already
        // written.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfExceptionBean.insert(exception);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insert(ExceptionBean exception) {
        // A failed insert throws out of the try, so the transaction ends without being marked
        // successful and nothing is kept.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfExceptionBean.insert(exception);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(ExceptionBean exception) {
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows removed, which is dropped here.
            this.__deletionAdapterOfExceptionBean.handle(exception);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void clear() {
        // The statement is acquired before the transaction and released only after endTransaction,
        // so it is handed back even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfClear.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public List<ExceptionBean> loadAll() {
        // No arguments are bound, so the query is acquired with an argument count of 0.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ExceptionBean", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if the result lacks one of these columns.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
            int _cursorIndexOfStack = _cursor.getColumnIndexOrThrow("stack");
            int _cursorIndexOfExtraInfo = _cursor.getColumnIndexOrThrow("extraInfo");
            // Sized from the cursor's row count; an empty table yields an empty list, not null.
            List<ExceptionBean> _result = new ArrayList<ExceptionBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ExceptionBean _item;
                _item = new ExceptionBean();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                // getString returns null for a NULL column, so loaded text fields may be null even
                // though new beans default to empty strings.
                _item.label = _cursor.getString(_cursorIndexOfLabel);
                _item.desc = _cursor.getString(_cursorIndexOfDesc);
                _item.reason = _cursor.getString(_cursorIndexOfReason);
                _item.stack = _cursor.getString(_cursorIndexOfStack);
                _item.extraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so neither the cursor nor the pooled query is leaked.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ExceptionBean> loadByIds(int[] ids) {
        // Builds one placeholder per id: for ids {3, 7} the SQL ends in id IN (?,?), with 3 bound
        // at index 1 and 7 at index 2.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM ExceptionBean WHERE id IN (");
        // A null array fails here with a NullPointerException before any query runs.
        int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        int _argCount = 0 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite argument positions start at 1.
        int _argIndex = 1;
        for (int _item : ids) {
            _statement.bindLong(_argIndex, (long) _item);
            _argIndex++;
        }
        // Without ORDER BY, rows come back in no promised order; an id with no row is simply
        // absent, and a repeated id still matches its row only once.
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
            int _cursorIndexOfStack = _cursor.getColumnIndexOrThrow("stack");
            int _cursorIndexOfExtraInfo = _cursor.getColumnIndexOrThrow("extraInfo");
            List<ExceptionBean> _result = new ArrayList<ExceptionBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ExceptionBean _item_1;
                _item_1 = new ExceptionBean();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.type = _cursor.getInt(_cursorIndexOfType);
                _item_1.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item_1.label = _cursor.getString(_cursorIndexOfLabel);
                _item_1.desc = _cursor.getString(_cursorIndexOfDesc);
                _item_1.reason = _cursor.getString(_cursorIndexOfReason);
                _item_1.stack = _cursor.getString(_cursorIndexOfStack);
                _item_1.extraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(1) FROM ExceptionBean", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _result = 0;
            // count(1) yields one row; the moveToFirst check only guards the read, leaving 0 if no
            // row is present.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
