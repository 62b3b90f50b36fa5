/*
 * Room DAO contract for the UIBean table: fetch all rows or rows by id, count them, insert one or
 * several, delete one row by id, or clear the table; UIDaoImpl carries out each method.
 */
package com.oblatia.common.apm.db.perf;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

@Dao
public interface UIDao extends BaseDao {
    @Query("SELECT * FROM UIBean")
    List<UIBean> getAll();

    @Query("SELECT * FROM UIBean WHERE id IN (:userIds)")
    List<UIBean> findByIds(int[] userIds);

    @Query("SELECT count(1) FROM UIBean")
    int count();

    @Insert
    void insertAll(UIBean... beans);

    @Insert
    void insert(UIBean BaseBean);

    @Query("DELETE FROM UIBean")
    void deleteAll();

    @Delete
    void delete(UIBean BaseBean);
}
