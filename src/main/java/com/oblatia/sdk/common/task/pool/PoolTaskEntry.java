package com.oblatia.sdk.common.task.pool;

import com.oblatia.sdk.common.task.tasks.Task;

import java.util.concurrent.Future;

/** A task a pool holds until it finishes, with the future that can cancel it. */
public class PoolTaskEntry {
    public final Task task;
    public final Future<?> future;

    public PoolTaskEntry(Task task, Future<?> future) {
        this.task = task;
        this.future = future;
    }
}
