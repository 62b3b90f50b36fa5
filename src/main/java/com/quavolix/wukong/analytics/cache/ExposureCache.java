/*
 * Keeps exposure records keyed by each entity's key, so a newly built entity with the same key can
 * pick up its earlier exposure state. addEntry stores or replaces a record, and restoreState
 * copies the stored time, count, timestamp and sent flag back onto the new entity.
 */
package com.quavolix.wukong.analytics.cache;

import com.quavolix.wukong.analytics.entity.BiEntity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExposureCache {

    /**
     * This is a synchronized wrapper over an insertion-ordered map. Callers who iterate the map
     * returned by getCache() must hold its lock while they do.
     */
    private Map<String, BiEntity> cache;

    public ExposureCache() {
        cache = Collections.synchronizedMap(new LinkedHashMap<String, BiEntity>());
    }

    public boolean hasEntry(String key) {
        return cache.containsKey(key);
    }

    public Map<String, BiEntity> getCache() {
        return cache;
    }

    public void restoreState(BiEntity target) {
        if (target == null || !cache.containsKey(target.key)) {
            return;
        }
        BiEntity record = cache.get(target.key);
        target.exposedTime = record.exposedTime;
        target.exposedCount = record.exposedCount;
        target.exposedAt = record.exposedAt;
        target.sentFlag = record.sentFlag;
    }

    public void addEntry(BiEntity target) {
        if (target == null) {
            return;
        }
        cache.put(target.key, target);
    }
}
