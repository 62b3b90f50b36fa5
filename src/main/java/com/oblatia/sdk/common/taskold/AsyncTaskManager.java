/*
 * Runs caller TaskCallback work through ManagedTask, which shows a spinner ProgressDialog for a
 * non-empty message with an Activity context, calls the static interceptors at each stage, runs
 * onExcute in doInBackground and passes its result to onFinish in onPostExecute unless cancelled
 * or its Activity is gone. The add methods differ only in the task name, type and auto-cancel flag
 * they pass; the two group methods also keep a soft reference per group, cancelling the older task
 * or ignoring the newer one. Once setEnabled(true) is called, calls made off the main thread skip
 * tasks: executeOffMainThread runs the callback inline and posts onFinish to the main looper.
 */
package com.oblatia.sdk.common.taskold;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 异步任务管理：
 * 1.支持拦截器处理任务各阶段状态
 * 2.自动处理异常，带进度弹窗的任务自动弹出和关闭
 */
public class AsyncTaskManager {
    // 默认线程池大小
    private static final int DEFAULT_POOL_SIZE = 5;
    private static ExecutorService executor = null;
    private static ExecutorService ioExecutor = null;

    // 前置分组任务，同组新任务会取消旧任务
    private static HashMap<String, SoftReference<ManagedTask>> beforeGroupTasks = new HashMap<String, SoftReference<ManagedTask>>();
    // 默认的前置分组
    private static String defaultBeforeGroup = "GroupAutoCancelBefore";
    // 后置分组任务，同组任务未结束时忽略新任务
    private static HashMap<String, SoftReference<ManagedTask>> afterGroupTasks = new HashMap<String, SoftReference<ManagedTask>>();
    // 默认的后置分组
    private static String defaultAfterGroup = "GroupAutoCancelAfter";

    // 拦截器
    private static List<TaskInterceptor> interceptors = new ArrayList<TaskInterceptor>();

    /**
     * Starts false, so executeOffMainThread returns false and every add method builds a
     * ManagedTask until setEnabled(true) is called.
     */
    private static boolean enabled = false;
    //主线程handler
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    // 计算taskType
    private static int resolveTaskType(boolean isRead, String message) {
        // Read tasks get 3 without a message and 2 with one; write tasks get 1 without a message
        // and 0 with one, e.g. isRead=false, message="" gives 1.
        return isRead ? (StringUtils.isEmpty(message) ? 3
                : 2) : (StringUtils.isEmpty(message) ? 1
                : 0);
    }

    /**
     * 异步任务添加，有消息时带弹窗，默认直接执行
     * 类型为 读/写 new ManagedTask("addTaskIoMsg");
     *
     * @param isRead  true: readTask false :saveTask
     * @param message 弹窗消息
     * @param call    任务回调
     */
    public static void addIoTask(Context context, boolean isRead, String message, TaskCallback call) {
        // A true result means the callback already ran inline and its onFinish is queued on the
        // main thread, so no task may be created or the work would run twice.
        if (!executeOffMainThread(call)) {
            // The message is passed both as the task's group argument and as the dialog text.
            new ManagedTask("addTaskIoMsg", message, resolveTaskType(isRead, message), context, message, call)
                    .execute(new Void[0]);
        }
    }

    /**
     * 异步任务添加，无弹窗，默认直接执行
     * 类型 为默认new ManagedTask("addTask");
     *
     * @param call    任务回调
     */
    public static void addTask(Context context, TaskCallback call) {
        if (!executeOffMainThread(call)) {
            // The empty message means no dialog is built, and the type is fixed at 2 whatever the
            // work is.
            new ManagedTask("addTask", "", 2, context, "", call).execute(new Void[0]);
        }
    }

    /**
     * 异步任务添加，带弹窗，默认直接执行
     * 类型 为new ManagedTask("addTaskMsg");
     *
     * @param message 弹窗消息
     * @param call    任务回调
     */
    public static void addTaskWithMsg(Context context, String message, TaskCallback call) {
        if (!executeOffMainThread(call)) {
            // A dialog appears only if context is an Activity; with any other Context the message
            // is kept in TaskState but nothing is shown.
            new ManagedTask("addTaskMsg", message, 2, context, message, call).execute(new Void[0]);
        }
    }

