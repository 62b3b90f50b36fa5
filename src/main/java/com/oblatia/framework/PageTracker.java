/*
 * Supports analytics by enriching event payloads and tracking recently seen pages. fillEventParams
 * stamps times and, for page-type events, the entry source from GaConstant. pushPage and
 * getPageStackPath keep a rolling three-page trail in a concurrent queue. checkActivityInStack
 * scans the live activity stack and stores the entry below a matching activity in lastPageName,
 * which isLastPage later compares against, so that check must run first. All state is static and
 * shared process-wide.
 */
package com.oblatia.framework;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.statistics.EventType;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.util.AppUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 *
 * 页面统计，记录最近的页面并填充事件参数
 *
 */
public class PageTracker {

    /**
     * Holds the most recent page names, oldest at the head, in insertion order.
     */
    private static ConcurrentLinkedQueue<String> pageStack = new ConcurrentLinkedQueue<String>();

    public static HashMap<String,Object> fillEventParams(final String url, HashMap<String,Object> data, EventType eventType){
        // A null map is replaced by a new one; a non-null map is filled in place and returned, so
        // callers see the additions.
        if( data == null ){
            data = new HashMap<String, Object>();
        }
        data.put("event_time", System.currentTimeMillis() + "");
        data.put("page_time", AppUtil.getCurrentPageTime());
        if( isPageEventType(eventType)){
            int from = GaConstant.getFrom();
            // A zero source means no entry origin is recorded.
            if( from != 0 ){
                String code = (String)data.get("code");
                // For source 1 with code "3" or "4", the source is attached only when the page
                // name appears within the push extra text; code "4" then clears that extra, so
                // later page events no longer match it.
                if( from == 1 && ( TextUtils.equals("4",code) || TextUtils.equals("3",code) )) {
                    if(data.get("page") != null && GaConstant.getPushExtra() != null && GaConstant.getPushExtra().contains((String)data.get("page"))) {
                        data.put("from-type", from);
                        data.put("from-params", GaConstant.getFromParams());
                        if (TextUtils.equals("4", code)) {
                            GaConstant.setPushExtra("");
                        }
                    }
                }
                else {
                    // Any other nonzero source, or source 1 with another code, is attached
                    // unconditionally.
                    data.put("from-type", from);
                    data.put("from-params", GaConstant.getFromParams());
                }
            }
        }

        // Only the "/event" endpoint gets the top activity's page name.
        if( TextUtils.equals("/event", url)){
            data.put("pageName",ActivityStackHolder.getInstance().getActivityStack().getTopPageName());
        }


        return data;
    }

    public static boolean isPageEventType( EventType eventType ){
        // Page, fragment and app-create events count as page events; all others skip the source
        // fields.
        if( eventType == EventType.TYPE_PAGE ||
            eventType == EventType.TYPE_FRAGMENT ||
            eventType == EventType.TYPE_APP_CREATE){
            return true;
        }
        return false;
    }

    public static void pushPage(String pageName){
        // Evicts the oldest entry first; e.g. pushing A, B, C, D leaves B, C, D.
        if(pageStack.size() >= 3){
            pageStack.poll();
        }
        pageStack.offer(pageName);
    }

    public static String getPageStackPath(){
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        // Joins oldest to newest with "->", e.g. "B->C->D"; an empty queue gives "".
        for(String page : pageStack){
            if(isFirst){
                builder.append(page);
                isFirst = false;
                continue;
            }
            builder.append("->"+page);
        }
        return builder.toString();
    }



    /**
     * Simple class name of the activity just below the last match in checkActivityInStack; it
     * keeps its previous value when no new predecessor is found.
     */
    public static String lastPageName = "";


    public static int checkActivityInStack(String className) {
        Activity activity = null;
        List<SoftReference<Activity>> stack = ActivityStackHolder.getInstance().getActivityStack().getActivityList();
        if (stack != null) {
            // Walks from the end of the list, treated as the top, skipping cleared soft
            // references.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i) != null && stack.get(i).get() != null) {
                    activity = stack.get(i).get();
                    if (TextUtils.equals(activity.getClass().getSimpleName(), className)) {
                        if( i-1 >= 0 ){
                            if( stack.get(i-1) != null && stack.get(i-1).get() != null ){
                                lastPageName = stack.get(i-1).get().getClass().getSimpleName();
                            }
                        }
                        break;
                    }
                }
            }
            // Returns 1 for a null list, when no live activity was reached, or when the last one
            // examined is finishing; otherwise 0.
            if (activity == null || activity.isFinishing()) {
                return 1;
            }
            return 0;
        }
        return 1;
    }


    public static int isLastPage(String className){
        // className must be non-null; the comparison ignores case, and 1 means it equals the name
        // stored by checkActivityInStack.
        if( className.equalsIgnoreCase(lastPageName)){
            return 1;
        }
        return 0;
    }

    public static String getCurrentPageName(){
        Activity activity = ActivityStackHolder.getInstance().getActivityStack().getTopActivity();
        String page = "";
        if(activity != null) {
            if (activity instanceof FrameworkActivity) {
                page = ((FrameworkActivity) activity).getPageName();
            } else {
                page = activity.getClass().getSimpleName();
            }
        }
        // When the top page is the main page, the current tab name is returned instead, so tabs
        // are reported separately.
        if( TextUtils.equals(AppUtil.getMainPageName(), page)){
            return AppUtil.getCurrentTabName();
        }
        else {
            return page;
        }
    }


    public static String getMainActivityName( Context context ){
        String name = "";

        // Recognises two package names, ignoring case, and gives their main activity class names;
        // any other package yields "".
        if( "com.lingan.seeyou".equalsIgnoreCase(context.getPackageName())){
            name = "SeeyouActivity";
        }
        else if( "com.lingan.yunqi".equalsIgnoreCase(context.getPackageName())){
            name = "MainActivity";
        }
        return name;
    }
}
