/*
 * Loads bitmaps by URL, looking first in a byte-sized in-memory LRU cache, then in a disk cache,
 * then fetching on a TaskManager task. A fetched bitmap is scaled and rotated according to the
 * shared ImageOptions and stored in both caches. Cache hits call the callback before loadImage
 * returns; fetches call it later, from inside the posted task. The singleton's options are global,
 * so setOptions affects every caller.
 */
package com.oblatia.framework.ui.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.oblatia.app.common.util.BitmapUtil;
import com.oblatia.framework.ui.webview.cache.DiskCache;
import com.oblatia.sdk.common.task.TaskManager;

public class ImageCacheManager {
    private final static String TAG = "WebViewCacheManager";
    private static ImageCacheManager instance;
    private LruCache<String, Bitmap> memoryCache;
    private DiskCache diskCache;

    private final String cacheName = "image_cache";

    /**
     * LruCache counts entries unless sizeOf is overridden; sizeOf is overridden below, so this caps
     * the bitmaps' total bytes at 200,000,000.
     */
    private static final int MAX_CACHE_SIZE = 200000000;

    private Context context = null;

    private ImageCacheManager(Context context) {
        this.diskCache = DiskCache.open(context, cacheName);
        memoryCache = new LruCache<String, Bitmap>(MAX_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Read when a fetch runs, not when loadImage is called, so a later setOptions also changes
     * fetches already queued.
     */
    private ImageOptions options = null;
    /**
     * Only the first caller's context is used to open the disk cache.
     */
    public static ImageCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager(context);
                }
            }
        }
        return instance;
    }

    public void setOptions(ImageOptions options) {
        this.options = options;
    }


    public void loadImage(final String url,final ImageLoadCallback callback) {
        final Bitmap albumBitmap = memoryCache.get(url);
        if (albumBitmap == null) {
            Bitmap albumDiaskCaches = diskCache.getBitmap(url);
            if (albumDiaskCaches != null) {
                if (null != callback) {
                    // A disk hit is copied into memory only when a callback was given.
                    memoryCache.put(url, albumDiaskCaches);
                    callback.onLoaded(albumDiaskCaches);
                }
            } else {
                TaskManager.getInstance().postRunnableDefault("load-media-image", new Runnable() {
                    @Override
                    public void run() {
                        Bitmap imageBitmap = BitmapUtil.loadBitmap(url);
                        if(options != null && imageBitmap != null){
                            // Scaling needs both sides set; for example width 200 with height 0
                            // leaves the size unchanged.
                            if(options.height != 0 && options.width != 0){
                                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, options.width,options.height,true);
                            }
                            // Rotation is applied after scaling, to the scaled bitmap.
                            if(options.rotation != 0){
                                imageBitmap = BitmapUtil.rotate(imageBitmap, options.rotation);
                            }
                        }
                        // A null bitmap means the load failed, and no cache entry is written.
                        if (imageBitmap == null) {
                            if (null != callback) {
                                callback.onFailed();
                            }
                        } else {
                            // The transformed bitmap is cached under the bare URL, so later hits
                            // return it whatever options are set then.
                            memoryCache.put(url, imageBitmap);
                            diskCache.putBitmap(url, imageBitmap);
                            if (null != callback) {
                                callback.onLoaded(imageBitmap);
                            }
                        }
                    }
                });
            }
        } else {
            if (null != callback) {
                callback.onLoaded(albumBitmap);
            }
        }
    }

    /**
     * A zero width, height or rotation means that transform is skipped.
     */
    public static class ImageOptions{
        public int width = 0;
        public int height = 0;
        public float rotation = 0;
    }

}
