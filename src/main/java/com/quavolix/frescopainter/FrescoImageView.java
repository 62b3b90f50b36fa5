/*
 * Fresco drawee view that holds what a painter needs in order to load into it: the main and
 * low-res requests, the ImageOptions, a controller listener and an overlay drawable.
 * ImageRequestFactory.buildController reads these back through the PainterView getters, together
 * with the view's current controller, so they must be set before a controller is built. Setting
 * them does not load anything by itself. Only setRichDrawable changes what the view draws, by
 * placing the drawable in the hierarchy's overlay.
 */
package com.quavolix.frescopainter;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.RichDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

public class FrescoImageView extends SimpleDraweeView implements PainterView {

    private ControllerListener controllerListener;
    private ImageRequest imageRequest;
    private ImageRequest loResImageRequest;
    private ImageOptions options;
    private RichDrawable richDrawable;

    /**
     * Returns the SimpleDraweeView hierarchy unchanged; the constructors either pass one in or let
     * the superclass create it, including from XML attributes.
     */
    @Override
    public GenericDraweeHierarchy getGenericHierarchy() {
        return super.getHierarchy();
    }

    public FrescoImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    @Override
    public void setImageRequest(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
    }

    @Override
    public ImageRequest getLowResImageRequest() {
        return loResImageRequest;
    }

    @Override
    public void setLowResImageRequest(ImageRequest lowResImageRequest) {
        this.loResImageRequest = lowResImageRequest;
    }

    @Override
    public void setOptions(ImageOptions options) {
        this.options = options;
    }

    @Override
    public ImageOptions getOptions() {
        return options;
    }

    @Override
    public void setControllerListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    @Override
    public ControllerListener getControllerListener() {
        return this.controllerListener;
    }

    /**
     * Keeps the drawable for getRichDrawable and also shows it at once in the hierarchy's overlay
     * layer, which is drawn above the image.
     */
    @Override
    public void setRichDrawable(RichDrawable richDrawable) {
        this.richDrawable = richDrawable;
        getHierarchy().setOverlayImage(richDrawable);
    }

    @Override
    public RichDrawable getRichDrawable() {
        return richDrawable;
    }

}
