/*
 * Helpers that turn a view into the page identity used for exposure reporting, plus one that
 * parses call-parameter URLs. exposeView decides which activity or fragment owns a view, builds an
 * ExposeEvent keyed by owner hash plus event name through buildKey, and hands it to the callback.
 * getPageName and getPageNameOrDefault get a readable page name by climbing the view tree.
 * parseParams decodes the base64 JSON that follows "params=" into a map.
 */
package com.quavolix.wukong.analytics.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.oblatia.app.common.callback.Callback2;
import com.oblatia.dilutions.utils.CallParamUtil;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.sdk.core.StringUtils;
import com.quavolix.wukong.analytics.entity.ExposeEvent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BiUtil {
    private static final String TAG = "QuavolixBiUtil";
    /**
     * Returns true when the year of the build timestamp Build.TIME is earlier than 2016. Any
     * exception while reading it gives false. The cloned calendar only supplies a Calendar object,
     * and its time is overwritten at once.
     */
    public static boolean isFactoryBuild() {
        try {
            // 加载目前时间戳
            Calendar calander = (Calendar) Calendar.getInstance().clone();
            // 加载出厂日期时间戳
            calander.setTimeInMillis(Build.TIME);
            int year = calander.get(Calendar.YEAR);
            Log.i(TAG, "出厂日期为：" + calander.getTime().toLocaleString() + ":" + year);

            if (year < 2016) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resolves which page owns v and reports one ExposeEvent to iSingleExposeListener. If a
     * fragment is given it takes priority over the activity, and the event is built from it
     * without looking at v's hierarchy. Otherwise the view's context, or the top activity, is
     * searched for a fragment that holds a view with v's id. If none is found and needTry is true,
     * the whole call repeats once 100 ms later with needTry set to false. On that second pass the
     * activity hash is kept as the id.
     */
    public static void exposeView(final View v, final String eventName, final Activity activity, final Fragment fragment, final Callback2 iSingleExposeListener,
                                  final boolean needTry) {
        if (v == null || v.getContext() == null) {
            BiLog.logError(TAG, "context is null don't add expose this view");
            return;
        }
        if (fragment != null || activity != null) {//是fragment或者activity代理
            Object suit = activity;
            if (fragment != null) {
                suit = fragment;
            }

            ExposeEvent exposeEvent = new ExposeEvent();
            // The id is the owner's hashCode as text, so two instances of the same page class get
            // different keys. For example, id "12345" with eventName "banner" gives the key
            // "12345;banner".
            exposeEvent.id = "" + suit.hashCode();
            exposeEvent.key = buildKey(exposeEvent.id, eventName);
            exposeEvent.pageName = suit.getClass().getSimpleName();

            iSingleExposeListener.call(exposeEvent);

            return;
        }
        Context context = v.getContext();
        if (context != null && !(context instanceof Activity)) {//被代理的动态view传入的是application来防止崩溃
            context = ActivityStackHolder.getInstance().getStack().getTopActivity();
            BiLog.logError(TAG, "ERROR : context is not activity, so to get top activity : " + context + " , "
                    + v.getContext() + " , eventname : " + eventName + " , needTry : " + needTry);
            // When the activity stack has no top activity, the original non-activity context is
            // used, so the event is still reported under that context's hash and class name.
            if (context == null) {
                context = v.getContext();
            }
        }

        String activityName = "" + context.hashCode();
        String pname = context.getClass().getSimpleName();
        BiLog.logError(TAG, "eventname : " + eventName + " , defaultPageName : " + pname);

        //查找是否有嵌套的fragment，这个fragment时间统计的页面为fragment
        if (context instanceof FrameworkActivity) {//如果dialog是用的getApplicationContext或者v.getContext，可以保证所有context统一为FrameworkActivity类型，
            //在fragment中查找view，会修改ActivityName
            List<Fragment> sfs = ((FrameworkActivity) context).getSupportFragmentManager().getFragments();

            if (sfs != null && sfs.size() != 0) {//判断栈顶Activity的fragment，其中包含需要统计的页面
                View newv = null;

                // Takes the first fragment whose root view contains a view with v's id. That
                // fragment's hashCode replaces the activity hash, so exposure is counted per
                // fragment.
                for (int i = 0; i < sfs.size(); i++) {
                    Fragment f = sfs.get(i);
                    if (f == null || f.getView() == null) {
                        continue;
                    }
                    newv = f.getView().findViewById(v.getId());
                    if (newv == null && v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
                        //addripple后尝试获取子元素绑定的id
                        newv = f.getView().findViewById(((ViewGroup) v).getChildAt(0).getId());
                    }

                    if (newv != null) {
                        activityName = "" + f.hashCode();
                        break;
                    }
                }
                //是否包含在当前Activity的faragment中，如果是外部怎么添加到当前的Activity中的view，就不应该处理外部传进来的activity
                if (newv == null) {//没有找到view的去处
                    if (needTry) {//可以再试最后一次
                        final View finalV = v;
                        // new Handler() binds to the calling thread's Looper, so this retry path
                        // must run on a thread that has one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exposeView(finalV, eventName, activity, fragment, iSingleExposeListener, false);
                            }
                        }, 100);
                        return;
                    } else {//用activity的hashcode代替
                        BiLog.logError(TAG, "view don't find parent(activity or fragment) , will instand of activity context hashcode : " + eventName);
                    }
                }
            }
        }

        // With a null listener the lookup still runs, but nothing is reported.
        if (iSingleExposeListener != null) {
            if (StringUtils.isValid("" + context.hashCode())) {
                ExposeEvent exposeEvent = new ExposeEvent();
                exposeEvent.id = activityName;
                exposeEvent.key = buildKey(exposeEvent.id, eventName);
                exposeEvent.pageName = pname;

                iSingleExposeListener.call(exposeEvent);
            }
        }
    }

    /**
     * Adds the ';' separator; for example "12345" becomes "12345;".
     */
    public static String appendSeparator(String eventkey) {
        return String.format("%s;", eventkey);
    }

    /**
     * Returns the hash of the activity behind v, looking one level into a ContextWrapper's base
     * context. It returns -1 when v, its context or an activity is absent.
     */
    public static int getActivityHash(View v) {
        int hashcode = -1;
        if (v != null) {
            Context context = v.getContext();
            if (context != null) {
                if (context instanceof Activity) {
                    hashcode = context.hashCode();
                } else {
                    if (context instanceof ContextWrapper) {
                        Context realContext = ((ContextWrapper) context).getBaseContext();
                        if (realContext instanceof Activity) {
                            return realContext.hashCode();
                        }
                    }
                }
            }
        }
        return hashcode;
    }

    public static HashMap<String, Object> parseParams(String url) {
        HashMap<String, Object> result;
        try {
            if (StringUtils.isEmpty(url)) result = new HashMap<>();
            else {
                String uri = null;
                String[] urlArr = url.split("params=");
                if (urlArr != null && urlArr.length > 1) {
                    uri = urlArr[1];
                }
                if (StringUtils.isBlank(uri)) {
                    result = new HashMap<>();
                } else {
                    String json = CallParamUtil.base64Decode(uri);
                    JSONObject com_json_obj = JSONObject.parseObject(json);
                    com_json_obj.remove("pageParams");
                    com_json_obj.remove("topParams");
                    com_json_obj.remove("url");
                    com_json_obj.remove("apiurl");
                    com_json_obj.remove("h5_player_url");
                    result = (HashMap<String, Object>) com_json_obj.getInnerMap();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = new HashMap<>();
        }

        return result;
    }

    /**
     * Joins the parent id and current id as "parent;current". If either is null or blank the
     * result is the empty string, so callers never get half a key.
     */
    public static String buildKey(String pFId, String currentId) {
        return StringUtils.isBlank(pFId) || StringUtils.isBlank(currentId)
                ? "" : String.format("%s%s", appendSeparator(pFId), currentId);
    }

    /**
     * If the base context of the given ContextWrapper is an Activity, then return it. Otherwise, return null.
     */
    public static Activity getActivity(ContextWrapper context) {
        if (context == null) {
            return null;
        } else if (context.getBaseContext() == null) {
            return null;
        } else if (context.getBaseContext() instanceof Activity) {
            return (Activity) context.getBaseContext();
        } else {
            return null;
        }
    }

    /**
     * Climbs parent views while the context is the Application, stopping at the root or at the
     * first view with another context. An activity, either direct or as a ContextWrapper's base,
     * gives FrameworkActivity's getPageName or else its class's simple name. No activity gives "".
     * A name equal to AppUtil.getCurrentPageName() is replaced by AppUtil.getDefaultPageName().
     */
    public static String getPageName(View view) {
        // 向上一个一个View递归查找父View，查找出最上层的FrameworkActivity的pageName，如果是直接返回的view，context&Activity实际上为Application
        Context pageContext = view.getContext();
        while (pageContext instanceof Application && view.getParent() != null && view
                .getParent() instanceof View) {
            view = (View) view.getParent();
            pageContext = view.getContext();
        }

        String pageName = "";
        Activity activity = null;
        if (pageContext instanceof Activity) {
            activity = (Activity) pageContext;
        } else {
            // A non-activity context is cast to ContextWrapper here. getActivity returns null
            // unless the base context is an activity, which leaves pageName empty.
            activity = BiUtil.getActivity((ContextWrapper) pageContext);
        }

        if (activity != null) {
            if (activity instanceof FrameworkActivity) {
                pageName = ((FrameworkActivity) activity).getPageName();
            } else {
                pageName = activity.getClass().getSimpleName();
            }
        }

        String currentActivityName = AppUtil.getCurrentPageName();
        // 与当前页面名相同时，改用默认的pageName
        if (TextUtils.equals(currentActivityName, pageName)) {
            pageName = AppUtil.getDefaultPageName();
        }
        return pageName;
    }


    /**
     * defaultPageName is used only when getPageName returns empty, e.g. when no Activity was
     * found.
     */
    public static String getPageNameOrDefault(View v, String defaultPageName) {
        String pageName = BiUtil.getPageName(v);
        if (!TextUtils.isEmpty(pageName)) {
            return pageName;
        } else {//我们无法获取到pageName的话，就用context pageName代替
            return defaultPageName;
        }
    }
}
