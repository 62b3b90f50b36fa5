/*
 * Stores A/B test data in the "pref_abtest" preference store through a single shared instance. It
 * holds the raw assignment JSON, a comma-joined set of local experiment keys and a timestamp
 * string. The timestamp goes through PreferenceUtils under a key suffixed with the app's version
 * name, so each app version keeps its own value.
 */
package com.oblatia.app.common.abtest;

import android.content.Context;
import android.support.annotation.NonNull;

import com.oblatia.framework.storage.PreferenceStore;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashSet;

public class ABTestPref extends PreferenceStore {
    private final static String PREF_TAG = "ABTestPref";
    private final static String PREF_NAME = "pref_abtest";

    private final static String KEY_BEAN = "ABTestBean";
    private final static String KEY_TIMESTAMP_VERSION = "abtest_timestamp_new_version";
    private final static String KEY_LOCAL_EXP = KEY_BEAN + "_Local_Exp";

    // to keep singleton
    private static ABTestPref instance;

    private ABTestPref(@NonNull Context context) {
        super(context);
        setName(PREF_NAME);
    }

    public static ABTestPref getInstance(Context context) {
        if (instance == null) {
            synchronized (ABTestPref.class) {
                if (instance == null) {
                    // Holding the application context keeps the singleton from retaining whichever
                    // Activity or other Context first asked for it.
                    instance = new ABTestPref(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getBeanJson() {
        return getString(KEY_BEAN, "");
    }

    public void saveBeanJson(String json) {
        putString(KEY_BEAN, json);
    }

    public String getTimestamp() {
        String value = "0";
        try {
            // A missing value, an empty value and a failed read all yield "0", which
            // isDefaultTimestamp treats as no timestamp for this version.
            value = PreferenceUtils.getValue(KEY_TIMESTAMP_VERSION + PackageUtil.getVersionName(context), context);
            if (StringUtils.isEmpty(value)) {
                value = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public void saveTimestamp(String timestamp) {
        try {
            PreferenceUtils.putValue(KEY_TIMESTAMP_VERSION + PackageUtil.getVersionName(context), timestamp, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDefaultTimestamp() {
        return getTimestamp().equalsIgnoreCase("0");
    }

    public HashSet<String> getLocalExpSet() {
        String value = getString(KEY_LOCAL_EXP, "");
        // A new set is built on each call and is empty when nothing is stored, so callers can
        // change it without touching the stored value until saveLocalExpSet.
        HashSet<String> set = new HashSet<String>();
        if (!StringUtils.isEmpty(value)) {
            String[] exps = value.split(",");
            for (String exp : exps) {
                set.add(exp);
            }
        }
        return set;
    }

    public String joinSet(HashSet<String> set) {
        // Items are joined in the set's iteration order; a null or empty set yields "".
        StringBuffer sb = new StringBuffer();
        if (set != null) {
            for (String item : set) {
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    public String saveLocalExpSet(HashSet<String> set) {
        String value = joinSet(set);
        // An empty join is not written, so an empty set never clears a previously stored list; the
        // joined value is returned either way.
        if (!StringUtils.isEmpty(value)) {
            putString(KEY_LOCAL_EXP, value);
        }
        return value;
    }
}
