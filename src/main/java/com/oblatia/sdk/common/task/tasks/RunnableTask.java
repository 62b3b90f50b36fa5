/*
 * Task that runs a Runnable, adapted by Executors.callable to a null result; the short constructor
 * makes it non-serial.
 */
package com.oblatia.sdk.common.task.tasks;

import java.util.concurrent.Executors;

public class RunnableTask extends Task {

    public RunnableTask(String group, String key, Runnable runnable) {
        this(group, key, runnable, false);
    }

    public RunnableTask(String group, String key, Runnable runnable, boolean serial) {
        super(group, key, serial, Executors.callable(runnable));
    }
}
