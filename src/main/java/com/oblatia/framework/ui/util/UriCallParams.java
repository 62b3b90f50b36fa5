/*
 * Reads navigation parameters stored in a Bundle under the "uri-call-param" key. That value is
 * JSON whose "params" field holds a second JSON object, encoded as a string. Lookups return an
 * empty string or a default instead of throwing when the extra is missing, malformed or lacks the
 * key.
 */
package com.oblatia.framework.ui.util;

import android.content.Intent;
import android.os.Bundle;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

/**
 * 描述uri跳转时携带的参数
 */
public class UriCallParams {

    /**
     * Matches the field name that the lookups below spell out as a literal.
     */
    public static final String PARAMS_KEY = "params";

    public static boolean hasCallParams(Intent intent) {
        if (intent == null) {
            return false;
        } else {
            return hasCallParams(intent.getExtras());
        }
    }

    /**
     * Tests presence only: a string that passes StringUtils.isNull counts as params even if it is
     * not valid JSON.
     */
    public static boolean hasCallParams(Bundle bundle) {
        if (bundle == null) {
            return false;
        } else {
            String params = bundle.getString("uri-call-param");
            if (StringUtils.isNull(params)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Parses two levels. For example, an outer {"params":"{\"id\":12}"} and key "id" yields
     * Integer 12, returned as "12". A missing "params" field or a null bundle throws inside the
     * try, and the caught exception gives "".
     */
    public static String getParam(String key, Bundle bundle) {
        try {
            String params = bundle.getString("uri-call-param");
            if (StringUtils.isNull(params)) {
                return "";
            }
            JSONObject jsonObject = new JSONObject(params);
            params = jsonObject.getString("params");
            if (StringUtils.isNull(params)) {
                return "";
            }

            JSONObject pramsObject = new JSONObject(params);
            if (pramsObject.has(key)) {
                Object object = pramsObject.get(key);
                if (object != null) {
                    if (object instanceof Integer) {
                        return object + "";
                    } else {
                        // A JSON null value is JSONObject.NULL rather than Java null, so it is
                        // returned as the text "null".
                        return object.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same parse with opt methods, so a missing field yields defaultValue without throwing.
     * Malformed JSON is still caught and also gives defaultValue.
     */
    private static String getParamOrDefault(String key, String defaultValue, Bundle bundle) {
        try {
            String params = bundle.getString("uri-call-param");
            if (!StringUtils.isNull(params)) {
                JSONObject jsonObject = new JSONObject(params);
                params = jsonObject.optString("params");
                if (!StringUtils.isNull(params)) {
                    JSONObject pramsObject = new JSONObject(params);
                    Object object = pramsObject.opt(key);
                    if (object != null) {
                        if (object instanceof Integer) {
                            return object + "";
                        } else {
                            return object.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Returns the inner params text without parsing it, or "" when the extra is absent or
     * unreadable.
     */
    public static String getParamsJson(Bundle bundle) {
        try {
            String params = bundle.getString("uri-call-param");
            if (!StringUtils.isNull(params)) {
                JSONObject jsonObject = new JSONObject(params);
                params = jsonObject.getString("params");
                return params;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getParam(String key, Intent intent) {
        // getExtras runs outside any try, so a null intent throws NullPointerException here.
        return getParamOrDefault(key, "", intent.getExtras());
    }
}
