/*
 * Room DAO contract for the PatchBean table: read all rows or rows by id, count rows, insert one
 * or many, delete a single row by id or clear the table; PatchDaoImpl carries out each method.
 */
package com.oblatia.common.apm.db.patch;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

@Dao
public interface PatchDao extends BaseDao {
    @Query("SELECT * FROM PatchBean")
    List<PatchBean> getAll();

    @Query("SELECT * FROM PatchBean WHERE id IN (:ids)")
    List<PatchBean> findByIds(int[] ids);

    @Query("SELECT count(1) FROM PatchBean")
    int count();

    @Insert
    void insertAll(PatchBean... beans);

    @Insert
    void insert(PatchBean BaseBean);

    @Query("DELETE FROM PatchBean")
    void deleteAll();

    @Delete
    void delete(PatchBean BaseBean);
}
