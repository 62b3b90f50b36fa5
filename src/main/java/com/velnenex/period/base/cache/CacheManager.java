package com.velnenex.period.base.cache;

import android.content.Context;

/**
 * Holds the application's in-memory cache, created once at start.
 */
public class CacheManager {

    private static MemoryCache memoryCache;

    public static synchronized void init(Context context) {
        if (memoryCache == null) {
            memoryCache = new MemoryCache();
        }
    }
}
