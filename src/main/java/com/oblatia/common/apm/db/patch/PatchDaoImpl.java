/*
 * Implements PatchDao on a RoomDatabase. The constructor builds three reusable helpers on that
 * database: an insertion adapter, a delete-by-id adapter and a shared clear-table statement. Every
 * write runs one of them inside its own transaction, which commits only if
 * setTransactionSuccessful is reached. Each read acquires a pooled RoomSQLiteQuery, copies every
 * cursor row into a new PatchBean column by column, and closes the cursor and releases the query
 * in finally.
 */
package com.oblatia.common.apm.db.patch;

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

public class PatchDaoImpl implements PatchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PatchBean> __insertionAdapterOfPatchBean;

  private final EntityDeletionOrUpdateAdapter<PatchBean> __deletionAdapterOfPatchBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PatchDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPatchBean = new EntityInsertionAdapter<PatchBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite picks the key, while a nonzero id is
        // stored as given; OR ABORT makes a clash with an existing id throw. Example: a new bean
        // with id 0 gets the next key, but reinserting a bean read back with id 5 fails.
        return "INSERT OR ABORT INTO `PatchBean`(`id`,`url`,`version`,`md5`,`status`,`error`,`currentTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PatchBean value) {
        // Indexes 1 to 7 follow the column order in the INSERT text, so a column added there must
        // be bound at the matching position here.
        stmt.bindLong(1, value.id);
        // Null strings go through bindNull because SQLite's bindString rejects a null argument; a
        // bean read back from a NULL column carries null here.
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.version == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.version);
        }
        if (value.md5 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.md5);
        }
        stmt.bindLong(5, value.status);
        if (value.error == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.error);
        }
        stmt.bindLong(7, value.currentTime);
      }
    };
    this.__deletionAdapterOfPatchBean = new EntityDeletionOrUpdateAdapter<PatchBean>(__db) {
      @Override
      public String createQuery() {
        // Only id is matched, so the other fields of the bean passed to delete do not matter, and
        // an id absent from the table deletes nothing.
        return "DELETE FROM `PatchBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PatchBean value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Compiled once and handed out by acquire, so repeated deleteAll calls reuse one statement;
    // each acquire must be paired with release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PatchBean";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(PatchBean... beans) {
    // If the adapter throws on any bean, setTransactionSuccessful is skipped and endTransaction
    // rolls the whole batch back: of three beans where the second clashes on id, none is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPatchBean.insert(beans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(PatchBean baseBean) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPatchBean.insert(baseBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(PatchBean baseBean) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfPatchBean.handle(baseBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired outside the try, and release comes after endTransaction in finally
    // so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<PatchBean> getAll() {
    final String _sql = "SELECT * FROM PatchBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once per query; getColumnIndexOrThrow throws if the result
      // lacks any of these columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
      final int _cursorIndexOfCurrentTime = _cursor.getColumnIndexOrThrow("currentTime");
      final List<PatchBean> _result = new ArrayList<PatchBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PatchBean _item;
        _item = new PatchBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpUrl;
        // getString gives null for a NULL column, so the empty-string defaults of PatchBean do not
        // hold for beans read here.
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.url = _tmpUrl;
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _item.version = _tmpVersion;
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.md5 = _tmpMd5;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = _tmpStatus;
        final String _tmpError;
        _tmpError = _cursor.getString(_cursorIndexOfError);
        _item.error = _tmpError;
        final long _tmpCurrentTime;
        _tmpCurrentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        _item.currentTime = _tmpCurrentTime;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on exceptions, closing the cursor before the query goes back to Room's
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PatchBean> findByIds(int[] ids) {
    // The IN list gets one placeholder per id and each id is bound in order from index 1: ids {4,
    // 7} build "... IN (?,?)" with 4 at index 1 and 7 at index 2. ids must not be null, since its
    // length is read first.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM PatchBean WHERE id IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
      final int _cursorIndexOfCurrentTime = _cursor.getColumnIndexOrThrow("currentTime");
      // A repeated id matches its row once, so duplicates in ids do not duplicate beans, and ids
      // with no row are simply absent from the result.
      final List<PatchBean> _result = new ArrayList<PatchBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PatchBean _item_1;
        _item_1 = new PatchBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.id = _tmpId;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item_1.url = _tmpUrl;
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _item_1.version = _tmpVersion;
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item_1.md5 = _tmpMd5;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item_1.status = _tmpStatus;
        final String _tmpError;
        _tmpError = _cursor.getString(_cursorIndexOfError);
        _item_1.error = _tmpError;
        final long _tmpCurrentTime;
        _tmpCurrentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        _item_1.currentTime = _tmpCurrentTime;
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
    final String _sql = "SELECT count(1) FROM PatchBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(1) yields one row even on an empty table, so the 0 fallback only covers a cursor
      // with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
