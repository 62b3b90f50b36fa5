/*
 * Edits extra profile fields: rank level, birthday, height, marital status, city, the
 * ContactWayActivity entry and hospital. Each field has a hint text that initData fills from
 * DataSaver and AccountPrefs. Most edits are saved at once by a picker or sub-activity callback,
 * but the birthday is held in birthdayCalendar until saveAndFinish, which runs on the back key and
 * on the title bar's left icon. saveAndFinish posts a BirthdayChangedEvent if the date changed,
 * stores it, starts a full user sync, dispatches an operation code and finishes. The hospital row
 * is shown only in the pregnancy-baby identity mode.
 */
package com.velnenex.menstrualcycle.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.callback.ResultCallback;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.ActionCallback;
import com.oblatia.framework.ui.views.RankView;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewModel;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.controller.AddressController;
import com.velnenex.account.http.AccountApi;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.calendar.dialog.DateWheelDialog;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.menstrualcycle.dialog.HeightPickerDialog;
import com.velnenex.menstrualcycle.event.BirthdayChangedEvent;
import com.velnenex.menstrualcycle.protocol.CalendarRouterMainStub;
import com.velnenex.menstrualcycle.ui.identity.ModeSettingEntry;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.my.myprofile.MarriageActivity;
import com.velnenex.ui.activity.my.myprofile.city.MyCityActivity;
import com.velnenex.ui.activity.my.myprofile.myhospital.HospitalActivity;
import com.velnenex.ui.activity.my.myprofile.myhospital.HospitalProvinceActivity;
import com.velnenex.ui.activity.my.myprofile.myhospital.HospitalSelectedEvent;
import com.velnenex.ui.activity.my.myprofile.myhospital.HospitalUiConfig;
import com.velnenex.ui.activity.user.ContactWayActivity;
import com.velnenex.ui.activity.user.controller.UserProfileManager;
import com.velnenex.ui.activity.user.controller.UserSyncManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 更多资料
 */
public class ProfileMoreActivity extends MenstrualBaseActivity implements View.OnClickListener {

    private static final String TAG = "ProfileMoreActivity";

