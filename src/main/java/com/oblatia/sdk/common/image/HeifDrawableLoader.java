/*
 * Decodes local HEIF/HEIC files with ImageDecoder on API 28 and up, keeping soft references to
 * decoded drawables keyed by path. ImageLoader.displayImage checks isHeifFile and then calls
 * loadHeifInto. That method sets the drawable on a LoaderImageView or LoaderZoomView when one is
 * given and reports the outcome to the callback.
 */
package com.oblatia.sdk.common.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.quavolix.frescopainter.PainterView;
import com.oblatia.sdk.common.image.loader.ImageLoader.Callback2;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * HEIF 图片加载器，使用 ImageDecoder (Android 9.0+) 解码
 */
public class HeifDrawableLoader {

    private static volatile HeifDrawableLoader instance;

    /**
     * Keyed by the exact url string, so two spellings of the same path get separate entries.
     */
    private Map<String, SoftReference<Drawable>> drawableCache = new HashMap<>();

    public static HeifDrawableLoader getInstance() {
        if (instance == null) {
            synchronized (HeifDrawableLoader.class) {
                if (instance == null) {
                    instance = new HeifDrawableLoader();
                }
            }
        }
        return instance;
    }

    private boolean isHeifSupported() {
        // O_MR1 is API 27, so this is true from API 28, where ImageDecoder exists.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
    }

    /**
     * 检测是否是本地HEIF文件
     */
    public boolean isHeifFile(String url) {
        // Anything starting with "http" counts as remote. The extension test is a case-sensitive
        // substring, so "photo.HEIC" does not match.
        return isHeifSupported() && url != null && !url.startsWith("http") && (url.contains(".heic") || url.contains(".heif"));
    }

    /**
     * 使用ImageDecoder 加载 HEIF 图片
     */
    @TargetApi(Build.VERSION_CODES.P)
    public boolean loadHeifInto(Context context, PainterView painterView, String url, DisplayOptions options, Callback2 callback) {
        try {
            if (isHeifSupported() && url != null) {
                SoftReference<Drawable> softReference = drawableCache.get(url);
                Drawable drawable;
                // A cache hit reuses the drawable without reading the file; otherwise the path is
                // decoded from disk.
                if (softReference != null && softReference.get() != null) {
                    drawable = softReference.get();
                } else {
                    ImageDecoder.Source source = ImageDecoder.createSource(new File(url));
                    drawable = ImageDecoder.decodeDrawable(source);
                }
                if (drawable != null) {
                    // With a null view, as ImageLoader.displayImage passes, nothing is displayed
                    // and only the callback receives the result.
                    if (painterView instanceof LoaderImageView) {
                        ((LoaderImageView) painterView).setImageDrawable(drawable);
                    }
                    if (painterView instanceof LoaderZoomView) {
                        ((LoaderZoomView) painterView).setImageDrawable(drawable);
                    }
                    softReference = new SoftReference<>(drawable);
                    // Only an absent key is written, so an existing entry is kept even after its
                    // reference has been cleared.
                    if (!drawableCache.containsKey(url)) {
                        drawableCache.put(url, softReference);
                    }
                    if (callback != null) {
                        // A bitmap is passed only for a BitmapDrawable; any other drawable reaches
                        // onSuccess with a null bitmap.
                        callback.onSuccess(null, drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null, url);
                    }
                    return true;
                }
                // Reached when decoding yields null; still returns true, and no callback fires.
                return true;
            } else
                return false;
        } catch (Exception e) {
            // Decode and I/O failures land here: the callback's onFail receives the url and the
            // caller gets false.
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(url);
            }
            return false;
        }
    }

}
