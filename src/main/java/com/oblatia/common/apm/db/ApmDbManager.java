/*
 * Owns the single Room database file and gives the rest of the library its DAOs, an emptiness
 * check, upload loads and cleanup. Each load turns entities into value arrays through
 * BaseEntity.toValues and keeps at most 5000 of them. clearAll then deletes at most the 5000
 * lowest ids from each table. The kept and deleted sets are the same rows only when a DAO returns
 * rows in ascending id order, so the DAO ordering and the 5000 limit in both places must change
 * together.
 */
package com.oblatia.common.apm.db;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.oblatia.common.apm.db.block.ExceptionDao;
import com.oblatia.common.apm.db.crash.SqlRecordDao;
import com.oblatia.common.apm.db.launch.EventDao;
import com.oblatia.common.apm.db.network.HttpDao;
import com.oblatia.common.apm.db.patch.PatchDao;
import com.oblatia.common.apm.db.perf.UIDao;
import com.oblatia.common.apm.db.tcp.WebViewDao;
import com.oblatia.common.apm.util.ApmLog;

import java.util.ArrayList;
import java.util.List;

public class ApmDbManager
{
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_TCP = 2;
    public static final int TYPE_CRASH = 3;
    public static final int TYPE_PERF = 4;
    public static final int TYPE_NET = 5;
    public static final int TYPE_BLOCK = 6;
    public static final int TYPE_LAUNCH = 7;
    private static ApmDbManager instance;
    private final ApmDatabase database;
    private static final String DB_NAME = "apm_oblatia.db";
    public static int[] DEFAULT_TYPES = new int[]{TYPE_EVENT, TYPE_TCP, TYPE_CRASH};

    private ApmDbManager(Context context)
    {
        // allowMainThreadQueries lifts Room's thread check, so every DAO call and the load methods
        // below may run on the calling thread, the main thread included.
        database = Room.databaseBuilder(context, ApmDatabase.class, DB_NAME).allowMainThreadQueries().build();
    }

    public static ApmDbManager getInstance(Context context)
    {
        // Only the first context is used; later calls return the existing instance whatever
        // context they pass.
        if (instance == null)
        {
            instance = new ApmDbManager(context);
        }
        return instance;
    }

    public ApmDatabase getDatabase()
    {
        return database;
    }

    public HttpDao getNetworkEventDao()
    {
        return database.getNetworkEventDao();
    }

    public SqlRecordDao getCrashEventDao()
    {
        return database.getCrashEventDao();
    }

    public WebViewDao getTcpEventDao()
    {
        return database.getTcpEventDao();
    }

    public ExceptionDao getBlockEventDao()
    {
        return database.getBlockEventDao();
    }

    public UIDao getPerfEventDao()
    {
        return database.getPerfEventDao();
    }

    public PatchDao getStartupEventDao()
    {
        return database.getStartupEventDao();
    }

    public EventDao getLaunchEventDao()
    {
        return database.getLaunchEventDao();
    }

    /**
     * Deletes from all seven tables, one after another, the rows a load returns: the first 5000 of
     * each, so the rows past them stay for the next upload. A throw partway leaves the remaining
     * tables untouched.
     */
    public void clearAll()
    {
        deleteLoaded("HttpBean");
        deleteLoaded("WebViewBean");
        deleteLoaded("DbBean");
        deleteLoaded("UIBean");
        deleteLoaded("ExceptionBean");
        deleteLoaded("PatchBean");
        deleteLoaded("EventBean");
    }

    private void deleteLoaded(String table)
    {
        // The table name is concatenated into the SQL and must name a real table; only the limit
        // is bound. The subquery picks the 5000 lowest ids: for ids 1 to 7200, rows 5001 to 7200
        // remain.
        database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM " + table
                + " WHERE id IN (SELECT id FROM " + table + " ORDER BY id LIMIT ?)", new Object[]{5000});
    }

    public boolean isEmpty()
    {
        // Sums the seven table counts, so the method returns true only when every table is empty.
        int count = getNetworkEventDao().count() + getTcpEventDao().count() + getCrashEventDao().count()
                + getPerfEventDao().count() + getBlockEventDao().count() + getStartupEventDao().count()
                + getLaunchEventDao().count();
        ApmLog.info("数据库总条数： " + count);
        return count == 0;
    }

    public ArrayList<Object[]> loadNetworkEvents()
    {
        return toRows(getNetworkEventDao().loadAll());
    }

    public ArrayList<Object[]> loadTcpEvents()
    {
        return toRows(getTcpEventDao().loadAll());
    }

    public ArrayList<Object[]> loadCrashEvents()
    {
        return toRows(getCrashEventDao().queryAll());
    }

    public ArrayList<Object[]> loadBlockEvents()
    {
        return toRows(getBlockEventDao().loadAll());
    }


    public ArrayList<Object[]> loadPerfEvents()
    {
        return toRows(getPerfEventDao().getAll());
    }

    public ArrayList<Object[]> loadStartupEvents()
    {
        return toRows(getStartupEventDao().getAll());
    }

    public ArrayList<Object[]> loadLaunchEvents()
    {
        return toRows(getLaunchEventDao().queryAll());
    }


    private ArrayList<Object[]> toRows(List list)
    {
        // A null list from a DAO becomes an empty result instead of failing.
        list = list != null ? list : new ArrayList();
        ArrayList<Object[]> values = new ArrayList<>();
        for (Object object : list)
        {
            // Every element must be a BaseEntity; anything else throws ClassCastException.
            BaseEntity entity = (BaseEntity) object;
            values.add(entity.toValues());
        }
        // Truncation happens after every row is converted: 7200 stored rows give 7200 arrays, then
        // the first 5000 are kept and 2200 dropped from this upload.
        trimRows(values);
        return values;
    }

    // Keeps at most the first 5000 rows
    private void trimRows(List rows)
    {
        // Exactly 5000 rows stay as they are; with 5001 rows, only the last one is removed.
        if (rows.size() > 5000)
        {
            // Clearing the subList view removes those rows from the list itself.
            rows.subList(5000, rows.size()).clear();
        }
    }

}
