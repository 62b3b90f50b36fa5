/*
 * Base class for typed access to one SharedPreferences file per subclass: the file name starts as
 * the runtime class's simple name and can be changed with setName or setFileName. Every call opens
 * the file by the current name, so a rename takes effect on the next read or write; writes go
 * through apply.
 */
package com.oblatia.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's preference files: typed getters and setters over one named
 * SharedPreferences file (the subclass's simple name until {@link #setName} is called).
 */
public class PreferenceStore {
    protected Context context;
    private String name;

    public PreferenceStore(Context context) {
        this.context = context;
        // getClass gives the runtime class, so each subclass gets its own file; two subclasses
        // with the same simple name in different packages share one file.
        this.name = getClass().getSimpleName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileName(String name) {
        setName(name);
    }

    public String getName() {
        return name;
    }

    protected SharedPreferences getPreferences() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public int getInt(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public long getLong(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public float getFloat(String key, float def) {
        return getPreferences().getFloat(key, def);
    }

    public boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so
        // setters return before the write is done and report no failure.
        getPreferences().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    public void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public void clear() {
        getPreferences().edit().clear().apply();
    }
}
