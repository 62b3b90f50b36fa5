/*
 * Runs the "My" page: account status, avatar, app version, period duration and cycle length
 * settings, cache clearing, and links to reminders, analysis, login or data, and system settings.
 * onCreate loads the stored values, binds views, updates the login texts and registers for
 * EventDispatcher messages, which are unregistered in onDestroy. Picker dialogs save changes at
 * once and post EventBus messages. onDestroy compares the values against those loaded at start
 * and, if any changed, dispatches a mode-change event and starts a full user sync.
 */
package com.velnenex.menstrualcycle.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblatia.app.common.util.CalendarModeListener;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.webview.cache.WebViewCache;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.calendar.activity.AnalysisActivity;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.message.ExtendedCodedMessage;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.mananger.js.CalendarJsManager;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.model.IntValue;
import com.velnenex.menstrualcycle.dialog.DayPickerDialog;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.menstrualcycle.ui.reminder.ReminderActivity;
import com.velnenex.menstrualcycle.ui.setting.AboutAppActivity;
import com.velnenex.menstrualcycle.ui.setting.DataActivity;
import com.velnenex.menstrualcycle.ui.setting.DataController;
import com.velnenex.menstrualcycle.ui.setting.SystemSettingActivity;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ActivityLauncher;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.controller.UserPhotoManager;
import com.velnenex.ui.activity.user.controller.UserSyncManager;
import com.velnenex.ui.activity.user.login.LoginActivity;

import de.greenrobot.event.EventBus;

/**
 * 我的
 */
public class MyActivity extends MenstrualBaseActivity implements View.OnClickListener, CalendarModeListener {
    private DataSaver settings;
    private DataController settingsHelper;
    /**
     * Values read when the screen opened. onDestroy compares them with cycleLength and
     * periodDuration to decide whether to sync.
     */
    private int initialCycleLength;
    private int cycleLength;
    private int initialPeriodDuration;
    private int periodDuration;
    private TextView aboutTv;
    private TextView menstrualTimeTv;
    private TextView menstrualCycleTv;
    private RoundedImageView avatarView;
    private TextView nickNameTv;
    private TextView dataTipTv;
    private View loginPageBtn;

    public static void entryActivity() {
        ActivityLauncher.launchActivity(MyActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //切换登陆/退出
        registerDilutions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the settings are loaded before views show them, and views are bound
        // before registerDilutions writes to them.
        fixOrientation();
        isTranslucentOrFloating();
        registerDilutions();
        initSwipeBack();
        setAvatar();
    }

    private void fixOrientation() {
        settings = DataSaver.getInstance(getApplicationContext());
        settingsHelper = DataController.getInstance();
        // The duration is read from the calendar's cycle manager, while the period picker saves
        // its value with DataSaver.setAccountLevel.
        initialPeriodDuration = CalendarController.getInstance().getCycleManager().getPeriodDuration();
        cycleLength = settings.getAccountMode();
        initialCycleLength = cycleLength;
        periodDuration = initialPeriodDuration;
    }

    private void isTranslucentOrFloating() {
        titleBar.setTitle("");

        loginPageBtn = findViewById(R.id.my_login_page_btn);

        nickNameTv = (TextView) findViewById(R.id.my_nickName_tv);
        dataTipTv = (TextView) findViewById(R.id.my_data_tip_tv);

        menstrualTimeTv = (TextView) findViewById(R.id.menstrual_time_tv);
        menstrualCycleTv = (TextView) findViewById(R.id.menstrual_cycle_tv);
        avatarView = (RoundedImageView) findViewById(R.id.iv_my_avatar);

        aboutTv = (TextView) findViewById(R.id.my_about_tv);
        aboutTv.setText("" + PackageUtil.getPackageInfo(AppContext.getContext()).versionName);

        findViewById(R.id.menstrual_time_ll).setOnClickListener(this);
        findViewById(R.id.menstrual_cycle_ll).setOnClickListener(this);
        findViewById(R.id.menstrual_analysis_ll).setOnClickListener(this);

        menstrualTimeTv.setText(periodDuration + "");
        menstrualCycleTv.setText(cycleLength + "");
    }

    private void registerDilutions() {

        // Runs again in onResume, so logging in or out on another screen shows up on return.
        if (UserController.getInstance().isLoggedInDefault()) {
            String name = UserController.getInstance().getNickname(AppContext.getContext());
            if (StringUtils.isEmpty(name)) name = "请先设置你的昵称哦~";
            nickNameTv.setText(name);
            dataTipTv.setText("数据已随账号同步至云端");
            loginPageBtn.setBackgroundResource(R.color.white_an);
        } else {
            nickNameTv.setText("");
            dataTipTv.setText("登录后数据将同步至云端永久保存");
        }

    }

    public void setAvatar() {
        UserPhotoManager.getInstance().showMyPhoto(this, avatarView, AccountPrefs.getInstance(context).getDefaultAvatar(), null);
    }

    private void initSwipeBack() {
        // Makes this activity receive excuteExtendOperation calls; onDestroy unregisters it.
        EventDispatcher.getInstance().register(this);

        findViewById(R.id.ll_my_about).setOnClickListener(this);
        findViewById(R.id.ll_my_clear_cache).setOnClickListener(this);
        findViewById(R.id.my_login_page_btn).setOnClickListener(this);
        findViewById(R.id.my_rmd_ll).setOnClickListener(this);

        getTitleBar().setRightIconRes(R.drawable.my_title_setting);
        getTitleBar().setRightIconClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                SystemSettingActivity.entryActivity(AppContext.getContext());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_about://关于我们
                UmengAnalytics.onEvent(context, "");
                AboutAppActivity.entryActivity(this);
                break;
            case R.id.ll_my_clear_cache://清理缓存
                UmengAnalytics.onEvent(context, "");
                clearCache();
                break;
            case R.id.my_rmd_ll:
                UmengAnalytics.onEvent(context, "");
                com.velnenex.menstrualcycle.ui.reminder.ReminderActivity.enterActivity(this, false);
                break;
            case R.id.menstrual_time_ll:
                UmengAnalytics.onEvent(context, "");
                showPeriodDurationDialog();
                break;
            case R.id.menstrual_cycle_ll:
                UmengAnalytics.onEvent(context, "");
                showCycleLengthDialog();
                break;
            case R.id.menstrual_analysis_ll:
                AnalysisActivity.enter(this, null);
                UmengAnalytics.onEvent(context, "");
                break;

            case R.id.my_login_page_btn://登录
                // The same button opens login when signed out and the data screen when signed in.
                if (!UserController.getInstance().isLoggedInDefault()) {
                    LoginActivity.enterActivity(this);
                } else {
                    DataActivity.entryActivity();
                }
                UmengAnalytics.onEvent(context, "");
                break;
            default:
                break;
        }
    }

