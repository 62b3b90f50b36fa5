/*
 * Replaces MMKV instances with a map-backed shadow. mmkvWithID builds a new MMKV for each call and
 * points its shadow at the map kept for that id in the static stores, so every instance opened
 * with the same id sees the same values. Each put, remove and clear returns the MMKV itself as the
 * editor, so chained edits go back through these shadow methods and take effect at once, with
 * nothing to commit.
 */
package com.oblatia.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * MMKV keeps its data in native code, which the JVM test host cannot load: this Robolectric
 * shadow keeps each store's values in memory instead (test support only). Enable with
 * shadows=com.oblatia.framework.storage.ShadowMMKV and instrumentedPackages=com.tencent.mmkv.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    /**
     * One map per id, kept in this static field; instances share it by reference.
     */
    private static final Map<String, Map<String, Object>> stores = new HashMap<>();
    /**
     * Counter for constructor handles, so each MMKV gets a distinct value starting at 1; read and
     * written only inside the synchronized mmkvWithID.
     */
    private static long handles;
    private Map<String, Object> values = new HashMap<>();
    private MMKV self;

    @Implementation
    protected static String initialize(Context context) {
        // Only builds the path string under the files directory; nothing is created on disk.
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static synchronized MMKV mmkvWithID(String id) {
        // Builds the MMKV through its long-handle constructor; Robolectric attaches the shadow at
        // construction, so Shadow.extract returns it.
        MMKV mmkv = ReflectionHelpers.callConstructor(MMKV.class,
                ReflectionHelpers.ClassParameter.from(long.class, ++handles));
        ShadowMMKV shadow = Shadow.extract(mmkv);
        Map<String, Object> store = stores.get(id);
        if (store == null) {
            store = new HashMap<>();
            stores.put(id, store);
        }
        shadow.values = store;
        shadow.self = mmkv;
        return mmkv;
    }

    @Implementation
    protected static MMKV mmkvWithID(String id, int mode) {
        // The mode is ignored: every mode opens the same store for the id.
        return mmkvWithID(id);
    }

    private SharedPreferences.Editor put(String key, Object value) {
        values.put(key, value);
        // Returns the MMKV so callers can chain calls, as with a SharedPreferences.Editor.
        return self;
    }

    @Implementation
    protected String getString(String key, String def) {
        Object v = values.get(key);
        // A value of another type counts as missing: for example, an int stored with putInt comes
        // back as def from getLong.
        return v instanceof String ? (String) v : def;
    }

    @Implementation
    protected SharedPreferences.Editor putString(String key, String value) {
        return put(key, value);
    }

    @Implementation
    protected SharedPreferences.Editor putStringSet(String key, Set<String> value) {
        // Stores a copy, so later changes to the caller's set do not show in the store.
        return put(key, new HashSet<>(value));
    }

    @Implementation
    protected int getInt(String key, int def) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    @Implementation
    protected SharedPreferences.Editor putInt(String key, int value) {
        return put(key, value);
    }

    @Implementation
    protected long getLong(String key, long def) {
        Object v = values.get(key);
        return v instanceof Long ? (Long) v : def;
    }

    @Implementation
    protected SharedPreferences.Editor putLong(String key, long value) {
        return put(key, value);
    }

    @Implementation
    protected float getFloat(String key, float def) {
        Object v = values.get(key);
        return v instanceof Float ? (Float) v : def;
    }

    @Implementation
    protected SharedPreferences.Editor putFloat(String key, float value) {
        return put(key, value);
    }

    @Implementation
    protected boolean getBoolean(String key, boolean def) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    @Implementation
    protected SharedPreferences.Editor putBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Implementation
    protected SharedPreferences.Editor remove(String key) {
        values.remove(key);
        return self;
    }

    @Implementation
    protected SharedPreferences.Editor clear() {
        values.clear();
        return self;
    }

    @Implementation
    protected boolean contains(String key) {
        return values.containsKey(key);
    }

    @Implementation
    protected SharedPreferences.Editor edit() {
        // Edits apply directly, so the editor is the MMKV itself.
        return self;
    }

    @Implementation
    protected String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    @Implementation
    protected int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        // Copies every entry with its own type, overwriting keys already present; the count
        // returned is the number of entries read.
        values.putAll(all);
        return all.size();
    }
}
