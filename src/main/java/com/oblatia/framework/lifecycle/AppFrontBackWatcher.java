/*
 * Decides when the app as a whole moves between foreground and background, and announces each
 * change through EventBus events, Usopp and stat events. A count of resumed activities drives it:
 * when an activity that was paused then stops while the count is zero, the user has left the app,
 * and a background event is sent unless a filter applies. The next non-ignored activity to be
 * created or resumed while the app is marked background sends the foreground event. The background
 * state is persisted under "isAppBg" in an MMKV-backed store so it outlives the process, while
 * backgroundFlag holds the value set during this process's life.
 */
package com.oblatia.framework.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.storage.MmkvStore;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.usopp.Usopp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppFrontBackWatcher implements Application.ActivityLifecycleCallbacks {

    private final static String TAG = "AppFrontBackWatcher";
    /**
     * Starts false in each new process, so it differs from the persisted flag when the process was
     * recreated after the app went to the background.
     */
    private boolean backgroundFlag = false;
    /**
     * Net count of resumed activities. Moving from A to B gives A paused (0), B resumed (1), then
     * A stopped at 1, so no background event is sent. Pressing Home gives B paused (0), then B
     * stopped at 0, which does send one.
     */
    private int resumedCount = 0;
    private MmkvStore store;
    /**
     * Cleared for 1000 ms after each background event, so a burst of stops sends only one event.
     */
    private boolean focusReady = true;
    /**
     * Full class names of paused activities awaiting their stop; a stop is acted on only for a
     * class in this list.
     */
    private List<String> pausedActivities;
    /**
     * Simple name of the most recently paused activity, checked in dispatchBackgroundEvent.
     */
    private String lastPausedActivity = "";
    private List<String> ignoredActivities = new ArrayList<>();
    /**
     * Null until setLaunchActivity is called; until then getLaunchActivity falls back to
     * "WelcomeActivity".
     */
    private String launchActivity;


    public AppFrontBackWatcher() {
        pausedActivities = new ArrayList<>();

        addIgnoredActivity("WelcomeActivity");
        addIgnoredActivity("CRActivity");
        addIgnoredActivity("TranscultInsertCRActivity");
        addIgnoredActivity("TaeDetailWebViewActivity");
        addIgnoredActivity("TaeOrdersWebViewActivity");
        addIgnoredActivity("LoginWebViewActivity");
        addIgnoredActivity("NotificationTranslucentActivity");      //通知透明的中间Activity
        addIgnoredActivity("MessageGlobalNotifycationActivity");    //全局通知
        addIgnoredActivity("HuaWeiNotificationGlobActivity");       //华为全局通知
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            //进入APP时，如果不是从后台切换过来，则直接判定为从kill状态进入app
            if (!backgroundFlag && isAppInBackground()) {
                reportUmengEvent("appbg_oncreate_kill");
                //如果是启动页，改变app的状态
                if (getLaunchActivity().equals(activity.getClass().getSimpleName())) {
                    // Clearing the persisted flag here also means the dispatchForegroundEvent call
                    // below sends nothing for the launch activity, because isAppInBackground is
                    // then false.
                    setAppInBackground(false);
                }
            }
            if (!isIgnoredActivity(activity.getClass().getSimpleName())) {
                // The foreground event can be sent at creation as well as at resume. Whichever
                // comes first clears the background state, so the other sends nothing.
                dispatchForegroundEvent(activity, "appbg_oncreate");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        Logger2.log(TAG, "==>onActivityResumed:" + activity.getClass().getSimpleName() + "==>mCount:" + resumedCount);
        dispatchForegroundEvent(activity, "app_onresume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            resumedCount--;
            lastPausedActivity = activity.getClass().getSimpleName();
            Logger2.log(TAG, "==>onActivityPaused:" + lastPausedActivity + "==>mCount:" + resumedCount);

            // Keyed by class, so two paused instances of one class share a single entry, and the
            // first stop removes it.
            if (!pausedActivities.contains(activity.getClass().getName())) {
                pausedActivities.add(activity.getClass().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            //只有此Activity被pause过，才触发
            if (pausedActivities.contains(activity.getClass().getName())) {
                Logger2.log(TAG, "==>onActivityStopped:" + activity.getClass().getSimpleName() + "==>mCount:" + resumedCount);
                // 在应用内跳转，应用内其他Activity的Pause->Resume->Stop的生命周期不变
                // 跳出应用为Activity的Pause->Stop，没有Resume
                dispatchBackgroundEvent(activity);
                // Removed after the dispatch whether or not an event was sent, so a later stop of
                // this class needs a new pause first.
                pausedActivities.remove(activity.getClass().getName());
            } else {
                Logger2.log(TAG, "==>无效 onActivityStopped，onStop之前没执行过onPause");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * 发送后台事件
     */
    private void dispatchBackgroundEvent(Activity activity) {

        try {
            // Any other activity still resumed means the stop came from navigation inside the app.
            if (resumedCount == 0) {
                String simpleClassName = activity.getClass().getSimpleName();
                if (isIgnoredActivity(simpleClassName)) {
                    Logger2.log(TAG, "--> 处于忽略列表，不发送后台事件");
                } else if ("PhotoActivity".equals(ServiceLocator.getInstance().getActivityWatcher().getActivityNameAt(0))) {
                    Logger2.log(TAG, "--> 选择照片，不发送后台事件");
                } else if (lastPausedActivity.equals("CRActivity")) {
                    Logger2.log(TAG, "--> 广告暂停导致的Stop，不发生后台事件，仅对红米Note2处理此需求");
                }
                // 1000毫秒内只发送一次后台事件
                else if (focusReady && focusReady) {
                    // 更新后台状态
                    setAppInBackground(true);

                    // The background state was stored before the event is posted, so subscribers
                    // that call isAppInBackground already see true.
                    Logger2.log(TAG, "--> 发送后台事件-->" + simpleClassName);
                    EventBus.getDefault().post(new AppBackgroundEvent());

                    Usopp.getInstance().fireAppBackground();

                    focusReady = false;
                    // new Handler() binds to the calling thread's Looper, which for lifecycle
                    // callbacks is the main thread; focusReady is reset there after one second.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            focusReady = true;
                        }
                    }, 1000);
                    reportUmengEvent("appbg_onstop_foucus_false");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送前台事件
     */
    private void dispatchForegroundEvent(Activity activity, String logDesc) {
        try {

            // Only a switch from background sends the event; repeated creates or resumes while in
            // the foreground do nothing.
            if (isAppInBackground()) {
                String simpleClassName = activity.getClass().getSimpleName();
                if (isIgnoredActivity(simpleClassName)) {
                    Logger2.log(TAG, logDesc + "--> 忽略列表，不发送前台事件-->" + simpleClassName);

                } else {
                    // The flag is cleared before posting, so subscribers see the foreground state
                    // and the next create or resume does not send a second event.
                    setAppInBackground(false);
                    EventBus.getDefault().post(new AppForegroundEvent());

                    Logger2.log(TAG, logDesc + "--> 发送前台事件-->" + simpleClassName);
                    reportUmengEvent(logDesc);
                    Usopp.getInstance().fireAppForground();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily on the first read or write of the background flag.
     */
    private MmkvStore getStore() {
        if (store == null) {
            store = new MmkvStore(AppContext.getInstance(), "app_front_back_sp", false);
        }
        return store;
    }

    /**
     * 添加忽略的Activity
     */
    public void addIgnoredActivity(String activiyName) {
        // Empty names and names already in the list are skipped.
        if (!StringUtils.isEmpty(activiyName)) {
            if (!ignoredActivities.contains(activiyName)) {
                ignoredActivities.add(activiyName);
            }
        }
    }

    public void addIgnoredActivities(List<String> activityNames) {
        if (activityNames != null && activityNames.size() > 0) {
            // Unlike addIgnoredActivity, this adds duplicates as given. removeIgnoredActivity
            // drops one occurrence per call, so a name added twice stays ignored after one
            // removal.
            ignoredActivities.addAll(activityNames);
        }
    }

    public void removeIgnoredActivity(String activityName) {
        try {
            if (!StringUtils.isEmpty(activityName)) {
                ignoredActivities.remove(activityName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getIgnoredActivities() {
        return ignoredActivities;
    }

    /**
     * Matches exact simple class names; a null name matches nothing.
     */
    public boolean isIgnoredActivity(String activityName) {
        try {
            for (String activity : ignoredActivities) {
                if (activity.equals(activityName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isBackgroundFlag() {
        return backgroundFlag;
    }

    private void setBackgroundFlag(boolean bg) {
        backgroundFlag = bg;
    }

    public boolean isAppInBackground() {
        // Reads false until a state has been stored.
        return getStore().getBoolean("isAppBg", false);
    }

    /**
     * Updates both the in-memory flag and the persisted one.
     */
    public void setAppInBackground(boolean inBg) {
        setBackgroundFlag(inBg);
        getStore().putBoolean("isAppBg", inBg);
    }

    private void reportUmengEvent(String event) {
        // Sends the event name with an empty parameter map through the IStat protocol obtained
        // from ProtocolInterpreter.
        IStat stat = ProtocolInterpreter.getDefault().create(IStat.class);
        stat.onEventUmeng(event, new HashMap<String, String>());
    }

    public String getLaunchActivity() {
        return launchActivity == null ? "WelcomeActivity" : launchActivity;
    }

    public void setLaunchActivity(String launchActivity) {
        this.launchActivity = launchActivity;
    }
}
