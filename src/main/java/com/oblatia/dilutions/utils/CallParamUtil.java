/*
 * Reads and normalises call parameters passed between screens. Incoming data arrives as a Bundle
 * string extra under "uri-call-param" holding JSON whose "params" field is itself JSON text. The
 * getters unwrap both layers and look up one name, turning parse or lookup failures into an empty
 * string or a caller default. parseParamsJson handles the URI form instead, Base64-decoding the
 * text after "params=", which is the layout UriBuilder produces. The remaining helpers map
 * primitive type names to classes and default values, and give null-tolerant emptiness and
 * equality checks.
 */
package com.oblatia.dilutions.utils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 渗漏体URI工具类
 */
public class CallParamUtil {

    /**
     * Field of the outer call-param JSON that holds the inner parameter JSON text.
     */
    public static final String PARAMS_KEY = "params";
    /**
     * Charset base64Decode uses to turn decoded bytes into text; it is a mutable static, so
     * changing it affects every later decode.
     */
    static public String CHARSET_NAME = "UTF-8";

    /**
     * 得到指定类型的空缺值
     *
     * @param type 类型名称(boolean, char, short, int, float, double, long, byte, 以及所有对象类型)
     * @return 类型对应的空缺值，没有时返回null
     */
    static public Object defaultValueForType(String type) {
        // Matching is exact and case-sensitive, so "Int" or a class name such as
        // "java.lang.Integer" falls through to null, as do "char" and "byte".
        if ("boolean".equals(type)) {
            return false;
        }
        if ("char".equals(type)) {
            return null;
        }
        if ("short".equals(type)) {
            return 0;
        }
        if ("int".equals(type)) {
            return 0;
        }
        if ("float".equals(type)) {
            return 0.0f;
        }
        if ("double".equals(type)) {
            return 0.0d;
        }
        if ("long".equals(type)) {
            return 0;
        }
        if ("byte".equals(type)) {
            return null;
        }
        return null;
    }

    /**
     * 得到指定类型的Class对象
     *
     * @param type 可以为基本类型(例如：char, int, long等)，也可以为一个
     *             任意对象类的全名
     * @return 对应的Class对象
     * @throws Exception 找不到类时抛出
     */
    static public Class<?> classForName(String type) throws Exception {
        // Primitive names are checked first because Class.forName cannot resolve names like "int";
        // any other string must be a fully qualified class name, or forName throws.
        if ("boolean".equals(type)) {
            return Boolean.TYPE;
        }
        if ("char".equals(type)) {
            return Character.TYPE;
        }
        if ("short".equals(type)) {
            return Short.TYPE;
        }
        if ("int".equals(type)) {
            return Integer.TYPE;
        }
        if ("float".equals(type)) {
            return Float.TYPE;
        }
        if ("double".equals(type)) {
            return Double.TYPE;
        }
        if ("long".equals(type)) {
            return Long.TYPE;
        }

        return Class.forName(type);
    }

