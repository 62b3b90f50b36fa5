/*
 * Opens the image preview screen for a page's image list, starting at a requested position.
 */
package com.oblatia.framework.ui.webview.media;

import android.content.Context;

import com.oblatia.framework.ui.photo.PreviewImageActivity;

import java.util.ArrayList;
import java.util.List;

/** Shows a page's images full screen, from the given index. */
public class GalleryViewer {
    private final Context context;
    private final int index;
    private final List<String> images;

    public GalleryViewer(Context context, int index, ArrayList<String> images) {
        this.context = context;
        this.index = index;
        // A null list becomes empty so show can return early instead of failing.
        this.images = images == null ? new ArrayList<String>() : images;
    }

    public void show() {
        if (context == null || images.isEmpty()) {
            return;
        }
        // An out-of-range index falls back to the first image; with 3 images, index 5 or -1 starts
        // at 0.
        int start = index >= 0 && index < images.size() ? index : 0;
        PreviewImageActivity.enterActivity(context, true, true, 1, images, start, null);
    }
}
