/*
 * Room data-access contract for the EventBean table of EventRecord rows: single and batch insert,
 * delete by entity, delete all, read all rows, read rows whose id is in a given array, and count
 * rows.
 */
package com.oblatia.common.apm.db.launch;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

@Dao
public interface EventDao extends BaseDao {
    @Insert
    void insertAll(EventRecord...users);

    @Insert
    void insert(EventRecord user);

    @Delete
    void delete(EventRecord user);

    @Query("DELETE FROM EventBean")
    void deleteAll();

    @Query("SELECT * FROM EventBean")
    List<EventRecord> queryAll();

    @Query("SELECT * FROM EventBean WHERE id IN (:ids)")
    List<EventRecord> queryByIds(int[]ids);

    @Query("SELECT count(1) FROM EventBean")
    int count();
}
