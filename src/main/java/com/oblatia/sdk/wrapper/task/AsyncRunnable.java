package com.oblatia.sdk.wrapper.task;

/** Work handed to a task manager to run off the main thread. */
public abstract class AsyncRunnable implements Runnable {
}