    /**
     * 读/写数据任务
     * new ManagedTask("addTaskForHomeIoMsg")
     */
    @Deprecated
    public static void addHomeIoTask(Context context, boolean isRead, String message, TaskCallback call) {
        // Same flow as addIoTask; only the task name passed to the task differs.
        if (!executeOffMainThread(call)) {
            new ManagedTask("addTaskForHomeIoMsg", message, resolveTaskType(isRead, message), context, message, call)
                    .execute(new Void[0]);
        }
    }

    /**
     * 读/写数据任务
     * new ManagedTask("addTaskForCalendarIoMsg")
     */
    @Deprecated
    public static void addCalendarIoTask(Context context, boolean isRead, String message, TaskCallback call) {
        if (!executeOffMainThread(call)) {
            new ManagedTask("addTaskForCalendarIoMsg", message, resolveTaskType(isRead, message), context, message, call)
                    .execute(new Void[0]);
        }

    }

    /**
     * 添加社区读/写数据任务
     * new ManagedTask("addTaskForCommunityIoMsg")
     */
    @Deprecated
    public static void addCommunityIoTask(Context context, boolean isRead, String message, TaskCallback call) {
        if (!executeOffMainThread(call)) {
            new ManagedTask("addTaskForCommunityIoMsg", message, resolveTaskType(isRead, message), context, message, call)
                    .execute(new Void[0]);
        }
    }

    /**
     * 读/写数据任务
     * new ManagedTask("addTaskForTodaySaleIoMsg")
     */
    @Deprecated
    public static void addTodaySaleIoTask(Context context, boolean isRead, String message, TaskCallback call) {
        if (!executeOffMainThread(call)) {
            new ManagedTask("addTaskForTodaySaleIoMsg", message, resolveTaskType(isRead, message), context, message, call)
                    .execute(new Void[0]);
        }
    }

    /**
     * 读/写数据任务
     * new ManagedTask("addTaskForDynamicIoMsg");
     */
    @Deprecated
    public static void addDynamicIoTask(Context context, boolean isRead, String message, TaskCallback call) {
        if (!executeOffMainThread(call)) {
            new ManagedTask("addTaskForDynamicIoMsg", message, resolveTaskType(isRead, message), context, message, call)
                    .execute(new Void[0]);
        }
    }

    /**
     * 读/写数据任务
     * new ManagedTask("addTaskForOtherIoMsg");
     */
    @Deprecated
    public static void addOtherIoTask(Context context, boolean isRead, String message, TaskCallback call) {
        if (!executeOffMainThread(call)) {
            new ManagedTask("addTaskForOtherIoMsg", message, resolveTaskType(isRead, message), context, message, call)
                    .execute(new Void[0]);
        }
    }

    /**
     * 网络后台任务, 无弹窗
     * new ManagedTask("addTaskForBacgroundNetwork");
     */
    @Deprecated
    public static void addBackgroundNetworkTask(Context context, TaskCallback call) {
        if (!executeOffMainThread(call)) {
            // Empty message and type 1, so this behaves as a write task with no dialog.
            new ManagedTask("addTaskForBacgroundNetwork", "", 1, context, "", call)
                    .execute(new Void[0]);
        }
    }

    /**
     * 添加有进度提示的IO任务
     * 类型为new ManagedTask("addTaskForIOMsg");
     */
    @Deprecated
    public static void addIoTaskWithMsg(Context context, String message, TaskCallback call) {
        if (!executeOffMainThread(call)) {
            new ManagedTask("addTaskForIOMsg", message, 2, context, message, call)
                    .execute(new Void[0]);
        }
    }

    /**
     * 类别为 new ManagedTask("addTaskForActivityMsg");
     */
    @Deprecated
    public void addActivityTaskWithMsg(Context context, String message, TaskCallback call) {
        // Unlike the other add methods this is an instance method, so callers need an
        // AsyncTaskManager object to reach it.
        if (!executeOffMainThread(call)) {
            new ManagedTask("addTaskForActivityMsg", message, 2, context, message, call)
                    .execute(new Void[0]);
        }
    }

    /**
     * 异步任务在Activity销毁后不再回调结果
     * new ManagedTask("addTaskWithAutoCancelIfActivityDestoryMsg");
     */
    public static void addAutoCancelTask(Activity activity, String message, TaskCallback call) {
        // autoCancel=true makes onPostExecute drop the onFinish call once the Activity is
        // destroyed (or finishing below API 17); on the inline path above that check does not
        // apply.
        if (!executeOffMainThread(call)) {
            new ManagedTask("addTaskWithAutoCancelIfActivityDestoryMsg", message, 2,
                    activity, true, message, call).execute(new Void[0]);
        }
    }

