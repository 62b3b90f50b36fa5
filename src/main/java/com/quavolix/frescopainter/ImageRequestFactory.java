/*
 * Turns ImageOptions into Fresco pipeline requests and a drawee controller. buildImageRequest and
 * buildSourceRequestWithFlag apply the same settings and differ only in the source, a resource id
 * or a parsed url. buildLowResRequest gives an optional preview request. A caller stores these
 * requests on a PainterView, and buildController then reads them back from the view together with
 * its options, listener and current controller.
 */
package com.quavolix.frescopainter;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * ================================================
 * 工厂方法，用于创建ImageRequest与DraweeController
 *
 * @see ImageRequest
 * <p>
 * ================================================
 */

public class ImageRequestFactory {

    /**
     * Precondition: the view's options must be non-null, because they are read without a check.
     * The requests and the listener are used exactly as they are stored on the view.
     */
    public static DraweeController buildController(PainterView painterView) {

        ImageOptions options = painterView.getOptions();

        // Passing the view's current controller as the old one lets Fresco reuse it instead of
        // building a new controller each time. Tap-to-retry comes from isTapToRetry.
        PipelineDraweeControllerBuilder controllerBuilder =  Fresco.newDraweeControllerBuilder()
                .setImageRequest(painterView.getImageRequest())
                .setAutoPlayAnimations(options.isAutoPlayAnimations())
                .setTapToRetryEnabled(options.isTapToRetry())
                .setLowResImageRequest(painterView.getLowResImageRequest())
                .setControllerListener(painterView.getControllerListener())
                .setOldController(painterView.getController());

        return controllerBuilder.build();
    }

    /**
     * 创建本地资源图片请求
     */
    public static ImageRequest buildImageRequest(ImageOptions options) {
        // Ignores the url, so this suits options from fromResId; options from fromUrl have a
        // resource id of 0.
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithResourceId(options.getResId());
        //配置自动旋转
        imageRequestBuilder.setAutoRotateEnabled(options.isAutoRotate())
                .setLocalThumbnailPreviewsEnabled(options.isLocalThumbnailPreview())
                //配置渐进式加载渲染，
                .setProgressiveRenderingEnabled(options.isProgressiveRendering())
                //本地缩略图预览
                .setLocalThumbnailPreviewsEnabled(options.isLocalThumbnailPreview());

        // A forced static decode happens only when all four padding sides are -1, as isForceStatic
        // checks.
        if (options.isForceStatic()) {
            imageRequestBuilder.setImageDecodeOptions(ImageDecodeOptions.newBuilder().setForceStaticImage(true).build());
        }

        // Both sides must be positive; 200 by 0, for example, adds no ResizeOptions.
        if (options.getResizeWidth() > 0 && options.getResizeHeight() > 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(options.getResizeWidth(), options.getResizeHeight()));
        }

        // Maps 1 to 4 onto request levels, from full fetch down to bitmap memory cache only. Any
        // other number, such as 0 or 9, falls to FULL_FETCH just like 1.
        switch (options.getLowestRequestLevel()) {
            case 1:
                imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                break;
            case 2:
                imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
                break;
            case 3:
                imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE);
                break;
            case 4:
                imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE);
                break;
            default:
                imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                break;
        }

        return imageRequestBuilder.build();
    }

    /**
     * 创建图片地址请求
     */
    public static ImageRequest buildSourceRequest(ImageOptions options) {
        // Same as the flag version called with false.
        return buildSourceRequestWithFlag(options, false);
    }

    /**
     * 创建图片地址请求
     */
    public static ImageRequest buildSourceRequestWithFlag(ImageOptions options, boolean flag) {

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(options.getUrl()));
        //配置自动旋转
        imageRequestBuilder.setAutoRotateEnabled(options.isAutoRotate())
                .setLocalThumbnailPreviewsEnabled(options.isLocalThumbnailPreview())
                //配置渐进式加载渲染，
                .setProgressiveRenderingEnabled(options.isProgressiveRendering())
                //本地缩略图预览
                .setLocalThumbnailPreviewsEnabled(options.isLocalThumbnailPreview());

        if (options.isForceStatic()) {
            imageRequestBuilder.setImageDecodeOptions(ImageDecodeOptions.newBuilder().setForceStaticImage(true).build());
        }

        if (options.getResizeWidth() > 0 && options.getResizeHeight() > 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(options.getResizeWidth(), options.getResizeHeight()));
        }

        switch (options.getLowestRequestLevel()) {
            case 1:
                imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                break;
            case 2:
                imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
                break;
            case 3:
                imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE);
                break;
            case 4:
                imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE);
                break;
            default:
                imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                break;
        }

        return imageRequestBuilder.build();
    }

    /**
     * 创建使用loResImageRequest请求
     */
    public static ImageRequest buildLowResRequest(ImageOptions options) {

        // Returns null when the low-res uri is null or empty. Otherwise it returns a request built
        // from the uri with default settings, without the resize, level or static options applied
        // to the main request.
        ImageRequest imageRequest = null;

        //低分辨率图片会先于请求的图片显示
        if (!TextUtils.isEmpty(options.getLowResUri())) {
            imageRequest = ImageRequest.fromUri(Uri.parse(options.getLowResUri()));
        }

        return imageRequest;
    }
}
