/*
 * Lets the user pinch the image in this drawee view between 1x and 4x. A ScaleGestureDetector made
 * in init receives every touch event. Its onScale callback multiplies the stored scale by the
 * gesture's factor, clamps it, records the pinch focus and invalidates. onDraw then scales the
 * canvas about that focus before the drawee draws, so scale, focusX and focusY are the state the
 * gesture and drawing share.
 */
package com.quavolix.frescopainter.zoom.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;

/**
 * A drawee view the user can pinch to zoom, from 1x to 4x around the pinch point.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private static final float MAX_SCALE = 4f;
    private float scale = 1f;
    private float focusX;
    private float focusY;
    private ScaleGestureDetector detector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources()).build());
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps the running product into [1, MAX_SCALE]. For example, scale 3 with a
                // factor of 1.5 gives 4.5, stored as 4, and scale 1 with a factor of 0.8 stays 1,
                // so the image never draws smaller than its laid-out size.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                focusX = d.getFocusX();
                focusY = d.getFocusY();
                invalidate();
                return true;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Consumes the event while a pinch runs, when the drawee itself handles it, or whenever
        // the image is zoomed in, so the view keeps getting the rest of the gesture.
        return detector.isInProgress() || super.onTouchEvent(event) || scale > 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // The pivot is the focus of the latest pinch, so a new pinch at another point shifts which
        // area is enlarged.
        canvas.scale(scale, scale, focusX, focusY);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
