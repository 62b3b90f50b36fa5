package com.oblatia.sdk.common.task.core;

/** Hears a task's progress on the main thread; override what you need. */
public abstract class TaskListener {
    public void onTaskStart(Task task) {
    }

    public void onSuccess(Task task) {
    }

    public void onFailure(Task task) {
    }

    public void onTaskFinish(Task task) {
    }
}
