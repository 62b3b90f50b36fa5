/*
 * Accepts monitoring records of seven kinds and hands each to a new DbInsertTask tagged with a
 * type code, which stores it in the local database. The overloads differ only in the record class
 * and the code. Each code must be the one whose case in DbInsertTask casts back to that class;
 * otherwise the insert fails with a ClassCastException that the task catches and prints. A single
 * shared instance is reached through getInstance.
 */
package com.oblatia.common.apm.core;

import com.oblatia.common.apm.db.block.ExceptionBean;
import com.oblatia.common.apm.db.crash.SqlRecord;
import com.oblatia.common.apm.db.launch.EventRecord;
import com.oblatia.common.apm.db.network.HttpBean;
import com.oblatia.common.apm.db.patch.PatchBean;
import com.oblatia.common.apm.db.perf.UIBean;
import com.oblatia.common.apm.db.tcp.TcpEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 分发数据到子模块
 */
public class ApmEventCenter
{

    private static ApmEventCenter instance;
    private HashMap<String, Queue<Long>> eventTimesByKey = new HashMap<>();
    private HashMap<String, Queue<Long>> eventCountsByKey = new HashMap<>();
    private HashMap<String, Queue<Long>> eventLimitsByKey = new HashMap<>();
    Queue<Long> pendingLogTimes = new LinkedList<>();
    Queue<Long> pendingNetTimes = new LinkedList<>();
    Queue<Long> pendingPageTimes = new LinkedList<>();
    HashMap<String, String> extras = new HashMap<>();

    /**
     * Returns singleton class instance
     */
    public static ApmEventCenter getInstance()
    {
        // The holder class is loaded on the first call, so the instance is created lazily and
        // once, guarded by the JVM's class initialization.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder
    {
        private static final ApmEventCenter INSTANCE = new ApmEventCenter();
    }

    public void onEvent(final HttpBean event)
    {
        // The empty array only satisfies the varargs signature; doInBackground ignores its
        // arguments.
        new DbInsertTask(event, DbInsertTask.TYPE_NET).runDbOperation(new String[0]);
    }

    public void onEvent(TcpEvent event)
    {
        new DbInsertTask(event, DbInsertTask.TYPE_TCP).runDbOperation(new String[0]);
    }

    public void onEvent(SqlRecord event)
    {
        new DbInsertTask(event, DbInsertTask.TYPE_CRASH).runDbOperation(new String[0]);
    }

    public void onEvent(ExceptionBean event)
    {
        new DbInsertTask(event, DbInsertTask.TYPE_BLOCK).runDbOperation(new String[0]);
    }

    public void onEvent(UIBean event)
    {
        new DbInsertTask(event, DbInsertTask.TYPE_PERF).runDbOperation(new String[0]);
    }

    public void onEvent(PatchBean event)
    {
        new DbInsertTask(event, DbInsertTask.TYPE_STARTUP).runDbOperation(new String[0]);
    }

    public void onEvent(EventRecord event)
    {
        new DbInsertTask(event, DbInsertTask.TYPE_LAUNCH).runDbOperation(new String[0]);
    }
}
