/*
 * Shows a habit check-in score as five star boxes plus a number, and plays entry animations on it.
 * A caller drives it through setStarLevelByProgress. Scores below 100 show the number and the
 * checked stars. Exactly 100 swaps in the full-score layout and, one second later, hides the score
 * area and springs in a rotating flower. Delayed steps run as reused Runnables on the view's
 * handler. animEnabled is a one-shot switch that animateStarIn clears after playing, so only the
 * first call after enabling it animates. release, also run on detach, cancels the springs, the
 * fade and the pending Runnables.
 */
package com.velnenex.calendar.util.panel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;

public class HabitDialogView extends LinearLayout {

    private static final String TAG = "HabitDialogView";
    private static final int STAR_COUNT = 5;
    private static final int FULL_SCORE = 100;
    /**
     * Score points per checked star. With five stars a score of 100 fills all of them, matching
     * FULL_SCORE.
     */
    private static final int POINTS_PER_STAR = 20;
    //是否动画
    private boolean animEnabled = true;
    //score相关
    private View scoreFullLayout;
    private TextView scoreFullText;
    private View scoreLayout;
    private TextView scoreText;
    //分数区域：包含日历打卡、星星
    private View bindViews;
    private View starLayout;
    private TextView titleText;
    private ImageView flowerImage;

    /**
     * Star boxes in layout order, filled by findViews. Index i is star i+1, so setLastStarChecked
     * uses score / POINTS_PER_STAR - 1.
     */
    private HabitStarCheckBox[] starBoxes;
    private Runnable flowerRunnable;
    private Runnable starCheckRunnable;
    private Spring scaleSpring; // 背景容器动画效果
    private Spring flowerSpring; // 花朵动画
    private int score;
    /**
     * False only between the flower Runnable hiding the score area and the next score below 100.
     * That next call forces bindViews' scale back to 1 before setting this to true again.
     */
    private boolean scoreShown = true;
    private ObjectAnimator rotationAnimator; // 花朵旋转动画
    private ObjectAnimator alphaAnimator; // 透明行为
    /**
     * Built once and reused: a 5 ms scale from 1 to 1 on bindViews, which pins its scale at 1 in
     * case a spring was destroyed partway.
     */
    private AnimatorSet starAnimatorSet; // 重置星星区域缩放（仅scaleAnimator）

