/*
 * Subclasses FrescoZoomView, adding only an image URL string that setImageUrl stores and
 * getImageUrl returns. HeifDrawableLoader sets decoded HEIF drawables on it directly.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;
import android.util.AttributeSet;

import com.quavolix.frescopainter.FrescoZoomView;

public class LoaderZoomView extends FrescoZoomView {
    private String imageUrl;

    public LoaderZoomView(Context context) {
        super(context);
    }

    public LoaderZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoaderZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
