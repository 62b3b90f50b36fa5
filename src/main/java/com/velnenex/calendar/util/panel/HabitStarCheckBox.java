/*
 * A check box that animates when it becomes checked. A fade from 0 to full alpha runs over 450 ms,
 * while a Rebound spring set to tension 1150 and friction 41 scales the box from 0 to 1.
 * Unchecking cancels both animations. The animationEnabled flag skips the animation on a call made
 * while it is false, and every setChecked call sets it back to true.
 */
package com.velnenex.calendar.util.panel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

public class HabitStarCheckBox extends AppCompatCheckBox {

    public HabitStarCheckBox(Context context) {
        super(context);
    }

    public HabitStarCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ObjectAnimator alphaAnimator;
    /**
     * A new spring is created on each animated check; this field always holds the latest one so it
     * can be destroyed later.
     */
    private Spring scaleSpring;
    // 是否可播放动画，可以防止onCreate的时候播放动画。
    private boolean animationEnabled;

    /**
     * Only a false value is stored. The flag can be switched off for the next setChecked call
     * only, because setChecked turns it back on.
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        if (!animationEnabled) {
            this.animationEnabled = animationEnabled;
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (animationEnabled) {
            if (checked) {
                if (alphaAnimator == null) {
                    alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1f);
                    alphaAnimator.setDuration(450);
                }

                alphaAnimator.start();

                // 使用Facebook Rebound 直接作用这个HabitStarCheckBox，当checked的时候
                scaleSpring = SpringSystem.create().createSpring();
                // config(tension, friction);
                SpringConfig config = new SpringConfig(1150d, 41d);
                scaleSpring.setSpringConfig(config);
                // On each spring step, the current value is copied into both scale axes, so the
                // box grows from zero size to full size.
                scaleSpring.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        super.onSpringUpdate(spring);
                        float mScale = (float) spring.getCurrentValue();
                        setScaleX(mScale);
                        setScaleY(mScale);
                    }
                });

                scaleSpring.setCurrentValue(0);
                scaleSpring.setEndValue(1);
            } else {
                stopAnimations();
            }
        }

        super.setChecked(checked);
        // Set after the state change, so any later call animates unless setAnimationEnabled(false)
        // is called again first.
        this.animationEnabled = true;
    }

    private void stopAnimations() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }

        if (scaleSpring != null) {
            scaleSpring.destroy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Animations are stopped and references dropped when the view leaves the window, so
        // nothing keeps updating a detached view.
        stopAnimations();
        alphaAnimator = null;
        scaleSpring = null;
        super.onDetachedFromWindow();
    }
}
