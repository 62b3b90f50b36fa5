/*
 * Clips the image's drawing to a path rebuilt on each draw from the view's full bounds: an oval
 * when oval is set, otherwise a rounded rectangle when the radius is positive.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image clipped to rounded corners, or to an oval. */
public class RoundedImageView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;
    private boolean oval;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public boolean isOval() {
        return oval;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (oval || cornerRadius > 0) {
            rect.set(0, 0, getWidth(), getHeight());
            path.reset();
            // The oval wins over the corner radius when both are set.
            if (oval) {
                path.addOval(rect, Path.Direction.CW);
            } else {
                path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            }
            // Save and restore limit the clip to the image drawing, so whatever is drawn on this
            // canvas after onDraw is not clipped.
            canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            // With no oval and a radius of 0 or less, the image draws unclipped.
            super.onDraw(canvas);
        }
    }
}
