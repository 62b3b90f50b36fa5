/*
 * Keeps the A/B test assignments both in memory and in preferences. saveBean writes the raw JSON
 * through ABTestPref and parses it into cachedBean, and getBean re-parses the stored JSON when
 * nothing is cached. getAlias, hasAlias, getExpStatus, getExp and getIsol all read through
 * getBean, so each sees the last saved JSON. A second, comma-separated list of local experiment
 * keys is stored by ABTestPref and mirrored in localExpCache, and getExp appends it after the
 * server ids. All state is static and shared by every caller.
 */
package com.oblatia.app.common.abtest;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.framework.context.AppContext;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 管理ABTest相关数据；
 * 加载，缓存，更新等操作。
 */
public class ABTestManager2 {
    /**
     * Null means nothing has been parsed yet or the last parsed JSON was empty; volatile makes a
     * bean assigned on one thread visible to others.
     */
    private static volatile ABTestBean cachedBean = null;
    /**
     * Joined form of the stored local experiment set; while it is empty, getLocalExp reads the
     * preferences again.
     */
    private static String localExpCache = "";

    public static void clearCache(@NonNull Context context) {
        // 清除缓存
        ABTestPref.getInstance(context).clear();
    }

    public static ABTestBean getBean(@NonNull Context context) {
        // When the stored JSON is empty nothing is cached, so each later call reads the
        // preferences again until saveBean stores something.
        if (cachedBean == null) {  // 如果缓存没有，尝试读取本地缓存
            String beanJson = ABTestPref.getInstance(context).getBeanJson();
            if (TextUtils.isEmpty(beanJson)) {
                return null;
            }
            parseBean(context, beanJson);
        }
        return cachedBean;
    }

    public static void saveBean(@NonNull Context context, String json) {
        ABTestPref.getInstance(context).saveBeanJson(json);
        // The JSON is stored before it is parsed, so the stored text and cachedBean match; an
        // empty json leaves cachedBean null.
        parseBean(context, json);
    }

    /*
     * 将JSON解析为实际业务需要的实验信息
     */
    private static void parseBean(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            cachedBean = null;
            return;
        }
        // The JSON is read as a map from key to alias, not as an ABTestBean object. If Gson
        // throws, this bean is still cached with its default empty alias map, so lookups find
        // nothing and the JSON is not parsed again. If Gson returns null, alias becomes null,
        // which the callers check for.
        ABTestBean bean = new ABTestBean();
        try {
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<HashMap<String, ABTestBean.ABTestAlias>>() {
            }.getType();
            HashMap<String, ABTestBean.ABTestAlias> tmp_alias = gson.fromJson(json, type);
            bean.setAlias(tmp_alias);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cachedBean = bean;
    }

    public static ABTestBean.ABTestAlias getAlias(Context context, String key) {
        ABTestBean bean = getBean(context);
        if (bean != null && bean.getAlias() != null) {
            return bean.getAlias().get(key);
        }
        return null;
    }

    public static boolean hasAlias(Context context, String key) {
        ABTestBean bean = getBean(context);
        if (bean != null && bean.getAlias() != null) {
            return bean.getAlias().containsKey(key);
        }
        return false;
    }

    /**
     * 获取实验的隔离状态
     * * ABTestExpStatusDefault = 0;     默认状态
     * * ABTestExpStatusGloballyIsolated = 1;    实验被全局隔离
     * * ABTestExpStatusTesting = 2; //参与了实验
     */
    public static int getExpStatus(Context context, String key) {
        int ABTestExpStatus = ABTestBean.ABTestExpStatusDefault;
        ABTestBean bean = getBean(context);
        if (null != bean && bean.getAlias() != null && bean.getAlias().containsKey(key)) {
            ABTestBean.ABTestAlias alias = bean.getAlias().get(key);
            // A key that is present with a null value falls back to the default 0; otherwise the
            // alias derives the status from its isol_type.
            ABTestExpStatus = alias == null ? ABTestBean.ABTestExpStatusDefault : alias.getABTestExpStatus();
        }
        return ABTestExpStatus;
    }

    /**
     * abTestKeys must not be null. The keys are merged into the stored set, so duplicates vanish:
     * stored "a,b" plus "b,c" gives {a,b,c}, which is saved in HashSet order rather than insertion
     * order. The joined result replaces localExpCache even when it is empty and nothing was
     * written.
     */
    public static void addLocalExp(String abTestKeys) {
        String[] exps = abTestKeys.split(",");
        HashSet<String> set = ABTestPref.getInstance(AppContext.get()).getLocalExpSet();
        if (set != null && exps != null) {
            for (String exp : exps) {
                if (!set.contains(exp)) {
                    set.add(exp);
                }
            }
        }
        localExpCache = ABTestPref.getInstance(AppContext.get()).saveLocalExpSet(set);
    }

    public static String getLocalExp() {
        if (!StringUtils.isEmpty(localExpCache)) {
            return localExpCache;
        }
        HashSet<String> set = ABTestPref.getInstance(AppContext.get()).getLocalExpSet();
        // An empty set is not cached, so the next call reads the preferences again.
        if (null == set || set.size() == 0) {
            return "";
        }

        localExpCache = ABTestPref.getInstance(AppContext.get()).joinSet(set);
        return localExpCache;
    }

    /**
     * The ids of the experiments the user takes part in, comma-joined, then the local ones; the
     * "exp" header of every request. The framework's ABTestManager2 asks for it through the
     * IABTestFunction protocol.
     */
    public static String getExp() {
        StringBuilder sb = new StringBuilder();
        ABTestBean bean = getBean(AppContext.get());
        if (bean != null && bean.getAlias() != null) {
            // Order follows the HashMap's iteration, not the JSON, and an alias without exp_id
            // contributes 0. Example: exp_ids 12 and 30 with local "x,y" give "12,30,x,y" or
            // "30,12,x,y".
            for (ABTestBean.ABTestAlias alias : bean.getAlias().values()) {
                if (alias != null) {
                    sb.append(sb.length() == 0 ? "" : ",").append(alias.getExp_id());
                }
            }
        }
        String local = getLocalExp();
        if (!StringUtils.isEmpty(local)) {
            sb.append(sb.length() == 0 ? "" : ",").append(local);
        }
        return sb.toString();
    }

    /**
     * The isolation ids of those experiments that have one, comma-joined; the "isol" header.
     */
    public static String getIsol() {
        StringBuilder sb = new StringBuilder();
        ABTestBean bean = getBean(AppContext.get());
        if (bean != null && bean.getAlias() != null) {
            for (ABTestBean.ABTestAlias alias : bean.getAlias().values()) {
                // Aliases with a null or empty isol_id are skipped, so this list can be shorter
                // than getExp's and its entries need not line up with it by position.
                if (alias != null && !StringUtils.isEmpty(alias.getIsol_id())) {
                    sb.append(sb.length() == 0 ? "" : ",").append(alias.getIsol_id());
                }
            }
        }
        return sb.toString();
    }
}
