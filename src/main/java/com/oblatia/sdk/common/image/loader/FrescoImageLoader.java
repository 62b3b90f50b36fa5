/*
 * Loads images into PainterView widgets through FrescoPainter. Each load method turns its source
 * (a resource id, or a URL, asset, res or file path) and the DisplayOptions into ImageOptions. It
 * then attaches a controller listener that reports success with the decoded size, or failure, to
 * the Callback2, and ends in showImage. showImage tells loader views their URL, starts the display
 * and, unless disabled, registers the view for gif handling. loadUrl first hands HEIF sources to
 * HeifDrawableLoader. The interceptor set through setInterceptor is shared by all later loads, and
 * pause and resume act on Fresco's whole pipeline.
 */
package com.oblatia.sdk.common.image.loader;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.FrescoPainterDraweeInterceptor;
import com.facebook.imagepipeline.image.ImageInfo;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.ImageOptions;
import com.quavolix.frescopainter.Padding;
import com.quavolix.frescopainter.PainterView;
import com.oblatia.sdk.common.image.DisplayOptions;
import com.oblatia.sdk.common.image.GifAnimationManager;
import com.oblatia.sdk.common.image.HeifDrawableLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.LoaderZoomView;
import com.oblatia.sdk.core.DeviceUtils;

public class FrescoImageLoader extends ImageLoader {

    /**
     * Null until setInterceptor is called. Each load reads it while building its options, so a
     * change affects only loads started afterwards.
     */
    private FrescoPainterDraweeInterceptor interceptor;

    private static FrescoImageLoader instance;

    /**
     * Created on the first call and returned unchanged afterwards. The interceptor is not set here
     * and has to be supplied through setInterceptor.
     */
    public static FrescoImageLoader getInstance() {
        if (instance == null) {
            instance = new FrescoImageLoader();
        }
        return instance;
    }

