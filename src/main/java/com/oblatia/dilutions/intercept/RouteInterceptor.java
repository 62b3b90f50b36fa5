package com.oblatia.dilutions.intercept;

/**
 * Sees each uri the router opens: when matchUrl accepts it, interceptUrl may take it over
 * (return true); likewise for the route found for it, with matchEntry and interceptEntry.
 */
public interface RouteInterceptor {
    boolean matchUrl(String url);

    boolean interceptUrl(String url);

    boolean matchEntry(CacheEntry cacheEntry);

    boolean interceptEntry(CacheEntry cacheEntry);
}
