/*
 * Plays an animation when the layout's pressed state flips, using the StateAnimationSelector given
 * to setStateAnimation to choose it from the current drawable state. drawableStateChanged compares
 * isPressed with lastPressed, so other state changes such as focus start nothing.
 */
package com.velnenex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * A FrameLayout that plays an animation whenever its pressed state changes, chosen by a
 * StateAnimationSelector.
 */
public class StateFrameLayout extends FrameLayout {

    private StateAnimationSelector selector;
    /**
     * Starts false, so the first press counts as a change.
     */
    private boolean lastPressed;

    public StateFrameLayout(Context context) {
        super(context);
    }

    public StateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateAnimation(StateAnimationSelector selector) {
        this.selector = selector;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = isPressed();
        if (selector != null && pressed != lastPressed) {
            // Updated even when no animation matches, so the next flip is still detected.
            lastPressed = pressed;
            Animation animation = selector.select(getDrawableState());
            if (animation != null) {
                startAnimation(animation);
            }
        }
    }
}
