/*
 * display returns at once for a null view or null options. Otherwise it styles the hierarchy when
 * the view has one, chooses between a resource request and a source request, stores the options
 * and both requests on the view, builds a controller from the view and lets the options'
 * interceptor replace that controller before it is set.
 */
package com.quavolix.frescopainter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.FrescoPainterDraweeInterceptor;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Shows an image the plain Fresco way: the options set the view's hierarchy (placeholder,
 * failure and retry images, scale types, fade, corner rounding), then a controller for the
 * image request (and its low-resolution request) is set on the view.
 */
public class DefaultPainterDelegate implements PainterDelegate {

    @Override
    public void display(PainterView painterView, ImageOptions options) {
        if (painterView == null || options == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = painterView.getGenericHierarchy();
        if (hierarchy != null) {
            applyHierarchy(hierarchy, options);
        }
        // A positive resource id wins; an id of 0 or below uses the source request.
        ImageRequest request = options.getResId() > 0
                ? ImageRequestFactory.buildImageRequest(options)
                : ImageRequestFactory.buildSourceRequest(options);
        // The options and both requests are set on the view before the controller is built from
        // it.
        painterView.setOptions(options);
        painterView.setImageRequest(request);
        painterView.setLowResImageRequest(ImageRequestFactory.buildLowResRequest(options));
        DraweeController controller = ImageRequestFactory.buildController(painterView);
        FrescoPainterDraweeInterceptor interceptor = options.getInterceptor();
        if (interceptor != null) {
            // The interceptor gets the hierarchy (null if the view had none) and the built
            // controller; a null return keeps the built one.
            DraweeController replaced = interceptor.intercept(hierarchy, controller);
            if (replaced != null) {
                controller = replaced;
            }
        }
        painterView.setController(controller);
    }

    private static void applyHierarchy(GenericDraweeHierarchy hierarchy, ImageOptions options) {
        // Each image is set only for a positive resource id, so an unset one keeps whatever the
        // hierarchy already shows; a null scale type falls back to CENTER.
        if (options.getPlaceholderResId() > 0) {
            hierarchy.setPlaceholderImage(options.getPlaceholderResId(), orCenter(options.getPlaceholderScaleType()));
        }
        if (options.getErrorResId() > 0) {
            hierarchy.setFailureImage(options.getErrorResId(), orCenter(options.getFailureScaleType()));
        }
        if (options.getRetryResId() > 0) {
            hierarchy.setRetryImage(options.getRetryResId(), orCenter(options.getRetryScaleType()));
        }
        if (options.getActualScaleType() != null) {
            hierarchy.setActualImageScaleType(options.getActualScaleType());
        }
        // A negative duration is clamped to 0, which means no fade.
        hierarchy.setFadeDuration(Math.max(0, options.getFadeDuration()));
        Padding corners = options.getPadding();
        // Rounding applies when any radius is positive, with negatives (-1 is unset) raised to 0:
        // (8, 8, -1, -1) rounds only the top left and top right corners at 8 px. Otherwise
        // rounding is cleared, so a reused view drops corners it had earlier.
        if (corners != null && (corners.getLeft() > 0 || corners.getTop() > 0 || corners.getRight() > 0
                || corners.getBottom() > 0)) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(Math.max(0, corners.getLeft()),
                    Math.max(0, corners.getTop()), Math.max(0, corners.getRight()), Math.max(0, corners.getBottom())));
        } else {
            hierarchy.setRoundingParams(null);
        }
    }

    private static ScalingUtils.ScaleType orCenter(ScalingUtils.ScaleType scaleType) {
        return scaleType == null ? ScalingUtils.ScaleType.CENTER : scaleType;
    }
}
