/*
 * Carries out the HttpDao queries against a RoomDatabase, moving HttpBean fields to and from its
 * 23 table columns. The constructor builds three objects on the one database: an insert adapter, a
 * delete-by-id adapter and a reusable clear statement. Each write wraps its work in a transaction
 * that is marked successful only if no exception escapes, so a failure leaves the table as it was.
 * Each read binds any ids into a pooled RoomSQLiteQuery and copies every cursor row column by
 * column into a new HttpBean. The cursor and the query are freed in finally.
 */
package com.oblatia.common.apm.db.network;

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

public class HttpDaoImpl implements HttpDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfHttpBean;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfHttpBean;
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public HttpDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The 23 listed columns match the 23 placeholders one to one. nullif(?, 0) stores an id of
        // 0 as NULL, which lets the database choose the key for a new bean. OR ABORT makes a clash
        // on an existing id throw instead of replacing the row.
        this.__insertionAdapterOfHttpBean = new EntityInsertionAdapter<HttpBean>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `HttpBean`(`id`,`url`,`startTime`,`endTime`,`totalMills`,`firstPkg`,`sentRequestAtMillis`,`receivedResponseAtMillis`,`dns`,`tcp`,`ssl`,`httpCode`,`errorCode`,`contentType`,`netType`,`simOperatorName`,`host`,`ip`,`responseBodyLength`,`requestBodyLength`,`totalByte`,`method`,`newType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HttpBean value) {
                // Position 1 is the id and position 23 is newType. Each column in the INSERT list
                // has exactly one bind at the same position, so adding a field means extending the
                // column list, the placeholders and this method together.
                stmt.bindLong(1, (long) value.id);
                // bindString does not take null, so a null url is stored as SQL NULL; the
                // empty-string default is stored as empty text.
                if (value.url == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.url);
                }
                stmt.bindLong(3, value.startTime);
                stmt.bindLong(4, value.endTime);
                stmt.bindLong(5, value.totalMills);
                stmt.bindLong(6, value.firstPkg);
                stmt.bindLong(7, value.sentRequestAtMillis);
                stmt.bindLong(8, value.receivedResponseAtMillis);
                stmt.bindLong(9, value.dns);
                stmt.bindLong(10, value.tcp);
                stmt.bindLong(11, value.ssl);
                // int fields are widened to long because integers are bound only through bindLong.
                stmt.bindLong(12, (long) value.httpCode);
                stmt.bindLong(13, (long) value.errorCode);
                if (value.contentType == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.contentType);
                }
                stmt.bindLong(15, (long) value.netType);
                if (value.simOperatorName == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.simOperatorName);
                }
                if (value.host == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.host);
                }
                if (value.ip == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.ip);
                }
                // Body lengths are bound as they stand; negative values are clamped only by
                // HttpBean.prepare, which this path does not call.
                stmt.bindLong(19, value.responseBodyLength);
                stmt.bindLong(20, value.requestBodyLength);
                stmt.bindLong(21, value.totalByte);
                stmt.bindLong(22, (long) value.method);
                stmt.bindLong(23, (long) value.newType);
            }
        };
        // Matches on id alone, so the other fields of the passed bean are ignored, and an id found
        // in no row deletes nothing.
        this.__deletionAdapterOfHttpBean = new EntityDeletionOrUpdateAdapter<HttpBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `HttpBean` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HttpBean value) {
                stmt.bindLong(1, (long) value.id);
            }
        };
        // One compiled DELETE kept for reuse; clear must acquire it and release it around each
        // run.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM HttpBean";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(HttpBean... exception) {
        // The whole batch shares one transaction: if any row aborts, setTransactionSuccessful is
        // skipped and endTransaction rolls back the rows already inserted.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfHttpBean.insert(exception);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insert(HttpBean exception) {
        // A failed insert throws out of the try, so the transaction ends without being marked
        // successful and nothing is kept.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfHttpBean.insert(exception);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(HttpBean exception) {
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows removed, which is dropped here.
            this.__deletionAdapterOfHttpBean.handle(exception);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void clear() {
        // The statement is acquired before the transaction and released only after endTransaction,
        // so it returns to the pool even when the delete throws, and the rollback happens first.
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
    public List<HttpBean> loadAll() {
        // No arguments are bound, so the query is acquired with an argument count of 0.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM HttpBean", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // All 23 column positions are resolved by name once, before the loop, rather than per
            // row; getColumnIndexOrThrow throws if the result lacks one of them.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
            int _cursorIndexOfTotalMills = _cursor.getColumnIndexOrThrow("totalMills");
            int _cursorIndexOfFirstPkg = _cursor.getColumnIndexOrThrow("firstPkg");
            int _cursorIndexOfSentRequestAtMillis = _cursor.getColumnIndexOrThrow("sentRequestAtMillis");
            int _cursorIndexOfReceivedResponseAtMillis = _cursor.getColumnIndexOrThrow("receivedResponseAtMillis");
            int _cursorIndexOfDns = _cursor.getColumnIndexOrThrow("dns");
            int _cursorIndexOfTcp = _cursor.getColumnIndexOrThrow("tcp");
            int _cursorIndexOfSsl = _cursor.getColumnIndexOrThrow("ssl");
            int _cursorIndexOfHttpCode = _cursor.getColumnIndexOrThrow("httpCode");
            int _cursorIndexOfErrorCode = _cursor.getColumnIndexOrThrow("errorCode");
            int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
            int _cursorIndexOfNetType = _cursor.getColumnIndexOrThrow("netType");
            int _cursorIndexOfSimOperatorName = _cursor.getColumnIndexOrThrow("simOperatorName");
            int _cursorIndexOfHost = _cursor.getColumnIndexOrThrow("host");
            int _cursorIndexOfIp = _cursor.getColumnIndexOrThrow("ip");
            int _cursorIndexOfResponseBodyLength = _cursor.getColumnIndexOrThrow("responseBodyLength");
            int _cursorIndexOfRequestBodyLength = _cursor.getColumnIndexOrThrow("requestBodyLength");
            int _cursorIndexOfTotalByte = _cursor.getColumnIndexOrThrow("totalByte");
            int _cursorIndexOfMethod = _cursor.getColumnIndexOrThrow("method");
            int _cursorIndexOfNewType = _cursor.getColumnIndexOrThrow("newType");
            // Sized from the cursor's row count; an empty table yields an empty list, not null.
            List<HttpBean> _result = new ArrayList<HttpBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                HttpBean _item;
                _item = new HttpBean();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                // getString returns null for a NULL column, so url, contentType, simOperatorName,
                // host and ip may load as null even though new beans default to empty strings.
                _item.url = _cursor.getString(_cursorIndexOfUrl);
                _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.totalMills = _cursor.getLong(_cursorIndexOfTotalMills);
                _item.firstPkg = _cursor.getLong(_cursorIndexOfFirstPkg);
                _item.sentRequestAtMillis = _cursor.getLong(_cursorIndexOfSentRequestAtMillis);
                _item.receivedResponseAtMillis = _cursor.getLong(_cursorIndexOfReceivedResponseAtMillis);
                _item.dns = _cursor.getLong(_cursorIndexOfDns);
                _item.tcp = _cursor.getLong(_cursorIndexOfTcp);
                _item.ssl = _cursor.getLong(_cursorIndexOfSsl);
                // int fields are read back with getInt, matching the widening done on insert.
                _item.httpCode = _cursor.getInt(_cursorIndexOfHttpCode);
                _item.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                _item.contentType = _cursor.getString(_cursorIndexOfContentType);
                _item.netType = _cursor.getInt(_cursorIndexOfNetType);
                _item.simOperatorName = _cursor.getString(_cursorIndexOfSimOperatorName);
                _item.host = _cursor.getString(_cursorIndexOfHost);
                _item.ip = _cursor.getString(_cursorIndexOfIp);
                _item.responseBodyLength = _cursor.getLong(_cursorIndexOfResponseBodyLength);
                _item.requestBodyLength = _cursor.getLong(_cursorIndexOfRequestBodyLength);
                _item.totalByte = _cursor.getLong(_cursorIndexOfTotalByte);
                _item.method = _cursor.getInt(_cursorIndexOfMethod);
                _item.newType = _cursor.getInt(_cursorIndexOfNewType);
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
    public List<HttpBean> loadByIds(int[] ids) {
        // Builds one placeholder per id: for ids {3, 7} the SQL ends in id IN (?,?), with 3 bound
        // at index 1 and 7 at index 2, and the argument count is 2.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM HttpBean WHERE id IN (");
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
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
            int _cursorIndexOfTotalMills = _cursor.getColumnIndexOrThrow("totalMills");
            int _cursorIndexOfFirstPkg = _cursor.getColumnIndexOrThrow("firstPkg");
            int _cursorIndexOfSentRequestAtMillis = _cursor.getColumnIndexOrThrow("sentRequestAtMillis");
            int _cursorIndexOfReceivedResponseAtMillis = _cursor.getColumnIndexOrThrow("receivedResponseAtMillis");
            int _cursorIndexOfDns = _cursor.getColumnIndexOrThrow("dns");
            int _cursorIndexOfTcp = _cursor.getColumnIndexOrThrow("tcp");
            int _cursorIndexOfSsl = _cursor.getColumnIndexOrThrow("ssl");
            int _cursorIndexOfHttpCode = _cursor.getColumnIndexOrThrow("httpCode");
            int _cursorIndexOfErrorCode = _cursor.getColumnIndexOrThrow("errorCode");
            int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
            int _cursorIndexOfNetType = _cursor.getColumnIndexOrThrow("netType");
            int _cursorIndexOfSimOperatorName = _cursor.getColumnIndexOrThrow("simOperatorName");
            int _cursorIndexOfHost = _cursor.getColumnIndexOrThrow("host");
            int _cursorIndexOfIp = _cursor.getColumnIndexOrThrow("ip");
            int _cursorIndexOfResponseBodyLength = _cursor.getColumnIndexOrThrow("responseBodyLength");
            int _cursorIndexOfRequestBodyLength = _cursor.getColumnIndexOrThrow("requestBodyLength");
            int _cursorIndexOfTotalByte = _cursor.getColumnIndexOrThrow("totalByte");
            int _cursorIndexOfMethod = _cursor.getColumnIndexOrThrow("method");
            int _cursorIndexOfNewType = _cursor.getColumnIndexOrThrow("newType");
            // The row mapping repeats loadAll field for field, so a column change must be made in
            // both places.
            List<HttpBean> _result = new ArrayList<HttpBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                HttpBean _item_1;
                _item_1 = new HttpBean();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.url = _cursor.getString(_cursorIndexOfUrl);
                _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item_1.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item_1.totalMills = _cursor.getLong(_cursorIndexOfTotalMills);
                _item_1.firstPkg = _cursor.getLong(_cursorIndexOfFirstPkg);
                _item_1.sentRequestAtMillis = _cursor.getLong(_cursorIndexOfSentRequestAtMillis);
                _item_1.receivedResponseAtMillis = _cursor.getLong(_cursorIndexOfReceivedResponseAtMillis);
                _item_1.dns = _cursor.getLong(_cursorIndexOfDns);
                _item_1.tcp = _cursor.getLong(_cursorIndexOfTcp);
                _item_1.ssl = _cursor.getLong(_cursorIndexOfSsl);
                _item_1.httpCode = _cursor.getInt(_cursorIndexOfHttpCode);
                _item_1.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                _item_1.contentType = _cursor.getString(_cursorIndexOfContentType);
                _item_1.netType = _cursor.getInt(_cursorIndexOfNetType);
                _item_1.simOperatorName = _cursor.getString(_cursorIndexOfSimOperatorName);
                _item_1.host = _cursor.getString(_cursorIndexOfHost);
                _item_1.ip = _cursor.getString(_cursorIndexOfIp);
                _item_1.responseBodyLength = _cursor.getLong(_cursorIndexOfResponseBodyLength);
                _item_1.requestBodyLength = _cursor.getLong(_cursorIndexOfRequestBodyLength);
                _item_1.totalByte = _cursor.getLong(_cursorIndexOfTotalByte);
                _item_1.method = _cursor.getInt(_cursorIndexOfMethod);
                _item_1.newType = _cursor.getInt(_cursorIndexOfNewType);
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
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(1) FROM HttpBean", 0);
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
