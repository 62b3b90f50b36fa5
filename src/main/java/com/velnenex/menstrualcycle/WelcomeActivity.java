/*
 * Acts as a splash screen that does startup work and then hands off. It runs a one-time data
 * migration when the stored version code was 1, bumps the good-comment counter, uploads local data
 * and records an analytics event. It then routes a first-time, not-logged-in user to identity
 * setup and everyone else to the home screen. The activity finishes itself in onCreate and records
 * the current version only in onDestroy.
 */
package com.velnenex.menstrualcycle;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.menstrualcycle.application.McApplicationController;
import com.velnenex.menstrualcycle.iconfont.AppSettings;
import com.velnenex.menstrualcycle.ui.HomeActivity;
import com.velnenex.menstrualcycle.ui.identity.IdentitySettingActivity;
import com.velnenex.menstrualcycle.ui.setting.DataController;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.ui.activity.user.controller.UserController;

public class WelcomeActivity extends MenstrualBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无标题无状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The full-screen flag is set before super.onCreate; the base-class titleBar is only
        // touched after it.
        super.onCreate(savedInstanceState);
        titleBar.setVisibility(View.GONE);
        McApplicationController.getInstance().welcomeInit();
        // This check sees the old version because saveCurrentVersion runs in onDestroy, after this
        // code.
        if (AppSettings.isVersionChanged()) {
            int oldVersion = AppSettings.getOldVersionCode();
            // Upgrading from version code 1 copies the UserConfig user id token into AccountPrefs
            // under 0 and migrates the calendar's local data.
            if (oldVersion == 1) {
                AccountPrefs accPrefs = AccountPrefs.getInstance(this);
                UserConfig uc = UserConfig.getInstance(this);
                accPrefs.saveUser(0, uc.getUserIdToken());
                CalendarController.getInstance().migrateLocalData();
            }
        }
        AppSettings.incrementGoodComment();
        DataController.getInstance().uploadLocalData();
        UmengAnalytics.recordEvent(getApplicationContext(), "");

        // Identity setup is shown only when both conditions hold: it is the first start and no
        // default login exists.
        if (AppSettings.isFirstStart() && !(UserController.getInstance().isLoggedInDefault())) {
            IdentitySettingActivity.enterActivity(AppContext.getContext(), 0, null);
        } else {
            HomeActivity.entryActivity();
        }
        // Finishing right after starting the next screen keeps this activity out of the back
        // stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving here marks the migration as done, so the version-1 branch will not run again on
        // later launches.
        AppSettings.saveCurrentVersion();
    }

    @Override
    public void onBackPressed() {
        // 页面禁止返回
    }
}
