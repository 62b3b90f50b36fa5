/*
 * Settings screen for the first day of the week, cache clearing, store rating, the about page and
 * login or account switching. refreshViews fills the week-start and login labels from
 * CalendarHelper.sundayFirst and the login state. It runs at creation and again on every resume,
 * so returning from the login screen updates the login label. A week-start choice goes through
 * saveFirstDayOfWeek, which persists it, updates the static flag and notifies CalendarController
 * before refreshing the labels.
 */
package com.velnenex.menstrualcycle.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.webview.cache.WebCacheManager;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.DataSaverPrefs;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.dialog.WheelPickerDialog;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.LoginActivity;

/**
 * 系统设置
 */
public class SystemSettingActivity extends MenstrualBaseActivity implements View.OnClickListener {

    private TextView calendarTv;
    private TextView loginTv;

    public static void entryActivity(Context context) {
        Intent intent = new Intent(context, SystemSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_system_setting;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
    }

    private void initView() {
        setTitle(R.id.big_title_tv, "系统设置");
        calendarTv = (TextView) findViewById(R.id.setting_sys_calendar_tv);
        loginTv = (TextView) findViewById(R.id.setting_sys_change_login_tv);
        // Both TextViews must be found before this call, because refreshViews writes to them.
        refreshViews();
        findViewById(R.id.setting_sys_calendar_ll).setOnClickListener(this);
        findViewById(R.id.setting_sys_cache_ll).setOnClickListener(this);
        findViewById(R.id.setting_sys_score_ll).setOnClickListener(this);
        findViewById(R.id.setting_sys_about_ll).setOnClickListener(this);
        findViewById(R.id.setting_sys_change_login_ll).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_sys_calendar_ll://周首日设置
                showWeekStartDialog();
                break;
            case R.id.setting_sys_cache_ll://系统缓存删除
                clearCache();
                break;
            case R.id.setting_sys_score_ll://应用评分
                openMarket();
                break;
            case R.id.setting_sys_about_ll://关于信息
                AboutAppActivity.entryActivity(this);
                break;
            case R.id.setting_sys_change_login_ll://切换账号
                LoginActivity.enterActivity(this);
                break;
        }
    }

    /**
     * 保存周一或者周日开始
     *
     * @param sundayFirst true：周日开始；false：周一开始。
     */
    private void saveFirstDayOfWeek(boolean sundayFirst) {
        // The preference is persisted first. The static flag is updated so later CalendarHelper
        // users see the new first day, then the controller is notified. refreshViews reads
        // CalendarHelper.sundayFirst, so the flag must be set before the labels are refreshed.
        DataSaverPrefs.getInstance().setSunday(sundayFirst);
        CalendarHelper.sundayFirst = sundayFirst;
        CalendarController.getInstance().notifyModeSwitched(getApplicationContext(), sundayFirst);
        // 刷新
        refreshViews();
    }


    private void refreshViews() {
        if (CalendarHelper.sundayFirst) {
            calendarTv.setText("周日");
        } else {
            calendarTv.setText("周一");
        }

        if (UserController.getInstance().isLoggedInDefault()) {
            loginTv.setText("切换账号");
        } else {
            loginTv.setText("登录");
        }
    }

    private void showWeekStartDialog() {
        final String[] weekEntries = {"周日", "周一"};
        WheelPickerDialog pickerDialog = new WheelPickerDialog(this);
        // Index 0 is Sunday and 1 is Monday, matching the order of the entries, and the current
        // flag picks the starting item. Cyclic scrolling is off, so the two items do not wrap.
        pickerDialog.setItemsAndSelectIndex(weekEntries, CalendarHelper.sundayFirst ? 0 : 1);
        pickerDialog.setCyclic(false);
        pickerDialog.setOnConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 saves Sunday as the first day; any other index saves Monday.
                if (which == 0) {
                    saveFirstDayOfWeek(true);
                } else {
                    saveFirstDayOfWeek(false);
                }
            }
        });
        pickerDialog.show();
    }

    private void clearCache() {
        // The outer catch only covers failure to schedule the task; failures of the clearing
        // itself come back through onFinish.
        try {
            // The clearing runs as a background task. Exceptions are caught inside onExcute, which
            // then returns the exception so onFinish can tell failure from success.
            AsyncTaskManager.addIoTaskWithMsg(getApplicationContext(), "正在清理缓存,请稍后..", new AsyncTaskManager.TaskCallback() {
                @Override
                public Object onExcute() {
                    try {
                        // The WebView cache and the image loader's memory cache are cleared in
                        // that order; an exception from the first call skips the second.
                        WebCacheManager.getInstance(SystemSettingActivity.this.getApplicationContext()).clearCache();
                        ImageLoader.getInstance().clearMemoryCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return e;
                    }
                    return null;
                }

                @Override
                public void onFinish(Object result) {
                    // A null result means both clears finished without an exception.
                    if (result instanceof Exception) {
                        ToastUtils.show(SystemSettingActivity.this.getApplicationContext(), "清理缓存失败");
                        return;
                    }
                    ToastUtils.show(SystemSettingActivity.this.getApplicationContext(), "成功清理缓存");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openMarket() {
        // Opens the store listing for this app's package through a market URI. With no app to
        // handle it, startActivity throws and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=com.velnenex.menstrualcycle");
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        try{
            startActivity(intent);
        }catch (Exception e){
            ToastUtils.show(context,"没有找到市场相关应用");
        }
    }
}
