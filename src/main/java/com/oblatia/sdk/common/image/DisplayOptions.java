package com.oblatia.sdk.common.image;

import android.widget.ImageView;

/**
 * How an image is shown in a painter view. Sizes are in px, radii in dp; placeholder, failure
 * and retry images are resource ids.
 */
public class DisplayOptions {
    public int width;
    public int height;
    /** Placeholder resource; placeholderRes and placeholderColor are read when it is 0. */
    public int placeholder;
    public int placeholderRes;
    public int placeholderColor;
    /** Failure image resource; failureColor is read when it is 0. */
    public int failedRes;
    public int failureColor;
    public int retryRes;
    public int backgroundColor;
    public int resizeWidth;
    public int resizeHeight;
    /** Corner radius in dp for loadWithCorners (0: 20dp). */
    public int cornerRadius;
    /** Per-corner radii in dp: top left, top right, bottom left, bottom right. */
    public int[] roundings;
    public boolean roundedCorners;
    public double aspectRatio;
    public int maxBitmapSize;
    public ImageView.ScaleType scaleType;
    /** Crop to fill (and show no rounding or animation). */
    public boolean centerCrop;
    public boolean tapToRetry;
    public boolean autoPlayAnimations;
    public boolean fadeIn = true;
    public boolean localThumbnailPreview;
    /** Don't register the view with the GIF manager. */
    public boolean disableGif;

    public int placeholderResId() {
        return placeholder != 0 ? placeholder : placeholderRes != 0 ? placeholderRes : placeholderColor;
    }

    public int failureResId() {
        return failedRes != 0 ? failedRes : failureColor;
    }
}
