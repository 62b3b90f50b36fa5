package com.oblatia.sdk.common.task.tasks;

/** Work posted with TaskManager.postCallback: run off the main thread. */
public interface TaskCallback extends Runnable {
}
