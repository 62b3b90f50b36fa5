/*
 * A two-icon toggle for a collected or not-collected state. A click asks the registered
 * OnCollectListener whether to switch to the opposite state. Only when the listener returns true
 * does it commit the state through setCollected and then play a 240 ms scale-and-fade from one
 * icon to the other. With no listener set, clicks change nothing. setCollected swaps the icons at
 * once and first cancels any running animation, so a call from outside never leaves an icon
 * half-animated.
 */
package com.velnenex.period.base.widget.inputbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.period.base.R;

/**
 * 收藏按钮控件
 */
public class CollectButton extends LinearLayout {

    /** 是否已收藏 */
    private boolean collected = false;
    /** 未收藏状态图标 */
    private ImageView noCollectImage;
    /** 已收藏状态图标 */
    private ImageView collectImage;
    /** 收藏状态变化监听器 */
    private OnCollectListener collectListener;

    /**
     * Returning false leaves both the stored state and the icons untouched, so an implementation
     * can refuse the toggle, for example when its own operation fails.
     */
    public interface OnCollectListener {
        /**
         * 收藏/取消收藏回调
         *
         * @param targetCollected 目标收藏状态（true=收藏，false=取消收藏）
         * @return true表示操作成功并更新UI
         */
        boolean onToggle(boolean targetCollected);
    }

    public CollectButton(Context context) {
        super(context);
        initView(context);
    }

    public CollectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The layout is inflated with attachToRoot true, so its children are added to this button. The
     * initial visibilities match the default collected = false.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);

        View view = SkinHelper.getInstance(context).getLayoutInflater().inflate(
                R.layout.layout_common_collect_button, this, true);
        noCollectImage = (ImageView) view.findViewById(R.id.iv_no_collect);
        noCollectImage.setVisibility(View.VISIBLE);

        collectImage = (ImageView) view.findViewById(R.id.iv_collect);
        collectImage.setVisibility(View.GONE);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is asked about the opposite of the current state. Because of the
                // short-circuit, a missing listener means the click is ignored.
                if (collectListener != null && collectListener.onToggle(!collected)) {
                    // The state must be committed before playToggleAnimation reads collected.
                    // Example: the button is not collected, the listener returns true, collected
                    // becomes true, and the collect icon then grows in while the other shrinks
                    // away.
                    setCollected(!collected);
                    playToggleAnimation(collected);
                }
            }
        });
    }

    /**
     * 播放收藏/取消收藏切换动画
     *
     * @param currentCollected 当前收藏状态（true表示已收藏）
     */
    private void playToggleAnimation(boolean currentCollected) {
        // Rapid repeated taps cancel the previous transition instead of stacking a new animation
        // on it.
        clearAnimations();
        final ImageView showImage;
        final ImageView hideImage;
        if (currentCollected) {
            showImage = collectImage;
            hideImage = noCollectImage;
        } else {
            showImage = noCollectImage;
            hideImage = collectImage;
        }
        int animationDuration = 240;

        // 隐藏图标动画：缩小 + 渐隐
        AnimationSet hideAnimSet = new AnimationSet(false);
        // setCollected has just set the outgoing icon to GONE, and it is made visible again below
        // so its shrink can be seen. Fill-after then keeps it at scale 0 and alpha 0 once the
        // animation ends. The show set needs no fill-after because it ends at normal size and
        // opacity.
        hideAnimSet.setFillAfter(true);
        ScaleAnimation hideScaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        hideScaleAnim.setDuration(animationDuration);
        hideScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimSet.addAnimation(hideScaleAnim);
        AlphaAnimation hideAlphaAnim = new AlphaAnimation(1.0f, 0.0f);
        hideAlphaAnim.setDuration(animationDuration);
        hideAlphaAnim.setInterpolator(new DecelerateInterpolator());
        hideAnimSet.addAnimation(hideAlphaAnim);

        // 显示图标动画：放大 + 渐显
        AnimationSet showAnimSet = new AnimationSet(false);
        ScaleAnimation showScaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        showScaleAnim.setDuration(animationDuration);
        showAnimSet.addAnimation(showScaleAnim);
        AlphaAnimation showAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
        showAlphaAnim.setDuration(animationDuration);
        showAlphaAnim.setInterpolator(new AccelerateInterpolator());
        showAnimSet.addAnimation(showAlphaAnim);

        // Both icons must be visible while the animations run. The hidden one only disappears
        // through the animation's final frame.
        hideImage.setVisibility(View.VISIBLE);
        hideImage.startAnimation(hideAnimSet);
        showImage.setVisibility(View.VISIBLE);
        showImage.startAnimation(showAnimSet);
    }

    /**
     * 设置收藏状态（不触发动画）
     *
     * @param collected true=已收藏
     */
    public void setCollected(boolean collected) {
        this.collected = collected;
        // Clearing drops any fill-after transform left by an earlier transition, so an icon that
        // was shrunk to nothing appears at full size when it is made visible here.
        clearAnimations();
        if (collected) {
            collectImage.setVisibility(View.VISIBLE);
            noCollectImage.setVisibility(View.GONE);
        } else {
            collectImage.setVisibility(View.GONE);
            noCollectImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置收藏状态变化监听器
     */
    public void setOnCollectListener(OnCollectListener listener) {
        this.collectListener = listener;
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * 清除当前所有动画
     */
    public void clearAnimations() {
        collectImage.clearAnimation();
        noCollectImage.clearAnimation();
    }

    /**
     * 设置收藏/取消收藏的两张图标资源
     *
     * @param noCollectResId 未收藏状态图标
     * @param collectResId   已收藏状态图标
     */
    public void setImageResources(int noCollectResId, int collectResId) {
        // Only the drawables change. The current visibility, and so the shown state, is kept.
        collectImage.setImageResource(collectResId);
        noCollectImage.setImageResource(noCollectResId);
    }
}