    /**
     * 同组新任务会取消之前的任务
     * new ManagedTask("addTaskWithAutoCancelBeforeGroupMsg")
     */
    public static void addAutoCancelBeforeGroupTask(Activity activity, String group, String message, TaskCallback call) {
        try {
            // Null or empty group names all share one default group, so such calls cancel each
            // other.
            if (TextUtils.isEmpty(group)) {
                group = defaultBeforeGroup;
            }
            // Entries are never removed when a task finishes, so after the first call a group
            // normally takes the else branch.
            if (beforeGroupTasks.get(group) == null) {
                // 为空，表明没有任务
                ManagedTask task = new ManagedTask("addTaskWithAutoCancelBeforeGroupMsg", message,
                        2, activity, true, message, call);

                SoftReference<ManagedTask> r = new SoftReference<ManagedTask>(task);
                task.execute(new Void[0]);

                // 加入任务
                beforeGroupTasks.put(group, r);
            } else {
                // 不为空，表明有任务
                SoftReference<ManagedTask> r = beforeGroupTasks.get(group);
                // The referent may already have been collected, in which case there is nothing to
                // cancel.
                if (r.get() != null) {
                    // 取消同组之前的任务
                    ManagedTask task = r.get();
                    // The flag is set besides cancel(true) so that, should the old task still
                    // reach onPostExecute, it returns before calling onFinish.
                    task.setCancelRequested(true);
                    task.cancel(true);
                }

                // The old entry is removed even when its referent is gone, so the new task always
                // replaces it.
                beforeGroupTasks.remove(group);

                // 加入新的任务
                ManagedTask task = new ManagedTask("addTaskWithAutoCancelBeforeGroupMsg", message,
                        2, activity, true, message, call);
                SoftReference<ManagedTask> r1 = new SoftReference<ManagedTask>(task);
                task.execute(new Void[0]);

                // 加入任务
                beforeGroupTasks.put(group, r1);
            }
        } catch (Exception e) {
            // Any exception here is only printed; the caller gets no signal and the new task may
            // not have started.
            e.printStackTrace();
        }
    }

