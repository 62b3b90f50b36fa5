/*
 * Process-wide entry point for loading and showing images with Fresco. One of the init methods
 * must run first. Each one initializes Fresco, and on the first call only it creates the single
 * instance that holds the given Context. getInstance then hands out that instance and attaches a
 * default delegate on first use. display goes to the delegate, while every loading, prefetch,
 * cache and download method forwards straight to PainterLoader's static methods, adding the stored
 * Context where the call needs one.
 */
package com.quavolix.frescopainter;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

public class FrescoPainter implements PainterApi, PainterDelegate {

    private static final String TAG = "FrescoPainter";
    private Context context;
    /**
     * Set once by createInstance and never reset; it is volatile so that a thread calling
     * getInstance sees it after another thread has run init.
     */
    private static volatile boolean initialized = false;
    private static FrescoPainter instance;

    /**
     * Returns null until init has run, so callers must check. The instance can only be reached
     * through here, so this is where delegate gets its DefaultPainterDelegate before any instance
     * method can use it.
     */
    public static FrescoPainter getInstance() {
        if (!initialized) {
            return null;
        }

        if (instance.delegate == null) {
            instance.delegate = new DefaultPainterDelegate();
        }

        return instance;
    }

    private PainterDelegate delegate;

    public static void init(Context context) {
        initWithDraweeConfig(context, null, null);
    }

    public static void initWithConfig(Context context, ImagePipelineConfig imagePipelineConfig) {
        initWithDraweeConfig(context, imagePipelineConfig, null);
    }

    /**
     * Fresco.initialize runs on every call, and init and initWithConfig pass null for the configs
     * they lack. createInstance ignores any call after the first, so a Context from a later init
     * is never stored.
     */
    public static void initWithDraweeConfig(Context context, ImagePipelineConfig imagePipelineConfig, DraweeConfig draweeConfig) {
        Fresco.initialize(context, imagePipelineConfig, draweeConfig);
        createInstance(context);
    }

    private static void createInstance(Context context) {
        if (!initialized) {
            initialized = true;
            instance = new FrescoPainter(context);
        }
    }

    private FrescoPainter(Context context) {
        this.context = context;
    }


    @Override
    public void display(PainterView painterView, ImageOptions options) {
        if (options != null) {
            delegate.display(painterView, options);
        }
    }

    @Override
    public void loadUrl(String url, Flag flag, FrescoLoadListener listener) {
        // Load and prefetch calls pass the Context saved at the first init, not one from the
        // caller; the Flag goes through unchanged.
        PainterLoader.loadUrl(this.context, flag, url, listener);
    }

    @Override
    public void prefetchUrl(String url, Flag flag, FrescoLoadListener listener) {
        PainterLoader.prefetchUrl(this.context, flag, url, listener);
    }

    @Override
    public void loadResource(int resId, Flag flag, FrescoLoadListener listener) {
        PainterLoader.loadResource(this.context, flag, resId, listener);
    }

    @Override
    public void prefetchResource(int resId, Flag flag, FrescoLoadListener listener) {
        PainterLoader.prefetchResource(this.context, flag, resId, listener);
    }

    @Override
    public void loadUrlResized(String url, Flag flag, ResizeOptions resizeOptions, FrescoLoadListener listener) {
        PainterLoader.loadUrlResized(this.context, flag, url, resizeOptions, listener);
    }

    @Override
    public void prefetchUrlResized(String url, Flag flag, ResizeOptions resizeOptions, FrescoLoadListener listener) {
        PainterLoader.prefetchUrlResized(this.context, flag, url, resizeOptions, listener);
    }

    @Override
    public void loadResourceResized(int resId, Flag flag, ResizeOptions resizeOptions, FrescoLoadListener listener) {
        PainterLoader.loadResourceResized(this.context, flag, resId, resizeOptions, listener);
    }

    @Override
    public void prefetchResourceResized(int resId, Flag flag, ResizeOptions resizeOptions, FrescoLoadListener listener) {
        PainterLoader.prefetchResourceResized(this.context, flag, resId, resizeOptions, listener);
    }

    @Override
    public void pause() {
        PainterLoader.pause();
    }

    @Override
    public void resume() {
        PainterLoader.resume();
    }

    @Override
    public void clearCaches() {
        PainterLoader.clearCaches();
    }

    @Override
    public boolean isInMemoryCache(String url) {
        return PainterLoader.isInMemoryCache(url);
    }

    @Override
    public boolean isInDiskCache(String url) {
        return PainterLoader.isInDiskCache(url);
    }

    @Override
    public void evictFromMemory(String url) {
        PainterLoader.evictFromMemory(url);
    }

    @Override
    public void evictFromDisk(String url) {
        PainterLoader.evictFromDisk(url);
    }

    @Override
    public void evictFromCaches(String url) {
        PainterLoader.evictFromCaches(url);
    }

    @Override
    public File getCachedFile(String url) {
        return PainterLoader.getCachedFile(url);
    }

    /**
     * Unlike the load methods, download and isDownloaded use the Context the caller passes, not
     * the stored one.
     */
    @Override
    public void download(Context context, ImageOptions options, DownloadCallback callback) {
        PainterLoader.download(context, options, callback);
    }

    @Override
    public boolean isDownloaded(Context context, ImageOptions options) {
        return PainterLoader.isDownloaded(context, options);
    }

    @Override
    public void removeFromCache(String path) {
        PainterLoader.removeFromCache(path);
    }
}
