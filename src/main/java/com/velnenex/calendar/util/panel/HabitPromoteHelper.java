/*
 * Listens on the default EventBus and briefly shows a HabitDialogView in a container whenever a
 * habit check-in event arrives. The container is either a given RelativeLayout or is inflated from
 * a ViewStub on first use. The dialog view is created once and kept. Each shown event fades the
 * container in if it was hidden, then schedules a fade-out and a hide 2.2 s later, restarting that
 * timer on every new event. A panel marker event hides it at once, and unregister must be called
 * to leave the bus.
 */
package com.velnenex.calendar.util.panel;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.message.PanelEvent;
import com.velnenex.calendar.util.panel.holder.PanelMarker;

import de.greenrobot.event.EventBus;

/**
 * 报打卡整合处理模块
 */
public class HabitPromoteHelper {

    private static final String TAG = "HabitPromoteHelper";
    private Activity activity;
    /**
     * Null until the first event when built from a ViewStub; hide and cancelHide rely on it being
     * set.
     */
    private ViewGroup container; // support ViewStub打桩和传递RelativeLayout
    private ViewStub viewStub;
    private RotateAnimation rotateAnimation;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;
    private Runnable hideRunnable;
    private HabitDialogView habitView;

    @Deprecated
    public HabitPromoteHelper(RelativeLayout container, Activity activity) {
        this.container = container;
        this.activity = activity;
        // Registration happens in the constructor, so every instance stays on the bus until
        // unregister is called.
        EventBus.getDefault().register(this);
    }

    public HabitPromoteHelper(ViewStub viewStub, Activity activity) {
        this.viewStub = viewStub;
        this.activity = activity;
        EventBus.getDefault().register(this);
    }


    /**
     * 注销
     */
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 打卡变动
     *
     * @param event
     */
    public void onEventMainThread(PanelEvent event) {
        // Only type 3 events are handled. Their data must be a Bundle carrying "title", "progress"
        // and "isCancleHabit".
        if (event.type == 3) {
            Bundle bundle = (Bundle) event.data;
            showHabitView(bundle.getString("title"), bundle.getInt("progress"), bundle.getBoolean("isCancleHabit"));
        }
    }

    /**
     * 面板打开处理
     * 1.节省处理时间
     * 2.避免view抖动效果造成体验不连贯
     *
     * @param msg
     */
    public void onEventMainThread(PanelMarker msg) {
        // Hides immediately on any panel marker event.
        hide();
    }


    private void showHabitView(String title, int score, boolean isCancle) {
        //延迟加载
        if (container == null) {
            //处理ViewStub
            container = (ViewGroup) viewStub.inflate().findViewById(R.id.fl_calendar_score);
            // Starting INVISIBLE makes updateVisibility take the hidden branch and fade in on the
            // first event.
            container.setVisibility(View.INVISIBLE);
        }
        // 单例缓存view
        if (habitView == null) {
            habitView = new HabitDialogView(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            container.addView(habitView, layoutParams);
            Logger2.e(TAG, "--- rlHabitPromote === " + container.getVisibility());
        }
        //设置打卡进度
        updateVisibility(score, isCancle);
        // Order matters: updateVisibility sets the view's animation flag before
        // setStarLevelByProgress reads it in animateStarIn.
        habitView.setStarLevelByProgress(score, title);
    }

    /**
     * 更新显示处理
     *
     * @param score
     * @param isCancle
     */
    private void updateVisibility(int score, boolean isCancle) {
        // 若当前未隐藏=>绑定数据
        if (container.getVisibility() == View.VISIBLE) {  //未隐藏:替换当前所展示数值
            // Already on screen, so the view only swaps its numbers and does not replay the entry
            // animation.
            habitView.setAnimEnabled(false);
        } else if (!isCancle) { //已隐藏：展示动画
            // A cancelled check-in while hidden skips this branch. Since the container then stays
            // invisible, it also skips the delayed-hide block below.
            container.setVisibility(View.VISIBLE);
            if (fadeOutAnimation == null) {
                fadeOutAnimation = new AlphaAnimation(0f, 1f);
                fadeOutAnimation.setDuration(200);
            }
            habitView.setAnimation(fadeOutAnimation);
            fadeOutAnimation.start();
        }
        // 已显示=>延迟隐藏
        if (container.getVisibility() == View.VISIBLE) {
            // 重置状态
            container.clearAnimation();
            // 取消进程
            cancelHide();
            // 取消动画
            if (fadeInAnimation != null) {
                fadeInAnimation.cancel();
            }
            if (fadeInAnimation == null) {
                fadeInAnimation = new AlphaAnimation(1f, 0f);
                fadeInAnimation.setDuration(200);
                fadeInAnimation.setStartOffset(2000);
            }
            container.setAnimation(fadeInAnimation);
            fadeInAnimation.start();
            // 2200 ms equals the 2000 ms start offset plus the 200 ms fade, so the hide Runnable
            // runs as the fade ends. The pending hide was removed above, so each event restarts
            // this timer.
            container.getHandler().postDelayed(getHideRunnable(), 2200);
        }
    }

    private Runnable getHideRunnable() {
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    // Re-enables the view's animation so the first event after hiding plays it
                    // again. hide then releases the view's springs and timers.
                    container.setVisibility(View.INVISIBLE);
                    habitView.setAnimEnabled(true);
                    hide();
                }
            };

        }
        return hideRunnable;
    }

    public void hide() {
        // There is nothing to hide before the first event has created the container.
        if (container != null) {
            // 隐藏容器
            container.clearAnimation();
            container.setVisibility(View.INVISIBLE);
            // 取消进程
            cancelHide();
            // 取消动画
            cancelAnimations(rotateAnimation, fadeInAnimation, fadeOutAnimation);
            // 释放资源
            if (habitView != null) {
                habitView.release();
            }
        }
    }

    /**
     * 取消任务
     */
    public void cancelHide() {
        if (hideRunnable != null) {
            // Only reached once hideRunnable exists, which happens after the container is set.
            container.getHandler().removeCallbacks(hideRunnable);
        }
    }

    /**
     * 取消动画
     *
     * @param animations
     */
    private void cancelAnimations(Animation... animations) {
        // Null entries are skipped, so animations that were never built can be passed.
        for (Animation animation : animations) {
            if (animation != null) {
                animation.cancel();
            }
        }
    }

}
