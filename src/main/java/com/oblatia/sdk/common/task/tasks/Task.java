package com.oblatia.sdk.common.task.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A unit of work for the TaskManager: runs once, identified by its group and task id (key);
 * a serial task runs in its group's single-thread pool.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Task extends FutureTask {
    private final String group;
    private final String taskId;
    private final boolean serial;

    protected Task(String group, String taskId, boolean serial, Callable<?> work) {
        super(work);
        this.group = group;
        this.taskId = taskId;
        this.serial = serial;
    }

    public String getGroup() {
        return group;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isSerial() {
        return serial;
    }

    @Override
    public String toString() {
        return "Task{group=" + group + ", id=" + taskId + ", serial=" + serial + ", done=" + isDone() + "}";
    }
}
