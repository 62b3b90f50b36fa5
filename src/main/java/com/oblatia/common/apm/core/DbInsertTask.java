/*
 * Stores one monitoring record in the Room database and then starts the sync manager. The
 * constructor fixes the record and a type code. doInBackground switches on the code, logs the
 * record and casts it to the entity class of the matching DAO. Any failure, including a cast that
 * does not match, is printed and swallowed. onPostExecute still calls SyncManager.start, so a sync
 * is requested after every task whether or not the row was written.
 */
package com.oblatia.common.apm.core;

import android.content.Context;

import com.oblatia.common.apm.app.ApmAgent;
import com.oblatia.common.apm.db.ApmDbManager;
import com.oblatia.common.apm.db.BaseEntity;
import com.oblatia.common.apm.db.block.ExceptionBean;
import com.oblatia.common.apm.db.crash.SqlRecord;
import com.oblatia.common.apm.db.launch.EventRecord;
import com.oblatia.common.apm.db.network.HttpBean;
import com.oblatia.common.apm.db.patch.PatchBean;
import com.oblatia.common.apm.db.perf.UIBean;
import com.oblatia.common.apm.db.tcp.TcpEvent;
import com.oblatia.common.apm.upload.SyncManager;
import com.oblatia.common.apm.util.ApmAsyncTask;
import com.oblatia.common.apm.util.ApmLog;

public class DbInsertTask extends ApmAsyncTask<String, Void, Void>
{

    /**
     * Codes 1 to 7 are local to this task and differ from ApmDbManager's same-named constants;
     * TYPE_NET is 1 here but 5 there.
     */
    static final int TYPE_LAUNCH = 7;
    static final int TYPE_BLOCK = 5;
    static final int TYPE_CRASH = 3;

    private final BaseEntity entity;
    private final int operation;

    DbInsertTask(BaseEntity entity, int operation)
    {
        this.entity = entity;
        this.operation = operation;
    }
    static final int TYPE_NET = 1;
    static final int TYPE_TCP = 2;
    static final int TYPE_PERF = 4;
    static final int TYPE_STARTUP = 6;

    @Override
    protected Void doInBackground(String... voids)
    {
        try
        {
            // The manager singleton keeps the context from its first creation, so the context
            // fetched here matters only on that first call.
            ApmDbManager db = ApmDbManager.getInstance(ApmAgent.getContext());
            // A code that matches no case inserts nothing, and onPostExecute still runs.
            switch (operation)
            {
                case TYPE_NET:
                    ApmLog.info(entity.toString());
                    db.getNetworkEventDao().insert((HttpBean) entity);
                    break;
                case TYPE_TCP:
                    ApmLog.info(entity.toString());
                    db.getTcpEventDao().insert((TcpEvent) entity);
                    break;
                case TYPE_CRASH:
                    ApmLog.info(entity.toString());
                    db.getCrashEventDao().insert((SqlRecord) entity);
                    break;
                case TYPE_BLOCK:
                    ApmLog.info(entity.toString());
                    db.getBlockEventDao().insert((ExceptionBean) entity);
                    break;
                case TYPE_PERF:
                    ApmLog.info(entity.toString());
                    db.getPerfEventDao().insert((UIBean) entity);
                    break;
                case TYPE_STARTUP:
                    ApmLog.info(entity.toString());
                    db.getStartupEventDao().insert((PatchBean) entity);
                    break;
                case TYPE_LAUNCH:
                    ApmLog.info(entity.toString());
                    db.getLaunchEventDao().insert((EventRecord) entity);
                    break;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        Context context = ApmAgent.getContext();
        SyncManager.getInstance().start(context);
    }
}
