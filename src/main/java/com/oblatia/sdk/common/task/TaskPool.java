/*
 * Wraps a TaskPoolExecutor and tracks each submitted or delayed task in a per-group map keyed by
 * task id, so callers can look tasks up and cancel them by id. submit and submitDelayed register
 * the entry before any work runs. The executor's listener removes the entry on success or failure,
 * and cancel removes it directly. Null and empty group names share the "default" group. Delayed
 * tasks wait on a main-looper Handler and reach the executor only if not cancelled by then.
 */
package com.oblatia.sdk.common.task;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.sdk.common.task.pool.PoolTaskEntry;
import com.oblatia.sdk.common.task.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool that keeps its pending and running tasks by group and id, so they can be found
 * and cancelled until they finish.
 */
public class TaskPool {
    private static final String DEFAULT_POOL_KEY = "default";

    /** What the executor reports of each task. */
    public interface TaskListener {
        void onBeforeExecute(Task task);

        void onExecute(Task task);

        void onSuccess(Task task);

        void onFailure(Task task);
    }

    private final TaskPoolExecutor executor;
    /**
     * Group key to (task id to entry); both levels are ConcurrentHashMaps, so registration,
     * removal and lookup need no extra lock.
     */
    private final Map<String, Map<String, PoolTaskEntry>> groups = new ConcurrentHashMap<String, Map<String, PoolTaskEntry>>();
    /**
     * Times submitDelayed, so delayed submissions happen on the main thread.
     */
    private final Handler delayHandler = new Handler(Looper.getMainLooper());

    public TaskPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                    BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                    RejectedExecutionHandler handler) {
        executor = new TaskPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                threadFactory, handler, new TaskListener() {
            @Override
            public void onBeforeExecute(Task task) {
            }

            @Override
            public void onExecute(Task task) {
            }

            @Override
            public void onSuccess(Task task) {
                // Only success and failure clean up, so a task leaves its group once the executor
                // reports its outcome.
                remove(task);
            }

            @Override
            public void onFailure(Task task) {
                remove(task);
            }
        });
    }

    /**
     * Null and "" both map to "default", so tasks without a group share one map.
     */
    public static String toPoolKey(String biz) {
        return biz == null || biz.length() == 0 ? DEFAULT_POOL_KEY : biz;
    }

    public TaskPoolExecutor getExecutor() {
        return executor;
    }

    private Map<String, PoolTaskEntry> group(String group) {
        String key = toPoolKey(group);
        Map<String, PoolTaskEntry> tasks = groups.get(key);
        if (tasks == null) {
            tasks = new ConcurrentHashMap<String, PoolTaskEntry>();
            // When two threads create the same group at once, the loser adopts the stored map so
            // no registration is lost; the cast holds because groups is built as a
            // ConcurrentHashMap.
            Map<String, PoolTaskEntry> old = ((ConcurrentHashMap<String, Map<String, PoolTaskEntry>>) groups).putIfAbsent(key, tasks);
            if (old != null) {
                tasks = old;
            }
        }
        return tasks;
    }

    private static String idOf(Task task) {
        // A null id falls back to the identity hash as text, so such a task is still tracked and
        // removed after it finishes.
        return task.getTaskId() == null ? String.valueOf(System.identityHashCode(task)) : task.getTaskId();
    }

    void remove(Task task) {
        Map<String, PoolTaskEntry> tasks = groups.get(toPoolKey(task.getGroup()));
        if (tasks != null) {
            PoolTaskEntry entry = tasks.get(idOf(task));
            // Removes the entry only if it is this very task: a later task registered under the
            // same id may have replaced it, and finishing the old task must not drop the new one.
            if (entry != null && entry.task == task) {
                tasks.remove(idOf(task));
            }
        }
    }

    public void submit(Task task) {
        // Registered before submitting so a task that finishes quickly finds its entry to remove;
        // registering afterwards could leave a stale entry. Task is a FutureTask, so it serves as
        // its own future.
        group(task.getGroup()).put(idOf(task), new PoolTaskEntry(task, task));
        executor.submitTask(task);
    }

    /** Submits the task after the delay, unless it is cancelled first. */
    public void submitDelayed(final Task task, long delayMillis) {
        // Registered now so cancel works during the delay; cancel marks the FutureTask cancelled,
        // which the check below then sees.
        group(task.getGroup()).put(idOf(task), new PoolTaskEntry(task, task));
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A task cancelled during the delay never reaches the executor; submit registers
                // it again under the same id.
                if (!task.isCancelled()) {
                    submit(task);
                }
            }
        }, delayMillis);
    }

    public boolean contains(String taskId, String group) {
        Map<String, PoolTaskEntry> tasks = groups.get(toPoolKey(group));
        // A null id answers false instead of reaching the map, which rejects null keys.
        return tasks != null && taskId != null && tasks.containsKey(taskId);
    }

    /** Cancels the task (interrupting it if it runs); true when it was found and cancelled. */
    public boolean cancel(String taskId, String group) {
        Map<String, PoolTaskEntry> tasks = groups.get(toPoolKey(group));
        if (tasks == null || taskId == null) {
            return false;
        }
        // Removing first means a second cancel for the same id returns false.
        PoolTaskEntry entry = tasks.remove(taskId);
        if (entry == null) {
            return false;
        }
        // Asks the executor to drop the task if it is still queued; cancel(true) then interrupts
        // it if it is running, and returns false if it had already completed.
        executor.remove(entry.task);
        return entry.task.cancel(true);
    }

    public List<PoolTaskEntry> getGroupTasks(String group) {
        Map<String, PoolTaskEntry> tasks = groups.get(toPoolKey(group));
        // Returns a copy of the entries, or null rather than an empty list for a group never used.
        return tasks == null ? null : new ArrayList<PoolTaskEntry>(tasks.values());
    }
}