    private Activity activity;
    private DataSaver userSaver;
    private AccountPrefs accountHelper;
    /**
     * NEW_TASK lets a non-Activity context start this screen; getNotifyIntent builds the same
     * intent without starting it, for the caller to start later.
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ProfileMoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static Intent getNotifyIntent(Context context) {
        Intent intent = new Intent(context, ProfileMoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        initView();
        initData();
        AddressController.getInstance().openAddressDatabase(getApplicationContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_profile_more;
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The rank is re-read on every resume, so the rank view reflects any change made while
            // another screen was in front; failures are only printed.
            rankView.setRank(accountHelper.getUserRank());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.log(TAG, "--->onPause");
        // The null check covers the view already having been released and cleared in onDestroy.
        if (rankView != null) {
            rankView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    private void initView() {
        titleBar.setTitle("更多资料");
        // Routing the left icon through saveAndFinish means the pending birthday is stored whether
        // the user leaves by the icon or by the back key.
        titleBar.setIconClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        },null);

        levelLayout = (RelativeLayout) findViewById(R.id.rl_level);
        levelHint = (TextView) findViewById(R.id.tv_level_hint);
        rankView = (RankView) findViewById(R.id.ivRank);

        birthdayHint = (TextView) findViewById(R.id.tv_birthday_hint);
        birthdayHint.requestFocus();

        heightHint = (TextView) findViewById(R.id.tv_height_hint);
        marryHint = (TextView) findViewById(R.id.tv_marry_hint);
        cityHint = (TextView) findViewById(R.id.tv_city_hint);
        hospitalLayout = (RelativeLayout) findViewById(R.id.rl_hospital);
        hospitalHint = (TextView) findViewById(R.id.tv_hospital_hint);
        // Two lookups through CalendarRouterMainStub give the current identity mode and the
        // pregnancy-baby mode value, and the hospital row is visible only when they are equal.
        int identityModel = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue();
        int identityModelPregnancyBaby = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY();
        if (identityModel == identityModelPregnancyBaby){
            hospitalLayout.setVisibility(View.VISIBLE); // 孕育模式才显示
        }else{
            hospitalLayout.setVisibility(View.GONE);
        }
        initListener();
        // The address is loaded only when DataSaver reports it as already synced.
        if(DataSaver.getInstance(getApplicationContext()).isAddressSynced()){
            UserProfileManager.getInstance().loadAddress(this);
        }
        // ModeSettingEntry is bound to the window's decor view, started here with mode 1, and
        // stopped in onDestroy before super.onDestroy.
        identityHelper = new ModeSettingEntry(this,getWindow().getDecorView());
        identityHelper.start();
        identityHelper.setMode(1);
        ((TextView)findViewById(R.id.tv_mode_setting_content)).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

    }

    private void initListener() {
        findViewById(R.id.rl_address).setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        findViewById(R.id.rl_height).setOnClickListener(this);
        // 是否结婚
        findViewById(R.id.rl_marry).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        hospitalLayout.setOnClickListener(this);
    }

    private void initData() {
        try {
            userSaver = DataSaver.getInstance(getApplicationContext());
            accountHelper = AccountPrefs.getInstance(this);
            try {
                // birthdayCalendar starts as today and keeps that value when no birthday is
                // stored; birthdaySet then stays false, so saveAndFinish will not store today's
                // date unless the user picks one.
                birthdayCalendar = (Calendar) Calendar.getInstance().clone();
                String datePost = userSaver.getAccountEmail();
                if (!StringUtils.isEmpty(datePost)) {
                    birthdaySet = true;
                    // The stored text uses simpleDateFormatData, so "1990-6-15" parses to 15 June
                    // 1990 and is shown as "1990年6月15日" through simpleDateFormatUI. A parse
                    // failure is caught by the inner try, so the remaining fields still load.
                    Date date = simpleDateFormatData.parse(datePost);
                    birthdayCalendar.setTime(date);
                    birthdayHint.setText(this.simpleDateFormatUI.format(birthdayCalendar.getTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            float height = userSaver.getAccountBalance();
            // A height of 0 or less counts as unset and leaves the hint with its layout text.
            if (height > 0) {
                heightHint.setText(height + "CM");
            }
            Logger2.log(TAG, "mSaver.isUserMerried():" + userSaver.isAccountVerified());
            marryHint.setText(userSaver.isAccountVerified() ? "已婚" : "未婚");

            String city = userSaver.getAccountAvatar();
            if (!StringUtils.isEmpty(city)) {
                cityHint.setText(city);
            }

            hospitalHint.setText(userSaver.getAccountPhone());
            // The rank gets an "LV" prefix, so rank 3 shows "LV3".
            levelHint.setText("LV" + accountHelper.getUserRank());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_level) {
            // The rank page opens in WebViewActivity with refresh, sharing and caching all turned
            // off.
            WebViewActivity.enterActivity(getApplicationContext(), WebViewModel.newBuilder().setUrl(AccountApi.userRank.getUrl()).setTitle("等级").setRefresh(false)
                    .setShowShare(false).setUseCache(false).build());
        } else if (i == R.id.rl_address) {
            ContactWayActivity.enterActivity(activity, new ActionCallback() {
                @Override
                public void onAction() {
                }
            });
        } else if (i == R.id.rl_marry) {
            // The current marital flag is passed in, and the callback's data must be a Boolean; it
            // is saved to DataSaver at once and shown as the hint.
            MarriageActivity.doIntent(getApplicationContext(), userSaver.isAccountVerified(), new ResultCallback(){
                @Override
                public void onResult(Object data) {
                    boolean isMarry = (Boolean) data;
                    userSaver.setAccountVerified(isMarry);
                    marryHint.setText(isMarry ? "已婚" : "未婚");
                }
            });
        } else if (i == R.id.rl_birthday) {
            showBirthdayDialog();
        } else if (i == R.id.rl_height) {
            showHeightDialog();
        } else if (i == R.id.rl_city) {
            MyCityActivity.enterActivity(activity, new ActionCallback() {
                @Override
                public void onAction() {
                    // After the city screen reports an action, the city is re-read from DataSaver;
                    // an empty value keeps the previous hint.
                    String city = DataSaver.getInstance(getApplicationContext()).getAccountAvatar();
                    if (!StringUtils.isEmpty(city)) {
                        cityHint.setText(city);
                    }
                }
            });
        } else if (i == R.id.rl_hospital) { // 我的医院
            // A positive saved city id opens the hospital list for that city with isSameCity set;
            // 0 or less sends the user to the province picker first. The chosen hospital comes
            // back through onEventMainThread below.
            int cityId = DataSaver.getInstance(getApplicationContext()).getAccountRank();
            if (cityId > 0) {
                HospitalUiConfig config = new HospitalUiConfig();
                config.isSameCity = true;
                HospitalActivity.enterActivity(this, cityId, config, null);
            } else {
                HospitalProvinceActivity.enterActivity(activity);
            }
        }

    }

    /**
     * 保存并退出
     */
    private void saveAndFinish() {
        try {
            // The comparison uses the data format and must run before setAccountName below,
            // because after the write both strings would match. Picking 15 June 1990 when
            // "1990-6-15" is stored posts nothing, while 16 June gives "1990-6-16" and posts the
            // event.
            if (birthdayCalendar != null && birthdaySet && !StringUtils.isEqual(simpleDateFormatData.format(birthdayCalendar.getTime()), userSaver.getAccountEmail())) {
                EventBus.getDefault().post(new BirthdayChangedEvent());
            }
            if (birthdayCalendar != null && birthdaySet) {
                userSaver.setAccountName(simpleDateFormatData.format(birthdayCalendar.getTime()));
            }
            // Any exception in these steps skips finish, so the screen stays open after the error
            // is printed.
            UserSyncManager.getInstance().syncAll();
            EventDispatcher.getInstance().dispatch(-404,"");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示生日选择框
     */
    void showBirthdayDialog() {
        // With no stored birthday the wheel opens at 1990, month index 5 (June), day 15, instead
        // of at today's date.
        int year = birthdayCalendar.get(Calendar.YEAR);
        int month = birthdayCalendar.get(Calendar.MONTH);
        int day = birthdayCalendar.get(Calendar.DAY_OF_MONTH);
        if (StringUtils.isEmpty(userSaver.getAccountEmail())) {
            year = 1990;
            month = 5;
            day = 15;
        }

        final Calendar selectedCal = Calendar.getInstance();
        selectedCal.set(Calendar.YEAR, year);
        selectedCal.set(Calendar.MONTH, month);// 从0开始
        selectedCal.set(Calendar.DAY_OF_MONTH, day);
        // The selectable range runs from 1 January 1900 to today. Only the date fields are set, so
        // the time of day stays at the current time.
        Calendar fromCal = Calendar.getInstance();
        fromCal.set(Calendar.YEAR, 1900);
        fromCal.set(Calendar.MONTH, 0);// 从0开始
        fromCal.set(Calendar.DAY_OF_MONTH, 1);

        Calendar toCal = Calendar.getInstance();
        final DateWheelDialog picker = new DateWheelDialog(this, selectedCal, "选择生日", fromCal, toCal) {
            @Override
            public void onScrollFinish(int year, int month, int day) {
            }

            @Override
            public void onSelectedResult(boolean isOk, int year, int month, int day) {
                // The dialog reports a 1-based month, hence month - 1: June arrives as 6 and is
                // stored as Calendar month 5. A negative daysBetween is treated as a future date
                // and rejected with a toast, leaving birthdaySet and birthdayCalendar unchanged.
                if (isOk) {
                    Calendar tempCal = (Calendar) Calendar.getInstance().clone();
                    tempCal.set(year, month - 1, day);
                    if (CalendarHelper.daysBetween(tempCal, Calendar.getInstance()) < 0) {
                        ToastUtils.show(ProfileMoreActivity.this, "不能选择未来的日子哦~");
                    } else {
                        birthdaySet = true;
                        birthdayCalendar.set(year, month - 1, day);
                        birthdayHint.setText(simpleDateFormatUI.format(birthdayCalendar.getTime()));
                    }

                }
            }
        };
        picker.show();
    }

    /**
     * The UI format is only for display. The data format is what DataSaver holds, and saved
     * strings are parsed and compared in it, so both sides must keep the same pattern.
     */
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat simpleDateFormatUI = new SimpleDateFormat("yyyy年M月d日");
    public SimpleDateFormat simpleDateFormatData = new SimpleDateFormat("yyyy-M-d");

    private void showHeightDialog() {
        float height = userSaver.getAccountBalance();
        Logger2.log("MyProfileActivity", "默认值是" + height);
        heightDialog = new HeightPickerDialog(this, height);
        heightDialog.setOkButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        heightDialog.setOkListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label is built from the dialog's two parts, so "165" and "5" give "165.5CM".
                // saveHeight then parses that label back, which makes the label the source of the
                // saved value.
                String integer = heightDialog.getHeightInteger();
                String fraction = heightDialog.getHeightFraction();
                heightHint.setText(integer + "." + fraction + "CM");
                saveHeight();
                EventDispatcher.getInstance().dispatch(-402, "");
            }
        });
        heightDialog.show();
    }

    private void saveHeight() {
        // "CM" is removed and the rest parsed as a float, so "165.5CM" saves 165.5. Empty text
        // saves nothing, and text that does not parse shows an invalid-height toast and keeps the
        // old value.
        String height = heightHint.getText().toString();
        if (!height.equals("")) {
            try {
                Float heightF = Float.valueOf(height.replace("CM", ""));
                Logger2.log(TAG, "heightF：" + heightF);
                userSaver.setAccountBalance(heightF);
                EventDispatcher.getInstance().dispatch(-402, "");
            } catch (NumberFormatException e) {
                ToastUtils.showResourceOnMainThread(this, R.string.invalid_body_height);
            }
        }
    }
    @Override
    protected void onDestroy() {
        if( identityHelper != null){
            identityHelper.stop();
        }
        super.onDestroy();
        if (rankView != null) {
            // The view is released after super.onDestroy and then set to null so the null checks
            // in onPause skip it.
            rankView.release();
            rankView = null;
        }
    }
    Calendar birthdayCalendar;
    private HeightPickerDialog heightDialog;
    private ModeSettingEntry identityHelper;


    private RelativeLayout levelLayout;
    private TextView levelHint;
    private RankView rankView;

    private TextView birthdayHint;
    private TextView heightHint;
    private TextView marryHint;
    private TextView cityHint;
    private RelativeLayout hospitalLayout;
    private TextView hospitalHint;
    /**
     * True once a stored birthday has loaded or the user has confirmed a date; saveAndFinish
     * writes birthdayCalendar only while this is set.
     */
    private boolean birthdaySet;

    /**
     * 医院选择后刷新显示
     */
    public void onEventMainThread(HospitalSelectedEvent event) {
        // The hospital name is re-read from DataSaver after a selection; an empty value keeps the
        // previous hint.
        String hospital = DataSaver.getInstance(getApplicationContext()).getAccountPhone();
        if (!StringUtils.isEmpty(hospital)) {
            hospitalHint.setText(hospital);
        }
    }

}
