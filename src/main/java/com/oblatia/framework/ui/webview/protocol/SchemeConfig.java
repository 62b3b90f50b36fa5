/*
 * Holds the app-wide URI scheme "oblatia" and the names of its query keys, and builds two static
 * lists of package-name prefixes, a white list and a black list, chosen by which app flavor
 * AppPackageChecker reports. initLists fills both lists once per process, and
 * WebViewUrlInterceptor calls it from its constructor before reading blackList. The extras and
 * context fields are instance state, and only extras has an accessor.
 */
package com.oblatia.framework.ui.webview.protocol;

import android.annotation.TargetApi;
import android.content.Context;

import com.oblatia.framework.common.AppPackageChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchemeConfig {

    private static final String TAG = "Schema";

    //protocol prefix part.
    public static final String SCHEME = "oblatia";
    //core param. could be decoded by base64.
    public static final String PARAMS_KEY = "params";
    //extra info part.
    public static final String INFO_KEY = "info";
    /**
     * Shared static lists that are filled only by initLists. Each matching flavor branch puts its
     * own prefix in whiteList and the other three in blackList.
     */
    public static List<String> whiteList = new ArrayList<String>();
    public static List<String> blackList = new ArrayList<String>();

    protected Map<String, String> extras;
    protected Context context;
    public static String ENCODING = "UTF-8";

    private static boolean initialized = false;

    public static void initLists() {
        if (!initialized) {
            // The flag is set before anything is added, so a second call returns at once and never
            // appends duplicates.
            initialized = true;
            if (AppPackageChecker.isMainApp()) {
                whiteList.add("quavolix.linggan");
                blackList.add("quavolix.yunqi");
                blackList.add("quavolix.youzijie");
                blackList.add("quavolix.yuer");
            }
            // The branches are independent ifs, so if several checkers report true, each one
            // appends its entries and the lists can hold repeats.
            if (AppPackageChecker.isPregnancyApp() || AppPackageChecker.isPregnancyAppAlt()) {
                whiteList.add("quavolix.yunqi");
                blackList.add("quavolix.linggan");
                blackList.add("quavolix.youzijie");
                blackList.add("quavolix.yuer");
            }
            if (AppPackageChecker.isBaby()) {
                whiteList.add("quavolix.yuer");
                blackList.add("quavolix.linggan");
                blackList.add("quavolix.youzijie");
                blackList.add("quavolix.yunqi");
            }
            if (AppPackageChecker.isYouzijie()) {
                whiteList.add("quavolix.youzijie");
                blackList.add("quavolix.linggan");
                blackList.add("quavolix.yuer");
                blackList.add("quavolix.yunqi");
            }
            // Every branch adds to both lists, so one empty list means no flavor matched. In that
            // case the main app's set is used as the default.
            if (whiteList.size() == 0 || blackList.size() == 0){
                whiteList.add("quavolix.linggan");
                blackList.add("quavolix.yunqi");
                blackList.add("quavolix.youzijie");
                blackList.add("quavolix.yuer");
            }
        }
    }

    @TargetApi(8)
    public Map<String, String> getExtras() {
        return extras;
    }

}
