/*
 * Acts as a front end to the Fresco image stack. init configures the Fresco pipeline with an
 * OkHttp client and hooks ActivityTracker into the Application lifecycle. The display, preload and
 * cache methods then route requests to FrescoPainter or the FrescoImageLoader engine. Every URL
 * first passes through an optional UrlProcessor via resolveUrl, and local HEIF files are decoded
 * by HeifDrawableLoader instead. Callers must call init before loading, since the pipeline and
 * listener list are created there.
 */
package com.oblatia.sdk.common.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.FrescoPainterDraweeInterceptor;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.quavolix.frescopainter.Flag;
import com.quavolix.frescopainter.FrescoLoadListener;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterView;
import com.oblatia.sdk.common.image.listener.ImageLoadListener;
import com.oblatia.sdk.common.image.loader.FrescoImageLoader;
import com.oblatia.sdk.common.image.loader.ImageLoader.Callback2;
import com.oblatia.sdk.core.Logger2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class ImageLoader {

    private static final String TAG = "ImageLoader";

    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_DEFAULT_HOLDER = "defalutholder";
    public static final String KEY_DEFAULT_HOLDER_DRAWABLE = "defalutholder_drawable";
    public static final String KEY_FORBID_MODIFY_URL = "forbidenModifyUrl";

    private static final String BASE_CACHE_DIR = "image_base_cache";
    private static final String SMALL_CACHE_DIR = "image_base_small_cache";

    private static ImageLoader instance;
    /**
     * Static and assigned in getInstance; the constructor is private, so instance methods are
     * reached only after getInstance has run.
     */
    private static FrescoImageLoader engine;
    private UrlProcessor urlProcessor;
    private ArrayList<MemoryTrimmableWrapper> items;
    private List<ImageLoadListener> loadListeners;

    private ImageLoader() {
    }

    public ArrayList<MemoryTrimmableWrapper> getItems() {
        return items == null ? new ArrayList<>() : items;
    }

    /**
     * This two-argument form passes no OkHttp interceptor.
     */
    public static synchronized void init(Context context, boolean debug) {
        init(context, debug, null);
    }

    public static synchronized void init(Context context, boolean debug, Interceptor client) {
        getInstance().initInternal(context, debug, client);
    }

    public void addInterceptor(FrescoPainterDraweeInterceptor interceptor) {
        if (interceptor != null && engine != null) {
            engine.setInterceptor(interceptor);
        }
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        if (engine == null) {
            engine = FrescoImageLoader.getInstance();
        }
        return instance;
    }

    private void initInternal(final Context context, final boolean debug, Interceptor client) {
        try {
            // A repeated init drops listeners added earlier and gives ActivityTracker another
            // callback registration.
            if (loadListeners == null) {
                loadListeners = new ArrayList<>();
            } else {
                loadListeners.clear();
            }
            initFresco(context, client);
            ActivityTracker.getInstance().registerLifecycleCallbacks(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFresco(final Context context, Interceptor client) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Memory class is in megabytes, so a value of 256 gives 268435456 bytes. The result is
        // only logged.
        int maxMemory = Math.min(am.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE);
        Logger2.debug(TAG, "system max memory : " + maxMemory);
        // The OkHttp client comes from HttpClientProvider with the optional interceptor.
        // Downsampling lets Fresco decode large images at a smaller size when a resize is
        // requested.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(context, HttpClientProvider.getClient(context, client))
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        long startTime = System.currentTimeMillis();
        // The timing covers only FrescoPainter setup, not building the config.
        FrescoPainter.initWithConfig(context, config);
        Logger2.debug(TAG, "==>FrescoPainter.initialize 耗时：" + (System.currentTimeMillis() - startTime));
    }

    public void displayImage(Context context, String url, ImageLoadParams options, final Callback2 callback) {
        // Without options nothing is loaded and the callback never fires.
        if (options != null) {
            url = resolveUrl(url, options);
            // The HEIF test runs on the processed url, so a UrlProcessor that rewrites local paths
            // decides whether this branch applies.
            if (HeifDrawableLoader.getInstance().isHeifFile(url)) {
                HeifDrawableLoader.getInstance().loadHeifInto(context, null, url, options, callback);
            } else {
                if (url != null && !url.startsWith("http")) {
                    url = "file://" + url;
                }
                Flag flag = new Flag();
                flag.setEnabled(options == null ? false : options.flagEnabled);
                // Both sizes must be positive to resize; with either at 0, the full image is
                // fetched through prefetchUrl.
                if (options.width > 0 && options.height > 0) {
                    final ResizeOptions resizeOptions = new ResizeOptions(options.width, options.height, options.maxBitmapSize);
                    FrescoPainter.getInstance().loadUrlResized(url, flag, resizeOptions,
                            new FrescoLoadListener() {
                                @Override
                                public void onSuccess(String url, Bitmap bitmap) {
                                    if (callback != null) {
                                        callback.onSuccess(null, bitmap, url);
                                    }
                                }

                                @Override
                                public void onFail(String url, Throwable throwable) {
                                    if (callback != null) {
                                        callback.onFail(url);
                                    }
                                }

                                @Override
                                public void onProgress(String id, int progress, int total) {
                                    if (callback != null) {
                                        // The callback receives total first, then progress.
                                        callback.onProgress(total, progress);
                                    }
                                }

                            });
                } else {
                    FrescoPainter.getInstance().prefetchUrl(url, flag, new FrescoLoadListener() {
                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            if (callback != null) {
                                callback.onSuccess(null, bitmap, url);
                            }
                        }

                        @Override
                        public void onFail(String url, Throwable throwable) {
                            if (callback != null) {
                                callback.onFail(url);
                            }
                        }

                        @Override
                        public void onProgress(String id, int progress, int total) {
                            if (callback != null) {
                                callback.onProgress(total, progress);
                            }
                        }

                    });
                }
            }
        }
    }

    /**
     * Loads a drawable resource by id without a view, reporting through the same callback adapter
     * as displayImage. The url given to onSuccess is whatever FrescoPainter supplies.
     */
    public void displayResource(final Context context, int id, ImageLoadParams options, final Callback2 callback) {
        if (options != null) {
            Flag flag = new Flag();
            flag.setEnabled(options == null ? false : options.flagEnabled);
            FrescoPainter.getInstance().prefetchResource(id, flag, new FrescoLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    if (callback != null) {
                        callback.onSuccess(null, bitmap, url);
                    }
                }

                @Override
                public void onFail(String url, Throwable throwable) {
                    if (callback != null) {
                        callback.onFail(url);
                    }
                }

                @Override
                public void onProgress(String id, int progress, int total) {
                    if (callback != null) {
                        callback.onProgress(total, progress);
                    }
                }
            });
        }
    }

    /**
     * Silently skips the request when any argument or the engine is null; otherwise the resolved
     * url goes to the engine.
     */
    public void displayImageInto(final Context context, PainterView painterView, String url, ImageLoadParams options, final Callback2 callback) {
        if (context != null && painterView != null
                && url != null && options != null && engine != null) {
            url = resolveUrl(url, options);
            engine.loadUrl(context, painterView, url, options, callback);
        }
    }

    public void displayResourceInto(Context context, PainterView painterView, int id, ImageLoadParams options, Callback2 callback) {
        // Resource ids of 0 or below are ignored.
        if (context != null && painterView != null
                && id > 0 && options != null && engine != null) {
            engine.loadResource(context, painterView, id, options, callback);
        }
    }

    /**
     * These loading-control methods forward to engine methods with different names: pauseLoading
     * to onCreate, resumeLoading to onDestroy, cancelLoading to pause and stopLoading to resume.
     * The engine's own code decides what each does.
     */
    public void pauseLoading(Context context, Object tag) {
        engine.onCreate(context, tag);
    }

    public void resumeLoading(Context context, Object tag) {
        engine.onDestroy(context, tag);
    }

    public void addLoadListener(ImageLoadListener listener) {
        if (loadListeners != null && listener != null) {
            // Removing then adding moves an existing listener to the end, so each listener appears
            // once. Before init the list is null and the call does nothing.
            if (loadListeners.contains(listener)) {
                loadListeners.remove(listener);
            }
            loadListeners.add(listener);
        }
    }

    private void notifyListeners(String url) {
        if (loadListeners != null && loadListeners.size() != 0) {
            for (ImageLoadListener listener : loadListeners) {
                listener.onNotify(url);
            }
        }
    }

    public void preloadImage(final Context context, PainterView painterView, String url, ImageLoadParams options, final Callback2 callback) {
        if (context != null && painterView != null
                && url != null && options != null && engine != null) {
            url = resolveUrl(url, options);
            // Same checks and url resolution as displayImageInto, but goes through the engine's
            // loadWithCorners.
            engine.loadWithCorners(context, painterView, url, options, callback);
        }
    }

    public void setUrlProcessor(UrlProcessor urlProcessor) {
        this.urlProcessor = urlProcessor;
    }

    public String resolveUrl(String url, ImageLoadParams options) {
        // With no processor set, the url passes through unchanged.
        return urlProcessor != null ? urlProcessor.processUrl(url, options) : url;
    }

    public void cancelLoading(Context context, Object tag) {
        engine.pause(context, tag);
    }

    @Deprecated
    public void pauseLoadingLegacy(Context context, Object tag) {
        engine.onCreate(context, tag);
    }

    @Deprecated
    public void resumeLoadingLegacy(Context context, Object tag) {
        engine.onDestroy(context, tag);
    }

    public void stopLoading(Context context, Object tag) {
        engine.resume(context, tag);
    }

    public void clearMemoryCache() {
        if (FrescoPainter.getInstance() != null) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    public void removeFromCache(String url) {
        if (FrescoPainter.getInstance() != null) {
            FrescoPainter.getInstance().evictFromCaches(url);
        }
    }


    /**
     * Goes through FrescoPainter.clearCaches rather than the pipeline call used by
     * clearMemoryCache.
     */
    public void trimMemoryCache() {
        if (FrescoPainter.getInstance() != null) {
            FrescoPainter.getInstance().clearCaches();
        }
    }

    public void clearDiskCache() {
        if (FrescoPainter.getInstance() != null) {
            Fresco.getImagePipeline().clearDiskCaches();
        }
    }

    public static boolean isCached(String url) {
        // Checks disk first and memory only on a miss. Being static, it works without an
        // ImageLoader instance but needs FrescoPainter to exist.
        boolean isCached = FrescoPainter.getInstance().isInDiskCache(url);
        if (!isCached) {
            isCached = FrescoPainter.getInstance().isInMemoryCache(url);
        }
        return isCached;
    }

    public long getDiskCacheSize() {
        // Trims the main disk cache to its minimum before reading the size, so asking for the size
        // can delete cached files.
        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
        return Fresco.getImagePipelineFactory().getMainFileCache().getSize();
    }

}
