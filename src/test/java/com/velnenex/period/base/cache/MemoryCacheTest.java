/*
 * Checks MemoryCache: a JSON string stored under a key is parsed into Item on the first typed get,
 * and later gets return that same instance, which the cache then holds. A missing key gives
 * getInt's default, and LAST_PUT_TIME is present after a put.
 */
package com.velnenex.period.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The feed cache keeps values as stored and turns JSON text into the asked type once.
 */
public class MemoryCacheTest {

    /**
     * Public fields named like the JSON keys, so the conversion can fill them.
     */
    public static class Item {
        public int id;
        public String title;
    }

    @Test
    public void jsonTextIsConvertedOnFirstReadAndKept() {
        MemoryCache cache = new MemoryCache();
        cache.put("item", "{\"id\":7,\"title\":\"hello\"}");
        Item item = cache.get("item", Item.class);
        assertEquals(7, item.id);
        assertEquals("hello", item.title);
        assertSame(item, cache.get("item", Item.class));
        assertTrue(cache.containsValue(item));
        assertEquals(5, cache.getInt("missing", 5));
        assertTrue(cache.hasKey(MemoryCache.LAST_PUT_TIME));
    }
}
