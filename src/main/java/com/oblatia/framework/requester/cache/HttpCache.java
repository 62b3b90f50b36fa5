/*
 * Keeps request results in memory under keys from CacheKeys (url, "#", method, "#", body key),
 * with a second map of store times under the same keys. put and the clear methods change both maps
 * for the same keys. Lookups by url and method alone match every key with the url#method# prefix,
 * so they cover all bodies of that request.
 */
package com.oblatia.framework.requester.cache;

import android.content.Context;

import com.oblatia.framework.requester.util.CacheKeys;
import com.oblatia.sdk.common.http.MapRequestParams;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Request results kept in memory by cache key, with the time each was stored.
 */
public class HttpCache {
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    private final Map<String, Long> times = new ConcurrentHashMap<String, Long>();

    HttpCache(Builder builder) {
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        // A null value deletes the entry and its time instead of being stored, since
        // ConcurrentHashMap rejects null values.
        if (value == null) {
            values.remove(key);
            times.remove(key);
        } else {
            values.put(key, value);
            times.put(key, System.currentTimeMillis());
        }
    }

    /** The time the newest entry of this url and method was stored, or 0. */
    public long getCacheTime(String url, int method) {
        // Takes the newest time among all bodies of this url and method; e.g. entries stored at
        // 100 and 250 give 250, and no match gives 0.
        long newest = 0;
        String prefix = url + "#" + method + "#";
        for (Map.Entry<String, Long> e : times.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                newest = Math.max(newest, e.getValue());
            }
        }
        return newest;
    }

    /** The time the entry of this request was stored, or 0. */
    public long getCacheTimeWithParams(String url, int method, MapRequestParams config) {
        Long time = times.get(CacheKeys.build(url, method, config));
        return time == null ? 0 : time;
    }

    /** Whether this request has a stored result. */
    public boolean isCacheValid(String url, int method, MapRequestParams config) {
        // Checks presence only: no age is checked, so an entry counts as valid until it is cleared
        // or replaced.
        return values.containsKey(CacheKeys.build(url, method, config));
    }

    public void clearCache(String url, int method) {
        String prefix = url + "#" + method + "#";
        // Removing through the key-set iterator deletes the entry from values; the matching time
        // is then removed by the same key.
        for (Iterator<String> it = values.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (key.startsWith(prefix)) {
                it.remove();
                times.remove(key);
            }
        }
    }

    public void clearCache(String url, int method, MapRequestParams config) {
        put(CacheKeys.build(url, method, config), null);
    }

    public void clearAll() {
        values.clear();
        times.clear();
    }

    public static final class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public HttpCache build() {
            return new HttpCache(this);
        }
    }
}
