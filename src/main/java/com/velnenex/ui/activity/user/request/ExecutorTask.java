package com.velnenex.ui.activity.user.request;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在共享的缓存线程池中执行的 AsyncTask
 */
public abstract class ExecutorTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private static ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Executes the task on the shared cached thread pool.
     *
     * @param params The parameters of the task.
     * @return This instance of AsyncTask.
     */
    public AsyncTask executeTask(Params... params) {
        return executeOnExecutor(EXECUTOR, params);
    }
}
