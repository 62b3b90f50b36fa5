/*
 * Runs the home screen, which hosts a CalendarFragment, turns on skinning and may ask for a
 * rating. Pressing back twice within two seconds ends the whole process. Static helpers start the
 * screen or build its intent from the application context.
 */
package com.velnenex.menstrualcycle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.velnenex.calendar.activity.CalendarFragment;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.iconfont.RatingPrompt;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;

/**
 * 本类描述:首页
 */
public class HomeActivity extends MenstrualBaseActivity {
    /**
     * Starting an activity from the application context rather than an Activity requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void entryActivity() {
        Intent intent = new Intent(AppContext.getContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * Same intent as entryActivity but not started; ReminderReceiver wraps it in a notification
     * PendingIntent.
     */
    public static Intent getHomeIntent() {
        Intent intent = new Intent(AppContext.getContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_home_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitleRes(-1);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if(mCalendarFragment == null){
            mCalendarFragment = new CalendarFragment();
        }
        // Committed allowing state loss, so the fragment is still added if state was already
        // saved; that state is then not kept.
        ft.add(R.id.homeFrameContainer,mCalendarFragment);
        ft.commitAllowingStateLoss();
        fixOrientation();

        RatingPrompt ratingPrompt = new RatingPrompt();
        ratingPrompt.showRatingPromptIfNeeded(this);
    }

    private void fixOrientation(){
        // Despite its name, this method only initializes SkinManager and enables skinning before
        // the screen is used.
        SkinManager.getInstance().init(AppContext.getContext(), getResources(), getAssets());
        SkinManager.getInstance().setEnabled(true);
    }
    private long lastBackPressTime;
    private CalendarFragment mCalendarFragment;

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Example: a first press at t shows the toast. A second press at t+1500 ms exits, while
        // one at t+2500 ms shows the toast again and restarts the window.
        if (now - lastBackPressTime > 2000) {
            lastBackPressTime = now;
            ToastUtils.show(this, "再次点击退出" + getString(R.string.app_name));
        } else {
            super.onBackPressed();
            // Ends the whole process, not only this activity, after normal back handling.
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UmengAnalytics.onExit(this);
    }
}
