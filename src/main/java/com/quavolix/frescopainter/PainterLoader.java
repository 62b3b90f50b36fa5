/*
 * Every load ends in fetch, which subscribes to a decoded-image data source, and every prefetch
 * goes through prefetch, which either hands over to fetch or asks for a disk-cache-only prefetch.
 * Subscribers run on CallerThreadExecutor, so callbacks arrive on the pipeline thread that
 * delivers them. fetch posts success and failure to the main looper, while progress, disk-prefetch
 * and download results are called directly. Listeners get the url, or the resource id as text, as
 * the id. The cache helpers parse urls into Uris and do nothing for null urls.
 */
package com.quavolix.frescopainter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Fetches images through the Fresco pipeline. A load decodes the image and hands the listener
 * a copy of its bitmap on the main thread; a prefetch does the same when the flag is enabled
 * and otherwise only fills the caches (the listener then gets a null bitmap).
 */
class PainterLoader {
    /**
     * Bound to the main looper when the class loads; fetch uses it to move listener calls to the
     * main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Each method here goes through this, so Fresco must be initialized before any of them runs.
     */
    private static ImagePipeline pipeline() {
        return Fresco.getImagePipeline();
    }

    private static ImageRequest request(Uri uri, ResizeOptions resizeOptions) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Without resize options the pipeline decodes at full size.
        if (resizeOptions != null) {
            builder.setResizeOptions(resizeOptions);
        }
        return builder.build();
    }

    private static Uri resUri(Context context, int resId) {
        // Builds a res-scheme URI with the app's package as authority and the resource id as text
        // for the path, the form Fresco reads resources by.
        return new Uri.Builder().scheme("res").authority(context.getPackageName()).path(String.valueOf(resId)).build();
    }

    private static void fetch(Context context, final String id, ImageRequest request, final FrescoLoadListener listener) {
        // The context is handed to the pipeline as the caller context of the request.
        DataSource<CloseableReference<CloseableImage>> source = pipeline().fetchDecodedImage(request, context);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline releases its bitmap once this callback returns, so a copy is made
                // now for the later post; a null config falls back to ARGB_8888, and the copy is
                // immutable.
                final Bitmap copy = bitmap == null ? null : bitmap.copy(bitmap.getConfig() == null
                        ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // A result that isn't a bitmap arrives as null and is reported as a
                            // failure that names the id.
                            if (copy != null) {
                                listener.onSuccess(id, copy);
                            } else {
                                listener.onFail(id, new IllegalStateException("not a bitmap: " + id));
                            }
                        }
                    }
                });
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The cause is read now, on the callback thread, before the post.
                final Throwable cause = dataSource.getFailureCause();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(id, cause);
                        }
                    }
                });
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (listener != null) {
                    // Progress is a fraction of 1 scaled to percent and truncated, so 0.457 gives
                    // 45 of 100; this call runs on the callback thread, not the main one.
                    listener.onProgress(id, (int) (dataSource.getProgress() * 100), 100);
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    private static void prefetch(Context context, final String id, ImageRequest request, Flag flag,
                                 final FrescoLoadListener listener) {
        // An enabled flag turns the prefetch into a full decode with a bitmap for the listener; a
        // null or disabled flag only fills the disk cache.
        if (flag != null && flag.isEnabled()) {
            fetch(context, id, request, listener);
            return;
        }
        pipeline().prefetchToDiskCache(request, context).subscribe(new BaseDataSubscriber<Void>() {
            @Override
            protected void onNewResultImpl(DataSource<Void> dataSource) {
                // Success is reported only once the source is finished, with a null bitmap, on the
                // callback thread.
                if (dataSource.isFinished() && listener != null) {
                    listener.onSuccess(id, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<Void> dataSource) {
                if (listener != null) {
                    listener.onFail(id, dataSource.getFailureCause());
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Loads always decode; the flag is read only by the prefetch methods.
     */
    static void loadUrl(Context context, Flag flag, String url, FrescoLoadListener listener) {
        fetch(context, url, request(Uri.parse(url), null), listener);
    }

    static void prefetchUrl(Context context, Flag flag, String url, FrescoLoadListener listener) {
        prefetch(context, url, request(Uri.parse(url), null), flag, listener);
    }

    static void loadResource(Context context, Flag flag, int resId, FrescoLoadListener listener) {
        // Resource loads report the id as text, so resource 7 reaches the listener as "7".
        fetch(context, String.valueOf(resId), request(resUri(context, resId), null), listener);
    }

    static void prefetchResource(Context context, Flag flag, int resId, FrescoLoadListener listener) {
        prefetch(context, String.valueOf(resId), request(resUri(context, resId), null), flag, listener);
    }

    static void loadUrlResized(Context context, Flag flag, String url, ResizeOptions resizeOptions, FrescoLoadListener listener) {
        fetch(context, url, request(Uri.parse(url), resizeOptions), listener);
    }

    static void prefetchUrlResized(Context context, Flag flag, String url, ResizeOptions resizeOptions, FrescoLoadListener listener) {
        prefetch(context, url, request(Uri.parse(url), resizeOptions), flag, listener);
    }

    static void loadResourceResized(Context context, Flag flag, int resId, ResizeOptions resizeOptions, FrescoLoadListener listener) {
        fetch(context, String.valueOf(resId), request(resUri(context, resId), resizeOptions), listener);
    }

    static void prefetchResourceResized(Context context, Flag flag, int resId, ResizeOptions resizeOptions, FrescoLoadListener listener) {
        prefetch(context, String.valueOf(resId), request(resUri(context, resId), resizeOptions), flag, listener);
    }

    static void pause() {
        pipeline().pause();
    }

    static void resume() {
        pipeline().resume();
    }

    /**
     * Only the memory caches are cleared; disk caches stay.
     */
    static void clearCaches() {
        pipeline().clearMemoryCaches();
    }

    static boolean isInMemoryCache(String url) {
        return url != null && pipeline().isInBitmapMemoryCache(Uri.parse(url));
    }

    static boolean isInDiskCache(String url) {
        // The disk check runs on the calling thread and waits for it.
        return url != null && pipeline().isInDiskCacheSync(Uri.parse(url));
    }

    static void evictFromMemory(String url) {
        if (url != null) {
            pipeline().evictFromMemoryCache(Uri.parse(url));
        }
    }

    static void evictFromDisk(String url) {
        if (url != null) {
            pipeline().evictFromDiskCache(Uri.parse(url));
        }
    }

    static void evictFromCaches(String url) {
        if (url != null) {
            // Removes the url from the memory and disk caches both.
            pipeline().evictFromCache(Uri.parse(url));
        }
    }

    /** The disk-cache file of the image at url, or null when it isn't cached. */
    static File getCachedFile(String url) {
        if (url == null) {
            return null;
        }
        // The encoded-image key is built from the url alone, so it finds the file cached for a
        // request of that url.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        // A resource that is missing or not file-backed gives null.
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }

    /** Puts the options' image in the disk cache and hands over its cache file. */
    static void download(Context context, final ImageOptions options, final DownloadCallback callback) {
        pipeline().prefetchToDiskCache(ImageRequestFactory.buildSourceRequest(options), context)
                .subscribe(new BaseDataSubscriber<Void>() {
                    @Override
                    protected void onNewResultImpl(DataSource<Void> dataSource) {
                        if (dataSource.isFinished() && callback != null) {
                            // Once the prefetch finishes, the file is looked up by
                            // options.getUrl(); finding none is reported as a failure.
                            File file = getCachedFile(options.getUrl());
                            if (file != null) {
                                callback.onSuccess(file);
                            } else {
                                callback.onFail(new IllegalStateException("not cached: " + options.getUrl()));
                            }
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<Void> dataSource) {
                        if (callback != null) {
                            callback.onFail(dataSource.getFailureCause());
                        }
                    }
                }, CallerThreadExecutor.getInstance());
    }

    static boolean isDownloaded(Context context, ImageOptions options) {
        // Answers from the disk cache for the options' url.
        return isInDiskCache(options.getUrl());
    }

    static void removeFromCache(String path) {
        // Removes the path from both caches, as evictFromCaches does with a url.
        evictFromCaches(path);
    }
}
