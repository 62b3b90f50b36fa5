/*
 * Keeps key/value pairs in memory, each wrapped in a CacheEntry with a timestamp. On read it
 * converts JSON text or fastjson JSONObject/JSONArray values into the requested class, then stores
 * the converted object back so later reads skip parsing. Every put also refreshes a marker entry
 * under LAST_PUT_TIME, so that key shows up in size(), keySet() and entrySet() alongside user
 * keys. Read methods go through a read-only live view of the map, while writes go straight to the
 * ConcurrentHashMap.
 */
package com.velnenex.period.base.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory Cache backed by a ConcurrentHashMap. Values may be stored raw (String, JSONObject or
 * JSONArray) and are converted to the requested type on the first get.
 */
public class MemoryCache implements Cache {

    // 上次put的时间戳
    public static final String LAST_PUT_TIME  = "McCache.last_put_time";
    /**
     * Protected so subclasses can reach entries directly; ConcurrentHashMap rejects null keys and
     * values, which put, get and remove check before touching it.
     */
    protected ConcurrentHashMap<String, CacheEntry> store = new ConcurrentHashMap<String, CacheEntry>();

    /**
     * Wraps the live map without copying, so callers see later writes but cannot modify the map
     * through the returned view or its key and entry sets.
     */
    private Map<String, CacheEntry> entriesView() {
        return Collections.unmodifiableMap(store);
    }

    @Override
    public void put(String key, Object val) {
        if (key == null || val == null) {
            throw new NullPointerException("key or val is null.");
        }
        long now = System.currentTimeMillis();
        // An existing entry is updated in place rather than replaced, so any other holder of the
        // same CacheEntry object also sees the new value, such as a cache filled by putAll from
        // this one.
        CacheEntry cacheEntry = store.get(key);
        if (cacheEntry == null) {
            cacheEntry = new CacheEntry();
        }
        cacheEntry.setValue(val);
        cacheEntry.setTime(now);
        store.put(key, cacheEntry);
        // Refreshed after every successful put; the marker entry only gets a time here, never a
        // value.
        recordPutTime(LAST_PUT_TIME);
    }

    /**
     * Only the time is written; a new entry created here keeps whatever value a fresh CacheEntry
     * starts with.
     */
    protected void recordPutTime(String key) {
        CacheEntry cacheEntry = store.get(key);
        if (cacheEntry == null) {
            cacheEntry = new CacheEntry();
        }
        cacheEntry.setTime(System.currentTimeMillis());
        store.put(key, cacheEntry);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        if (key == null) {
            throw new NullPointerException("key is null.");
        }
        CacheEntry cacheEntry = store.get(key);
        if (cacheEntry == null) {
            return null;
        }
        Object object = cacheEntry.getValue();
        // For String and these wrapper types the stored object is returned as is, with no
        // conversion, so it must already be of the requested type.
        if (type == String.class || type == Double.class || type == Integer.class ||  type == Long.class || type == Boolean.class || type == Float.class) {
            return (T)object;
        }
        // Conversion happens once per stored value: put("u", "{"a":1}") followed by get("u",
        // Foo.class) parses the text into a Foo and replaces the entry, so the next get finds a
        // Foo and skips all three branches.
        if (object.getClass() == String.class) {
            object = JSON.parseObject((String) object, type);
            // A fresh entry is stored, so the entry time becomes the conversion time rather than
            // the put time.
            CacheEntry convertedEntry = new CacheEntry();
            convertedEntry.setValue(object);
            convertedEntry.setTime(System.currentTimeMillis());
            // 缓存已转换成jsonobject或者jsonarray对象的缓存
            store.put(key, convertedEntry);
        } else if (object.getClass() == JSONObject.class) {
            object = JSON.toJavaObject((JSONObject) object, type);
            CacheEntry convertedEntry = new CacheEntry();
            convertedEntry.setValue(object);
            convertedEntry.setTime(System.currentTimeMillis());
            // 缓存已转换成jsonobject或者jsonarray对象的缓存
            store.put(key, convertedEntry);
        } else if (object.getClass() == JSONArray.class) {
            object = JSON.toJavaObject((JSONArray) object, type);
            CacheEntry convertedEntry = new CacheEntry();
            convertedEntry.setValue(object);
            convertedEntry.setTime(System.currentTimeMillis());
            // 缓存已转换成jsonobject或者jsonarray对象的缓存
            store.put(key, convertedEntry);
        }
        // Objects of any other class, including earlier converted results, come back unchanged
        // through an unchecked cast.
        return (T) object;
    }

    @Override
    public void clear() {
        store.clear();
    }

    @Override
    public boolean hasKey(String key) {
        return entriesView().containsKey(key);
    }

    @Override
    public boolean containsValue(Object val) {
        // Map.containsValue compares CacheEntry objects with equals, so whether this probe entry
        // stamped with the current time matches a stored one depends on how CacheEntry defines
        // equality.
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.setTime(System.currentTimeMillis());
        cacheEntry.setValue(val);
        return entriesView().containsValue(cacheEntry);
    }

    @Override
    public Set<Map.Entry<String, CacheEntry>> entrySet() {
        return entriesView().entrySet();
    }

    @Override
    public boolean isEmpty() {
        return entriesView().isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return entriesView().keySet();
    }

    @Override
    public void putAll(MemoryCache mc) {
        // Copies entry references, not values: both caches then share CacheEntry objects, and the
        // source's LAST_PUT_TIME marker replaces this one's.
        this.store.putAll(mc.entriesView());
    }

    @Override
    public int size() {
        // Once anything has been put, the count includes the LAST_PUT_TIME marker.
        return store.size();
    }

    @Override
    public Object remove(String key) {
        if (key == null) {
            throw new NullPointerException("key is null.");
        }
        // Returns the removed value, or null when the key was absent.
        CacheEntry ce = store.remove(key);
        Object obj = null;
        if (ce != null) {
            obj = ce.getValue();
        }
        return obj;
    }

    @Override
    public int getInt(String key, int def) {
        // Returns def only when there is no entry or its value is null; otherwise the stored
        // object is cast to Integer, so it must have been stored as one. The other typed getters
        // below follow the same rule for their own types.
        Object obj = get(key, Integer.class);
        if (obj != null) {
            return (Integer) obj;
        } else {
            return def;
        }
    }

    @Override
    public long getLong(String key, long def) {
        Object obj = get(key, Long.class);
        if (obj != null) {
            return (Long) obj;
        } else {
            return def;
        }
    }

    @Override
    public String getString(String key, String def) {
        Object obj = get(key, String.class);
        if (obj != null) {
            return (String) obj;
        } else {
            return def;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        Object obj = get(key, Boolean.class);
        if (obj != null) {
            return (Boolean) obj;
        } else {
            return def;
        }
    }

    @Override
    public float getFloat(String key, float def) {
        Object obj = get(key, Float.class);
        if (obj != null) {
            return (Float) obj;
        } else {
            return def;
        }
    }

    @Override
    public double getDouble(String key, double def) {
        Object obj = get(key, Double.class);
        if (obj != null) {
            return (Double) obj;
        } else {
            return def;
        }
    }

}
