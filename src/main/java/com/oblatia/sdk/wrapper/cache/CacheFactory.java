package com.oblatia.sdk.wrapper.cache;

/** The caches under the name some callers use: everything is {@link CacheManager}'s. */
public class CacheFactory extends CacheManager {
}
