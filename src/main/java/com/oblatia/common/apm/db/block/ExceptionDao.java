/*
 * Declares the Room queries for the ExceptionBean table: load all rows or rows by an id list,
 * insert one or many, delete one by its key, clear the table and count its rows.
 */
package com.oblatia.common.apm.db.block;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

@Dao
public interface ExceptionDao extends BaseDao {

    @Query("SELECT * FROM ExceptionBean")
    List<ExceptionBean> loadAll();

    /**
     * Room expands :ids into one placeholder per array element.
     */
    @Query("SELECT * FROM ExceptionBean WHERE id IN (:ids)")
    List<ExceptionBean> loadByIds(int[] ids);

    @Insert
    void insertAll(ExceptionBean... exception);

    @Insert
    void insert(ExceptionBean exception);

    @Query("DELETE FROM ExceptionBean")
    void clear();

    @Delete
    void delete(ExceptionBean exception);

    @Query("SELECT count(1) FROM ExceptionBean")
    int count();

}