    /**
     * 得到安全的任意对象值，如果为null则返回空字符串，如果为
     * String则转为字符串返回，其它的直接返回
     *
     * @param value
     * @return 如果value为null时不会返回null，其它的返回原值
     */
    static public Object toSafeValue(Object value) {
        // Only null is replaced, by the empty string; any other value, String or not, comes back
        // with the same content.
        if (value == null) {
            value = "";
        } else {
            if (value instanceof String) {
                value = String.valueOf(value);
            }
        }
        return value;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    static public String base64Decode(String text) {
        // Either Base64 alphabet is accepted: '/' and '+' are rewritten to their URL-safe forms
        // and '=' padding is dropped, since URL_SAFE decoding accepts unpadded input; invalid
        // characters make Base64.decode throw IllegalArgumentException, which is not caught here.
        byte[] result = Base64.decode(text.replace("/", "_").replace("+", "-").replace("=", ""),Base64.URL_SAFE);
        String codeDecodeStr = null;
        try {
            // Stays null if the charset name is unsupported, so callers may receive null.
            codeDecodeStr = new String(result, CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return codeDecodeStr;
    }

    /**
     * null为空
     * length等于0为空
     */
    public static boolean isEmptyValue(String object) {
        // Empty means null, "", the literal text "null" or "[]", or text that trims to "" or
        // "null"; for example " null " is empty but " [] " is not, because "[]" is only compared
        // untrimmed.
        boolean isEmpty = true;
        if (object != null) {
            isEmpty = false;
            try {
                if (object != null && !object.equals("") && !object.equals("null") && !object.equals("[]")) {
                    if (object.trim().equals("") || object.trim().equals("null")) {
                        isEmpty = true;
                    } else {
                        isEmpty = false;
                    }
                } else {
                    isEmpty = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isEmpty;
    }


    public static boolean equalsSafe(String oldString, String newString) {
        boolean isEquals = false;
        try {
            // Null is treated as "", so equalsSafe(null, "") and equalsSafe(null, null) are both
            // true; the comparison is case-sensitive.
            if (oldString == null) {
                oldString = "";
            }
            if (newString == null) {
                newString = "";
            }
            isEquals = oldString.equals(newString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEquals;
    }


    public static boolean hasCallParams(Intent intent) {
        Bundle bundle = null;
        // A null Intent, or one without extras, counts as having no call params.
        if (intent == null) {
            return false;
        }
        bundle = intent.getExtras();
        return hasCallParams(bundle);
    }

    public static boolean hasCallParams(Bundle bundle) {
        if (bundle != null) {
            String CALL_PARAMS = bundle.getString("uri-call-param");
            // Uses the same emptiness rule as getCallParam, so a value of "null" or blank text
            // reports false.
            if (!isEmptyValue(CALL_PARAMS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从Bundle获取传参
     */
    static public String getCallParam(String name, Bundle bundle) {
        Object object = null;
        try {
            // A null bundle throws inside the try and ends as "".
            String CALL_PARAMS = bundle.getString("uri-call-param");

            if (isEmptyValue(CALL_PARAMS)) {
                return "";
            }
            JSONObject jsonObject = new JSONObject(CALL_PARAMS);
            // getString throws when "params" is missing, which the catch turns into ""; the inner
            // text is then parsed again, e.g. outer {"params":"{\"id\":7}"} with name "id" yields
            // "7".
            CALL_PARAMS = jsonObject.getString(PARAMS_KEY);
            if (isEmptyValue(CALL_PARAMS)) {
                return "";
            }
            jsonObject = new JSONObject(CALL_PARAMS);
            // get throws for an absent name, so a missing key also returns "" through the catch
            // rather than null.
            object = jsonObject.get(name);
            if (object != null) {
                // Integers become plain decimal text; other values such as strings, doubles or
                // nested objects use their toString form.
                if (object instanceof Integer) {
                    CALL_PARAMS = (Integer) object + "";
                } else {
                    CALL_PARAMS = object.toString();
                }
                return CALL_PARAMS;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 从Bundle获取传参，取不到时返回defValue
     */
    static private String getCallParamOrDefault(String name, String defValue, Bundle bundle) {
        try {
            String CALL_PARAMS = bundle.getString("uri-call-param");

            if (isEmptyValue(CALL_PARAMS)) {
                return defValue;
            }
            JSONObject jsonObject = new JSONObject(CALL_PARAMS);
            // Same unwrapping as getCallParam, but optString and opt return empty or null instead
            // of throwing, so missing layers or names fall through to defValue; a JSON parse
            // failure also returns defValue.
            CALL_PARAMS = jsonObject.optString(PARAMS_KEY);
            if (isEmptyValue(CALL_PARAMS)) {
                return defValue;
            }
            jsonObject = new JSONObject(CALL_PARAMS);
            Object object = jsonObject.opt(name);
            if (object != null) {
                if (object instanceof Integer) {
                    defValue = (Integer) object + "";
                } else {
                    defValue = object.toString();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    static public String getParamsString(Bundle bundle) {
        try {
            String CALL_PARAMS = bundle.getString("uri-call-param");

            if (isEmptyValue(CALL_PARAMS)) {
                return "";
            }
            JSONObject jsonObject = new JSONObject(CALL_PARAMS);
            // Returns the inner parameter JSON as raw text, without parsing it.
            return jsonObject.getString(PARAMS_KEY);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取Intent传参
     */
    static public String getIntentParam(String name, Intent intent) {
        // A null Intent throws here, outside any catch; null extras pass a null bundle, which
        // fails inside getCallParamOrDefault's try and yields "".
        return getCallParamOrDefault(name, "", intent.getExtras());
    }

    static public com.alibaba.fastjson.JSONObject parseParamsJson(String absUrl) throws Exception {
        String[] paramSplits = absUrl.split("params=");
        String params;
        com.alibaba.fastjson.JSONObject jsonObject = null;
        if (paramSplits != null && paramSplits.length > 1) {
            params = paramSplits[1];
            params = base64Decode(params);
            jsonObject = com.alibaba.fastjson.JSONObject.parseObject(params);
        }
        return jsonObject;
    }

}
