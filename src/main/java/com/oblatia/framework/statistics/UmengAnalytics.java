/*
 * Static wrappers over Umeng's MobclickAgent for custom events, page timing and activity sessions;
 * the subclasses offer the same calls under other class names.
 */
package com.oblatia.framework.statistics;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom events and page times, sent with Umeng's analytics SDK.
 */
public class UmengAnalytics {

    public static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void recordEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void recordEventWithMap(Context context, String event, Map<String, String> attributes) {
        // A null attribute map is sent as an empty one instead of being passed to the SDK.
        MobclickAgent.onEvent(context, event, attributes == null ? new HashMap<String, String>() : attributes);
    }

    /**
     * startPage and endPage work as a pair with the same page name; Umeng measures the time
     * between them.
     */
    public static void startPage(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void endPage(String page) {
        MobclickAgent.onPageEnd(page);
    }

    /**
     * resumeActivity and pauseActivity belong in the activity's onResume and onPause so the
     * session time is measured.
     */
    public static void resumeActivity(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void pauseActivity(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    /**
     * Saves the session before the process ends.
     */
    public static void onExit(Context context) {
        MobclickAgent.onKillProcess(context);
    }
}
