/*
 * Declares the Room queries for the HttpBean table, in the same shape as the exception table: load
 * all rows or rows by ids, single and batch insert, delete by key, clear and count.
 */
package com.oblatia.common.apm.db.network;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

@Dao
public interface HttpDao extends BaseDao {

    @Query("SELECT * FROM HttpBean")
    List<HttpBean> loadAll();

    /**
     * Room expands :ids into one placeholder per array element.
     */
    @Query("SELECT * FROM HttpBean WHERE id IN (:ids)")
    List<HttpBean> loadByIds(int[] ids);

    @Insert
    void insertAll(HttpBean... exception);

    @Insert
    void insert(HttpBean exception);

    @Query("DELETE FROM HttpBean")
    void clear();

    @Delete
    void delete(HttpBean exception);

    @Query("SELECT count(1) FROM HttpBean")
    int count();
}
