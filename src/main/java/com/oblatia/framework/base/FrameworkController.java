package com.oblatia.framework.base;

import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.tasks.Task;

/**
 * Base of the framework's controllers: business logic a screen delegates to. Work is handed to
 * the base layer's {@link TaskManager}, which runs it off the main thread.
 */
public class FrameworkController {

    /** Group of the pool that runs local (database, file) work. */
    private static final String LOCAL_GROUP = "local";

    protected TaskManager taskManager = TaskManager.getInstance();

    public Context getContext() {
        return AppContext.getContext();
    }

    /** Version of this controller's local data; subclasses with stored data name theirs. */
    public String getDataVersion() {
        return "0";
    }

    /** Moves local data of an older version into the current store; nothing to move here. */
    public void migrateLocalData() {
    }

    /** Puts the app back into its default mode; controllers that keep a mode override it. */
    public void resetApplicationMode() {
    }

    /** Deletes the local database of the given name and version; true when it was deleted. */
    public boolean deleteDatabase2(String databaseName, int version) {
        Context context = getContext();
        return context != null && context.deleteDatabase(databaseName + version + ".db");
    }

    /** Runs local work under the key in the task manager's pool, off the main thread. */
    public void submitLocalTask(String key, Runnable runnable) {
        taskManager.postRunnable(LOCAL_GROUP, key, runnable);
    }

    /** Hands a built task to the task manager, which runs it in a pool chosen for its group. */
    public void submitTask(Task task) {
        taskManager.post(task);
    }
}
