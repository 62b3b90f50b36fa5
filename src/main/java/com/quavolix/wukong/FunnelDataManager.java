/*
 * Builds a text path of app steps and hands it off for upload. It listens on the default EventBus
 * for foreground, background, activity-visibility and fragment-visibility events, appending a
 * numbered step for each, and it registers itself with GaSyncManager as the upload task. upload
 * sends the path as a "whmd-page" event and then clears it. Steps are joined with "->", and a step
 * that has a class name is written "step:className", e.g. "1:Main->3:Main->5".
 */
package com.quavolix.wukong;

import com.quavolix.wukong.analytics.util.BiLog;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.event.FragmentGoneEvent;
import com.oblatia.framework.event.FragmentVisibleEvent;
import com.oblatia.framework.event.UiVisibleEvent;
import com.oblatia.framework.statistics.batch.GaUploadTask;
import com.oblatia.framework.statistics.batch.b.GaSyncManager;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.StringUtils;
import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class FunnelDataManager extends GaUploadTask implements FunnelListener {
    private static final String LOG_TAG = "FunnelDataManager";
    /**
     * Starts as "1", so the first-launch step lands after it, e.g. "1->1:MainActivity".
     */
    private String funnelPath = "1"; //漏斗的路径。（通过每个事件来添加）
    /**
     * Only the first onAppLaunch on this instance appends step "1".
     */
    private boolean firstLaunch = true;


    static class InstanceHolder {
        static final FunnelDataManager INSTANCE = new FunnelDataManager();
    }

    public static FunnelDataManager getInstance() {
        return FunnelDataManager.InstanceHolder.INSTANCE;
    }

    /**
     * Each instance registers itself on the EventBus and as GaSyncManager's upload task as soon as
     * it is built.
     */
    public FunnelDataManager() {

        EventBus.getDefault().register(this);
        GaSyncManager.getInstance().setUploadTask(this);
    }

    /**
     * 自定义上报事件
     */
    @Override
    public void upload() {
        IStat iStat = ProtocolInterpreter.getDefault().create(IStat.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", funnelPath);
        iStat.onEventGa("whmd-page", map);
        // Clearing after the send starts a fresh path, so the next step is written without a
        // leading "->".
        funnelPath = "";
    }

    /**
     * The default EventBus chooses which onEventMainThread overload to call by the event's type
     * and calls it on the main thread.
     */
    public void onEventMainThread(AppForegroundEvent event) {
        BiLog.logInfo(LOG_TAG, "返回前台");
        appendStep("2", null);
    }

    public void onEventMainThread(AppBackgroundEvent event) {
        BiLog.logInfo(LOG_TAG, "退到后台");
        appendStep("5", null);
    }

    /**
     * activity
     */
    public void onEventMainThread(UiVisibleEvent event) {
        if (event.isVisible) {
            BiLog.logInfo(LOG_TAG, "UIVisibleEvent，页面可见：" + event.className);
            appendStep("3", event.className);
        } else {
            BiLog.logInfo(LOG_TAG, "UIVisibleEvent，页面不可见" + event.className);
            appendStep("4", event.className);
        }
    }

    /**
     * 多Fragment页面可见事件
     */
    public void onEventMainThread(FragmentVisibleEvent event) {
        BiLog.logInfo(LOG_TAG, "FragmentVisibleEvent，页面可见：" + event.getClassName());
        appendStep("3", event.getClassName());
    }

    /**
     * 多Fragment页面不可见事件
     */
    public void onEventMainThread(FragmentGoneEvent event) {
        BiLog.logInfo(LOG_TAG, "FragmentGoneEvent，页面不可见：" + event.getClassName());
        appendStep("4", event.getClassName());
    }

    @Override
    public void onAppLaunch(String className) {
        if (firstLaunch) {
            BiLog.logInfo(LOG_TAG, "初次启动");
            firstLaunch = false;
            appendStep("1", className);
        }
        // takePendingPage also clears the page in TraceStateManager, so a page set by
        // setPendingPage adds a "6" step only once.
        String pendingPage = TraceStateManager.getInstance().takePendingPage();

        if (pendingPage != null) {
            BiLog.logInfo(LOG_TAG, "点击打开的页面跳转");
            appendStep("6", pendingPage);
        }
    }

    @Override
    public void onPageChange(String className) {
    }

    @Override
    public void onPageStart(String className) {

    }

    @Override
    public void onPageEnd(String className) {

    }

    @Override
    public void onAppBackground(String className) {

    }

    @Override
    public void onAppForeground(String className) {

    }

    @Override
    public void onTabChange(String className) { }







    /**
     * 漏斗末尾添加事件节点
     *
     * @param step      步骤
     * @param className 类名
     */
    public void appendStep(String step, String className) {
        // Examples: path "2" with step "3" and class "Home" gives "2->3:Home"; an empty path with
        // step "5" and no class gives "5".
        if (StringUtils.isEmpty(className)) {
            if (StringUtils.isEmpty(funnelPath)) {
                funnelPath = "";
                funnelPath = step;
            } else {
                funnelPath = funnelPath + "->" + step;
            }
        } else {
            if (StringUtils.isEmpty(funnelPath)) {
                funnelPath = "";
            } else {
                funnelPath = funnelPath + "->";
            }
            funnelPath = funnelPath + step + ":" + className;
        }
    }


}
