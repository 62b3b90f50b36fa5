package com.oblatia.framework.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves bitmaps in the app's save folder ({@link FileUtil#getSaveDir}).
 */
public class ImageFileUtil {
    /**
     * Writes the bitmap as PNG under the name; false when it is larger than maxBytes, smaller
     * than minBytes or cannot be written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name, long minBytes, long maxBytes) {
        if (bitmap == null) {
            return false;
        }
        long size = (long) bitmap.getRowBytes() * bitmap.getHeight();
        if (size < minBytes || size > maxBytes) {
            return false;
        }
        File file = new File(FileUtil.getSaveDir(context), name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the data is written or the result is already false
                }
            }
        }
    }
}
