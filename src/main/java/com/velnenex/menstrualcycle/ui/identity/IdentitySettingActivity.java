/*
 * Runs the setup screen where the user enters cycle or pregnancy data for one of four identity
 * modes, which arrive in the launch intent. onCreate reads the mode, restores any half-entered
 * period start, duration and cycle values from preferences, and shows only the layout section for
 * that mode. Row clicks open date, day and gender pickers. Their callbacks fill the shared fields
 * and chain into the next missing picker. Saving checks the fields for the mode, writes them
 * through DataSaver, AccountManager and the CalendarRouterMainStub router, then finishSetup opens
 * HomeActivity and the static finishCallback is fired and cleared.
 */
package com.velnenex.menstrualcycle.ui.identity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.app.common.event.EventParams;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.widgets.wheel.OnWheelSelectedListener;
import com.oblatia.framework.ui.widgets.wheel.WheelPickerDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelPickerModel;
import com.oblatia.framework.util.DateUtil;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.iconfont.AppSettings;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.menstrualcycle.dialog.DayPickerDialog;
import com.velnenex.menstrualcycle.protocol.CalendarRouterMainStub;
import com.velnenex.menstrualcycle.ui.HomeActivity;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.controller.UserSyncManager;
import com.velnenex.ui.activity.user.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields double as the screen's state. A value of -1 in periodDuration or periodCircle means
 * not chosen, and a null Calendar means that date is not chosen. The text views are checked
 * alongside these fields during validation.
 */
public class IdentitySettingActivity extends MenstrualBaseActivity implements View.OnClickListener {



    /**
     * Intent extra holding the mode value. initSwipeBack reads it and falls back to the router's
     * NORMAL value.
     */
    public static final String KEY_MODE = "mode";
    /**
     * Preference keys for values picked on this screen. They let the values survive leaving the
     * screen before saving, and registerDilutions reloads them in normal and prepare modes.
     */
    public static final String KEY_TMP_LATEST_PERIOD = "tmp_latest_period";
    public static final String KEY_TMP_CIRCLE = "tmp_period_circle";
    public static final String KEY_TMP_DURATION = "tmp_period_duration";

    private int mode;


    private TextView yuchanText;
    private TextView babyGenderText;

    private int periodDuration;
    private int periodCircle;

    private RelativeLayout latestPeriodRow;
    private RelativeLayout yuchanRow;
    private RelativeLayout babyGenderRow;
    private RelativeLayout babyOutRow;
    private TextView latestPeriodText;
    /**
     * lastPeriodDate, yuchanDate and babyBirthday stay null until a valid pick. Once
     * applyPregnancyDate has run, lastPeriodDate sits exactly 280 days before yuchanDate.
     */
    private Calendar lastPeriodDate = null;
    private Calendar yuchanDate = null;
    private Calendar babyBirthday = null;
    private RelativeLayout periodDurationRow;
    private RelativeLayout periodCircleRow;
    private TextView periodDurationText;
    private TextView periodCircleText;
    private boolean isDirty;
    private final static long CLICK_DELAY_MS = 500;
    /**
     * Static so that enterActivity can hand the callback over before the instance exists. A later
     * enterActivity call replaces it. It is set to null after firing and in onDestroy, so each
     * hand-over runs at most once.
     */
    private static IdentityViewController.IdentityFinishCallback finishCallback;
    private LinearLayout layoutNormalMode;
    private LinearLayout layoutPregnancyMode;
    private LinearLayout layoutMotherMode;
    private TextView goText;
    private TextView installYunqiText;
    private Calendar latestPeriodCalendar;
    private TextView babyOutText;
    private TextView calcYuchanText;
    /**
     * After applyPregnancyDate this is the same Calendar object as yuchanDate.
     * showYuchanCalcDialog subtracts 280 days from a clone of it to preselect the period start.
     */
    private Calendar selectedYuchanDate;
    private TextView toLoginText;

    /**
     * Holds BABY_GENDER_BOY or BABY_GENDER_GIRL. registerDilutions sets GIRL before any pick, so
     * the gender picker first opens on index 0.
     */
    private int babyGender;
    private final static int BABY_GENDER_BOY = 1;
    private final static int BABY_GENDER_GIRL = 2;

