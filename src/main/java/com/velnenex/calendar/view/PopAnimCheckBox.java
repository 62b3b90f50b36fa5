/*
 * Checkbox that plays a shrink, overshoot and settle scale animation when its checked state
 * changes. setChecked decides whether to animate: click mode animates only while performClick has
 * set the clicking flag, and change mode animates on any change. Unchanged values and changes that
 * are not animated go straight to the base setChecked. The mode comes from the animtype XML
 * attribute and defaults to click mode.
 */
package com.velnenex.calendar.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.velnenex.calendar.R;

@SuppressLint("AppCompatCustomView")
public class PopAnimCheckBox extends CheckBox {
    private boolean animating;
    private boolean animateEnabled = true;
    public static final int TYPE_ON_CLICK = 0;//只在点击且选中状态改变的时候触发动画
    public static final int TYPE_ON_CHANGE = 1;//不管是否点击，只要选中状态改变，就执行动画
    /**
     * Read from XML by the two attribute constructors; the context-only constructor leaves it at
     * 0, which is click mode.
     */
    private int animType;

    public PopAnimCheckBox(Context context) {
        super(context);
    }

    public PopAnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.PopAnimCheckBox, 0, 0);
        animType = styleAttrs.getInt(R.styleable.PopAnimCheckBox_animtype, TYPE_ON_CLICK);
        styleAttrs.recycle();
    }

    public PopAnimCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.PopAnimCheckBox, 0, 0);
        animType = styleAttrs.getInt(R.styleable.PopAnimCheckBox_animtype, TYPE_ON_CLICK);
        styleAttrs.recycle();
    }

    /**
     * True only for the duration of performClick, which reaches setChecked through the base class
     * toggle.
     */
    boolean clicking = false;
    @Override
    public void setChecked(boolean checked) {
        // True when the requested value differs from the current one.
        boolean sameChecked = checked != isChecked();
        if (animType == TYPE_ON_CLICK) {
            if (sameChecked && clicking) {//状态改变了， 才执行动画
                animatePop(checked, this);
            } else {
                applyChecked(checked);
            }
        } else if (animType == TYPE_ON_CHANGE) {
            if (sameChecked) {//不管是不是click，都执行动画
                animatePop(checked, this);
            } else {
                applyChecked(checked);
            }
        }
    }

    private void animatePop(boolean checked, final View view) {
        // The state is applied before the animation starts, so state-change listeners see it at
        // once and the animation is only visual.
        applyChecked(checked);

        // Scales from 1 to 0.8 over 80 ms; its end starts 0.8 to 1.1 over 150 ms, and that end
        // starts 1.1 to 1 over 120 ms, 350 ms in all.
        ObjectAnimator shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1, 0.8f),
                PropertyValuesHolder.ofFloat("scaleY", 1, 0.8f))
                .setDuration(80);
        shrinkAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ObjectAnimator growAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                                PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.1f),
                                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.1f))
                                .setDuration(150);
                        growAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // animating stays true from the start of the shrink until
                                        // the grow step ends or is cancelled; the final settle
                                        // step is not covered.
                                        animating = false;
                                        ObjectAnimator.ofPropertyValuesHolder(view,
                                                PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1),
                                                PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1))
                                                .setDuration(120)
                                                .start();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        animating = false;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                        animating = false;
                                    }
                                });
                        growAnimator.start();
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
        shrinkAnimator.start();
    }

    /**
     * Calls the base class directly so the state changes without re-entering this class's
     * animation decision.
     */
    private void applyChecked(boolean checked) {
        super.setChecked(checked);
    }

    @Override
    public boolean performClick() {
        // Cleared after the base click returns, so only setChecked calls made during the click
        // count as clicks.
        clicking = true;
        boolean result = super.performClick();
        clicking = false;
        return result;
    }
}
