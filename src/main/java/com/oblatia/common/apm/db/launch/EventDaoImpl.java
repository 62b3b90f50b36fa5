/*
 * Implements EventDao over a RoomDatabase by hand, mapping EventRecord fields to the EventBean
 * columns id, eventId, tag and count. The constructor prepares an insert helper, a delete-by-id
 * helper and a shared delete-all statement. Each write method runs its helper inside a transaction
 * that commits only when the helper returns normally. Each read acquires a pooled RoomSQLiteQuery
 * and copies every cursor row into a new EventRecord by column name. It then closes the cursor and
 * releases the query in finally.
 */
package com.oblatia.common.apm.db.launch;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class EventDaoImpl implements EventDao {
    /**
     * Supplies transactions for the writes and runs every read query.
     */
    private final RoomDatabase database;
    /**
     * Compiled insert; its placeholder order must match bind indexes 1 to 4.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Pooled DELETE FROM EventBean, borrowed with acquire and returned with release.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    public EventDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<EventRecord>(database) {
            @Override
            public String createQuery() {
                // The id placeholder is wrapped in nullif(?, 0), so a record whose id is still 0
                // passes NULL for id rather than 0. OR ABORT turns a constraint failure into an
                // exception that aborts the statement.
                return "INSERT OR ABORT INTO `EventBean`(`id`,`eventId`,`tag`,`count`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventRecord value) {
                stmt.bindLong(1, value.id);
                // eventId and tag are bound as NULL when null, because bindString rejects null;
                // both default to empty strings.
                if(value.eventId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.eventId);
                }

                if(value.tag == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.tag);
                }

                // count is an int widened to long for binding.
                stmt.bindLong(4, value.count);
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter<EventRecord>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `EventBean` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventRecord value) {
                // Only the id is bound; a record whose id matches no row deletes nothing.
                stmt.bindLong(1, value.id);
            }
        };

        deleteAllStatement =  new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM EventBean";
            }
        };
    }

    @Override
    public void insertAll(EventRecord... users) {
        // All records share one transaction. An exception from any insert skips
        // setTransactionSuccessful, so endTransaction rolls back every row of the batch.
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(users);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void insert(EventRecord user) {
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void delete(EventRecord user) {
        this.database.beginTransaction();

        try {
            this.deleteAdapter.handle(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction and released after endTransaction in finally, so the
        // statement returns to the pool even when the delete throws.
        SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(stmt);
        }
    }

    @Override
    public List<EventRecord> queryAll() {
        final android.arch.persistence.room.RoomSQLiteQuery statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * FROM EventBean", 0);
        Cursor cursor =  this.database.query(statement);

        List<EventRecord> records;
        try {
            // Column indexes are looked up once, by name, so the loop does not depend on the
            // table's column order. A missing column throws before any row is read.
            int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfEventId = cursor.getColumnIndexOrThrow("eventId");
            int _cursorIndexOfTag = cursor.getColumnIndexOrThrow("tag");
            int _cursorIndexOfCount = cursor.getColumnIndexOrThrow("count");
            List<EventRecord> _result = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                EventRecord _item = new EventRecord();
                _item.id = cursor.getInt(_cursorIndexOfId);
                // A NULL eventId or tag reads back as null, not as the empty-string default.
                _item.eventId = cursor.getString(_cursorIndexOfEventId);
                _item.tag = cursor.getString(_cursorIndexOfTag);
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
    public List<EventRecord> queryByIds(int[] ids) {
        // The IN list gets one placeholder per id, so the SQL text varies with array length. For
        // ids {2, 5} it becomes SELECT * FROM EventBean WHERE id IN (?,?) with _argCount 2.
        StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM EventBean WHERE id IN (");
        // A null array throws NullPointerException here, before a query is acquired.
        int _inputSize = ids.length;
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        int _argCount = 0 + _inputSize;
        final android.arch.persistence.room.RoomSQLiteQuery statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
        int _argIndex = 1;

        // Placeholders are bound from index 1 in array order, each int widened to long.
        for(int _item : ids) {
            statement.bindLong(_argIndex, _item);
            ++_argIndex;
        }

        // There is no ORDER BY, so result order is not tied to the order of ids. An id given twice
        // still yields its row once.
        Cursor cursor = this.database.query(statement);

        List<EventRecord> records;
        try {
            int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfEventId = cursor.getColumnIndexOrThrow("eventId");
            int _cursorIndexOfTag = cursor.getColumnIndexOrThrow("tag");
            int _cursorIndexOfCount = cursor.getColumnIndexOrThrow("count");
            List<EventRecord> _result = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                EventRecord _item_1 = new EventRecord();
                _item_1.id = cursor.getInt(_cursorIndexOfId);
                _item_1.eventId = cursor.getString(_cursorIndexOfEventId);
                _item_1.tag = cursor.getString(_cursorIndexOfTag);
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
        // count(1) returns a single row holding the total.
        android.arch.persistence.room.RoomSQLiteQuery statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT count(1) FROM EventBean", 0);
        Cursor cursor =  this.database.query(statement);

        int count;
        try {
            int _result;
            // If no row comes back, the count falls back to 0 rather than reading an empty cursor.
            if(cursor.moveToFirst()) {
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
