/*
 * Sets the bitmap only when the view and bitmap exist and the bitmap is not recycled, since
 * drawing a recycled bitmap throws.
 */
package com.oblatia.app.common.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows bitmaps in image views.
 */
public class BitmapHelper {
    public static void setImageBitmap(ImageView view, Bitmap bitmap) {
        if (view != null && bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(bitmap);
        }
    }
}