    /**
     * 同组任务未结束时忽略新任务
     * new ManagedTask("addTaskWithAutoCancelAfterGroupMsg");
     */
    public static void addAutoCancelAfterGroupTask(Activity activity, String group, String message, TaskCallback callback) {
        try {
            // Null or empty group names fall back to a separate default group from the
            // before-group one.
            if (TextUtils.isEmpty(group)) {
                group = defaultAfterGroup;
            }
            if (afterGroupTasks.get(group) == null) {
                // 为空，表明没有任务
                ManagedTask task = new ManagedTask("addTaskWithAutoCancelAfterGroupMsg", message,
                        2, activity, true, message, callback);
                SoftReference<ManagedTask> r = new SoftReference<ManagedTask>(task);
                task.execute(new Void[0]);

                // 加入任务
                afterGroupTasks.put(group, r);
            } else {
                // 不为空，表明有任务
                SoftReference<ManagedTask> alreadyRun = afterGroupTasks.get(group);
                // A cleared soft reference or a task whose finished flag is set counts as free;
                // otherwise the group is busy.
                if (alreadyRun.get() == null // 为空，说明已被回收
                        || alreadyRun.get().finished) { // 或者任务已结束
                    // 回收掉，构建新的
                    afterGroupTasks.remove(group);

                    // When the group is busy this branch is skipped, so the new callback is
                    // dropped and neither onExcute nor onFinish is ever called for it, e.g. two
                    // quick calls with group "a" run only the first.
                    ManagedTask task = new ManagedTask("addTaskWithAutoCancelAfterGroupMsg", message,
                            2, activity, true, message, callback);
                    SoftReference<ManagedTask> r1 = new SoftReference<ManagedTask>(task);
                    task.execute(new Void[0]);

                    // 加入任务
                    afterGroupTasks.put(group, r1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 封装任务
     */
    private static class ManagedTask extends SeeyouAsyncTask<Void, Void, Object> {


        /**
         * Built in the constructor or replaced by an interceptor's dialog in onPreExecute;
         * dismissed in onPostExecute and onCancelled.
         */
        private ProgressDialog progressDialog;
        private TaskState state;
        /**
         * Read by addAutoCancelAfterGroupTask to decide whether a group is free; cleared in
         * onPreExecute and set in onPostExecute or onCancelled.
         */
        public boolean finished = false;

        /**
         * Set only by addAutoCancelBeforeGroupTask; onPostExecute checks it to skip onFinish.
         */
        private boolean cancelRequested;

        public boolean isCancelRequested() {
            return cancelRequested;
        }

        public void setCancelRequested(boolean cancelRequested) {
            this.cancelRequested = cancelRequested;
        }

        public AsyncTaskManager.TaskCallback callback;
        public Activity activity;
        public Context context;
        public boolean autoCancel;

        /**
         * name, group and type go to the base class unchanged; this class uses only the callback,
         * context and message.
         */
        public ManagedTask(String name, String group, int type, Context context, String message,
                           TaskCallback callback) {
            super(name, group, type);
            this.callback = callback;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            this.context = context;
            // Both a non-empty message and an Activity context are needed to build the dialog,
            // since ProgressDialog here is created from the Activity.
            if (!StringUtils.isEmpty(message) && this.activity != null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(message);
            }
            // TaskState bundles the dialog, message and context so interceptors can read or swap
            // them at each stage.
            state = new TaskState();
            state.setDialog(progressDialog);
            state.setMessage(message);
            state.setContext(this.context);
        }

        public ManagedTask(String name, String group, int type, Context context, boolean autoCancel, String message,
                           TaskCallback callback) {
            this(name, group, type, context, message, callback);
            // Runs after the delegated constructor, so autoCancel is false for every task built by
            // the six-argument form.
            this.autoCancel = autoCancel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                finished = false;
                // 执行前置拦截，弹出窗口
                TaskState tempState = dispatchPreExecute(state);
                // A non-null state from an interceptor replaces the task's state; null keeps the
                // current one.
                if (tempState != null) {
                    state = tempState;
                }
                // An interceptor may supply its own dialog, which then becomes the one shown and
                // later dismissed.
                if (tempState != null && tempState.getDialog() != null) {
                    progressDialog = tempState.getDialog();
                }
                // The message checked is the possibly replaced state's, so an interceptor can
                // suppress the dialog by returning a state with an empty message; a non-Activity
                // context still never shows one.
                if (!StringUtils.isEmpty(state.getMessage()) && activity != null && progressDialog != null) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Void[] params) {
            Object object = null;
            try {
                // 执行异步任务
                TaskState tempState = dispatchBackground(state);
                if (tempState != null) {
                    state = tempState;
                }
                // An exception from onExcute, or a null callback, is caught and printed, so
                // onFinish then receives null.
                object = callback.onExcute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                super.onPostExecute(result);
                // Set before the interceptors run so the after-group sees the task as done even if
                // a later step throws.
                finished = true;
                // 执行后置拦截
                TaskState tempState = dispatchPostExecute(state);
                if (tempState != null) {
                    state = tempState;
                }
                // 消失窗口
                if (progressDialog != null) {
                    // Dismissal has its own try so a failure there still lets the cancel check and
                    // onFinish run.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 回调方法，取消则不执行就返回
                if (isCancelRequested()
                        || (Build.VERSION.SDK_INT >= 17 ? (activity != null && activity.isDestroyed() && autoCancel)
                        : (activity != null && activity.isFinishing() && autoCancel))) {
                    // Returning here skips onFinish but not the dialog dismissal above; the
                    // destroyed/finishing check is applied only for autoCancel tasks with an
                    // Activity, using isDestroyed on API 17 and above and isFinishing below.
                    return;
                }
                // Runs in onPostExecute, so it sees the result returned by doInBackground, null
                // when onExcute failed.
                this.callback.onFinish(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            try {
                // onFinish is never called on this path.
                super.onCancelled();
                // 执行取消方法
                TaskState tempState = dispatchCancelled(state);
                if (tempState != null) {
                    state = tempState;
                }
                // 消除弹窗
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Set last, so an exception from the interceptors or dismiss leaves finished
                // false.
                finished = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拦截器
     */
    public static abstract class TaskInterceptor {
        /**
         * Each hook returns a replacement state or null; a null lets the next interceptor in the
         * list run.
         */
        public abstract TaskState onPreExecute(TaskState state);

        public abstract TaskState onBackground(TaskState state);

        public abstract TaskState onPostExecute(TaskState state);

        public abstract TaskState onCancelled(TaskState state);

    }

    /**
     * 异步状态封装
     */
    public static class TaskState {
        /**
         * Fields are public and also exposed through accessors, so interceptors can change them
         * either way.
         */
        public ProgressDialog dialog;
        public String message;
        public Context context;

        public ProgressDialog getDialog() {
            return dialog;
        }

        public void setDialog(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }

    /**
     * 添加拦截器
     */
    public static void addInterceptor(TaskInterceptor interceptor) {
        // Duplicates are allowed, so the same interceptor added twice is called twice in dispatch
        // order.
        if (interceptors == null) {
            interceptors = new ArrayList<TaskInterceptor>();
        }
        interceptors.add(interceptor);
    }

    /**
     * 移除拦截器
     */
    public static boolean removeInterceptor(TaskInterceptor interceptor) {
        try {
            if (interceptors == null) {
                interceptors = new ArrayList<TaskInterceptor>();
            }
            // Removes only the first equal entry and returns whether one was found.
            return interceptors.remove(interceptor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 依次调用拦截器，返回第一个非空结果
     */
    public static TaskState dispatchPreExecute(TaskState state) {
        // Interceptors run in insertion order and the loop stops at the first non-null state, so
        // later interceptors never see that stage; an exception in one also ends the loop and
        // yields null.
        try {
            if (interceptors != null) {
                for (TaskInterceptor interceptor : interceptors) {
                    TaskState s = interceptor.onPreExecute(state);
                    if (s != null) {
                        return s;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same first-non-null rule as dispatchPreExecute, for the doInBackground stage.
     */
    public static TaskState dispatchBackground(TaskState state) {
        try {
            if (interceptors != null) {
                for (TaskInterceptor interceptor : interceptors) {
                    TaskState s = interceptor.onBackground(state);
                    if (s != null) {
                        return s;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same first-non-null rule, called from onPostExecute before the dialog is dismissed.
     */
    public static TaskState dispatchPostExecute(TaskState state) {
        try {
            if (interceptors != null) {
                for (TaskInterceptor interceptor : interceptors) {
                    TaskState s = interceptor.onPostExecute(state);
                    if (s != null) {
                        return s;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same first-non-null rule, called from onCancelled.
     */
    public static TaskState dispatchCancelled(TaskState state) {
        try {
            if (interceptors != null) {
                for (TaskInterceptor interceptor : interceptors) {
                    TaskState s = interceptor.onCancelled(state);
                    if (s != null) {
                        return s;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 已开启且当前在后台线程时，直接在当前线程执行任务，结果回调到主线程
     *
     * @param callback
     * @return 是否已在当前后台线程执行
     * example :
     * if (!executeOffMainThread(callback)) {
     * //交给异步任务执行
     * }
     */
    private static boolean executeOffMainThread(final TaskCallback callback) {
        // All three must hold: enabled, caller not on the main looper's thread, and a non-null
        // callback; otherwise the caller falls back to a ManagedTask.
        if (isEnabled() && Thread.currentThread() != Looper.getMainLooper().getThread() && callback != null) {
            Object t = null;
            try {
                // Runs synchronously on the caller's thread, with no dialog, interceptors or
                // cancel checks; an exception leaves the result null.
                t = callback.onExcute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied to a final local so the anonymous Runnable can capture it.
            final Object finalValue = t;
            // Delivers onFinish on the main thread, matching where a ManagedTask would call it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (callback != null) {
                            callback.onFinish(finalValue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Returned even when onExcute threw, so the caller never retries through a task.
            return true;
        }
        return false;
    }


    /**
     * 是否开启后台线程直接执行
     *
     * @param enabled true：开启
     */
    public static void setEnabled(boolean enabled) {
        AsyncTaskManager.enabled = enabled;
    }

    /**
     * 获取是否开启后台线程直接执行
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * onExcute produces the result and onFinish receives it afterwards, either from onPostExecute
     * or from a main-thread post on the inline path.
     */
    public interface TaskCallback {
        Object onExcute();

        void onFinish(Object result);
    }
}
