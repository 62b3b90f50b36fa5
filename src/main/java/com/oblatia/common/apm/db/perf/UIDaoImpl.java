/*
 * Implements UIDao on a RoomDatabase in the same shape as the patch DAO. The constructor prepares
 * an insertion adapter, a delete-by-id adapter and a shared clear-table statement. Writes wrap one
 * of them in a transaction that commits only after setTransactionSuccessful. Reads run a pooled
 * RoomSQLiteQuery, copy each cursor row into a new UIBean, and close the cursor and release the
 * query in finally.
 */
package com.oblatia.common.apm.db.perf;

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

public class UIDaoImpl implements UIDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UIBean> __insertionAdapterOfUIBean;

  private final EntityDeletionOrUpdateAdapter<UIBean> __deletionAdapterOfUIBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UIDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUIBean = new EntityInsertionAdapter<UIBean>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound through nullif as NULL so SQLite assigns the key; any other id is
        // inserted as is, and OR ABORT fails the statement if that id already exists.
        return "INSERT OR ABORT INTO `UIBean`(`id`,`page`,`interval`,`startTime`,`memPercent`,`memory`,`cpu`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UIBean value) {
        // Positions 1 to 7 follow the INSERT column list; page is the only field that can be null,
        // so it alone needs the bindNull branch.
        stmt.bindLong(1, value.id);
        if (value.page == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.page);
        }
        stmt.bindLong(3, value.interval);
        stmt.bindLong(4, value.startTime);
        stmt.bindLong(5, value.memPercent);
        stmt.bindLong(6, value.memory);
        stmt.bindLong(7, value.cpu);
      }
    };
    this.__deletionAdapterOfUIBean = new EntityDeletionOrUpdateAdapter<UIBean>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id alone; a bean whose id is not in the table leaves the table unchanged.
        return "DELETE FROM `UIBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UIBean value) {
        stmt.bindLong(1, value.id);
      }
    };
    // One compiled DELETE kept for reuse; deleteAll takes it with acquire and must give it back
    // with release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UIBean";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(UIBean... beans) {
    // A throw from the adapter skips setTransactionSuccessful, so endTransaction discards every
    // bean in the call, not just the failing one.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUIBean.insert(beans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(UIBean baseBean) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUIBean.insert(baseBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(UIBean baseBean) {
    __db.beginTransaction();
    try {
      // handle binds the bean's id and runs the delete inside this transaction.
      __deletionAdapterOfUIBean.handle(baseBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // release sits after endTransaction in finally so the shared statement is returned whether or
    // not the delete succeeds.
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
  public List<UIBean> getAll() {
    final String _sql = "SELECT * FROM UIBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved once before the loop; a missing column makes
      // getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("page");
      final int _cursorIndexOfInterval = _cursor.getColumnIndexOrThrow("interval");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfMemPercent = _cursor.getColumnIndexOrThrow("memPercent");
      final int _cursorIndexOfMemory = _cursor.getColumnIndexOrThrow("memory");
      final int _cursorIndexOfCpu = _cursor.getColumnIndexOrThrow("cpu");
      final List<UIBean> _result = new ArrayList<UIBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UIBean _item;
        _item = new UIBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpPage;
        // A NULL page reads back as null, not the empty-string default of UIBean.
        _tmpPage = _cursor.getString(_cursorIndexOfPage);
        _item.page = _tmpPage;
        final long _tmpInterval;
        _tmpInterval = _cursor.getLong(_cursorIndexOfInterval);
        _item.interval = _tmpInterval;
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.startTime = _tmpStartTime;
        final long _tmpMemPercent;
        _tmpMemPercent = _cursor.getLong(_cursorIndexOfMemPercent);
        _item.memPercent = _tmpMemPercent;
        final long _tmpMemory;
        _tmpMemory = _cursor.getLong(_cursorIndexOfMemory);
        _item.memory = _tmpMemory;
        final long _tmpCpu;
        _tmpCpu = _cursor.getLong(_cursorIndexOfCpu);
        _item.cpu = _tmpCpu;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor, then returns the query to Room's pool, on both normal and exceptional
      // exit.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UIBean> findByIds(int[] userIds) {
    // Builds one placeholder per id, so {2, 9, 2} gives "IN (?,?,?)" with 2, 9, 2 bound at indexes
    // 1 to 3; the repeated 2 still returns its row once.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM UIBean WHERE id IN (");
    final int _inputSize = userIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Bind indexes start at 1, as SQLite requires.
    int _argIndex = 1;
    for (int _item : userIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("page");
      final int _cursorIndexOfInterval = _cursor.getColumnIndexOrThrow("interval");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfMemPercent = _cursor.getColumnIndexOrThrow("memPercent");
      final int _cursorIndexOfMemory = _cursor.getColumnIndexOrThrow("memory");
      final int _cursorIndexOfCpu = _cursor.getColumnIndexOrThrow("cpu");
      // Presized to getCount; when no id matches, the list is empty.
      final List<UIBean> _result = new ArrayList<UIBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UIBean _item_1;
        _item_1 = new UIBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.id = _tmpId;
        final String _tmpPage;
        _tmpPage = _cursor.getString(_cursorIndexOfPage);
        _item_1.page = _tmpPage;
        final long _tmpInterval;
        _tmpInterval = _cursor.getLong(_cursorIndexOfInterval);
        _item_1.interval = _tmpInterval;
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item_1.startTime = _tmpStartTime;
        final long _tmpMemPercent;
        _tmpMemPercent = _cursor.getLong(_cursorIndexOfMemPercent);
        _item_1.memPercent = _tmpMemPercent;
        final long _tmpMemory;
        _tmpMemory = _cursor.getLong(_cursorIndexOfMemory);
        _item_1.memory = _tmpMemory;
        final long _tmpCpu;
        _tmpCpu = _cursor.getLong(_cursorIndexOfCpu);
        _item_1.cpu = _tmpCpu;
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
    final String _sql = "SELECT count(1) FROM UIBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(1) always returns a row, so the else branch only guards against an empty cursor.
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