    @Override
    public void loadResource(final Context context, PainterView imageView, int resId, final DisplayOptions displayOptions, Callback2 callback) {
        // Without options nothing is displayed and the callback is never called.
        if (displayOptions == null) {
            return;
        }

        // The image uses CENTER_CROP when centerCrop is set, otherwise the mapped scaleType, or
        // CENTER when scaleType is null. Placeholder and failure images get only CENTER_CROP or
        // CENTER. The progress image follows scaleType alone and defaults to CENTER_CROP. Example:
        // centerCrop false and scaleType FIT_XY give FIT_XY for the image and progress, and CENTER
        // for the placeholder and failure. The fade lasts 300 ms only when fadeIn is set.
        ImageOptions imageOptions = ImageOptions.fromResId(resId)
                .setImageWidth(displayOptions.width)
                .setActualScaleType(displayOptions.centerCrop ? ScalingUtils.ScaleType.CENTER_CROP : (displayOptions.scaleType == null ? ScalingUtils.ScaleType.CENTER : toScaleType(displayOptions.scaleType)))
                .setImageHeight(displayOptions.height)
                .setPlaceholderScaleType(displayOptions.centerCrop ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setPlaceholderResId(displayOptions.placeholderResId())
                .setFailureScaleType(displayOptions.centerCrop ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setProgressScaleType(displayOptions.scaleType != null ? toScaleType(displayOptions.scaleType) : ScalingUtils.ScaleType.CENTER_CROP)
                .setErrorResId(displayOptions.failureResId())
                .setAutoPlayAnimations(displayOptions.autoPlayAnimations)
                .setMaxBitmapDimension(displayOptions.maxBitmapSize)
                .setAspectRatio((float) displayOptions.aspectRatio)
                .setRetryResId(displayOptions.retryRes)
                .setResizeWidth(displayOptions.resizeWidth)
                .setRetryCount(1)
                .setInterceptor(interceptor)
                .setFadeDuration(displayOptions.fadeIn ? 300 : 0)
                .setTapToRetry(displayOptions.tapToRetry)
                .setAutoRotate(true)
                .setLocalThumbnailPreview(displayOptions.localThumbnailPreview)
                .setResizeHeight(displayOptions.resizeHeight)
                .setPaddingUnset(displayOptions.centerCrop);
        // The listener replaces any earlier one on the view. It is installed before showImage so
        // that events from this load reach this callback.
        imageView.setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(
                    String id,
                    Object imageInfo,
                    Animatable animatable) {
                // Fresco passes the image info as Object. It is cast to ImageInfo and routed
                // through notifyFinalImageSet so the callback can read the decoded size.
                notifyFinalImageSet(id, (ImageInfo) imageInfo, animatable);

            }


            @Override
            public void onIntermediateImageSet(String id, Object obj) {
                notifyIntermediateImageSet(id, (ImageInfo) obj);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (callback != null) {
                    String useUrl = "";
                    // A resource load has no URL, so a failure reports empty strings for both the
                    // URL and the extra detail.
                    callback.onFail(useUrl, "");
                }
            }

            public void notifyFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (callback != null) {
                    String useUrl = "";
                    // No view or bitmap is passed. The decoded width and height arrive as
                    // objects[0] and objects[1] of the varargs.
                    callback.onSuccess(null, null, useUrl, imageInfo.getWidth(), imageInfo.getHeight());
                }
            }

            // This override and the ones after it only defer to BaseControllerListener and tell
            // the callback nothing.
            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }

            public void notifyIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
            }

            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
            }
        });
        // Passing a null URL means the gif manager registers the view without a URL.
        showImage(imageView, null, imageOptions, displayOptions.disableGif);
    }

    @Override
    public void loadUrl(final Context context, PainterView imageView, final String url, final DisplayOptions displayOptions, final Callback2 callback) {
        if (displayOptions == null) {
            return;
        }

        // HEIF sources skip the Fresco path entirely. HeifDrawableLoader receives the same
        // callback, and the method returns before any listener is installed here.
        if (HeifDrawableLoader.getInstance().isHeifFile(url)) {
            HeifDrawableLoader.getInstance().loadHeifInto(context, imageView, url, displayOptions, callback);
            return;
        }

        ImageOptions imageOptions;
        if (!url.startsWith("http")) {
            if (url.startsWith("asset://")) {
                imageOptions = ImageOptions.fromAsset(url.replace("asset://", ""));
            } else if (url.startsWith("res://")) {
                String resName = url.replace("res://", "");
                try {
                    imageOptions = ImageOptions.fromResId(Integer.parseInt(resName));
                } catch (Exception e) {
                    imageOptions = ImageOptions.fromFile(url);
                }
            } else {
                imageOptions = ImageOptions.fromFile(url);
            }
        } else {
            imageOptions = ImageOptions.fromUrl(url);
        }
        // Uses the same option mapping as loadResource, including one retry, auto-rotation and a
        // 300 ms fade only when fadeIn is set.
        imageOptions.setImageWidth(displayOptions.width)
                .setActualScaleType(displayOptions.centerCrop ? ScalingUtils.ScaleType.CENTER_CROP : (displayOptions.scaleType == null ? ScalingUtils.ScaleType.CENTER : toScaleType(displayOptions.scaleType)))
                .setImageHeight(displayOptions.height)
                .setPlaceholderScaleType(displayOptions.centerCrop ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setPlaceholderResId(displayOptions.placeholderResId())
                .setFailureScaleType(displayOptions.centerCrop ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setProgressScaleType(displayOptions.scaleType != null ? toScaleType(displayOptions.scaleType) : ScalingUtils.ScaleType.CENTER_CROP)
                .setErrorResId(displayOptions.failureResId())
                .setRetryResId(displayOptions.retryRes)
                .setMaxBitmapDimension(displayOptions.maxBitmapSize)
                .setAspectRatio((float) displayOptions.aspectRatio)
                .setInterceptor(interceptor)
                .setResizeWidth(displayOptions.resizeWidth)
                .setAutoPlayAnimations(displayOptions.autoPlayAnimations)
                .setRetryCount(1)
                .setFadeDuration(displayOptions.fadeIn ? 300 : 0)
                .setTapToRetry(displayOptions.tapToRetry)
                .setAutoRotate(true)
                .setLocalThumbnailPreview(displayOptions.localThumbnailPreview)
                .setResizeHeight(displayOptions.resizeHeight)
                .setPaddingUnset(displayOptions.centerCrop);
        imageView.setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(
                    String id,
                    Object imageInfo,
                    Animatable animatable) {
                notifyFinalImageSet(id, (ImageInfo) imageInfo, animatable);

            }


            @Override
            public void onIntermediateImageSet(String id, Object obj) {
                notifyIntermediateImageSet(id, (ImageInfo) obj);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (callback != null) {
                    // TextUtils.isEmpty treats null and "" alike, so the callback never receives a
                    // null URL from this listener.
                    String useUrl = TextUtils.isEmpty(url) ? "" : url;
                    callback.onFail(useUrl, "");
                }
            }

            public void notifyFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (callback != null) {
                    String useUrl = TextUtils.isEmpty(url) ? "" : url;
                    callback.onSuccess(null, null, useUrl, imageInfo.getWidth(), imageInfo.getHeight());
                }
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }

            public void notifyIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
            }

            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
            }
        });
        // The URL is passed along so the gif manager can associate it with the view.
        showImage(imageView, url, imageOptions, displayOptions.disableGif);
    }

    /**
     * Any other constant, such as MATRIX, falls back to CENTER.
     */
    private ScalingUtils.ScaleType toScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == ImageView.ScaleType.CENTER) {
            return ScalingUtils.ScaleType.CENTER;
        } else if (scaleType == ImageView.ScaleType.FIT_XY) {
            return ScalingUtils.ScaleType.FIT_XY;
        } else if (scaleType == ImageView.ScaleType.FIT_START) {
            return ScalingUtils.ScaleType.FIT_START;
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            return ScalingUtils.ScaleType.FIT_CENTER;
        } else if (scaleType == ImageView.ScaleType.FIT_END) {
            return ScalingUtils.ScaleType.FIT_END;
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            return ScalingUtils.ScaleType.CENTER_INSIDE;
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        } else {
            return ScalingUtils.ScaleType.CENTER;
        }
    }

    /**
     * @param imageUrl   图片地址
     * @param disableGif 为 true 时不把该视图注册到 gif 动画管理
     */
    private void showImage(PainterView view, String imageUrl, ImageOptions imageOptions, boolean disableGif) {
        // Loader views are given the options' source URL before FrescoPainter starts the display.
        if (view instanceof LoaderImageView) {
            ((LoaderImageView) view).setImageUrl(imageOptions.getUrl());
        }
        if (view instanceof LoaderZoomView) {
            ((LoaderZoomView) view).setImageUrl(imageOptions.getUrl());
        }
        FrescoPainter.getInstance().display(view, imageOptions);
        if (!disableGif) {
            GifAnimationManager.getInstance().registerGif(view, imageUrl);
        }
    }

    /**
     * Parses the source exactly as loadUrl does but without the HEIF check. It then adds rounded
     * corners through a Padding of dp-converted values.
     */
    @Override
    public void loadWithCorners(Context context, PainterView imageView, final String url, final DisplayOptions displayOptions, final Callback2 callback) {
        if (displayOptions == null) {
            return;
        }
        ImageOptions imageOptions;
        if (!url.startsWith("http")) {
            if (url.startsWith("asset://")) {
                imageOptions = ImageOptions.fromAsset(url.replace("asset://", ""));
            } else if (url.startsWith("res://")) {
                String resName = url.replace("res://", "");
                try {
                    imageOptions = ImageOptions.fromResId(Integer.parseInt(resName));
                } catch (Exception e) {
                    imageOptions = ImageOptions.fromFile(url);
                }
            } else {
                imageOptions = ImageOptions.fromFile(url);
            }
        } else {
            imageOptions = ImageOptions.fromUrl(url);
        }
        Padding padding = null;
        int[] roundings = displayOptions.roundings;
        // Treated as uniform corners when roundings is null, does not have four entries, or has
        // four equal entries. In the equal case the roundings values themselves are ignored and
        // cornerRadius is used: for example, {8, 8, 8, 8} with cornerRadius 0 gives 20 dp on every
        // corner.
        if (roundings == null || roundings.length != 4 ||
                (roundings[0] == roundings[1] && roundings[0] == roundings[2] && roundings[0] == roundings[3])) {
            //用户没使用多角配置，做兼容
            int radius;
            // A cornerRadius of 0 means the 20 dp default, so this branch can never produce square
            // corners.
            if (displayOptions.cornerRadius == 0) {
                radius = DeviceUtils.dpToPx(context, 20.0F);
            } else {
                radius = DeviceUtils.dpToPx(context, displayOptions.cornerRadius);
            }
            padding = new Padding(radius, radius, radius, radius);
        } else {
            // The third argument takes roundings[3] and the fourth roundings[2]. Example: {4, 8,
            // 12, 16} becomes Padding(4, 8, 16, 12), each value converted from dp to pixels.
            padding = new Padding(DeviceUtils.dpToPx(context, roundings[0]), DeviceUtils.dpToPx(context, roundings[1]), DeviceUtils.dpToPx(context, roundings[3]), DeviceUtils.dpToPx(context, roundings[2]));
        }
        // Unlike loadUrl, the image scale type is only CENTER_CROP or CENTER, ignoring
        // displayOptions.scaleType, and no retry count is set.
        imageOptions.setImageWidth(displayOptions.width)
                .setActualScaleType(displayOptions.centerCrop ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setImageHeight(displayOptions.height)
                .setPlaceholderScaleType(displayOptions.centerCrop ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setPlaceholderResId(displayOptions.placeholderResId())
                .setFailureScaleType(displayOptions.centerCrop ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setProgressScaleType(displayOptions.scaleType != null ? toScaleType(displayOptions.scaleType) : ScalingUtils.ScaleType.CENTER_CROP)
                .setErrorResId(displayOptions.failureResId())
                .setRetryResId(displayOptions.retryRes)
                .setMaxBitmapDimension(displayOptions.maxBitmapSize)
                .setAspectRatio((float) displayOptions.aspectRatio)
                .setResizeWidth(displayOptions.resizeWidth)
                .setAutoPlayAnimations(displayOptions.autoPlayAnimations)
                .setInterceptor(interceptor)
                .setPadding(padding)
                .setFadeDuration(displayOptions.fadeIn ? 300 : 0)
                .setTapToRetry(displayOptions.tapToRetry)
                .setAutoRotate(true)
                .setLocalThumbnailPreview(displayOptions.localThumbnailPreview)
                .setResizeHeight(displayOptions.resizeHeight)
                .setPaddingUnset(displayOptions.centerCrop);
        imageView.setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(
                    String id,
                    Object imageInfo,
                    Animatable animatable) {
                notifyFinalImageSet(id, (ImageInfo) imageInfo, animatable);

            }


            @Override
            public void onIntermediateImageSet(String id, Object obj) {
                notifyIntermediateImageSet(id, (ImageInfo) obj);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (callback != null) {
                    String useUrl = TextUtils.isEmpty(url) ? "" : url;
                    callback.onFail(useUrl, "");
                }
            }

            public void notifyFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (callback != null) {
                    String useUrl = TextUtils.isEmpty(url) ? "" : url;
                    callback.onSuccess(null, null, useUrl, imageInfo.getWidth(), imageInfo.getHeight());
                }
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }

            public void notifyIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
            }

            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
            }
        });
        showImage(imageView, url, imageOptions, displayOptions.disableGif);
    }


    /**
     * Pauses Fresco's global image pipeline. context and obj are ignored, so every pending load is
     * affected.
     */
    @Override
    public void pause(Context context, Object obj) {
        Fresco.getImagePipeline().pause();
    }

    @Override
    public void resume(Context context, Object obj) {
        Fresco.getImagePipeline().resume();
    }

    /**
     * onCreate stops gif animation for the context, and onDestroy below starts it again.
     */
    @Override
    public void onCreate(Context context, Object obj) {
        GifAnimationManager.getInstance().stopGif(context);
    }

    @Override
    public void onDestroy(Context context, Object obj) {
        GifAnimationManager.getInstance().startGif(context);
    }

    public void setInterceptor(FrescoPainterDraweeInterceptor interceptor) {
        this.interceptor = interceptor;
    }
}
