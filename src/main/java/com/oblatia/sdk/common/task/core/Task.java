/*
 * Adapts a plain Runnable into the FutureTask-based task. A private Work callable runs the
 * Runnable and posts start, success or failure, and finish notices to the listener on the main
 * looper. Work gets its owner link in the constructor after super, because the callable has to
 * exist before the task can be built around it.
 */
package com.oblatia.sdk.common.task.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * A named task for TaskManager that tells its listener, on the main thread, when it starts,
 * whether it succeeded or failed, and when it finished.
 */
public class Task extends com.oblatia.sdk.common.task.tasks.Task {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String name;
    private final TaskListener listener;

    protected Task(String name, String key, boolean serial, Runnable work, TaskListener listener) {
        // The Runnable is wrapped first so the private constructor can pass the Work to super and
        // then point it back at this task.
        this(name, key, serial, new Work(work), listener);
    }

    private Task(String name, String key, boolean serial, Work work, TaskListener listener) {
        super(name, key, serial, work);
        this.name = name;
        this.listener = listener;
        // Work cannot notify without its owner; this is set before the constructor returns, so
        // before any executor can run the task.
        work.owner = this;
    }

    public String getName() {
        return name;
    }

    public TaskListener getListener() {
        return listener;
    }

    /**
     * Codes: 0 start, 1 success, 2 failure, anything else finish. With no listener nothing is
     * posted.
     */
    private void notify(final int what) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 0:
                        listener.onTaskStart(Task.this);
                        break;
                    case 1:
                        listener.onSuccess(Task.this);
                        break;
                    case 2:
                        listener.onFailure(Task.this);
                        break;
                    default:
                        listener.onTaskFinish(Task.this);
                        break;
                }
            }
        });
    }

    private static class Work implements Callable<Object> {
        private final Runnable runnable;
        Task owner;

        Work(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public Object call() {
            // A run posts start, then success or failure, then finish, and the main looper
            // delivers them in that order.
            owner.notify(0);
            try {
                runnable.run();
                owner.notify(1);
            } catch (RuntimeException e) {
                // A RuntimeException posts failure and is rethrown so the FutureTask records it;
                // an Error skips the failure post but still posts finish.
                owner.notify(2);
                throw e;
            } finally {
                owner.notify(3);
            }
            return null;
        }
    }
}
