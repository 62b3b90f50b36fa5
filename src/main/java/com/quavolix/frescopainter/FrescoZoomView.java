/*
 * Zoomable drawee view that carries the same painter state as FrescoImageView, so the same
 * controller-building code can load into it. Each constructor first lets ZoomableDraweeView set
 * up, then calls initHierarchy. initHierarchy replaces whatever hierarchy exists with a fresh one
 * that fits the whole image inside the view (FIT_CENTER). The requests, options and listener are
 * only stored here; nothing shows until a controller built from them is set.
 */
package com.quavolix.frescopainter;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.RichDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavolix.frescopainter.zoom.zoomable.ZoomableDraweeView;

public class FrescoZoomView extends ZoomableDraweeView implements PainterView {

    private ControllerListener controllerListener;
    private ImageRequest imageRequest;
    private ImageRequest loResImageRequest;
    private ImageOptions options;
    private RichDrawable richDrawable;

    /**
     * Returns the hierarchy made by initHierarchy, unless setHierarchy has been called since.
     */
    @Override
    public GenericDraweeHierarchy getGenericHierarchy() {
        return super.getHierarchy();
    }

    public FrescoZoomView(Context context) {
        super(context);
        initHierarchy();
    }

    public FrescoZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHierarchy();
    }

    public FrescoZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHierarchy();
    }

    /**
     * Builds a new hierarchy on every call. Calling it after setRichDrawable therefore leaves the
     * field set but removes the overlay from what is drawn. Any hierarchy read from XML attributes
     * is likewise replaced in the constructors.
     */
    public void initHierarchy() {
        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
        hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        setHierarchy(hierarchyBuilder.build());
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

    @Override
    public void setRichDrawable(RichDrawable richDrawable) {
        // Shown as the hierarchy's overlay and kept in a field, the same as in FrescoImageView.
        this.richDrawable = richDrawable;
        getHierarchy().setOverlayImage(richDrawable);
    }

    @Override
    public RichDrawable getRichDrawable() {
        return richDrawable;
    }

}
