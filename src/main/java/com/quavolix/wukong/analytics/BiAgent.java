/*
 * Static entry point for analytics events and view exposure. init measures the screen, registers
 * activity and fragment lifecycle callbacks on the main thread and creates the main-thread
 * handler. postEvent hands each event to recordEvent, which forwards it to
 * BiController.trackExposure and schedules PageManager updates. Pages are keyed by the owner's
 * hashCode as a decimal string. PageManager enables a key after its delay (polling starts then),
 * disables it after viewPostDelay, refreshes it on pause and finishes it on destroy. recordEvent
 * and onTouch do nothing before init, and async events need the handler that init creates.
 */
package com.quavolix.wukong.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.quavolix.wukong.R;
import com.quavolix.wukong.TraceDataUtil;
import com.quavolix.wukong.analytics.listener.ExposureListener;
import com.quavolix.wukong.analytics.controller.BiController;
import com.quavolix.wukong.analytics.entity.BiEvent;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.quavolix.wukong.analytics.exposure.ExposureUtils;
import com.quavolix.wukong.analytics.exposure.PageManager;
import com.quavolix.wukong.analytics.util.BiLog;
import com.quavolix.wukong.analytics.util.ViewScreenUtil;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.lifecycle.FragmentLifecycleCallback;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class BiAgent {

    private final static String TAG = "QuavolixBiAgent";
    /**
     * Milliseconds after an event before its owner page is enabled and polling starts, if the page
     * was not enabled yet.
     */
    private static long delayTime = 1500;
    /**
     * Milliseconds after an event before its owner page is put in the disabled set; events from
     * that page recorded after this point get needPost false.
     */
    private static long viewPostDelay = 2500;
    /**
     * Set once by init and never cleared; recordEvent checks it through checkInited and onTouch
     * checks it directly.
     */
    private static boolean inited = false;
    /**
     * Toggled by setDebug; in this class it only decides whether the two clean methods write a
     * debug log.
     */
    private static boolean debug = false;

    public static boolean getDebug() {
        return debug;
    }

    /**
     * Main-looper handler created in init and null until then, so postEvent with an async event
     * requires init to have run.
     */
    private static Handler handler;

    /**
     * The body runs once; later calls return at once because inited is already true. Screen size
     * is measured first. The lifecycle callbacks are then registered directly on the main thread,
     * or posted there from any other thread, so from a worker thread registration happens on a
     * later main-loop turn.
     */
    public static void init() {
        if (!inited) {
            inited = true;
            ViewScreenUtil.initScreenSize((WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE));
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                registerCallbacks();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        registerCallbacks();
                    }
                });
            }
            // Created after the registration is posted; this is the handler that postEvent and
            // recordEvent use for their queued and delayed work.
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static void setDebug(boolean debug) {
        BiAgent.debug = debug;
    }

    /**
     * Returns the flag unchanged. When not inited, the only side effect is a long toast under a
     * debug config or an error log otherwise.
     */
    private static boolean checkInited() {
        if (!inited) {
            if (ConfigManager.getInstance(AppContext.getContext()).isDebug()) {
                Toast.makeText(AppContext.getContext(), "QuavolixBiAgent not inited !!!!", Toast.LENGTH_LONG).show();
            } else {
                BiLog.logError(TAG, "QuavolixBiAgent not inited !!!!");
            }
        }
        return inited;
    }

    /**
     * A null view or an empty string returns early, so an existing trace tag is left as it was
     * rather than cleared.
     */
    public static void setTraceData(View view, String traceData) {
        if (view == null || TextUtils.isEmpty(traceData)) {
            return;
        }
        view.setTag(R.id.trace_data, traceData);
    }

    /**
     * Async events run recordEvent and the trace map update as one main-handler task, after the
     * current main-loop turn; sync events do both on the caller's thread. A null event is ignored.
     * The click listener is tagged on the view right away in both cases, before any async
     * recording.
     */
    public static void postEvent(final View view, @NotNull final BiEvent event) {
        if (event == null) {
            return;
        }
        if (event.isAsync()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //记录事件
                    recordEvent(event, view, event.getEventKey(), event.getParams(), event.getExtras(), event.getIndex(), event.getBiType(), event.getWeight(), event.getListener(), event.isExposure(), event.isReportOnly(), event.getActivity(), event.getFragment());
                    // 给View设置自动埋点的参数
                    TraceDataUtil.setTraceMapWithPos(view, event.getEventKey(), event.getParams(), event.getIndex());
                }
            });
        } else {
            //记录事件
            recordEvent(event, view, event.getEventKey(), event.getParams(), event.getExtras(), event.getIndex(), event.getBiType(), event.getWeight(), event.getListener(), event.isExposure(), event.isReportOnly(), event.getActivity(), event.getFragment());
            // 给View设置自动埋点的参数
            TraceDataUtil.setTraceMapWithPos(view, event.getEventKey(), event.getParams(), event.getIndex());
        }
        // 点击事件的时候，保存事件监听器
        if (view != null && event.getClickListener() != null) {
            // A null click listener leaves any earlier listener tag on the view in place.
            view.setTag(R.id.current_click_listener, event.getClickListener());
        }
    }

    /**
     * Forwards one event to BiController.trackExposure, then schedules two PageManager checks for
     * the owner page; nothing happens before init. The owner key prefers the fragment over the
     * activity, so an event from a fragment inside an activity is tracked under the fragment's
     * key.
     */
    private static void recordEvent(final BiEvent model, View view, final String eventKey, final Map<String, Object> params, final Map<String, Object> extras, final int index, final QuavolixBiType biType, final float weight, final ExposureListener exposureListener, boolean exposure, boolean async, final Activity activityOwner, final Fragment fragmentOwner) {
        if (!checkInited()) {
            return;
        }
        //进行上报
        final String hascode;
        // Example: a fragment whose hashCode is 4242 gives key "4242"; with neither owner the key
        // is "", so all ownerless events share one page entry.
        if (fragmentOwner != null) {
            hascode = fragmentOwner.hashCode() + "";
        } else if (activityOwner != null) {
            hascode = activityOwner.hashCode() + "";
        } else {
            hascode = "";
        }
        // Example with the default delays: the first event from a page at 0 ms gets needPost true
        // and schedules disabling at 2500 ms; an event from the same page at 3000 ms finds it
        // disabled and gets needPost false.
        boolean needPost = !PageManager.getInstance().isDisabledPage(hascode);
        BiController.getInstance().trackExposure(model, view, eventKey, params, extras, biType, index, weight, exposure, needPost, exposureListener, activityOwner, fragmentOwner);
        // Simple class name of the owner, used only in log text.
        final String pagecode;
        if (fragmentOwner != null) {
            pagecode = "" + fragmentOwner.getClass().getSimpleName();
        } else if (activityOwner != null) {
            pagecode = "" + activityOwner.getClass().getSimpleName();
        } else {
            pagecode = "";
        }
        BiLog.logError(TAG, "onEvent:" + eventKey + "==>className:" + pagecode);
        // 记录到PageCode集合中
        if (!PageManager.getInstance().isEnabledPage(hascode)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!PageManager.getInstance().isEnabledPage(hascode)) {
                        BiLog.logError(TAG, " whmd-bg 加入页面 pagecode:" + pagecode + "=>hascode:" + hascode + "=>DELAY_TIME:" + delayTime);
                        PageManager.getInstance().enablePage(hascode);
                        BiController.getInstance().startPolling();
                    }
                }
            }, delayTime);
        }
        // Same pattern for disabling: several events inside the window each schedule a task, but
        // the inner check lets only the first one call disablePage.
        if (!PageManager.getInstance().isDisabledPage(hascode)) {
            BiLog.logError(TAG, " whmd-bg 不需要View.post的集合中不存在当前页面，当前页面 classname :" + pagecode + "=>hascode:" + hascode + "=>DELAY_TIME:" + viewPostDelay);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!PageManager.getInstance().isDisabledPage(hascode)) {
                        PageManager.getInstance().disablePage(hascode);
                        BiLog.logError(TAG, " whmd-bg 不需要View.post的集合中添加当前页面 classname ::" + pagecode + "=>hascode:" + hascode);
                    }
                }
            }, viewPostDelay);
        }

    }

    /**
     * Starts a BiController poll on the calling thread with no inited check.
     */
    public static void flush() {
        BiController.getInstance().startPolling();
    }

    /**
     * A touch may scroll new views into sight, so the exposures are polled again.
     */
    public static void onTouch() {
        // Unlike flush, this does nothing before init.
        if (inited) {
            flush();
        }
    }

    /**
     * Removes the PageManager entries tied to the given owner object; the log line runs only in
     * debug mode.
     */
    public static void cleanExposuredView(Object obj) {
        if (getDebug()) {
            BiLog.logDebug(TAG, "==>whmd-bg cleanExposuredView:" + obj.toString());
        }
        PageManager.getInstance().removeOwnerEntities(obj);
    }

    /**
     * Like cleanExposuredView, but removes only the owner's entries that match the event name.
     */
    public static void cleanExposuredViewByEventName(Object obj, String eventName) {
        if (getDebug()) {
            BiLog.logDebug(TAG, "==>whmd-bg cleanExposuredViewByEventName:" + eventName + "  object:" + obj.toString());
        }
        PageManager.getInstance().removeMatchingEntities(obj, eventName);
    }

    /**
     * The refresh mark is set before polling, so the poll started here already sees it.
     */
    public static void reset() {
        ExposureUtils.markRefreshed();
        flush();
    }

    /**
     * Activity callbacks are always registered through ActivityStackHolder. Fragment callbacks are
     * registered only when it supplies a fragment watcher; otherwise an error is logged and
     * nothing else happens.
     */
    private static void registerCallbacks() {
        ActivityStackHolder.getInstance().registerActivityCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                // Per-activity delay from PageManager; this local shadows the static delayTime.
                long delayTime = PageManager.getInstance().getSkipTimeForActivity(activity);
                BiLog.logError(TAG, " onActivityResumed : " + activity + " , hashcode : " + activity.hashCode() + ":DELAY_TIME" + delayTime);
                // 记录到PageCode集合中
                if (activity != null) {
                    // new Handler() binds to the looper of the thread that delivers the callback.
                    // After the delay the activity's key is enabled if needed, and a poll always
                    // starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!PageManager.getInstance().isEnabledPage(activity.hashCode() + "")) {
                                BiLog.logError(TAG, " whmd-bg 加入activity pagecode:" + activity.getClass().getSimpleName() + "=>hascode:" + activity.hashCode());
                                PageManager.getInstance().enablePage(activity.hashCode() + "");
                            }
                            BiController.getInstance().startPolling();
                        }
                    }, delayTime);
                }
                // Checked at resume time, before the task above runs. An activity that is already
                // enabled gets a second poll after the same delay, so a returning activity is
                // polled twice.
                if (PageManager.getInstance().isEnabledPage(activity.hashCode() + "")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BiController.getInstance().startPolling();
                        }
                    }, delayTime);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity != null) {
                    // Refreshes the paused activity's page state; markActivityPaused does the same
                    // on request.
                    PageManager.getInstance().refreshPage(activity.hashCode() + "");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != null) {
                    // Ends the page entry for the destroyed activity's key.
                    PageManager.getInstance().finishPage(activity.hashCode() + "");
                }
            }
        });
        if (ActivityStackHolder.getInstance().getFragmentWatcher() != null) {
            ActivityStackHolder.getInstance().getFragmentWatcher().registerCallback(new FragmentLifecycleCallback() {
                @Override
                public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {

                }

                @Override
                public void onFragmentResumed(final Fragment fragment) {
                    // Same scheme as onActivityResumed, keyed by the fragment's hashCode and
                    // delayed by its per-fragment skip time.
                    long delayTime = PageManager.getInstance().getSkipTimeForFragment(fragment);
                    BiLog.logError(TAG, " fragment onResume : " + fragment + " , hashcode : " + fragment.hashCode() + ":DELAY_TIME" + delayTime);

                    if (fragment != null) {
                        // 记录到PageCode集合中
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!PageManager.getInstance().isEnabledPage(fragment.hashCode() + "")) {
                                    BiLog.logError(TAG, " whmd-bg 加入fragment pagecode:" + fragment.getClass().getSimpleName() + "=>hascode:" + fragment.hashCode());
                                    PageManager.getInstance().enablePage(fragment.hashCode() + "");
                                }
                                BiController.getInstance().startPolling();
                            }
                        }, delayTime);
                    }
                    if (PageManager.getInstance().isEnabledPage(fragment.hashCode() + "")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BiController.getInstance().startPolling();
                            }
                        }, delayTime);
                    }

                }

                @Override
                public void onFragmentPaused(Fragment fragment) {
                    if (fragment != null) {
                        // The pause refresh and the destroy finish mirror the activity callbacks,
                        // using the fragment's key.
                        PageManager.getInstance().refreshPage(fragment.hashCode() + "");
                    }
                }

                @Override
                public void onFragmentStarted(Fragment fragment) {

                }

                @Override
                public void onFragmentStopped(Fragment fragment) {

                }

                @Override
                public void onFragmentDestroyed(Fragment fragment) {
                    if (fragment != null) {
                        PageManager.getInstance().finishPage(fragment.hashCode() + "");
                    }
                }
            });
        } else {
            // Without a watcher, fragment pages get no resume, pause or destroy handling here,
            // though events with a fragment owner still use the fragment key in recordEvent.
            BiLog.logError(TAG, "error : fragmentWatcher is null");
        }
    }

    /**
     * Refreshes the activity's page only when canResume is false; with true, or with a null
     * activity, nothing changes.
     */
    public static void markActivityPaused(Activity activity, boolean canResume) {
        if (activity != null && !canResume) {
            PageManager.getInstance().refreshPage(activity.hashCode() + "");
        }
    }

    /**
     * Fragment counterpart of markActivityPaused, with the same canResume rule.
     */
    public static void markFragmentPaused(Fragment fragment, boolean canResume) {
        if (fragment != null && !canResume) {
            PageManager.getInstance().refreshPage(fragment.hashCode() + "");
        }
    }

}
