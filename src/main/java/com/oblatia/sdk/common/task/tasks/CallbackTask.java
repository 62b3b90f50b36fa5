/*
 * Task whose work is a TaskCallback, adapted by Executors.callable so its result is null; the
 * short constructor makes it non-serial.
 */
package com.oblatia.sdk.common.task.tasks;

import java.util.concurrent.Executors;

public class CallbackTask extends Task {

    public CallbackTask(String group, String key, TaskCallback callback) {
        this(group, key, callback, false);
    }

    public CallbackTask(String group, String key, TaskCallback callback, boolean serial) {
        super(group, key, serial, Executors.callable(callback));
    }
}
