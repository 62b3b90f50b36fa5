/*
 * The Room DAO for the WebViewBean table of page load records: insert one, delete all, load all
 * and count rows.
 */
package com.oblatia.common.apm.db.tcp;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

@Dao
public interface WebViewDao extends BaseDao {
    @Insert
    void insert(TcpEvent event);

    @Query("DELETE FROM WebViewBean")
    void deleteAll();

    @Query("SELECT * FROM WebViewBean")
    List<TcpEvent> loadAll();

    @Query("SELECT count(1) FROM WebViewBean")
    int count();
}