    /**
     * showBabyGenderPicker takes index 0 as girl and index 1 as boy, so the order of
     * ModeSettingActivity.genderOptions must match that mapping.
     */
    private final String[] babyGenderLabels = ModeSettingActivity.genderOptions;
    private final static String DATE_PATTERN = "yyyy年M月d日";
    /**
     * Shared static formatter for displayed dates, with unpadded month and day.
     * showYuchanDateDialog parses yuchanText back with the same DATE_PATTERN, so the format and
     * the parse must stay in step.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN);
    private WheelPickerDialog genderPicker;


    /**
     * @param mode    模式：NORMAL普通模式；PREGNANCY_PREPARE孕妇准备模式；PREGNANCY_BABY孕妇宝宝模式；MOTHIER妈妈模式；
     */
    public static void enterActivity(Context context, int mode, IdentityViewController.IdentityFinishCallback callback) {
        // The callback is stored statically because an Intent cannot carry it.
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start the screen.
        IdentitySettingActivity.finishCallback = callback;
        Intent intent = new Intent();
        intent.setClass(context, IdentitySettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identitiy_setting;
    }

    @Override
    public String getClassName() {

        // Returns a name with suffix 1 to 4 for NORMAL, PREGNANCY_PREPARE, PREGNANCY_BABY and
        // MOTHIER in that order. Any other mode value falls back to suffix 1.
        if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL()) {
            return  "IdentitySettingActivity_1";
        }else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE()) {
            return  "IdentitySettingActivity_2";
        }else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
            return  "IdentitySettingActivity_3";
        }else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
            return  "IdentitySettingActivity_4";
        }

        return "IdentitySettingActivity_1";
    }

    /**
     * Debounce flag. Each picker row clears it before opening its dialog, and onClick sets it
     * again 800 ms later, so a fast double tap opens only one dialog.
     */
    private boolean canClick = true;

    /**
     * Back is ignored, so the screen can only be left by saving, through the title bar's right
     * icon, or through onEventMainThread.
     */
    @Override
    public void onBackPressed() {
        // 返回键不做处理
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound before isTranslucentOrFloating, which reads the mode and loads stored
        // values. refreshModeViews needs both the mode and those values, and listeners are
        // attached last.
        bindViews();
        isTranslucentOrFloating();
        setupTitleBar();
        refreshModeViews();
        setListeners();
    }


    private void isTranslucentOrFloating() {
        // The mode must be read first because registerDilutions uses it to decide whether to load
        // stored period values.
        initSwipeBack();
        registerDilutions();

        if (UserController.getInstance().isLoggedInDefault()) {
             // 已登录
            titleBar.getLeftIconButton().setVisibility(View.GONE);
        }
    }

    private void registerDilutions() {
        if (isNormalOrPrepareMode()) {
            // loadLastPeriodMillis returns 0 when the key is absent, and 0 leaves lastPeriodDate
            // null so the row shows the unselect text. The method is called twice here: once for
            // the check and once for the value.
            lastPeriodDate = loadLastPeriodMillis() == 0L
                    ? null
                    : calendarFromMillis(loadLastPeriodMillis());

            // Both values default to -1 when nothing was stored, which is the not-chosen sentinel
            // used across the class.
            periodCircle = loadPeriodCircle();
            periodDuration = loadPeriodDuration();

        }
        babyGender = BABY_GENDER_GIRL;
    }

    private void initSwipeBack() {
        // A missing extra falls back to the NORMAL mode value.
        mode = getIntent().getIntExtra(KEY_MODE, ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL());
    }

    private void bindViews() {
        getTitleBar().getLeftIconButton().setVisibility(View.GONE);
        layoutNormalMode = (LinearLayout) findViewById(R.id.ll_mode_normal_and_prepare);
        layoutPregnancyMode = (LinearLayout) findViewById(R.id.ll_mode_pregnancy);
        layoutMotherMode = (LinearLayout) findViewById(R.id.ll_mode_mother);

        periodDurationRow = (RelativeLayout) findViewById(R.id.rl_mode_period_duration);
        periodCircleRow = (RelativeLayout) findViewById(R.id.rl_mode_period_circle);
        latestPeriodRow = (RelativeLayout) findViewById(R.id.rl_mode_latest_period);
        yuchanRow = (RelativeLayout) findViewById(R.id.rl_mode_yuchan);
        babyGenderRow = (RelativeLayout) findViewById(R.id.rl_mode_baby_gender);
        babyOutRow = (RelativeLayout) findViewById(R.id.rl_mode_babyout);

        periodDurationText = (TextView) findViewById(R.id.tv_period_duration_content);
        periodCircleText = (TextView) findViewById(R.id.tv_period_circle_content);
        latestPeriodText = (TextView) findViewById(R.id.tv_mode_latest_period_content);
        calcYuchanText = (TextView) findViewById(R.id.tv_calc_yuchan);
        yuchanText = (TextView) findViewById(R.id.tv_mode_yuchan_content);
        babyGenderText = (TextView) findViewById(R.id.tv_mode_baby_gender_content);
        babyOutText = (TextView) findViewById(R.id.tv_mode_babyout_content);
        goText = (TextView) findViewById(R.id.tv_go);

        installYunqiText = (TextView) findViewById(R.id.tv_install_yunqi);
        toLoginText = (TextView) findViewById(R.id.txt_identity_tologin);
    }


    private void setupTitleBar() {

        titleBar.setTitle("");
    }

    private void refreshModeViews() {
        // Only one of the three layouts is made visible, and NORMAL and PREGNANCY_PREPARE share
        // the first. A mode matching none of the branches leaves all three as inflated.
        if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL() || mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE()) {
            layoutNormalMode.setVisibility(View.VISIBLE);
            layoutPregnancyMode.setVisibility(View.GONE);
            layoutMotherMode.setVisibility(View.GONE);
        } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
            layoutNormalMode.setVisibility(View.GONE);
            layoutPregnancyMode.setVisibility(View.VISIBLE);
            layoutMotherMode.setVisibility(View.GONE);
        } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
            layoutNormalMode.setVisibility(View.GONE);
            layoutPregnancyMode.setVisibility(View.GONE);
            layoutMotherMode.setVisibility(View.VISIBLE);
        }

        // Unset values show the unselect string instead of blank text. For values never chosen,
        // isDurationEmpty and isCircleEmpty therefore depend on the -1 check, not on empty text.
        latestPeriodText.setText(lastPeriodDate != null

                ? ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).convertLongToFormat(lastPeriodDate.getTimeInMillis(), DATE_PATTERN)
                : getString(R.string.unselect));
        periodDurationText.setText(periodDuration != -1
                ? periodDuration + ""
                : getString(R.string.unselect) );
        periodCircleText.setText(periodCircle != -1
                ? periodCircle + ""
                : getString(R.string.unselect) );

    }

    private void setListeners() {
        periodDurationRow.setOnClickListener(this);
        periodCircleRow.setOnClickListener(this);
        latestPeriodRow.setOnClickListener(this);
        yuchanRow.setOnClickListener(this);
        babyGenderRow.setOnClickListener(this);
        babyOutRow.setOnClickListener(this);
        goText.setOnClickListener(this);
        calcYuchanText.setOnClickListener(this);
        toLoginText.setOnClickListener(this);

        // Logged-in users save exactly as with the go button. Others leave without saving and
        // without firing finishCallback.
        titleBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserController.getInstance().isLoggedInDefault()) {
                    saveSettings();
                    trackSubmit();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Picker rows pass through the canClick gate, while go, calculate and login act on every
        // tap.
        int i = v.getId();
        if (i == R.id.rl_mode_latest_period) {
            if (canClick) {
                canClick = false;
                showLastPeriodDialog();

                Map<String,String> map = new HashMap<>();
                map.put("","最后一次月经");
                UmengAnalytics.recordEventWithMap(context,"", map);
            }
        } else if (i == R.id.rl_mode_period_circle) {
            if (canClick) {
                canClick = false;
                showCircleDialog();
            }
        } else if (i == R.id.rl_mode_period_duration) {
            if (canClick) {
                canClick = false;
                showDurationDialog();
            }
        } else if (i == R.id.rl_mode_yuchan) {
            if (canClick) {
                canClick = false;
                showYuchanDateDialog();
            }
        } else if (i == R.id.rl_mode_babyout) {
            if (canClick) {
                canClick = false;
                showBabyBirthdayDialog();
            }
        } else if (i == R.id.rl_mode_baby_gender) {
            if (canClick) {
                canClick = false;
                showBabyGenderPicker();
            }
        } else if (i == R.id.tv_go) {
            saveSettings();
            trackSubmit();
        } else if (i == R.id.tv_calc_yuchan) {
            showYuchanCalcDialog();
        } else if (i == R.id.txt_identity_tologin) {
            UmengAnalytics.recordEvent(context, "");
            LoginActivity.enterActivity(this);

        }
        // Runs after every click, gated or not, and sets canClick again on the current thread's
        // looper 800 ms later. A click ignored by the gate also schedules this reset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canClick = true;
            }
        }, 800);

    }

    private void trackSubmit() {
        // Only NORMAL and PREGNANCY_PREPARE record an event; the other two branches do nothing.
        if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL() || mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE()) {
            UmengAnalytics.recordEvent(context, "");
        } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {

        } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {

        }
    }

    /**
     * 最后一次月经
     */
    private void showLastPeriodDialog() {
        // Preselects the stored date, or today when there is none. Calendar months are zero-based,
        // so one is added for the dialog and subtracted again in the callback.
        Calendar calendar = Calendar.getInstance();
        if (this.lastPeriodDate != null) {
            calendar = this.lastPeriodDate;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).showDateDialog(this, year, month, day, R.string.identify_title_last_period, false, new Callback() {
            @Override
            public Object call(Object... params) {
                // The callback receives submit, year, month and day in that order. Nothing changes
                // unless submit is true.
                boolean submit = (boolean) params[0];
                int year = (int) params[1];
                int month = (int) params[2];
                int day = (int) params[3];
                if (submit) {
                    // The new Calendar starts from now, so it keeps the current time of day and
                    // only its date is replaced.
                    lastPeriodDate = (Calendar) Calendar.getInstance().clone();
                    lastPeriodDate.set(year, month - 1, day);
                    Logger2.info("LgActivity", "选择了日期：" + lastPeriodDate.getTime().toLocaleString());

                    trackEvent("最后一次月经");
                    int diffDay = DateUtil.calculateDayDiff(lastPeriodDate, Calendar.getInstance());
                    // A negative day difference is refused, as the toast says the date cannot be
                    // after today. The date is cleared and its row blanked.
                    if (diffDay < 0) {
                        ToastUtils.show(AppContext.getContext(), "选择日期不能大于今天哦~");
                        lastPeriodDate = null;
                        latestPeriodText.setText("");
                    } else {
                        // Saved before deriving the other dates, so the pick is restored when the
                        // screen reopens even if setup was not finished.
                        saveLastPeriodMillis(lastPeriodDate.getTimeInMillis());

                        // Adding 280 days gives the yuchan date, and applyPregnancyDate subtracts
                        // the same 280, rewriting lastPeriodDate and latestPeriodText with the
                        // same day. For a pick 10 days ago, the yuchan date lands 270 days ahead.
                        Calendar yuchan = (Calendar) lastPeriodDate.clone();
                        yuchan.add(Calendar.DAY_OF_YEAR, 280);
                        applyPregnancyDate(yuchan);

                        // In MOTHIER mode, if no birthday has been set yet, the birthday dialog
                        // opens next.
                        if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL() || mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE() || mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
                            if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER() && babyBirthday == null) {
                                showBabyBirthdayDialog();
                            }
                        }
                        isInputComplete();
                        // A missing duration is requested by clicking its row in code. That click
                        // passes through onClick and its canClick gate, and onDurationSelected
                        // then chains on to the cycle dialog.
                        if (periodDuration == -1) {
                            periodDurationRow.performClick();
                        }
                    }
                }
                return null;
            }
        });
    }


    /**
     * 算预产期
     */
    private void showYuchanCalcDialog() {
        // The selectable range runs from 293 days ago up to today.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -293);

        Calendar end = Calendar.getInstance();
        Calendar selected = Calendar.getInstance();
        // When a yuchan date is already shown, the dialog preselects 280 days before it; otherwise
        // it opens on today.
        if (!yuchanText.getText().toString().equals("")) {
            if (this.selectedYuchanDate != null) {
                selected = (Calendar) this.selectedYuchanDate.clone();
                selected.add(Calendar.DAY_OF_YEAR, -280);
            }
        }
        ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).showHomeDateDialogStateNorMal(this, "最后一次经期开始日", start, end, selected, new Callback() {
            @Override
            public Object call(Object... params) {

                boolean submit = (boolean) params[0];

                // The returned Calendar is shifted in place by 280 days and then kept by
                // applyPregnancyDate, so yuchanDate and selectedYuchanDate become that object. For
                // a period start 100 days ago, the result is 180 days ahead.
                Calendar selected = (Calendar) params[1];
                if (submit) {
                    trackEvent("");

                    selected.add(Calendar.DAY_OF_YEAR, 280);
                    applyPregnancyDate(selected);
                }
                return null;
            }
        });
    }

    /**
     * 经期长度
     */
    private void showDurationDialog() {
        Map<String,String> map = new HashMap<>();
        map.put("","");
        UmengAnalytics.recordEventWithMap(context, "", map);
        // Passes the current duration, possibly -1, as the starting value, with false here where
        // showCircleDialog passes true.
        DayPickerDialog dialog = new DayPickerDialog(this, periodDuration, false);
        dialog.setOkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The listener's which argument is used directly as the number of days.
                IdentitySettingActivity.this.onDurationSelected(which, true);
            }
        });
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.identify_title_duration));
        dialog.show();
    }

    /**
     * Updates the text, the field, the preference key and DataSaver's setAccountLevel together, so
     * all four hold the same day count.
     */
    private void onDurationSelected(int day, boolean showNext) {
        periodDurationText.setText(day + "");
        periodDuration = day;
        saveDuration(day);
        DataSaver.getInstance(AppContext.getContext()).setAccountLevel(periodDuration);
        // For MOTHIER mode with no birthday, the birthday dialog comes next. Otherwise an unset
        // cycle opens its dialog when showNext is true. The only caller passes true, so picking
        // the duration leads straight to the cycle.
        if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER() && babyBirthday == null) {
            showBabyBirthdayDialog();
        } else {
            if (periodCircle == -1) {
                if (showNext) {
                    showCircleDialog();
                }
            } else {
                isInputComplete();
            }
        }
    }

    /**
     * 经期周期
     */
    private void showCircleDialog() {
        Map<String,String> map = new HashMap<>();
        map.put("","");
        UmengAnalytics.recordEventWithMap(context, "", map);
        DayPickerDialog dialog = new DayPickerDialog(this, periodCircle, true);
        dialog.setOkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                IdentitySettingActivity.this.onCircleSelected(which, true);
            }
        });
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.identify_title_circle));
        dialog.show();
    }

    /**
     * Mirrors onDurationSelected for cycle length, which is stored through setAccountMode. An
     * unset duration leads to the duration dialog, so the two dialogs chain into each other
     * whichever is picked first.
     */
    private void onCircleSelected(int day, boolean showNext) {
        periodCircleText.setText(day + "");
        periodCircle = day;
        saveCircle(day);
        DataSaver.getInstance(AppContext.getContext()).setAccountMode(periodCircle);
        if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER() && babyBirthday == null) {
            showBabyBirthdayDialog();
        } else {
            if (periodDuration == -1) {
                if (showNext) {
                    showDurationDialog();
                }
            } else {
                isInputComplete();
            }
        }
    }

    private void trackEvent(String yuchanDate) {
        Map<String, String> maps = new HashMap<>();

        maps.put("", yuchanDate);


        if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {

        } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {

        }
    }

    /**
     * 宝宝出生日期
     */
    private void showBabyBirthdayDialog() {
        // Opens on the current birthday, or on today when there is none. Months are shifted by one
        // as in showLastPeriodDialog.
        Calendar calendar = Calendar.getInstance();
        if (this.babyBirthday != null) {
            calendar = this.babyBirthday;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).showDateDialog(this, year, month, day, R.string.baby_birthday, false, 2000, 1, 1, new Callback() {
            @Override
            public Object call(Object... params) {
                boolean submit = (boolean) params[0];
                int year = (int) params[1];
                int month = (int) params[2];
                int day = (int) params[3];
                if (submit) {

                    trackEvent("");

                    // The date is set on a Calendar taken from now, keeping the current time of
                    // day.
                    babyBirthday = (Calendar) Calendar.getInstance().clone();
                    babyBirthday.set(year, month - 1, day);
                    Logger2.info("LgActivity", String.format("选择了日期：%s", babyBirthday.getTime().toLocaleString()));
                    int diffDay = DateUtil.calculateDayDiff(babyBirthday, Calendar.getInstance());
                    // A negative difference clears the birthday and blanks its text. A valid
                    // birthday is shown in DATE_PATTERN.
                    if (diffDay < 0) {
                        ToastUtils.show(AppContext.getContext(), "选择日期不能大于今天哦~");
                        babyBirthday = null;
                        babyOutText.setText("");
                    } else {
                        babyOutText.setText(DATE_FORMAT.format(babyBirthday.getTime()));
                    }
                }
                return null;
            }
        });
    }

    /**
     * 宝宝性别
     */
    private void showBabyGenderPicker() {
        // Preselects index 0 for girl and 1 for anything else, matching the mapping applied in
        // onSelected.
        WheelPickerModel pickerConfig = new WheelPickerModel();
        pickerConfig.setTitle(getString(R.string.baby_gender));
        pickerConfig.setValues(babyGenderLabels);
        if (babyGender == BABY_GENDER_GIRL) {
            pickerConfig.setSelectedIndex(0);
        } else {
            pickerConfig.setSelectedIndex(1);
        }
        // 如果有已经显示的对话框，将其移除
        if (genderPicker != null && genderPicker.isShowing()) {
            genderPicker.dismiss();
        }
        genderPicker = new WheelPickerDialog(this, pickerConfig);

        genderPicker.setOnWheelSelectedListener(new OnWheelSelectedListener() {
            @Override
            public void onSelected(Integer... ids) {
                trackEvent("");
                // Only the first wheel's index is read: 0 stores girl and any other index stores
                // boy.
                if (ids[0] == 0) {
                    babyGender = BABY_GENDER_GIRL;
                    babyGenderText.setText(babyGenderLabels[0]);
                } else {
                    babyGender = BABY_GENDER_BOY;
                    babyGenderText.setText(babyGenderLabels[1]);
                }

                // The gender is stored at once through setAccountStatus. The birthday dialog then
                // opens every time, even when a birthday already exists.
                DataSaver.getInstance(IdentitySettingActivity.this).setAccountStatus(babyGender);
                showBabyBirthdayDialog();
            }
        });
        genderPicker.show();
    }

    /**
     * 预产期
     */
    private void showYuchanDateDialog() {
        // The selectable range runs from 13 days ago to 280 days ahead of today.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -13);

        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 280);

        Calendar selected = Calendar.getInstance();
        // With nothing shown, the dialog opens 30 days ahead. Otherwise the displayed text is
        // parsed back with DATE_PATTERN to preselect it.
        if (yuchanText.getText().toString().equals("")) {
            selected.add(Calendar.DAY_OF_YEAR, 30);

        } else {
            selected.setTimeInMillis(ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).convertFormatToLong(yuchanText.getText().toString(), DATE_PATTERN));
        }
        ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).showHomeDateDialogStateNorMal(this, "", start, end, selected, new Callback() {
            @Override
            public Object call(Object... params) {

                boolean submit = (boolean) params[0];

                Calendar selected = (Calendar) params[1];
                if (submit) {
                    Map<String, String> maps = new HashMap<>();

                    maps.put("", "");

                    // selectedYuchanDate is set here and again inside applyPregnancyDate, both
                    // times to the same object.
                    IdentitySettingActivity.this.selectedYuchanDate = selected;
                    IdentitySettingActivity.this.applyPregnancyDate(selected);

                }
                return null;
            }
        });
    }


    /**
     * 判断信息是否输入完整
     */
    private boolean isInputComplete() {
        // Each mode checks only its own fields, and any failing check makes the result false; a
        // mode matching none of the branches returns true. Both the field and the text are tested
        // because a refused date clears both.
        boolean flag = true;
        if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL() || mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE()) {
            if (lastPeriodDate == null || latestPeriodText.getText().toString().equals("")) {
                flag = false;
            }

            if (isDurationOrCircleEmpty()) {
                flag = false;
            }
        } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
            if (lastPeriodDate == null || latestPeriodText.getText().toString().equals("")) {
                flag = false;
            }

            if (isDurationOrCircleEmpty()) {
                flag = false;
            }
            if (babyBirthday == null || babyOutText.getText().toString().equals("")) {
                flag = false;
            }
        } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
            if (yuchanDate == null || yuchanText.getText().toString().equals("")) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 判断周期天数和经期天数是否未设置
     */
    public boolean isDurationOrCircleEmpty() {
        return isDurationEmpty()
                || isCircleEmpty();
    }


    /**
     * 判断经期天数是否未设置
     */
    public boolean isDurationEmpty() {
        // Counts as unset when the field holds -1 or the text is blank.
        return periodDuration == -1
                || periodDurationText.getText().toString().equals("");
    }

    /**
     * 判断周期天数是否未设置
     */
    public boolean isCircleEmpty() {
        return periodCircleText.getText().toString().equals("") || periodCircle == -1;
    }


    /**
     * Stores the Calendar object itself in both selectedYuchanDate and yuchanDate, without copying
     * it. lastPeriodDate is derived as a separate clone 280 days earlier, so the three fields and
     * both text views agree.
     */
    private void applyPregnancyDate(Calendar calendar) {

        Logger2.info("LgActivity", "设置预产期为：" + calendar.getTime().toLocaleString());
        this.selectedYuchanDate = calendar;
        yuchanText.setText(DATE_FORMAT.format(calendar.getTime()));
        yuchanDate = calendar;
        // latestPeriodCalendar is only used here, to build the derived period start.
        latestPeriodCalendar = (Calendar) calendar.clone();
        latestPeriodCalendar.add(Calendar.DAY_OF_YEAR, -280);
        latestPeriodText.setText(DATE_FORMAT.format(latestPeriodCalendar.getTime()));
        lastPeriodDate = (Calendar) latestPeriodCalendar.clone();
    }

    private void saveSettings() {
        // Each mode branch returns early with a toast when a required value is missing, leaving
        // the screen open. finishSetup and the callback run only after a branch passes.
        try {
            DataSaver dataSaver = DataSaver.getInstance(this);
            AccountManager accountInfo = AccountManager.getInstance();
            if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL() || mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE()) {
                // validateAndSaveNormal returns false only when duration or cycle is unset. In
                // that case the dialog it opened saves with defaults and finishes on confirm. A
                // missing last period date does not block saving; addMenstrual is simply skipped.
                if (!validateAndSaveNormal())
                    return;
                ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).setIdentifyModelValue(mode);
            } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
                if (yuchanDate == null
                        || yuchanText.getText().toString().equals("")) {
                    ToastUtils.showResourceOnMainThread(AppContext.getContext(), R.string.config_yuchan_zero);
                    return;
                }
                // This mode does not ask for duration or cycle, so 5 and 28 are stored. The period
                // start is yuchanDate minus 280 days, and addMenstrual records 5 days from that
                // start.
                periodDuration = 5;
                periodCircle = 28;
                dataSaver.setAccountLevel(periodDuration);
                dataSaver.setAccountMode(periodCircle);
                Calendar lastPeriod = (Calendar) yuchanDate.clone();
                lastPeriod.add(Calendar.DAY_OF_YEAR, -280);
                addMenstrual(lastPeriod);
                ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).setIdentifyModelValue(ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY());
                ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).openPregnancy(lastPeriod, yuchanDate);
                accountInfo.setPregnancyStartTime(AppContext.getContext(), lastPeriod);
                accountInfo.setPregnancyYuchanTimeCalendar(this, yuchanDate);
            } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
                // Only the gender text and the birthday are checked here. Duration and cycle were
                // written to DataSaver as each was picked, and no period is added for this mode.
                if (babyGenderText.getText().toString().equals("")) {
                    ToastUtils.showResourceOnMainThread(AppContext.getContext(), R.string.config_baby_gender_zero);
                    return;
                }

                if ((babyBirthday == null
                        || babyOutText.getText().toString().equals(""))) {
                    ToastUtils.showResourceOnMainThread(AppContext.getContext(), R.string.config_babyout_zero);
                    return;
                }
                dataSaver.setBabyoutDate(babyBirthday);
                dataSaver.setAccountStatus(babyGender);
                ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).setIdentifyModelValue(mode);
            }

            // Reached only after the mode branch passed. The callback is cleared after firing so
            // it cannot fire a second time.
            finishSetup();
            if (finishCallback != null) {
                finishCallback.onFinish();
                finishCallback = null;
            }
        } catch (Exception e) {
            // On any exception the callback still fires and setup still finishes, keeping whatever
            // was written before the failure.
            e.printStackTrace();
            if (finishCallback != null) {
                finishCallback.onFinish();
            }
            finishCallback = null;
            finishSetup();

        }
    }

    /**
     * 正常模式和准备怀孕模式的保存逻辑
     */
    private boolean validateAndSaveNormal() {
        // Builds a bit sum: 1 for a missing duration and 2 for a missing cycle. Both missing gives
        // 3, and 0 means nothing is missing.
        int ffState = (isDurationEmpty() ? 1 : 0) + (isCircleEmpty() ? 2 : 0);
        String message = "";
        boolean isStartCalc = false;
        switch (ffState) {
            case 1:
                message = "经期天数未选择，默认设定为5天，您可以在设置页进行调整";
                break;
            case 2:
                message = "周期天数未选择，默认设定为30天，您可以在设置页进行调整";
                break;
            case 3:
                message = "经期默认5天，周期默认30天，您可以在设置页进行调整";
                break;
        }
        // Any missing value hands saving to showValidationDialog and returns false. With both
        // values set, they are stored, the period is added when a start date exists, and true lets
        // saveSettings go on.
        if (ffState != 0) {
            showValidationDialog(message);
        } else {
            DataSaver.getInstance(this).setAccountLevel(periodDuration);
            DataSaver.getInstance(this).setAccountMode(periodCircle);
            if (lastPeriodDate != null) {
                addMenstrual(lastPeriodDate);
            }
            isStartCalc = true;
        }
        return isStartCalc;
    }

    public void addMenstrual(Calendar calendar) {
        Calendar endCalendar = (Calendar) calendar.clone();
        // The end is inclusive: with periodDuration 5, the end is 4 days after the start, covering
        // 5 days. The field is read at call time, so callers must set the duration first, as both
        // default paths do.
        endCalendar.add(Calendar.DAY_OF_YEAR, periodDuration - 1);
        ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).addMenstrual(calendar, endCalendar);
        // When today falls inside the added period, setIsEndSet(false) is called on the router.
        if (ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).todayIsBetweenCurrentMenstrual(calendar)) {
            ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).setIsEndSet(false);
            Logger2.info("ConfigureActivity", "" );
        }
    }


    @Override
    protected void onDestroy() {
        // Clears the static callback so it does not outlive the screen. Whether or not it fired,
        // it will not run later.
        finishCallback = null;
        super.onDestroy();
    }


    private boolean isNormalOrPrepareMode() {
        return mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL()
                || mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE();
    }

    /**
     * 毫秒数反序列化为Calendar对象
     *
     * @param millis 时间毫秒数
     * @return Calendar实例
     */
    private Calendar calendarFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * 保存最后一次月经日期的毫秒数
     *
     * @param millis 时间毫秒数
     */
    private void saveLastPeriodMillis(long millis) {
        LegacySpStore.putLong(KEY_TMP_LATEST_PERIOD, millis);
    }

    /**
     * 读取最后一次月经日期的毫秒数，未保存时返回0
     *
     * @return 时间毫秒数
     */
    private long loadLastPeriodMillis() {
        // The preference file name is the user id when that id is positive, and the literal
        // default otherwise. Whether the key exists in that file decides between the stored value
        // and 0.
        Calendar instance = Calendar.getInstance();
        int userId = AccountManager.getAccount().getUserId(this);
        String sp = userId > 0 ? String.valueOf(userId) : "default";

        if (LegacySpStore.getPreferences(sp).contains(KEY_TMP_LATEST_PERIOD)) {
            // The current time is passed as the default for getLong.
            return LegacySpStore.getLong(KEY_TMP_LATEST_PERIOD, instance.getTimeInMillis());
        } else {
            return 0;
        }

    }

    /**
     * 保存周期天数
     */
    private void saveCircle(int circle) {
        LegacySpStore.putInt(KEY_TMP_CIRCLE, circle);
    }

    /**
     * 返回周期天数
     */
    private int loadPeriodCircle() {
        // Returns -1 when nothing was ever saved, which is the class-wide not-chosen sentinel.
        return LegacySpStore.getInt(KEY_TMP_CIRCLE, -1);
    }

    /**
     * 保存经期长度
     */
    private void saveDuration(int duration) {
        LegacySpStore.putInt(KEY_TMP_DURATION, duration);
    }

    /**
     * 返回经期长度
     */
    private int loadPeriodDuration() {
        return LegacySpStore.getInt(KEY_TMP_DURATION, -1);
    }

    private void showValidationDialog(String message) {
        // On confirm, only unset values are filled in: 5 days for duration and 30 for cycle,
        // matching the message texts. It then saves as validateAndSaveNormal would and finishes.
        // Cancel keeps the screen open for editing.
        PinkAlertDialog dialog = new PinkAlertDialog(this, null, message);
        dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {

                // The check is <= 0 so that it also catches the -1 sentinel.
                if (periodDuration <= 0) {
                    periodDuration = 5;
                }
                if (periodCircle <= 0) {
                    periodCircle = 30;
                }
                DataSaver.getInstance(AppContext.getContext()).setAccountLevel(IdentitySettingActivity.this.periodDuration);
                DataSaver.getInstance(AppContext.getContext()).setAccountMode(IdentitySettingActivity.this.periodCircle);
                ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).setIdentifyModelValue(IdentitySettingActivity.this.mode);
                if (IdentitySettingActivity.this.lastPeriodDate != null) {
                    addMenstrual(IdentitySettingActivity.this.lastPeriodDate);
                }

                finishSetup();
                if (finishCallback != null) {
                    finishCallback.onFinish();
                    finishCallback = null;
                }
            }

            @Override
            public void onCancel() {


            }
        });
        dialog.show();

    }

    private void finishSetup() {
        // Starts a sync, marks the first start as done, opens HomeActivity and closes this screen.
        // Each completed save path ends here.
        UserSyncManager.getInstance().syncAll();

        AppSettings.setFirstStartDone();
        HomeActivity.entryActivity();
        finish();
    }


    /**
     * Any event delivered here closes the screen unless it is already finishing. Exceptions are
     * only printed.
     */
    public void onEventMainThread(EventParams eventParams) {
        try {
            if (this.isFinishing()) {
                return;
            }
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
