/*
 * Stand-in for the forked Fresco FrescoPainterDraweeInterceptor, which the served Fresco
 * 1.13.0 lacks: sees the controller a painter view is about to get and may replace it.
 */
package com.facebook.drawee.interfaces;

public interface FrescoPainterDraweeInterceptor {
    DraweeController intercept(DraweeHierarchy hierarchy, DraweeController controller);
}
