/*
 * Stand-in for the forked Fresco RichDrawable, which the served Fresco 1.13.0 lacks:
 * a drawable a painter view shows over its image, drawing the drawable it wraps.
 */
package com.facebook.drawee.drawable;

import android.graphics.drawable.Drawable;

public class RichDrawable extends ForwardingDrawable {
    public RichDrawable(Drawable drawable) {
        super(drawable);
    }
}
