/*
 * Collects the fields of a core RunnableTask. The listener and serial flag are optional and
 * default to null and false. build makes a new task on each call from the current settings.
 */
package com.oblatia.sdk.common.task.core;

/** Builds a RunnableTask: name (its group), key (its id), the work, a listener and seriality. */
public class TaskBuilder {
    private final String name;
    private final String key;
    private final Runnable runnable;
    private TaskListener listener;
    private boolean serial;

    public TaskBuilder(String name, String key, Runnable runnable) {
        this.name = name;
        this.key = key;
        this.runnable = runnable;
    }

    /**
     * Returns this for chaining, as in new TaskBuilder(n, k, r).setSerial(true).build().
     */
    public TaskBuilder setListener(TaskListener listener) {
        this.listener = listener;
        return this;
    }

    public TaskBuilder setSerial(boolean serial) {
        this.serial = serial;
        return this;
    }

    public RunnableTask build() {
        return new RunnableTask(name, key, serial, runnable, listener);
    }
}
