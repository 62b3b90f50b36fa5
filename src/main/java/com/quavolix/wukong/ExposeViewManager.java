/*
 * Tracks views waiting to be reported as exposed and checks them on the main thread until each is
 * reported or its page is destroyed. addView builds a key from a page hash and the event name,
 * tags the view with it and holds the view by soft reference. addView and markActivity start a
 * check loop through ExposeHandler that runs checkExposure about every 100 ms while views wait and
 * user activity was marked within the last two seconds. A view is reported through ViewTracker
 * when it is shown, the top of its visible rect lies inside the screen height and its tag still
 * equals its key; a reported key moves to exposedKeys and is not added again. Destroying an
 * activity drops every waiting and exposed key of that activity and of its recorded fragments.
 */
package com.quavolix.wukong;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quavolix.wukong.analytics.util.BiLog;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理和检测曝光View的观察类
 */
@Deprecated
public class ExposeViewManager {

    private final String logTag = "ExposeViewMannager";
    /**
     * Created by the synchronized getInstance, which is the only caller of init.
     */
    private static ExposeViewManager instance = null;
    /**
     * Views not yet reported, keyed by "pageKey;eventName"; soft references let the views be
     * reclaimed, and checkExposure drops keys whose view is gone.
     */
    private ConcurrentHashMap<String, SoftReference<View>> waitingViews = null;
    /**
     * Keys already reported; addExposeView skips these, so an event is reported once per page
     * until removePage clears its keys.
     */
    private Set<String> exposedKeys = null;
    /**
     * Fragment page keys recorded under the hash of the activity that holds them.
     */
    private ConcurrentHashMap<String, Set<String>> fragmentPages = null;
    private ExposeHandler checkHandler = null;
    /**
     * With initialDelay 0 and intervalMs 100, a loop begins at once and then checks every 100 ms.
     */
    private final int initialDelay = 0;
    private final int intervalMs = 100;
    /**
     * Set by markActivity; isIdle measures against it, and the initial 0 makes the manager idle
     * from the start.
     */
    private long lastActivityTime = 0;
    /**
     * Starts at 0 - 0 - 100 * 10 = -1000, and is set to the wall-clock time at the end of each
     * checkExposure pass.
     */
    private long lastCheckTime = 0 - initialDelay - intervalMs * 10;
    /**
     * Set when the handler processes MSG_CHECK and cleared by MSG_STOP; while it is set, sendCheck
     * posts nothing new.
     */
    private AtomicBoolean checking = new AtomicBoolean(false);

    public ExposeViewManager() {
    }

    /**
     * init runs only for the instance built here; a plain new ExposeViewManager() leaves the
     * collections and the handler null.
     */
    public static synchronized ExposeViewManager getInstance() {
        if (instance == null) {
            instance = new ExposeViewManager();
            instance.init();
        }
        return instance;
    }

    private void init() {
        waitingViews = new ConcurrentHashMap<String, SoftReference<View>>();
        exposedKeys = Collections.synchronizedSet(new HashSet<String>());
        fragmentPages = new ConcurrentHashMap<String, Set<String>>();
        // The handler uses the main looper, so every check pass and every view query runs on the
        // UI thread.
        checkHandler = new ExposeHandler(Looper.getMainLooper());
        registerLifecycle();
    }

    public void addView(View view, String eventName) {
        addExposeView(view, eventName);
    }

    /**
     * Marking activity keeps a running loop going for two more seconds and starts a loop if none
     * runs and views are waiting.
     */
    public void markActivity() {
        lastActivityTime = System.currentTimeMillis();
        scheduleCheck(0);
    }

    private void scheduleCheck(int delay) {
        sendCheck(delay, intervalMs);
    }

    /**
     * Posts a MSG_CHECK with the delay in arg1 and the interval in arg2; the handler turns it into
     * a MSG_RECHECK sent after that delay.
     */
    private synchronized void sendCheck(int delay, int interval) {
        if (!checking.get() && !isEmpty()) {
            Message msg = new Message();
            msg.what = ExposeHandler.MSG_CHECK;
            msg.arg1 = delay;
            msg.arg2 = interval;
            checkHandler.sendMessage(msg);
        }
    }

