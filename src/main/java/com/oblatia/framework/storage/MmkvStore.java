/*
 * Wraps a named MMKV instance from MmkvManager behind typed getters and putters in the style of
 * SharedPreferences. On construction it moves any data from the SharedPreferences file of the same
 * name into MMKV once, then clears that file. The move is marked with an "isDataMoved" key kept in
 * the same MMKV instance, and the other methods forward to that instance.
 */
package com.oblatia.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.sdk.core.StringUtils;
import com.tencent.mmkv.MMKV;

import java.util.Set;

public class MmkvStore {
    private MMKV mmkv;
    /**
     * An empty name makes putString a no-op and getString return the default; the other typed
     * methods do not check it.
     */
    private String storeName = "";
    private Context context;
    private boolean migrationEnabled = true;


    public MmkvStore(final Context ctx, String name) {
        this.storeName = name;
        context = ctx;
        initMmkv(ctx, storeName);
    }

    public MmkvStore(final Context ctx, String name, boolean migrationEnabled) {
        this.storeName = name;
        context = ctx;
        this.migrationEnabled = migrationEnabled;
        initMmkv(ctx, storeName);
    }

    private MMKV initMmkv(Context ctx, String name) {
        if (mmkv == null) {
            // Locks on the MMKV class, so this lookup is serialized across all stores.
            synchronized (MMKV.class) {
                if (mmkv == null) {
                    mmkv = MmkvManager.getInstance().getMmkv(name);
                }
            }
        }

        //确保数据只迁移一次
        boolean isDataMoved = mmkv.getBoolean("isDataMoved", false);
        if (!isDataMoved) {
            SharedPreferences originalPreferences = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
            mmkv.importFromSharedPreferences(originalPreferences);
            // commit writes the cleared SharedPreferences file synchronously, before the
            // constructor returns.
            originalPreferences.edit().clear().commit();
            mmkv.edit().putBoolean("isDataMoved", true);
        }

        return mmkv;
    }

    public void putString(String key, String value) {
        if (!StringUtils.isEmpty(storeName)) {
            mmkv.putString(key, value);
        }
    }

    public String getString(String key, String defaultValue) {
        if (StringUtils.isEmpty(storeName)) {
            return defaultValue;
        } else {
            return mmkv.getString(key, defaultValue);
        }
    }

    public void putInt(String key, int value) {
        mmkv.putInt(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return mmkv.getInt(key, defaultValue);
    }

    @Deprecated
    public long getLongLegacy(String key, Context context, long defaultValue) {
        return mmkv.getLong(key, defaultValue);
    }

    /**
     * 固定从MMKV获取
     */
    public long getLong(String key, long defaultValue) {
        return mmkv.getLong(key, defaultValue);
    }

    /**
     * 固定保存到MMKV
     */
    public void putLong(String key, long value) {
        mmkv.putLong(key, value);
    }

    /**
     * The long default is widened to float.
     */
    public float getFloat(String key, long defaultValue) {

        return mmkv.getFloat(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return mmkv.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        mmkv.putFloat(key, value);

    }

    public void putBoolean(String key, boolean value) {
        mmkv.putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.getBoolean(key, defaultValue);
    }

    /**
     * The context argument is not used.
     */
    public boolean contains(Context context, String key) {
        return mmkv.contains(key);
    }

    @Deprecated
    public MMKV getMmkv() {
        return mmkv;
    }

    public void clear() {
        mmkv.clear();
    }

    public void remove(String key) {
        // A null key is a no-op, as is a null key or a null set in putStringSet.
        if (key != null) {
            mmkv.remove(key);
        }
    }


    public void putStringSet(String key, Set<String> values) {
        if (values != null && key != null) {
            mmkv.putStringSet(key, values);
        }
    }

    public String[] getAllKeys() {
        return mmkv.allKeys();

    }
}
