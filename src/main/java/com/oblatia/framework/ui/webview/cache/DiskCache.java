/*
 * Stores and reloads bitmaps as PNG files in a folder under the app's cache directory, each file
 * named by the cache key derived from the caller's key. open builds the folder and the instance,
 * so it comes before any getBitmap or putBitmap call.
 */
package com.oblatia.framework.ui.webview.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oblatia.framework.ui.util.CacheKeyUtils;

import java.io.File;
import java.io.FileOutputStream;

/** A disk cache of bitmaps in a named folder of the app's cache, one PNG per key. */
public class DiskCache {
    private final File dir;

    private DiskCache(File dir) {
        this.dir = dir;
    }

    public static DiskCache open(Context context, String name) {
        File dir = new File(context.getApplicationContext().getCacheDir(), name);
        // Creates the folder when absent so putBitmap can open files in it; an existing folder is
        // left as it is.
        dir.mkdirs();
        return new DiskCache(dir);
    }

    public Bitmap getBitmap(String key) {
        File file = new File(dir, CacheKeyUtils.toCacheKey(key));
        // A missing entry, or a directory under that name, gives null without attempting a decode.
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // A null key or bitmap returns before any stream is opened, so no file is created for it.
        if (key == null || bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, CacheKeyUtils.toCacheKey(key)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Write failures are only printed, so the caller gets no signal that the entry was not
            // stored.
            e.printStackTrace();
        }
    }
}
