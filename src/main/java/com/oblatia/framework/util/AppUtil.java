package com.oblatia.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.lifecycle.ActivityStackHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's identity as requests and statistics report it: client code, channel, stat info,
 * user agent, and the pages the user is on.
 */
public class AppUtil {
    static final String LAUNCH_ACTIVITY = "WelcomeActivity";
    static final String MAIN_PAGE = "HomeActivity";
    private static String versionCode = "";
    private static ParamsProcessor paramsProcessor;

    /**
     * Lets the app add its own fields to the stat info before it is encoded.
     */
    public interface ParamsProcessor {
        JSONObject process(JSONObject jsonObject);
    }

    public static void setParamsProcessor(ParamsProcessor processor) {
        paramsProcessor = processor;
    }

    public static void setVersionCode(String code) {
        versionCode = code == null ? "" : code;
    }

    /**
     * The client code the app built from its version (see McApplicationInit.initVersion).
     */
    public static String getMyClient(Context context) {
        return versionCode;
    }

    public static String getChannel(Context context) {
        return ChannelUtil.getChannel(context);
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }

    public static String getBundleId(Context context) {
        return getChannel(context);
    }

    public static String getSource() {
        return "";
    }

    public static String getClientName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? context.getPackageName() : label.toString();
    }

    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    /**
     * Device and app fields, passed through the app's {@link ParamsProcessor}.
     */
    static JSONObject buildStatInfo(Context context, boolean simple) {
        JSONObject json = new JSONObject();
        try {
            json.put("v", PackageUtil.getVersionName(context));
            json.put("channel", getChannel(context));
            json.put("platform", "android");
            if (!simple) {
                json.put("os", Build.VERSION.RELEASE);
                json.put("model", Build.MODEL);
                json.put("brand", Build.BRAND);
                json.put("myclient", getMyClient(context));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (paramsProcessor != null) {
            json = paramsProcessor.process(json);
        }
        return json;
    }

    public static String getStatInfo(Context context) {
        return encodeStatInfo(buildStatInfo(context, false).toString());
    }

    public static String getSimpleStatInfo(Context context, boolean encode) {
        String info = buildStatInfo(context, true).toString();
        return encode ? encodeStatInfo(info) : info;
    }

    public static String encodeStatInfo(String statInfo) {
        return statInfo == null ? "" : new String(Base64Util.encode(statInfo.getBytes()));
    }

    public static String getLaunchActivityName() {
        return LAUNCH_ACTIVITY;
    }

    public static String getLaunchPageName() {
        return LAUNCH_ACTIVITY;
    }

    public static String getMainPageName() {
        return MAIN_PAGE;
    }

    public static String getDefaultPageName() {
        return MAIN_PAGE;
    }

    public static String getDefaultMainTab() {
        return "";
    }

    public static String getCurrentPageName() {
        return ActivityStackHolder.getInstance().getActivityStack().getCurrentPageName();
    }

    /**
     * The tab shown on the main page, as the activity stack records it; "" when none is recorded.
     */
    public static String getCurrentTabName() {
        String tab = ActivityStackHolder.getInstance().getActivityStack().getMainTabs().get(MAIN_PAGE);
        return tab == null ? "" : tab;
    }

    /**
     * Page time of the activity on top, or "" when it is not a framework page.
     */
    public static String getCurrentPageTime() {
        Activity top = ActivityStackHolder.getInstance().getTopActivity();
        return top instanceof FrameworkActivity ? ((FrameworkActivity) top).getPageTime() : "";
    }

    public static String getPageTime() {
        return getCurrentPageTime();
    }
}
