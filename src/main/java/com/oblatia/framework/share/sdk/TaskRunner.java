/*
 * Runs share work off the main thread and brings each result back to it. runOnUiThread runs a
 * runnable at once when already on the main thread and otherwise posts it there. Task.execute uses
 * runOnUiThread to close the optional dialog and call onPostExecute with the background result.
 */
package com.oblatia.framework.share.sdk;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Background work for the share handlers, with results posted to the main thread.
 */
public class TaskRunner {
    /**
     * Bound to the main looper, so a runnable posted here runs on the main thread whichever thread
     * posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * Work run on its own thread; a progress dialog, when given, shows while it runs.
     */
    public abstract static class Task<Result> {
        private final ProgressDialog dialog;

        public Task(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        protected abstract Result doInBackground();

        protected void onPostExecute(Result result) {
        }

        /**
         * Shows the dialog on the calling thread, so that thread must be one allowed to show
         * dialogs. It then computes the result on a new thread and returns it through
         * runOnUiThread. Each call starts another thread and returns this task.
         */
        public final Task<Result> execute() {
            if (dialog != null) {
                dialog.show();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Result result = doInBackground();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            onPostExecute(result);
                        }
                    });
                }
            }, "share-task").start();
            return this;
        }
    }
}
