/*
 * Switches between two image views created by makeView, cross-fading when moving forward and
 * swapping instantly when moving back. switchImage records the direction and rebuilds the fade
 * animations only when the direction changes. It then hands the caller the view about to be shown,
 * before showing it.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.Logger2;

public class AnimationImageView extends ImageSwitcher implements ViewSwitcher.ViewFactory {
    private static final int STATE_OFF = 0;
    private static final int STATE_ON = 1;
    private boolean forward;
    /**
     * This starts at STATE_OFF, so a first backward switch leaves the switcher's animations
     * untouched.
     */
    private int animState;

    /**
     * Like the two-argument constructor, this one calls setFactory, so makeView is
     * registered here.
     */
    public AnimationImageView(Context context) {
        super(context, null);
        setFactory(this);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        // newHeightSpec is passed as the width and newWidthSpec as the height. The children
        // therefore get an exact width of three quarters of the measured height and an exact
        // height equal to it.
        float threeQuartersHeight = (getMeasuredHeight() * 3 / 4f);
        int newWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        int newHeightSpec = MeasureSpec.makeMeasureSpec((int) threeQuartersHeight, MeasureSpec.EXACTLY);

        super.onMeasure(newHeightSpec, newWidthSpec);
    }

    public LoaderImageView switchImage(boolean forward) {
        this.forward = forward;
        updateAnimation();
        // The next view is the one showNext brings in; it is returned so the caller can load an
        // image into it. A null view is only logged.
        LoaderImageView loaderImageView = (LoaderImageView) getNextView();
        if (null == loaderImageView) {
            Logger2.log("loaderImageView==null");
        }
        showNext();
        return loaderImageView;
    }

    private void updateAnimation() {
        // Returning when the state already matches the direction keeps the existing animations
        // instead of recreating them on each switch.
        if ((animState == STATE_ON && forward) || (animState == STATE_OFF && !forward)) {
            return;
        }
        // Backward switches keep duration 0, so they change images without a visible fade; forward
        // switches fade over 500 ms.
        int duration = 0;
        if (forward) {
            duration = 500;
            animState = STATE_ON;
        } else {
            animState = STATE_OFF;
        }
        AlphaAnimation animShow = new AlphaAnimation(0, 1);
        animShow.setInterpolator(new LinearInterpolator());
        animShow.setDuration(duration);

        AlphaAnimation animHide = new AlphaAnimation(1, 0);
        animHide.setInterpolator(new LinearInterpolator());
        animHide.setDuration(duration);

        setInAnimation(animShow);
        setOutAnimation(animHide);

    }

    @Override
    public View makeView() {
        LoaderImageView iView = new LoaderImageView(getContext());
        // Each view has a transparent background, fits the image centred and fills the switcher's
        // frame.
        iView.setBackgroundColor(0x00000000);
        iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        return iView;
    }
}
