/*
 * Runs one background computation per instance on a shared cached thread pool, with hooks around
 * it. execute calls onPreExecute on the calling thread, then submits a FutureTask whose done
 * callback hands the outcome to the main looper. There onCancelled runs if the task was cancelled;
 * otherwise onPostExecute runs with the result, which is null when doInBackground threw. Each
 * instance can be executed once, and cancel sets the flag even before execute.
 */
package com.oblatia.sdk.common.taskold;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An AsyncTask of the old task manager: onPreExecute on the caller's (main) thread,
 * doInBackground on a pool thread, then onPostExecute, or onCancelled when cancelled, on the
 * main thread. Name, group and type label the task's thread.
 */
public abstract class SeeyouAsyncTask<Params, Progress, Result> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger COUNT = new AtomicInteger();
    /**
     * One pool shared by all instances: idle threads are reused, and each new thread gets a name
     * numbered from COUNT.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "SeeyouAsyncTask-" + COUNT.incrementAndGet());
        }
    });

    private final String name;
    private final String group;
    private final int type;
    /**
     * Volatile because cancel, done and the main-thread post can run on different threads.
     */
    private volatile boolean cancelled;
    private volatile boolean started;
    /**
     * Set in execute; while it is null, cancel returns false.
     */
    private FutureTask<Result> future;

    public SeeyouAsyncTask(String name, String group, int type) {
        this.name = name;
        this.group = group;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public int getType() {
        return type;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params[] params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    @SafeVarargs
    public final SeeyouAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // A second execute throws, so an instance runs at most once.
        if (started) {
            throw new IllegalStateException("task already executed: " + name);
        }
        started = true;
        onPreExecute();
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    // get returns the result, throws CancellationException if the future was
                    // cancelled, or ExecutionException if doInBackground threw; that error is
                    // printed and result stays null.
                    result = get();
                } catch (CancellationException e) {
                    cancelled = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Result finalResult = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read when the post runs, so a cancel that lands after done but before
                        // this still routes to onCancelled instead of onPostExecute.
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(finalResult);
                        }
                    }
                });
            }
        };
        EXECUTOR.execute(future);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set whatever state the future is in, so the return value says only whether
        // the FutureTask itself was cancelled: false before execute or once it is done.
        cancelled = true;
        return future != null && future.cancel(mayInterruptIfRunning);
    }
}
