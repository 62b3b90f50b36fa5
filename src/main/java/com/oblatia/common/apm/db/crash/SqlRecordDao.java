/*
 * Room data-access contract for the DbBean table of SqlRecord rows: single and batch insert,
 * delete by entity, delete everything, read all rows, read rows whose id is in a given array, and
 * count rows.
 */
package com.oblatia.common.apm.db.crash;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

@Dao
public interface SqlRecordDao extends BaseDao {
    @Insert
    void insertAll(SqlRecord...users);

    @Insert
    void insert(SqlRecord user);

    @Delete
    void delete(SqlRecord user);

    @Query("DELETE FROM DbBean")
    void deleteAll();

    @Query("SELECT * FROM DbBean")
    List<SqlRecord> queryAll();

    @Query("SELECT * FROM DbBean WHERE id IN (:ids)")
    List<SqlRecord> queryByIds(int[]ids);

    @Query("SELECT count(1) FROM DbBean")
    int count();
}