    private void checkExposure() {
        if (waitingViews == null || waitingViews.size() <= 0) {
            return;
        }
        // ConcurrentHashMap iterators do not throw when the map changes during the walk, and
        // iterator.remove deletes the entry from the map itself.
        Iterator<String> iterator = waitingViews.keySet().iterator();
        while (iterator.hasNext()) {
            long startTime = System.nanoTime();
            String viewKey = iterator.next();
            View view = waitingViews.get(viewKey).get();
            // A cleared soft reference means the view was collected; the key is removed from both
            // collections.
            if (view == null) {
                BiLog.logInfo(logTag, "移除掉已经界面被销毁的曝光View : " + viewKey);
                iterator.remove();
                exposedKeys.remove(viewKey);
            } else {
                long getViewTime = System.nanoTime();
                // A view later re-tagged with another key fails the tag test here and keeps
                // waiting under its old key.
                if (view != null && view.isShown() && isOnScreen(view) && isKeyTagged(view, viewKey)) {
                    long isShowTime = System.nanoTime();
                    boolean shouldRemove = tryExpose(view, viewKey);
                    long tryExposeTime = System.nanoTime();
                    // ViewTracker's result decides the move to exposedKeys; false leaves the key
                    // waiting for the next pass.
                    if (shouldRemove) {
                        iterator.remove();
                        exposedKeys.add(viewKey);
                    }
                    long endTime = System.nanoTime();
                }
            }
        }
        lastCheckTime = System.currentTimeMillis();
    }

    private boolean tryExpose(View view, String viewKey) {
        boolean shouldRemove = ViewTracker.reportExposure(view, viewKey);
        if (shouldRemove) {
            BiLog.logInfo(logTag, "曝光这个View : " + view + " , viewKey : " + viewKey);
        }
        return shouldRemove;
    }

