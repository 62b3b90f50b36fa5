/*
 * Declares a cache of values under string keys, read back either as a given class or through typed
 * getters. Each typed getter takes a default of its own type. Entries are exposed as CacheEntry,
 * and bulk copying takes a MemoryCache specifically.
 */
package com.velnenex.period.base.cache;

import java.util.Map;
import java.util.Set;

/**
 * A key-value cache whose values are read back as a given type.
 */
public interface Cache {

    void put(String key, Object val);

    <T> T get(String key, Class<T> type);

    void clear();

    boolean hasKey(String key);

    boolean containsValue(Object val);

    /**
     * CacheEntry equality compares only values, so entries holding equal values match even when
     * their store times differ.
     */
    Set<Map.Entry<String, CacheEntry>> entrySet();

    boolean isEmpty();

    Set<String> keySet();

    void putAll(MemoryCache mc);

    int size();

    Object remove(String key);

    int getInt(String key, int def);

    long getLong(String key, long def);

    String getString(String key, String def);

    boolean getBoolean(String key, boolean def);

    float getFloat(String key, float def);

    double getDouble(String key, double def);
}
