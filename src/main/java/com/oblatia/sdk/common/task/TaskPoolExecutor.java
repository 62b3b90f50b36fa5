/*
 * ThreadPoolExecutor that treats every item it runs as a Task and reports each stage of its life
 * to a TaskPool.TaskListener. The newTaskFor overrides return the Task itself, so it must already
 * be a RunnableFuture, and it is the same Future the caller of submitTask gets back. execute
 * reports onExecute after queuing, and beforeExecute reports onBeforeExecute on the worker thread.
 * afterExecute reads the Task's outcome through get() and then calls onSuccess or onFailure.
 */
package com.oblatia.sdk.common.task;

import android.os.Build;

import com.oblatia.sdk.common.task.tasks.Task;
import com.oblatia.sdk.core.Logger2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "TaskPoolExecutor";
    /**
     * Set once in the constructor and called from both caller and worker threads, so it must be
     * non-null.
     */
    private TaskPool.TaskListener listener;

    public TaskPoolExecutor(int corePoolSize, int maximumPoolSize,
                            long keepAliveTime, TimeUnit unit,
                            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                            RejectedExecutionHandler handler, TaskPool.TaskListener listener) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory,
                handler);
        this.listener = listener;
    }

    /**
     * 提交任务
     */
    public Future<?> submitTask(Task task) {
        // Both branches go through newTaskFor and execute, so the returned Future is the Task
        // itself and onExecute fires either way.
        if (Build.VERSION.SDK_INT >= 9) {
            return super.submit(task);
        }
        if (task == null) {
            throw new NullPointerException();
        }
        RunnableFuture<?> ftask = newTaskFor(task, null);
        execute(ftask);
        return ftask;
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return (Task) callable;
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // Casts instead of wrapping, so any Runnable that reaches submit must be a Task or a
        // ClassCastException follows.
        return (Task) runnable;
    }

    /**
     * 拦截运行方法
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // A null r passes the cast and is only logged.
        Task task = (Task) r;
        if (task == null) {
            Logger2.debug(TAG, "beforeExecute  task is null");
        } else {
            listener.onBeforeExecute(task);
        }
    }

    /**
     * 拦截运行方法
     */
    @Override
    public void execute(Runnable r) {
        // The listener hears only after super.execute accepts the item; a rejection throws first
        // and skips onExecute.
        super.execute(r);
        Task task = (Task) r;
        listener.onExecute(task);
    }

    /**
     * 拦截结束方法
     * 注意：如果任务中出现了崩溃，虽然是可以捕获，但是这里不能获取到错误异常
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        onTaskFinished(r, t);
    }

    /**
     * 任务完成后回调
     *
     * @param runnable 任务
     * @param t        异常
     */
    private void onTaskFinished(Runnable runnable, Throwable t) {
        // A non-null t from afterExecute skips all reporting; failures inside the Task are read
        // back through get() instead, where the cause of an ExecutionException becomes t.
        if (t == null && runnable instanceof Task) {
            Task task = (Task) runnable;
            Logger2.debug(TAG, task.toString());
            try {
                // A normal return leads to onSuccess, a cancelled task returns without any
                // listener call, and an interruption only restores the interrupt flag.
                task.get();
                listener.onSuccess(task);
            } catch (CancellationException e) {
                Logger2.debug(TAG, e.getMessage());
                return;
            } catch (ExecutionException e) {
                t = e.getCause();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Throwable e) {
                // This also catches an exception thrown by onSuccess, which is logged and not
                // reported as a failure.
                Logger2.debug(TAG, e.getMessage());
            }
            // Only the ExecutionException path sets t here, so onFailure fires once for each
            // failed task.
            if (t != null) {
                listener.onFailure(task);
                Logger2.error(TAG, "task " + task.getGroup() + "  "
                        + task.getTaskId() + " afterExecute  ex: ", t, new Object[0]);
            }
        }
    }

}