    private void showCycleLengthDialog() {
        try {
            DayPickerDialog dialog = new DayPickerDialog(this, cycleLength, true);
            dialog.setOkListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog passes the chosen number of days as which.
                    menstrualCycleTv.setText(which + "");
                    cycleLength = which;
                    // Read before the write below so a real change can be told apart from choosing
                    // the same value again.
                    int mOldMode = DataSaver.getInstance(getApplicationContext()).getAccountMode();
                    DataSaver.getInstance(getApplicationContext()).setAccountMode(cycleLength);
                    // Example: with 28 stored, picking 30 posts 1005 when user averaging is
                    // enabled, then 1004, then IntValue 136. Picking 28 again posts only 136.
                    if(cycleLength != mOldMode) {
                        if (CalendarJsManager.getInstance(getApplicationContext()).isUserAverageEnabled()) {
                            EventBus.getDefault().post(new ExtendedCodedMessage<>(1005));
                        }
                        EventBus.getDefault().post(new ExtendedCodedMessage<>(1004));
                    }
                    EventBus.getDefault().post(new IntValue(136));
                }
            });
            dialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.setCancelable(true);
            dialog.setTitle(getString(R.string.identify_title_circle));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPeriodDurationDialog() {
        try {
            DayPickerDialog dialog = new DayPickerDialog(this, periodDuration, false);
            dialog.setOkListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    menstrualTimeTv.setText(which + "");
                    periodDuration = which;
                    // Unlike the cycle dialog, this path always recomputes the period end and has
                    // no changed-value check before posting 136.
                    DataSaver.getInstance(getApplicationContext()).setAccountLevel(periodDuration);
                    CalendarHelper.updateMenstrualEnd();
                    EventBus.getDefault().post(new IntValue(136));
                }
            });
            dialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.setCancelable(true);
            dialog.setTitle(getString(R.string.identify_title_duration));
            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Example: opened with cycle 28 and duration 5, then cycle set to 30, so a sync runs.
        // Changing to 30 and back to 28 leaves both values equal, and no sync runs.
        if (initialCycleLength != cycleLength
                || (initialPeriodDuration != periodDuration)) {
            notifyModeChanged();
        }
        EventDispatcher.getInstance().unregister(this);
    }

    private void notifyModeChanged() {
        EventDispatcher.getInstance().dispatch(-1243, "modechange");
        UserSyncManager.getInstance().syncAll();
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        try {
            // Runs on an IO task with a progress message. onFinish is called afterwards with
            // onExcute's null result.
            AsyncTaskManager.addIoTaskWithMsg(getApplicationContext(), "正在清理缓存,请稍后..", new AsyncTaskManager.TaskCallback() {

                @Override
                public Object onExcute() {
                    try {
                        //清除WebView的缓存
                        WebViewCache.getInstance(getApplicationContext()).clear();
                        ImageLoader.getInstance().clearDiskCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }


                @Override
                public void onFinish(Object result) {
                    ToastUtils.show(getApplicationContext(), "成功清理缓存");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void excuteExtendOperation(int whichMessage, Object mExtend) {
        try {
            // These two message codes both reload the avatar; every other code is ignored.
            if (whichMessage == -40800 || whichMessage == -12440) {
                //更新头像..
                setAvatar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
