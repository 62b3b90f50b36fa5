/*
 * Drives a drag-to-dismiss gesture. The drag layout reports vertical offsets, which move the
 * target view and fade the background and content together. On release the view either slides back
 * or slides off screen, and in the second case the activity then finishes without a transition.
 * The target view comes from the ViewProvider on each call, and the animator from the last release
 * is kept so canDrag can answer.
 */
package com.velnenex.period.base.drag;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.velnenex.period.base.widget.DragRelativeLayout;

/**
 * 拖拽返回处理
 * 初始化的时候需要传入绑定拖拽的Activity和ViewProvider
 */
public class DragBackHandler implements DragRelativeLayout.DragListener {
    private static final int THRESHOLD = 250; // px
    private static final int DURATION_MS = 200; // duration of translate animation

    private Activity activity;
    private ViewProvider viewProvider;
    private ObjectAnimator animator;
    private View container; // 最底层的container，改变背景alpha
    private View alphaView; // content的容器，修改alpha时会同时改变alpha的部分

    public DragBackHandler(Activity activity, ViewProvider viewProvider, View container, View alphaView) {
        this.activity = activity;
        this.viewProvider = viewProvider;
        this.container = container;
        this.alphaView = alphaView;
    }

    @Override
    public boolean canDrag() {
        // Returns true only while the release animation is running; before the first release there
        // is no animator, so it returns false.
        return animator == null ? false : animator.isRunning();
    }

    @Override
    public void onDrag(float offset) {
        View view = viewProvider.getView();
        if (view == null) return;
        // Offsets are deltas and add up on top of the current translation.
        float translationY = ViewCompat.getTranslationY(view) + offset;
        ViewCompat.setTranslationY(view, translationY);
        updateAlpha(translationY);
    }

    @Override
    public void onDragEnd() {
        final View view = viewProvider.getView();
        float originY = ViewCompat.getTranslationY(view);
        // Past 250 px in either direction the view slides out: a translation of 300 animates to
        // the view's height and -300 to minus the height, while 100 animates back to 0.
        boolean passThreshold = Math.abs(originY) > THRESHOLD;
        float toY = passThreshold ? originY > 0 ? view.getHeight() : -view.getHeight() : 0;
        animator = ObjectAnimator.ofFloat(view, "translationY", originY, toY).setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                updateAlpha(offset);
            }
        });
        // Copied into a final local so the listener can read it; only a slide-out finishes the
        // activity.
        final boolean finish = passThreshold;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (finish) {
                    activity.finish();
                    // Zero animation ids replace the default exit transition, since the view has
                    // already slid away.
                    activity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    @Override
    public View getDragTarget() {
        return viewProvider.getView();
    }

    private void updateAlpha(float offset) {
        float shift = Math.abs(offset);
        // The fade is linear up to 500 px: an offset of 250 gives ratio 0.5, background alpha 127
        // and view alpha 0.5, while 500 or more makes both fully transparent.
        float fixed = shift > 500 ? 500 : shift; // fixed max at 500
        float ratio = 1 - fixed / 500;
        Drawable background = container.getBackground();
        if (background != null) background.setAlpha((int) (255 * ratio));
        ViewCompat.setAlpha(alphaView, ratio);
    }

    /**
     * 传递拖拽目标View的接口
     */
    public interface ViewProvider {
        public View getView();
    }
}
