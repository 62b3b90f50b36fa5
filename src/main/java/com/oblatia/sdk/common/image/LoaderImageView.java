/*
 * Subclasses FrescoImageView to add a stored image URL string; its constructors only forward to
 * the parent. HeifDrawableLoader recognises this type and sets decoded drawables on it directly.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.quavolix.frescopainter.FrescoImageView;

public class LoaderImageView extends FrescoImageView {
    /**
     * Only stored and returned; nothing in this class uses it to load an image.
     */
    private String imageUrl;

    public LoaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoaderImageView(Context context) {
        super(context);
    }

    public LoaderImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
