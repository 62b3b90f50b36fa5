package com.oblatia.framework.requester.call;

import com.oblatia.sdk.common.http.HttpResult;

import java.util.List;

/**
 * A request that can also answer from its cache.
 */
public interface SyncRequest<T> extends Call<T> {
    void saveToCache(HttpResult result);

    long getCacheTimestamp();

    void clearCache();

    HttpResult executeFromCache();

    <R> HttpResult<R> executeCachedAs(Class<R> clazz);

    <R> HttpResult<List<R>> executeCachedForList(Class<R> clazz);
}
