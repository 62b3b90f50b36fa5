/*
 * Measures app start and per-activity display times for APM. After attachBaseContext runs within
 * TinkerApplication, it registers lifecycle callbacks, but only in the main process. The first
 * created activity starts the APM agent and reports the time since attachBaseContext as a
 * codeStart event. Every created activity, the first included, then queues an idle handler. That
 * handler reports the time until the thread's message queue goes idle, along with CPU and memory
 * figures. The static firstActivityPending flag is shared state across these callbacks.
 */
package com.oblatia.common.apm.aspect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;

import com.oblatia.common.apm.app.ApmAgent;
import com.oblatia.common.apm.app.ApmConfig;
import com.oblatia.common.apm.core.ApmEventCenter;
import com.oblatia.common.apm.db.perf.UIBean;
import com.oblatia.common.apm.db.ui.perf.CCpu;
import com.oblatia.common.apm.db.ui.perf.CMemory;
import com.oblatia.common.apm.db.ui.perf.MemoryMonitor;
import com.oblatia.common.apm.depend.ApmDependHelper;
import com.oblatia.common.apm.util.ApmProcessManager;
import com.oblatia.sdk.core.Logger2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class ActivityStartAspect {
    /**
     * Cleared by the first onActivityCreated, so the agent is started and codeStart is reported
     * only once per process.
     */
    private static boolean firstActivityPending = true;
    @After("execution(* android.app.Application.attachBaseContext(..)) && within(com.tencent.tinker.loader.app.TinkerApplication)")
    public void afterAttachBaseContext(JoinPoint joinPoint) throws Throwable {
        try {
            // 拿到application
            Application application = (Application) joinPoint.getTarget();
            // Other processes return before registering callbacks, so they never start the agent
            // or report anything.
            if (!ApmProcessManager.isMainProcess(application)) {
                return;
            }
            // Taken at the end of attachBaseContext. The codeStart interval runs from here to the
            // first activity's creation.
            final long startTime = System.currentTimeMillis();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    if (firstActivityPending) {
                        firstActivityPending = false;
                        // The agent starts before reportCodeStart reads the clock, so the reported
                        // interval includes agent set-up time.
                        initApmAgent();
                        reportCodeStart(startTime);
                    }
                    String activityName = activity.getClass().getSimpleName();
                    reportActivityIdle(activityName);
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
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportCodeStart(long startTime) {
        /**
         * 计算代码开始时间
         */
        long now = System.currentTimeMillis();
        long interval = now - startTime;
        UIBean bean = new UIBean();
        bean.page = "codeStart";
        bean.startTime = startTime;
        // Example: if the first activity is created 2500 ms after attach, 2500 is reported. At
        // exactly 8000 it is still reported, but at 9000 no event is sent.
        if (interval <= 8000) { //  超过8秒，代码启动不统计
            bean.interval = interval;
            Logger2.log("Apm-Agent", "codeStart start： " + interval);
            ApmEventCenter.getInstance().onEvent(bean);
        }
    }

    private void reportActivityIdle(final String activityName) {
        if(!ApmConfig.getInstance().isUiEnabled()){
            return;
        }
        final long startTime = System.currentTimeMillis();
        // The handler runs when this thread's queue next has nothing pending. The interval
        // therefore covers the work queued after onCreate up to that first idle moment.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                long interval = System.currentTimeMillis() - startTime;
                CMemory memory = MemoryMonitor.getMemory();
                CCpu cpu = CCpu.getInstance();
                ApmEventCenter eventCenter = ApmEventCenter.getInstance();
                UIBean bean = new UIBean();
                bean.page = activityName;
                bean.startTime = startTime;
                bean.interval = interval;
                bean.cpu = cpu.getUsage();
                bean.memory = memory.usedMemory;
                bean.memPercent = memory.getPercent();
                eventCenter.onEvent(bean);
                // Returning false removes the handler after one run, so each created activity
                // produces a single event.
                return false;
            }
        });
    }

    /**
     * Production builds get debug off and TCP on, and any other environment gets debug on and TCP
     * off. The platform app id is turned into a string by concatenation.
     */
    public static void initApmAgent() {
        Context context = ApmDependHelper.getContext();
        boolean testEnvironment = !ApmDependHelper.isProduct();
        ApmAgent.create("" + ApmDependHelper.getPlatFormAppId())
                .setDebug(testEnvironment)
                .setTcpEnabled(testEnvironment ? false : true)
                .start(context);
    }
}
