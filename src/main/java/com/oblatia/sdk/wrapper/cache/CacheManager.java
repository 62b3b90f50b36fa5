/*
 * One shared instance maps each cache name to a file cache; the first request for a name builds
 * and restores it, and later requests get that same object.
 */
package com.oblatia.sdk.wrapper.cache;

import com.oblatia.sdk.wrapper.init.WrapperInit;
import com.quavolix.cache.AbstractQuavolixCache;
import com.quavolix.cache.QuavolixFileCache;

import java.util.HashMap;
import java.util.Map;

/** Named key/value caches kept in files of the app's files dir, restored on first use. */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final Map<String, AbstractQuavolixCache> caches = new HashMap<String, AbstractQuavolixCache>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two threads asking for the same new name end up sharing one cache; the
     * context comes from WrapperInit.
     */
    public synchronized AbstractQuavolixCache getCache(String name) {
        AbstractQuavolixCache cache = caches.get(name);
        if (cache == null) {
            cache = new QuavolixFileCache(WrapperInit.getContext(), name);
            cache.restore();
            caches.put(name, cache);
        }
        return cache;
    }
}
