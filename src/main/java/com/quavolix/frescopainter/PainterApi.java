/*
 * Offers each way of getting an image, by url or by resource id, plain or with resize options,
 * both as a load and as a prefetch, with results going to a FrescoLoadListener. The other methods
 * pause and resume the pipeline, clear caches, check and evict single urls in the memory and disk
 * caches, and download an image that ImageOptions describes to a cache file.
 */
package com.quavolix.frescopainter;

import android.content.Context;

import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;

/** What the painter offers beside display: fetching, caching and downloading images. */
public interface PainterApi {
    void loadUrl(String url, Flag flag, FrescoLoadListener listener);

    void prefetchUrl(String url, Flag flag, FrescoLoadListener listener);

    void loadResource(int resId, Flag flag, FrescoLoadListener listener);

    void prefetchResource(int resId, Flag flag, FrescoLoadListener listener);

    void loadUrlResized(String url, Flag flag, ResizeOptions resizeOptions, FrescoLoadListener listener);

    void prefetchUrlResized(String url, Flag flag, ResizeOptions resizeOptions, FrescoLoadListener listener);

    void loadResourceResized(int resId, Flag flag, ResizeOptions resizeOptions, FrescoLoadListener listener);

    void prefetchResourceResized(int resId, Flag flag, ResizeOptions resizeOptions, FrescoLoadListener listener);

    void pause();

    void resume();

    void clearCaches();

    boolean isInMemoryCache(String url);

    boolean isInDiskCache(String url);

    void evictFromMemory(String url);

    void evictFromDisk(String url);

    void evictFromCaches(String url);

    File getCachedFile(String url);

    void download(Context context, ImageOptions options, DownloadCallback callback);

    boolean isDownloaded(Context context, ImageOptions options);

    void removeFromCache(String path);
}
