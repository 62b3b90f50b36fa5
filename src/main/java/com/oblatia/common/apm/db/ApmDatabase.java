/*
 * Declares the Room database over seven entity tables, with one abstract DAO getter per table.
 * Room generates the implementation, and ApmDbManager builds it and forwards each getter.
 */
package com.oblatia.common.apm.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.oblatia.common.apm.db.block.ExceptionBean;
import com.oblatia.common.apm.db.block.ExceptionDao;
import com.oblatia.common.apm.db.crash.SqlRecord;
import com.oblatia.common.apm.db.crash.SqlRecordDao;
import com.oblatia.common.apm.db.launch.EventDao;
import com.oblatia.common.apm.db.launch.EventRecord;
import com.oblatia.common.apm.db.network.HttpBean;
import com.oblatia.common.apm.db.network.HttpDao;
import com.oblatia.common.apm.db.patch.PatchBean;
import com.oblatia.common.apm.db.patch.PatchDao;
import com.oblatia.common.apm.db.perf.UIBean;
import com.oblatia.common.apm.db.perf.UIDao;
import com.oblatia.common.apm.db.tcp.TcpEvent;
import com.oblatia.common.apm.db.tcp.WebViewDao;

/**
 * Room checks this version against the stored schema. Changing an entity needs a higher version,
 * and since the builder adds no migration, opening a file with an older version then throws.
 */
@Database(entities = {HttpBean.class, TcpEvent.class, SqlRecord.class, UIBean.class, ExceptionBean.class, PatchBean.class, EventRecord.class}, exportSchema = false, version = 8)
abstract public class ApmDatabase extends RoomDatabase
{

    abstract public HttpDao getNetworkEventDao();

    abstract public WebViewDao getTcpEventDao();

    abstract public SqlRecordDao getCrashEventDao();

    abstract public UIDao getPerfEventDao();

    abstract public ExceptionDao getBlockEventDao();

    abstract public PatchDao getStartupEventDao();

    abstract public EventDao getLaunchEventDao();
}