    public HabitDialogView(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Inflates with this view as the attached parent, so findViews can look the children up on
        // this view right after.
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_panel_habit_dialog, this, true);
        findViews();
    }

    /**
     * 设置是否动画
     *
     * @param animEnabled
     */
    public void setAnimEnabled(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }

    private void findViews() {
        scoreFullLayout = findViewById(R.id.ll_score_full);
        scoreLayout = findViewById(R.id.ll_score);
        bindViews = findViewById(R.id.ll_habit_star);
        starLayout = findViewById(R.id.ll_star);
        flowerImage = (ImageView) findViewById(R.id.img_flower);
        scoreFullText = (TextView) findViewById(R.id.tv_habit_score_full);
        titleText = (TextView) findViewById(R.id.tv_title);
        scoreText = (TextView) findViewById(R.id.tv_habit_score);
        HabitStarCheckBox box1 = (HabitStarCheckBox) findViewById(R.id.chk_habit_star1);
        HabitStarCheckBox box2 = (HabitStarCheckBox) findViewById(R.id.chk_habit_star2);
        HabitStarCheckBox box3 = (HabitStarCheckBox) findViewById(R.id.chk_habit_star3);
        HabitStarCheckBox box4 = (HabitStarCheckBox) findViewById(R.id.chk_habit_star4);
        HabitStarCheckBox box5 = (HabitStarCheckBox) findViewById(R.id.chk_habit_star5);
        starBoxes = new HabitStarCheckBox[STAR_COUNT];
        starBoxes[0] = box1;
        starBoxes[1] = box2;
        starBoxes[2] = box3;
        starBoxes[3] = box4;
        starBoxes[4] = box5;
    }

    /**
     * 根据具体进度设置星星个数
     *
     * @param score
     */
    private void updateStars(int score) {
        // Integer division gives the number of full stars. A score of 70 yields 3, so stars 0 to 2
        // are checked and 3 and 4 cleared. 100 or more checks all five, and a negative score
        // clears all.
        int starLevel = score / POINTS_PER_STAR;
        for (int i = 0; i < STAR_COUNT; i++) {
            if (i < starLevel) {
                if (!starBoxes[i].isChecked()) {
                    starBoxes[i].setChecked(true);
                }
            } else {
                if (starBoxes[i].isChecked()) {
                    starBoxes[i].setChecked(false);
                }
            }
            // Re-enables each box's own animation on every call, whatever its checked state.
            starBoxes[i].setAnimationEnabled(true);
        }
    }

    /**
     * 主要用于通知HabitDialogView显示进度
     *
     * @param score
     */
    public void setStarLevelByProgress(int score, String title) {
        // Kept in a field because setLastStarChecked, also run later from the star Runnable,
        // derives the last star from it.
        this.score = score;
        Logger2.e(TAG, "=== setStarLevelByProgress === " + score);
        updateStars(score);
        titleText.setText(title);
        // Only exactly 100 takes the full-score path. A score of 120 checks all stars but still
        // shows the plain score layout.
        if (score == FULL_SCORE) {
            // Dropping earlier flower and star Runnables first keeps repeated full scores from
            // queuing a second flower sequence. getHandler() is used here and below, so the view
            // must be attached to a window, otherwise it returns null.
            cancelPendingCallbacks();
            // 1s后显示花
            getHandler().postDelayed(getFlowerRunnable(), 1000);
            //满分跳动动画替代
            scoreFullText.setText(String.valueOf(score));
            scoreFullLayout.setVisibility(VISIBLE);
            scoreLayout.setVisibility(GONE);
            // The full-score layout gets the spring-in instead of bindViews. The flower follows
            // 1000 ms later through the posted Runnable.
            animateStarIn(scoreFullLayout);
        } else {
            cancelPendingCallbacks();
            // Stops any flower or scale spring still running from an earlier full score before the
            // plain score is shown.
            destroySprings();
            // Restores the title, score and star rows that the flower Runnable hid. The next lines
            // then hide the full-score and flower views again.
            setScoreVisible(true);
            flowerImage.setVisibility(View.GONE);
            scoreText.setText(String.valueOf(score));
            scoreFullLayout.setVisibility(GONE);
            scoreLayout.setVisibility(VISIBLE);
            // 星动画
            animateStarIn(bindViews);
            // Runs only after a flower sequence has hidden the score area.
            if (!scoreShown) {
                if (starAnimatorSet == null) {
                    starAnimatorSet = new AnimatorSet();
                    starAnimatorSet.setDuration(5);
                    ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(bindViews, "scaleX", 1.0f, 1.0f);
                    ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(bindViews, "scaleY", 1.0f, 1.0f);
                    starAnimatorSet.play(animatorScaleX).with(animatorScaleY);
                }
                starAnimatorSet.start();
            }
            // 改变显示状态
            scoreShown = true;
        }
    }

    private void animateStarIn(View scaleView) {
        // Plays once per enable, because the flag is cleared at the end until setAnimEnabled(true)
        // re-arms it. The last checked star is unchecked now and rechecked 200 ms later by the
        // star Runnable, so it ticks in while the container grows from 0.4 to full scale.
        if (animEnabled) {
            // scaleView:scaleX,y：0.4 -> 1
            animateScaleSpring(scaleView, 512, 35, 0.4f, 1f);
            // 取消最后一个星的打勾
            setLastStarChecked(false);
            // 延迟勾选最后一颗星
            getHandler().postDelayed(getStarCheckRunnable(), 200);
            // 星动画已开始，取消动画标识
            animEnabled = false;
        }
    }

    private void setLastStarChecked(boolean value) {
        // Same star count as updateStars. A score of 70 gives 3 and touches starBoxes[2]. Scores
        // under 20 give 0 and scores from 120 give 6 or more, and the range check skips both.
        int lastStarIndex = score / POINTS_PER_STAR;
        if (lastStarIndex >= 1 && lastStarIndex <= 5) {
            Logger2.e(TAG, "=== setLastCBShow ===");
            starBoxes[lastStarIndex - 1].setChecked(value);
        }
    }

    /**
     * Created lazily and reused, so cancelPendingCallbacks removes the same instance that was
     * posted.
     */
    public Runnable getStarCheckRunnable() {
        if (starCheckRunnable == null) {
            starCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    setLastStarChecked(true);
                }
            };
        }
        return starCheckRunnable;
    }

    /**
     * Reused the same way. Its run marks scoreShown false, hides the score area, re-springs
     * bindViews from 0.4 and then starts the flower.
     */
    public Runnable getFlowerRunnable() {
        if (flowerRunnable == null) {
            flowerRunnable = new Runnable() {
                @Override
                public void run() {
                    scoreShown = false;
                    setScoreVisible(false);
                    //显示花动画前缩放bindView
                    animateScaleSpring(bindViews, 300, 27, 0.4f, 1f);
                    //花动画
                    animateFlower();
                }
            };
        }
        return flowerRunnable;
    }

    /**
     * 根据打卡进度是否满值，决定显示
     *
     * @param visible
     */
    private void setScoreVisible(boolean visible) {
        // Applies one visibility to the title, score, star and full-score rows alike.
        titleText.setVisibility(visible ? VISIBLE : GONE);
        scoreLayout.setVisibility(visible ? VISIBLE : GONE);
        starLayout.setVisibility(visible ? VISIBLE : GONE);
        scoreFullLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 取消定时器
     */
    public void cancelPendingCallbacks() {
        // The null checks cover calls made before either Runnable was first built. Removing also
        // needs an attached view, since getHandler() is used.
        if (flowerRunnable != null) {
            getHandler().removeCallbacks(flowerRunnable);
        }
        if (starCheckRunnable != null) {
            getHandler().removeCallbacks(starCheckRunnable);
        }
    }

    public void cancelAnimation() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        destroySprings();
    }

    /**
     * Destroys only the springs currently referenced; each animation call replaces these fields
     * with new springs.
     */
    private void destroySprings() {
        if (scaleSpring != null) {
            scaleSpring.destroy();
        }
        if (flowerSpring != null) {
            flowerSpring.destroy();
        }
    }

    public void release() {
        //销毁动画
        cancelAnimation();
        //取消定时器
        cancelPendingCallbacks();
    }

    /**
     * 视图弹簧动画
     *
     * @param view
     */
    private void animateScaleSpring(final View view, double tension, double friction, final float fromValue, final float toValue) {
        // Each call builds a new SpringSystem and spring and stores the spring in scaleSpring,
        // replacing the earlier reference.
        SpringSystem springSystem = SpringSystem.create();
        scaleSpring = springSystem.createSpring();
        SpringConfig config = new SpringConfig(tension, friction);
        scaleSpring.setSpringConfig(config);
        scaleSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float value = (float) spring.getCurrentValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        // Starting at fromValue with toValue as the end makes the listener scale the view, for
        // example from 0.4 up to 1, settling as tension and friction set.
        scaleSpring.setCurrentValue(fromValue);
        scaleSpring.setEndValue(toValue);
        // The 200 ms fade from 0 to 1 is built on the first call only and restarted on every call.
        if (alphaAnimator == null) {
            alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            alphaAnimator.setDuration(200);
        }
        alphaAnimator.start();
    }

    /**
     * 花朵弹簧动画
     */
    private void animateFlower() {
        // Made visible first so the spring's scale updates show; the rotation listener hides it
        // again.
        flowerImage.setVisibility(VISIBLE);
        SpringSystem springSystem = SpringSystem.create();
        flowerSpring = springSystem.createSpring();
        SpringConfig config = new SpringConfig(300, 27);
        flowerSpring.setSpringConfig(config);
        flowerSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float value = (float) spring.getCurrentValue();
                flowerImage.setScaleX(value);
                flowerImage.setScaleY(value);
            }
        });
        flowerSpring.setCurrentValue(0.4f);
        flowerSpring.setEndValue(1f);
        if (rotationAnimator == null) {
            // Built once: rotates 0 to 90 degrees over 2000 ms after a 200 ms delay, so the flower
            // is gone about 2.2 s after it appears. Ending and cancelling both hide it.
            rotationAnimator = ObjectAnimator.ofFloat(flowerImage, "rotation", 0f, 90f);
            rotationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    flowerImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    flowerImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            rotationAnimator.setDuration(2000);
            rotationAnimator.setStartDelay(200);
        }
        rotationAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window stops the springs, the fade and the pending Runnables, so none fire
        // on a detached view.
        release();
        super.onDetachedFromWindow();
    }

}
