package com.oblatia.framework.share.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Resizing and compressing images for the platforms' size limits.
 */
public class ImageUtils {

    /**
     * The image scaled so its longer side is at most maxSide pixels, as JPEG.
     */
    public static byte[] compress(byte[] data, int maxSide) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return data;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longer = Math.max(w, h);
        if (longer > maxSide && maxSide > 0) {
            float scale = maxSide / (float) longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /**
     * JPEG data lowered in quality until it fits in maxBytes (or quality reaches 10).
     */
    public static byte[] compressBytes(byte[] data, int maxBytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return data;
        }
        return compressBitmap(bitmap, Bitmap.CompressFormat.JPEG, maxBytes);
    }

    public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int maxBytes) {
        int quality = 100;
        byte[] out;
        do {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(format, quality, stream);
            out = stream.toByteArray();
            quality -= 15;
        } while (out.length > maxBytes && quality >= 10);
        return out;
    }

    /**
     * Decodes a local image no larger than the given size.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The absolute form of a local image path.
     */
    public static String resolveLocalPath(String path) {
        return path == null ? null : new File(path).getAbsolutePath();
    }
}
