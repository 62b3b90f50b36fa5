/*
 * Singleton dispatcher that either runs work at once on the calling thread or wraps it in a Task
 * and hands it to a TaskPool. The post* helpers try runDirectly first, and only when it returns
 * false do they build a CallbackTask or RunnableTask for post or postDelayed. Those two count the
 * task and ask selectPool for a target pool. Serial tasks go to one SerialTaskPool per group, kept
 * in serialPools, while other tasks share the growing pools list, which cancel, cancelTask and
 * cancelGroup scan by task id and group. Pool choice reads each pool's active thread count, so the
 * result depends on load at the moment of the call.
 */
package com.oblatia.sdk.common.task;

import android.os.Looper;

import com.oblatia.sdk.common.task.pool.PoolTaskEntry;
import com.oblatia.sdk.common.task.tasks.CallbackTask;
import com.oblatia.sdk.common.task.tasks.RunnableTask;
import com.oblatia.sdk.common.task.tasks.Task;
import com.oblatia.sdk.common.task.tasks.TaskCallback;
import com.oblatia.sdk.core.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskManager {

    /**
     * Used as the log tag and as the first part of every worker thread name built by
     * NamedThreadFactory.
     */
    private final static String TAG = "TaskManagerNew";

    /**
     * The sizes below are derived from this: with 4 processors the core size is 5, the maximum
     * thread count is 9 and the cap on shared pools is 9.
     */
    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /** 默认线程池核心线程数量 */
    private final static int CORE_POOL_SIZE = CPU_COUNT + 1;
    /** 默认线程池最大线程数量 */
    private final static int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    /** 最大线程池个数 */
    private final static int MAX_POOL_COUNT = CPU_COUNT * 2 + 1;
    /** 闲置线程保持的超时时长 */
    private final static int KEEP_ALIVE_SECONDS = 30;
    /** 默认待处理任务队列长度 */
    private final static int QUEUE_CAPACITY = 256;

    /** 任务的计数器 */
    private static int taskCount = 0;

    /** 串行任务的线程池--》退化成单线程的线程池 */
    private ConcurrentHashMap<String, TaskPool> serialPools;

    /**
     * 数据列表--》里面是线程池
     */
    private List<TaskPool> pools;

    /** 引入开关 */
    private boolean enabled = false;

    private static TaskManager instance;

    /**
     * Creates the single instance on the first call; the lock on the method already serialises
     * callers, so every caller gets the same object.
     */
    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both collections start empty, and the first non-serial task posted creates the first shared
     * pool.
     */
    private TaskManager() {
        pools = new ArrayList<TaskPool>();
        serialPools = new ConcurrentHashMap<String, TaskPool>();
    }

    /**
     * When true, work posted from any thread other than the main looper thread runs at once on the
     * caller thread instead of going to a pool.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 开关状态
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 直接执行
     */
    private boolean runDirectly(Runnable runnable) {
        // Returns true only when the switch is on, the caller is not the main looper thread, and
        // the runnable is non-null and finishes without an Exception. A throwing runnable is
        // printed and yields false, so the post* caller then hands it to a pool as well.
        if (isEnabled()) {// 如果已经引入并且不是UI线程
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                if (runnable != null) {
                    try {
                        runnable.run();// 直接运行 也不用添加到线程池和队列了
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 取消指定任务
     */
    public void cancel(Task task) {
        //先去所有的池子中找，方便由于线程池的转换导致无法找到并移除
        for (TaskPool pool : pools) {
            // Every shared pool holding this id and group is asked to cancel, because the task may
            // sit in a pool other than the one selectPool would pick now.
            if (pool.contains(task.getTaskId(), task.getGroup())) {
                pool.cancel(task.getTaskId(), task.getGroup());
            }
        }

        // selectPool can register a new pool here: a serial pool for the group if none exists yet,
        // or a first shared pool when the list is empty.
        TaskPool pool = selectPool(task);
        pool.cancel(task.getTaskId(), task.getGroup());
    }

    /**
     * Stops at the first shared pool that contains the id and group and returns that pool's cancel
     * result; serial pools are not searched, so a serial task gives false.
     */
    public boolean cancelTask(String taskID, String group) {
        for (TaskPool pool : pools) {
            if (pool.contains(taskID, group)) {
                return pool.cancel(taskID, group);
            }
        }
        return false;
    }

    /**
     * 取消指定分组
     */
    public void cancelGroup(String group) {
        // An exception from one pool ends the loop, so the pools after it are not visited, and
        // serialPools is never scanned here.
        try {
            for (TaskPool pool : pools) {
                cancelGroupInPool(pool, group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelGroupInPool(TaskPool pool, String group) {
        // A null list means the pool has no entries for this group, and nothing is cancelled.
        List<PoolTaskEntry> taskList = pool.getGroupTasks(group);
        if (taskList != null) {
            for (PoolTaskEntry task : taskList) {
                pool.cancel(task.task.getTaskId(), group);
            }
        }
    }

    /**
     * 创建默认线程池--》退化成单线程的线程池
     */
    private TaskPool createSerialPool(NamedThreadFactory threadFactory) {
        return new SerialTaskPool(threadFactory);
    }

    /**
     * Returns the group passed in, not a task id, whether the callback ran inline or was posted.
     */
    public String postCallback(String group, String key, TaskCallback callback) {
        if (!runDirectly(callback)) {
            post(new CallbackTask(group, key, callback));
        }
        return group;
    }

    /**
     * With serial set to true, selectPool sends the task to the group's own serial pool instead of
     * a shared one.
     */
    public String postCallbackOrdered(String group, String key, TaskCallback callback, boolean serial) {
        if (!runDirectly(callback)) {
            post(new CallbackTask(group, key, callback, serial));
        }
        return group;
    }

    public String postRunnable(String group, String key, Runnable runnable) {
        if (!runDirectly(runnable)) {
            post(new RunnableTask(group, key, runnable));
        }
        return group;
    }

    /**
     * Inline execution ignores delayed: if runDirectly succeeds, the runnable runs at once.
     */
    public String postRunnableDelayed(String group, String key, Runnable runnable, long delayed) {
        if (!runDirectly(runnable)) {
            postDelayed(new RunnableTask(group, key, runnable), delayed);
        }
        return group;
    }

    public String postRunnableOrdered(String group, String key, Runnable runnable, boolean serial) {
        if (!runDirectly(runnable)) {
            post(new RunnableTask(group, key, runnable, serial));
        }
        return group;
    }

    /**
     * The group is the pool key derived from a null business name.
     */
    public String postCallbackDefault(String key, TaskCallback callback) {
        return postCallback(toPoolKey((String) null), key, callback);
    }

    public String postRunnableDefault(String key, Runnable runnable) {
        return postRunnable(toPoolKey((String) null), key, runnable);
    }

    public String postRunnableDefaultDelayed(String key, Runnable runnable, long delayed) {
        return postRunnableDelayed(toPoolKey((String) null), key, runnable, delayed);
    }

    /**
     * 提交下任务
     */
    public void post(Task task) {
        // Counts only tasks handed to a pool; runs done inline by runDirectly are not counted.
        taskCount++;
        TaskPool pool = selectPool(task);
        pool.submit(task);
    }

    public void postDelayed(Task task, long delayed) {
        taskCount++;
        TaskPool pool = selectPool(task);
        pool.submitDelayed(task, delayed);
    }

    /**
     * 请求的任务计数
     */
    public static int getTaskCount() {
        return taskCount;
    }


    /**
     * 选择线程池
     */
    private synchronized TaskPool selectPool(Task task) {
        // Synchronized so that only one caller at a time creates a pool and adds it to the plain
        // ArrayList.
        TaskPool selectPool = null;
        try {
            if (task.isSerial()) {  //退化成单线程的线程池
                selectPool = serialPools.get(task.getGroup());
                if (null == selectPool) {
                    TaskPool pool = createSerialPool(new NamedThreadFactory("serialTask"));
                    // putIfAbsent keeps a pool that is already stored and returns it; a null
                    // return means the pool just created is the one now stored.
                    selectPool = serialPools.putIfAbsent(task.getGroup(), pool);
                    if (null == selectPool) {
                        selectPool = pool;
                    }
                }
            } else if (pools.size() == 0) { //线程池为空的情况下 添加一个新线程池
                selectPool = createPool(task);
                pools.add(selectPool);
            } else {//选择一个活动线程数最小的
                //存储各线程池的活动线程数
                int[] threadSizeArray = new int[pools.size()];
                //判断线程池选择的依据：如果没有一个线程空闲了，且任务少的线程池个数小于最大值
                boolean isFull = true;
                //1、先找到当前活动线程数最小的
                //2、然后取当前活动线程数应该等于核心线程数？
                for (int i = 0; i < pools.size(); i++) {
                    TaskPool pool = pools.get(i);
                    threadSizeArray[i] = pool.getExecutor().getActiveCount();
                    // isFull stays true only if every pool has exactly CORE_POOL_SIZE active
                    // threads, and one pool with fewer or more clears it. With a core size of 5,
                    // counts [5,5] keep it true and [5,6] make it false.
                    if (threadSizeArray[i] != CORE_POOL_SIZE) {
                        isFull = false;
                    }
                }
                if (isFull) {//当前线程池满了，判断如果小于最大的数量，那么创建一个线程池
                    // With 4 processors, up to 9 shared pools are created; once 9 exist and all
                    // are full, pool 0 receives the task.
                    if (pools.size() < MAX_POOL_COUNT) {
                        Logger2.info(TAG, "当前线程池满了，当前线程池个数为：" + pools.size() + "==>未超过Max:" + MAX_POOL_COUNT + "==>创建新的线程池");
                        selectPool = createPool(task);
                        pools.add(selectPool);
                    } else {
                        Logger2.info(TAG, "线程池全满，当前线程池个数为：" + pools.size() + "==>已超过Max:" + MAX_POOL_COUNT + "==>等待第0个线程池释放");
                        selectPool = pools.get(0);
                    }
                } else {//否则，去查找
                    // A linear scan finds the lowest active count, and ties keep the earlier
                    // index, so counts [3,1,1] choose index 1.
                    int minThreadPoolIndex = 0;
                    for (int i = 1; i < threadSizeArray.length; i++) {
                        if (threadSizeArray[i] < threadSizeArray[minThreadPoolIndex]) {
                            minThreadPoolIndex = i;
                        }
                    }
                    Logger2.info(TAG, "线程池未满，最小线程池索引为：" + minThreadPoolIndex + "==》线程池大小为：" + pools.size());
                    selectPool = pools.get(minThreadPoolIndex);
                }
            }
            return selectPool;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while choosing falls back to a fresh shared pool, which is added to
            // the list even past MAX_POOL_COUNT.
            selectPool = createPool(task);
            pools.add(selectPool);
            return selectPool;
        }
    }

    /**
     * 创建线程池
     */
    private TaskPool createPool(Task task) {
        // The queue holds at most 256 waiting tasks, and the AbortPolicy handler throws
        // RejectedExecutionException for any work the executor rejects.
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY);
        ThreadPoolExecutor.AbortPolicy abortPolicy = new ThreadPoolExecutor.AbortPolicy();
        // Threads are named after the group of the task that caused the pool to be created, though
        // later tasks of other groups may share the pool.
        TaskPool pool = new TaskPool(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, queue, new NamedThreadFactory(task.getGroup()), abortPolicy);
        // Lets even the core threads end after 30 idle seconds, so an unused pool can shrink to
        // zero threads.
        pool.getExecutor().allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * Names threads TAG-poolName-n, with n starting at 1 for each factory, for example
     * TaskManagerNew-serialTask-1; the AtomicInteger keeps the numbers distinct across concurrent
     * calls.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private String poolName;
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        public NamedThreadFactory(String name) {
            this.poolName = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, TAG + "-" + poolName + "-" + threadCounter.getAndIncrement());
        }
    }

    /***
     * 转换为线程池的KEY
     */
    public static String toPoolKey(String biz) {
        // The post*Default methods pass null through here to get their group.
        return TaskPool.toPoolKey(biz);
    }

    /**
     * Has an empty body, so calling it does nothing.
     */
    @Deprecated
    public void onDeprecatedEvent(int what, String obj) {
    }
}