    private boolean isOnScreen(View view) {
        boolean result = false;
        if (view != null) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int screenHeight = DeviceUtils.getScreenHeight(AppContext.getContext());
            // Only the top edge is tested: with a screen height of 1920, a top of 500 passes,
            // while 0 or 1920 fail, so a view whose top sits at the screen's top edge is not
            // counted.
            if (rect.top > 0 && rect.top < screenHeight) {
                result = true;
            }
        }
        return result;
    }

    private boolean isKeyTagged(View view, String key) {
        boolean result = false;
        if (view != null) {
            Object keyTag = view.getTag(R.id.current_viewkey);
            // A missing or non-String tag gives false; a String tag is compared ignoring case.
            if (keyTag == null || !(keyTag instanceof String)) {
                result = false;
            } else {
                String keyTags = (String) keyTag;
                result = keyTags.equalsIgnoreCase(key);
            }
        }
        return result;
    }

    private boolean isIdle() {
        // Idle means more than 2000 ms since markActivity; if markActivity was never called, this
        // is always true, so a loop started by addView stops after a single pass.
        return System.currentTimeMillis() - lastActivityTime > 2000;
    }

    private boolean isEmpty() {
        return waitingViews == null || waitingViews.size() == 0;
    }

    /**
     * 由于要防止重复曝光，所以带有View判断
     */
    private void addExposeView(View view, String eventName) {
        if (StringUtils.isEmpty(eventName)) {
            BiLog.logInfo(logTag, "eventname is empty");
            return;
        }

        if (view == null) {
            return;
        }
        String pagekey = getPageKey(view);
        if (StringUtils.isEmpty(pagekey)) {
            return;
        }
        // For example, activity hash 12345 and event "banner" give "12345;banner", and removePage
        // later matches it on the prefix "12345;".
        String expoViewKey = pagekey + ";" + eventName;

        // 只有新的key/view 才重新设置view tag和添加到集合
        if (!exposedKeys.contains(expoViewKey)) {
            if (view != null) {
                BiLog.logInfo(logTag, "添加这个View : " + view + " , eventname : " + eventName);
                view.setTag(R.id.current_viewkey, expoViewKey);
                // If the key is already waiting, put replaces the old view with this one.
                waitingViews.put(expoViewKey, new SoftReference<View>(view));
            }
        }

        // A check is requested even when the key was already exposed; sendCheck ignores it if
        // nothing waits or a loop is marked running.
        scheduleCheck(0);
    }

    /**
     * 根据view()获取activity 的hashcode作为key
     */
    private String getPageKey(View view) {
        String pageKey = null;
        Context context = view.getContext();
        if (context == null) {
            BiLog.logInfo(logTag, "context is null don't add expose this view");
            return pageKey;
        }
        // The key is the hash of the first fragment whose view holds any view with the same id. If
        // none matches, the key is null and the view is not added. Fragment-hash keys are recorded
        // under the activity hash so they can be dropped when the activity is destroyed.
        if (context instanceof FrameworkActivity) {
            List<Fragment> fragments = ((FrameworkActivity) context).getSupportFragmentManager().getFragments();
            if (fragments == null) {
                return pageKey;
            }
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment == null || fragment.getView() == null) {
                    continue;
                }
                View fragmentView = fragment.getView();
                // Matching is by id alone, and findViewById returns null for View.NO_ID, so a view
                // with no id gets no key here.
                View findViewById = fragmentView.findViewById(view.getId());
                if (findViewById != null) {
                    pageKey = "" + fragment.hashCode();
                    addFragmentPage("" + context.hashCode(), pageKey);
                    return pageKey;
                }
            }

        } else if (context instanceof Activity) {
            pageKey = "" + context.hashCode();
        } else if (context instanceof ContextWrapper) {
            // Only the direct base context is tested for an Activity; a context wrapped more than
            // once gets no key.
            ContextWrapper base = (ContextWrapper) context;

            Context baseContext = base.getBaseContext();

            if (baseContext != null && (baseContext instanceof Activity)) {
                pageKey = "" + baseContext.hashCode();
            } else {
                BiLog.logInfo(logTag, "context is no activity, don't add expose this view");
            }
        } else {
            BiLog.logInfo(logTag, "context is no activity, don't add expose this view");
        }
        return pageKey;
    }

    private void addFragmentPage(String activityKey, String fragmentKey) {
        Set<String> keys = fragmentPages.get(activityKey);
        if (keys == null) {
            keys = Collections.synchronizedSet(new HashSet<String>());
            // putIfAbsent keeps one set per activity when two threads add at once; the thread that
            // loses uses the set already stored.
            Set<String> old = fragmentPages.putIfAbsent(activityKey, keys);
            if (old != null) {
                keys = old;
            }
        }
        keys.add(fragmentKey);
    }

    /**
     * Registered once from init; of all the callbacks, only onActivityDestroyed does any work.
     */
    private void registerLifecycle() {
        Application application = AppContext.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            // Drops waiting and exposed keys built from this activity's hash or its fragments'
            // hashes, so a new activity
            // can expose the same events again.
            @Override
            public void onActivityDestroyed(Activity activity) {
                BiLog.logInfo(logTag, "已经销毁activity : " + activity);
                if (activity == null) {
                    return;
                }
                String pageKey = "" + activity.hashCode();
                BiLog.logInfo(logTag, "清除已销毁的Activity :" + pageKey);
                removePage(pageKey);
                // Removing the set from the map keeps it from outliving the activity; the loop
                // holds the set's lock because a synchronized set must be locked by hand while it
                // is iterated.
                Set<String> fragmentKeys = fragmentPages.remove(pageKey);
                if (fragmentKeys != null) {
                    synchronized (fragmentKeys) {
                        for (String fragmentKey : fragmentKeys) {
                            removePage(fragmentKey);
                        }
                    }
                }
            }
        });
    }

    private void removePage(String pageKey) {
        if (StringUtils.isEmpty(pageKey)) {
            return;
        }
        // The ";" is appended before the prefix test, so clearing page 123 does not also clear
        // keys of page 1234.
        String sliptKey = pageKey + ";";
        if (waitingViews != null) {
            Iterator<String> waitingViewKey = waitingViews.keySet().iterator();
            while (waitingViewKey.hasNext()) {
                String viewKey = waitingViewKey.next();
                if (StringUtils.isNotEmpty(viewKey) && viewKey.startsWith(sliptKey)) {
                    waitingViewKey.remove();
                }
            }
        }
        if (exposedKeys != null) {
            Iterator<String> expoViewKey = exposedKeys.iterator();
            while (expoViewKey.hasNext()) {
                String viewKey = expoViewKey.next();
                if (StringUtils.isNotEmpty(viewKey) && viewKey.startsWith(sliptKey)) {
                    expoViewKey.remove();
                }
            }
        }
    }

    /**
     * Drives the check loop: MSG_CHECK marks the loop running and sends a MSG_RECHECK after arg1
     * ms; MSG_RECHECK runs a pass and then either reschedules or sends MSG_STOP; MSG_STOP clears
     * the flag.
     */
    private class ExposeHandler extends Handler {
        public static final int MSG_CHECK = 0;
        public static final int MSG_STOP = 1;
        public static final int MSG_RECHECK = 2;

        public ExposeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case MSG_STOP:
                    checking.set(false);
                    // Dropping every pending message means a queued MSG_RECHECK cannot run again
                    // after the stop.
                    removeCallbacksAndMessages(null);
                    break;
                case MSG_RECHECK:
                    BiLog.logInfo(logTag, "check : wait -> " + waitingViews.size() + " , expose -> " + exposedKeys.size());
                    checkExposure();
                    if (!isEmpty() && !isIdle()) {
                        int interval = msg.arg2;
                        // what is left at 0, which is MSG_CHECK, so after the interval the
                        // MSG_CHECK case sends a MSG_RECHECK with an arg1 delay of 0.
                        Message delayMsg = new Message();
                        delayMsg.arg2 = interval;
                        sendMessageDelayed(delayMsg, interval);
                    } else {
                        sendEmptyMessage(MSG_STOP);
                    }
                    break;
                case MSG_CHECK:
                    int delay = msg.arg1;
                    int interval = msg.arg2;
                    Message delayMsg = new Message();
                    delayMsg.what = MSG_RECHECK;
                    delayMsg.arg2 = interval;
                    checking.set(true);
                    sendMessageDelayed(delayMsg, delay);
                    break;
            }
        }
    }
}
