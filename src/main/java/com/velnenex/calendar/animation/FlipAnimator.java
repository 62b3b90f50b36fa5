package com.velnenex.calendar.animation;

import android.view.View;
import android.view.animation.Animation;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 翻转动画
 */
public class FlipAnimator {

    // 翻转
    public static void flipView(final View view, final OnFlipEndListener listener) {
        AnimatorSet front2side = new AnimatorSet();
        front2side.playTogether(
                ObjectAnimator.ofFloat(view, "rotationX", 0, 90),
                ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight() / 2),
                ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f));
        front2side.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet side2front = new AnimatorSet();
                side2front.playTogether(
                        ObjectAnimator.ofFloat(view, "rotationX", 90, 0),
                        ObjectAnimator.ofFloat(view, "translationY", -view.getHeight() / 2, 0),
                        ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f));
                side2front.setDuration(300).setStartDelay(500);
                side2front.start();
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SpringAnimationListener slistener = new SpringAnimationListener(
                                view);
                        slistener.onAnimationEnd(null);
                    }
                }, 800);
                if (listener != null) {
                    listener.onFlipFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        front2side.setDuration(500).start();
    }


    // 弹跳
    static class SpringAnimationListener implements Animation.AnimationListener {

        private View targetView;
        private Spring spring;
        private SpringSystem springSystem;
        boolean showFront = true;

        SpringAnimationListener(View targetView) {
            this.targetView = targetView;
            springSystem = SpringSystem.create();
            spring = springSystem.createSpring()
                    .setSpringConfig(SpringConfig.fromBouncinessAndSpeed(20, 4))
                    .addListener(new SimpleSpringListener() {
                        @Override
                        public void onSpringUpdate(Spring spring) {
                            float value = (float) spring.getCurrentValue();
                            applyRotation(value);
                        }
                    });
        }

        public void animateTo(boolean showFront) {
            spring.setEndValue(showFront ? 1 : 0);
        }

        public void applyRotation(float value) {
            if (spring.getEndValue() == 0.0) {
                double resultValue = SpringUtil.mapValueFromRangeToRange(value, 0, 1,
                        18, 0);
                ViewHelper.setRotationX(targetView, (float) (30 * (resultValue - 1)));
            } else {
                float resultValue = (float) (30 * (value - 1));
                ViewHelper.setRotationX(targetView, resultValue);
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            if (showFront) {
                animateTo(true);
            } else {
                animateTo(false);
            }
            showFront = !showFront;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
