/*
 * Concrete core Task; its package-private constructor means instances are made inside this
 * package, as TaskBuilder does.
 */
package com.oblatia.sdk.common.task.core;

public class RunnableTask extends Task {
    RunnableTask(String name, String key, boolean serial, Runnable runnable, TaskListener listener) {
        super(name, key, serial, runnable, listener);
    }
}
