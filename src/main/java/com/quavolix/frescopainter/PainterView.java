/*
 * Contract for views a painter can load into. Setters store requests, options, listener and
 * overlay on the view, and ImageRequestFactory.buildController reads them back.
 */
package com.quavolix.frescopainter;

import android.content.Context;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.RichDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * PainterView
 * 显示图片的 Fresco View 接口
 *
 */
public interface PainterView {

    ImageRequest getImageRequest();

    void setControllerListener(ControllerListener controllerListener);

    void setRichDrawable(RichDrawable richDrawable);

    void setLowResImageRequest(ImageRequest frescoPainterLowResImageRequest);

    void setOptions(ImageOptions options);

    ImageRequest getLowResImageRequest();

    ImageOptions getOptions() ;

    ControllerListener getControllerListener();

    RichDrawable getRichDrawable();

    GenericDraweeHierarchy getGenericHierarchy();

    /**
     * getContext, getController and setController match the methods of the Android View and
     * Fresco's DraweeView, so implementers that extend a drawee view get them without writing
     * them.
     */
    Context getContext();

    DraweeController getController();

    void setController(DraweeController controller);

    void setImageRequest(ImageRequest imageRequest);
}
