/*
 * Edits the settings of one life-stage mode: cycle length, period duration, due date, baby birth
 * date, baby gender and the smart-prediction switch. onCreate reads the launch flags from the
 * Intent. Each onResume then rebuilds the screen in a fixed order: current mode and stored values,
 * the rows visible for that mode with their handlers, the displayed values, and finally an
 * optional next-step dialog. Dialog callbacks store the choice in DataSaver straight away, set a
 * per-field changed flag and post EventBus messages. onPause syncs user data and dispatches a
 * mode-change event when any flag is set, then uploads the stored prediction status.
 */
package com.velnenex.menstrualcycle.ui.identity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.widgets.wheel.OnWheelSelectedListener;
import com.oblatia.framework.ui.widgets.wheel.WheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelModel;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.DataSaverPrefs;
import com.velnenex.calendar.dialog.LoginPromptHelper;
import com.velnenex.calendar.mananger.js.CalendarJsManager;
import com.velnenex.calendar.message.ExtendedCodedMessage;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.dialog.DayPickerDialog;
import com.velnenex.menstrualcycle.model.IntValue;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.menstrualcycle.protocol.CalendarRouterMainStub;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.period.base.view.SwitchNewButton;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.controller.UserSyncManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ModeSettingActivity extends MenstrualBaseActivity {
    public static final String CURRENT_MODE = "current_mode";
    /**
     * Static, so after enterActivity(Context, int) sets it, it stays true for later launches in
     * the same process. It is only ever set to true here, so the hasExtra check is what separates
     * those launches.
     */
    private static boolean hasCurrentModeExtra = false;
    /**
     * Codes written through setAccountStatus. A stored -1 means none is set; it is shown as female
     * and replaced by GENDER_FEMALE on pause.
     */
    private static final int GENDER_MALE = 1;
    private static final int GENDER_FEMALE = 2;
    /**
     * Shared formatter for the due date and birth date labels, with month and day printed without
     * leading zeros.
     */
    public static SimpleDateFormat DAY = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
    private int periodDuration;
    private int babyGender;
    private TextView babyoutContentView;
    private TextView pregnancyContentView;
    private TextView durationContentView;
    private TextView circleContentView;
    private RelativeLayout babyGenderLayout;
    private TextView babyGenderContentView;
    private SwitchNewButton predictionSwitch;
    /**
     * Set by dialog callbacks or by ensureGenderDefault and read in onPause. Nothing in this class
     * clears them, so once one is set, every later pause syncs again.
     */
    private boolean circleChanged;
    private boolean genderChanged;
    private boolean pregnancyChanged;
    private boolean babyoutChanged;
    private boolean durationChanged;
    private View predictionLayout;
    private Activity activity;
    /**
     * Index 0 corresponds to GENDER_FEMALE and index 1 to GENDER_MALE, both when preselecting and
     * when reading a wheel result.
     */
    static final String[] genderOptions = {"小公主", "小王子"};
    private WheelDialog genderWheelDialog;
    private int circleLength;
    private Calendar pregnancyDate;
    /**
     * The four launch flags are read once in onCreate. fromModeChange is cleared after the first
     * resume.
     */
    private boolean fromModeChange;
    private boolean fromPregnancy2Mother;
    private boolean toPregnancyOrMother;
    private boolean isModeChange;
    private int currentMode;
    /**
     * Mirrors the switch state; it is true only when the user is logged in and prediction is
     * enabled.
     */
    private boolean predictionOn = false; // 智能预测标志

    /**
     * No extras are added, so all launch flags default to false and the mode is taken from the
     * stored value.
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ModeSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Copies the four flags from params into extras of the same names, which onCreate reads back.
     */
    public static void enterActivity(Context context, ModeSettingParams params) {
        Intent intent = new Intent();
        intent.setClass(context, ModeSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromModeChange", params.fromModeChange);
        intent.putExtra("fromPregnancy2Mother", params.fromPregnancy2Mother);
        intent.putExtra("toPregnancyOrMother", params.toPregnancyOrMother);
        intent.putExtra("isModeChange", params.isModeChange);
        context.startActivity(intent);
    }

    /**
     * The static flag is set before starting, so the CURRENT_MODE extra overrides the stored mode.
     */
    public static void enterActivity(Context context, int mode) {
        hasCurrentModeExtra = true;
        Intent intent = new Intent();
        intent.setClass(context, ModeSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CURRENT_MODE, mode);
        context.startActivity(intent);
    }

    /**
     * Returns an unstarted Intent without extras, which gives the same defaults as
     * enterActivity(Context).
     */
    public static Intent getToIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ModeSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_mode_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the launch flags are read here; all the view setup waits until onResume.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromModeChange = intent.getBooleanExtra("fromModeChange", false);
        fromPregnancy2Mother = intent.getBooleanExtra("fromPregnancy2Mother", false);
        toPregnancyOrMother = intent.getBooleanExtra("toPregnancyOrMother", false);
        isModeChange = intent.getBooleanExtra("isModeChange", false);
    }

    /**
     * The call order matters. isTranslucentOrFloating sets currentMode and the stored lengths,
     * which registerDilutions and initSwipeBack read. registerDilutions looks up the views that
     * initSwipeBack fills. handlerNextStep relies on all of it. Running this on every resume
     * reloads the values after a return from any dialog or screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fixOrientation();
        isTranslucentOrFloating();
        registerDilutions();
        initSwipeBack();
        // Runs on every resume. fromModeChange is cleared afterwards, so the next-step dialog
        // opens only once per launch.
        handlerNextStep();
        fromModeChange = false;

    }

    /**
     * Sends the title bar's back icon through onBackPressed, so it behaves like the system back
     * action.
     */
    private void fixOrientation() {
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Loads currentMode, the cycle length (read through getAccountMode, and written back through
     * setAccountMode in showCircleDialog) and the period duration from the cycle manager. It also
     * keeps this activity in a field for use by the inner listeners.
     */
    private void isTranslucentOrFloating() {

        if (hasCurrentModeExtra && getIntent().hasExtra(CURRENT_MODE)) {
            // Only reached when the CURRENT_MODE key is present. Without the key or the
            // static flag, the stored mode is used instead.
            currentMode = getIntent().getIntExtra(CURRENT_MODE, ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL());//获取当前的模式,默认为普通模式
        } else {
            currentMode = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue(); //获取当前的模式
        }
        circleLength = DataSaver.getInstance(getApplicationContext())
                .getAccountMode();

        periodDuration = CalendarController.getInstance()
                .getCycleManager().getPeriodDuration();
        activity = this;
    }

    private void registerDilutions() {
        // The title comes from the label for currentMode, so it follows whichever mode source was
        // chosen above.
        String label = ModeSettingEntry.getModeLabel(currentMode); //获取当前身份的文本内容
        titleBar.setIconRes(R.drawable.nav_btn_back, -1);
        titleBar.setTitle(label);
        View babyoutLayout = findViewById(R.id.ll_mode_setting_babyout);
        View periodLayout = findViewById(R.id.ll_mode_setting_period);
        View pregnancyLayout = findViewById(R.id.ll_mode_setting_pregnancy);
        View babyGenderRow = findViewById(R.id.ll_mode_setting_baby_gender);
        predictionLayout = findViewById(R.id.ll_mode_setting_prediction);
        babyGenderContentView = (TextView) findViewById(R.id.tv_mode_baby_gender_content);
        babyGenderLayout = (RelativeLayout) findViewById(R.id.rl_mode_baby_gender);
        babyGenderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showGenderDialog();
            }
        });
        // Every optional row is hidden first, and then the mode shows its subset. Pregnancy shows
        // only the due date. Mother shows birth date, period, prediction and gender. Normal and
        // pregnancy-prepare show period and prediction. A mode matching none of these keeps every
        // row hidden.
        babyGenderRow.setVisibility(View.GONE);
        babyoutLayout.setVisibility(View.GONE);
        periodLayout.setVisibility(View.GONE);
        pregnancyLayout.setVisibility(View.GONE);
        predictionLayout.setVisibility(View.GONE);
        if (currentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
            pregnancyLayout.setVisibility(View.VISIBLE);
        } else if (currentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
            babyoutLayout.setVisibility(View.VISIBLE);
            periodLayout.setVisibility(View.VISIBLE);
            predictionLayout.setVisibility(View.VISIBLE);
            babyGenderRow.setVisibility(View.VISIBLE);
        } else if (currentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL()
				|| currentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE()) {
            periodLayout.setVisibility(View.VISIBLE);
            predictionLayout.setVisibility(View.VISIBLE);
        }

        babyoutLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showBabyoutDialog();
            }
        });

        pregnancyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPregnancyDialog();
            }
        });

        View rlPeriodDuration = findViewById(R.id.rl_mode_period_duration);
        rlPeriodDuration.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDurationDialog();
            }
        });
        View rlPeriodCircle = findViewById(R.id.rl_mode_period_circle);
        rlPeriodCircle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCircleDialog();
            }
        });

        pregnancyContentView = (TextView) findViewById(R.id.tv_mode_yuchan_content);
        babyoutContentView = (TextView) findViewById(R.id.tv_mode_babyout_content);
        durationContentView = (TextView) findViewById(R.id.tv_period_duration_content);
        circleContentView = (TextView) findViewById(R.id.tv_period_circle_content);

        predictionSwitch = (SwitchNewButton) findViewById(R.id.sb_mode_prediction);
        predictionSwitch.setOnSwitchChangeListener(new SwitchNewButton.OnSwitchChangeListener() {
            // Turning the switch on requires a login. Without one, the login dialog opens and the
            // switch is reverted. In pregnancy-prepare mode a confirmation comes first, and
            // cancelling it reverts the switch. Turning it off always disables prediction at once.
            public void onSwitchChanged(boolean checked) {

                if (checked) {
                    if (!UserController.getInstance().isLoggedIn(activity)) {
                        LoginPromptHelper.showLoginDialog(activity);
                        predictionSwitch.revert();
                    } else {
                        if (currentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class)
                                .getIdentifyModelValue_PREGNANCY_PREPARE()) {
                            showDialog("确定要开启智能预测吗？", new PinkAlertDialog.ButtonClickListener() {
                                @Override
                                public void onOk() {
                                    // 开启接口
                                    enablePrediction();
                                }

                                @Override
                                public void onCancel() {
                                    predictionSwitch.revert();
                                }
                            });
                        } else {
                            // 开启接口
                            enablePrediction();
                        }
                    }

                } else {
                    // 关闭接口
                    disablePrediction();

                }

            }
        });
    }


    private void initSwipeBack() {
        // The gender is read through getAccountPoints but written through setAccountStatus in
        // showGenderDialog and ensureGenderDefault.
        babyGender = DataSaver.getInstance(this)
                .getAccountPoints();

        // The value 2 (GENDER_FEMALE) and -1 (none stored, saved as female on pause) show the
        // first label. Any other stored value shows the second.
        if (babyGender == 2 || babyGender == -1) {
            babyGenderContentView.setText(genderOptions[0]);
        } else {
            babyGenderContentView.setText(genderOptions[1]);
        }
        // 经期
        durationContentView.setText(periodDuration + "天");
        circleContentView.setText(circleLength + "天");
        // 日期
        Calendar today = Calendar.getInstance();
        String pregnancy = CalendarController.getInstance().getPregnancyManager().getDueDateText();
        pregnancyDate =  CalendarController.getInstance().getPregnancyManager().getDueDate(); //用户设置的怀孕期
        Calendar babyout = DataSaver.getInstance(this).getBabyoutCalendar();
        // Labels are set only for non-null values, so a missing due date or birth date leaves the
        // label as it was.
        if (pregnancy != null) {
            pregnancyContentView.setText(pregnancy);
        }
        if (babyout != null) {
            babyoutContentView.setText(DAY.format(babyout.getTime()));
        }
        boolean hasRecord = CalendarController.getInstance().getModeManager().hasRecord();
        // This visibility overrides the one set in registerDilutions. The prediction row shows in
        // any mode, pregnancy included, when server averaging is enabled and there is no record,
        // and is hidden otherwise.
        if (CalendarJsManager.getInstance(activity).isAverageServerEnabled()
                && !hasRecord) {
            predictionLayout.setVisibility(View.VISIBLE);
            boolean isEnable = CalendarJsManager.getInstance(activity).isUserAverageEnabled();
            // A logged-out user always sees the switch off. Otherwise it reflects
            // isUserAverageEnabled.
            predictionOn = !UserController.getInstance().isLoggedIn(this) ? false : (isEnable ? true : false);
            predictionSwitch.setChecked(predictionOn);
        } else {
            predictionLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The picker starts at circleLength; `which` in the OK callback is the chosen day count. The
     * stored value is read before the new one is written so the two can be compared. For example,
     * with 28 stored and 30 chosen, 30 is saved, 1005 is posted if averaging is enabled, and 1004
     * is always posted. Choosing 28 again posts neither, but still posts IntValue 136 and may
     * offer to turn prediction off.
     */
    private void showCircleDialog() {
        try {
            DayPickerDialog pickerDialog = new DayPickerDialog(this, circleLength, true);
            pickerDialog.setOkListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    circleContentView.setText(which + "天");
                    circleLength = which;
                    circleChanged = true;
                    int cirStore = DataSaver.getInstance(getApplicationContext()).getAccountMode();

                    DataSaver.getInstance(getApplicationContext()).setAccountMode(circleLength);

                    if (circleLength != cirStore) {
                        if (CalendarJsManager.getInstance(getApplicationContext()).isUserAverageEnabled()) {
                            EventBus.getDefault().post(new ExtendedCodedMessage<>(1005));
                        }
                        EventBus.getDefault().post(new ExtendedCodedMessage<>(1004));
                    }

                    // Changing the cycle while prediction is on offers to turn it off. Cancelling
                    // leaves prediction on.
                    if (predictionOn && UserController.getInstance().isLoggedIn(activity)) {
                        showDialog("您是否要关闭智能预测？", new PinkAlertDialog.ButtonClickListener() {
                            @Override
                            public void onOk() {
                                disablePrediction();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    EventBus.getDefault().post(new IntValue(136));
                }
            });
            pickerDialog.setCancelListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel
                }
            });
            pickerDialog.setCancelable(true);
            pickerDialog.setTitle(getString(R.string.identify_title_circle));
            pickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new duration is saved through setAccountLevel, and updateMenstrualEnd is called only
     * after that save. isTranslucentOrFloating later reads the duration back from the cycle
     * manager rather than from DataSaver.
     */
    private void showDurationDialog() {
        try {
            DayPickerDialog pickerDialog = new DayPickerDialog(this, periodDuration, false);
            pickerDialog.setOkListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    durationContentView.setText(which + "天");
                    periodDuration = which;
                    durationChanged = true;
                    DataSaver.getInstance(getApplicationContext()).setAccountLevel(periodDuration);
                    CalendarHelper.updateMenstrualEnd();
                    EventBus.getDefault().post(new IntValue(136));
                }
            });
            pickerDialog.setCancelListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel
                }
            });
            pickerDialog.setCancelable(true);
            pickerDialog.setTitle(getString(R.string.identify_title_duration));
            pickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showBabyoutDialog() {
        // fromPregnancy2Mother is passed through to the picker. The callback only updates the
        // label and sets babyoutChanged, which makes onPause sync.
        BabyBirthPicker.getInstance().showBirthDatePicker(this, fromPregnancy2Mother, new BabyBirthPicker.BirthDateCallback() {
            @Override
            public void onDateSelected(Calendar calendar) {
                babyoutChanged = true;
                String selectedDate = DAY.format(calendar.getTime());
                babyoutContentView.setText(selectedDate);
            }
            @Override
            public void onCancel() {
                // 取消选择
            }
        });
    }


    /**
     * The wheel opens on the current gender, with -1 treated as female. Any dialog still showing
     * is dismissed first, so two wheels never stack. A selection is stored at once and then chains
     * into the birth date picker.
     */
    private void showGenderDialog() {
        WheelModel data = new WheelModel();
        data.setTitle(getString(R.string.baby_gender));
        data.setOptions(genderOptions);
        if (babyGender == GENDER_FEMALE || babyGender == -1) {
            data.setSelectedIndex(0);
        } else {
            data.setSelectedIndex(1);
        }
        if (null != genderWheelDialog && genderWheelDialog.isShowing()) {
            genderWheelDialog.dismiss();
        }
        genderWheelDialog = new WheelDialog(this, data);
        genderWheelDialog.setOnWheelSelectedListener(new OnWheelSelectedListener() {
            public void onSelected(Integer... result) {
                genderChanged = true;
                // result[0] is the selected wheel index; 0 maps to GENDER_FEMALE and anything else
                // to GENDER_MALE.
                if (result[0] == 0) {
                    babyGender = GENDER_FEMALE;
                    babyGenderContentView.setText(genderOptions[0]);
                } else {
                    babyGender = GENDER_MALE;
                    babyGenderContentView.setText(genderOptions[1]);
                }

                DataSaver.getInstance(ModeSettingActivity.this).setAccountStatus(babyGender);

                showBabyoutDialog();
            }
        });
        genderWheelDialog.show();
    }

    /**
     * 开启智能预测
     */
    private void enablePrediction() {
        // Stores 0 in DataSaverPrefs, and onPause uploads that value; disabling stores 1. Only
        // 1005 is posted here, while disabling posts both 1004 and 1005.
        CalendarJsManager
                .getInstance(activity)
                .setUserDisuse(true);
        predictionOn = true;
        DataSaverPrefs.getInstance()
                .setUserDisuse(0);
        EventBus.getDefault().post(new ExtendedCodedMessage<>(1005));
    }

    /**
     * 关闭智能预测
     */
    private void disablePrediction() {
        // Unchecking the switch first keeps it in step when this is reached from the cycle dialog
        // rather than from the switch.
        predictionSwitch.setChecked(false);
        CalendarJsManager
                .getInstance(activity)
                .setUserDisuse(false);
        predictionOn = false;
        DataSaverPrefs
                .getInstance()
                .setUserDisuse(1);
        EventBus.getDefault().post(new ExtendedCodedMessage<>(1004));
        EventBus.getDefault().post(new ExtendedCodedMessage<>(1005));
    }

    public void handlerNextStep() {
        // Runs only on a launch that came from a mode change towards pregnancy or mother. For
        // example, with mother mode and isModeChange set, the gender wheel opens, and picking a
        // gender then opens the birth date picker. Pregnancy mode opens the due date dialog
        // whether or not isModeChange is set.
        if (fromModeChange && toPregnancyOrMother) {
            if (currentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
                if (isModeChange) {
                    showGenderDialog();
                }
            } else if (currentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
                showPregnancyDialog();
            }
        }
    }

    public void showPregnancyDialog() {
        // The picker starts from pregnancyDate, loaded in initSwipeBack. onCancel reopens this
        // same dialog, so cancelling brings the picker back.
        ModeChangePresenter.DueDateController.getInstance().startWithDate(this, pregnancyDate,
                new ModeChangePresenter.DueDateController.StartDateCallback() {
                    @Override
                    public void onDateSelected(Calendar calendar) {
                        pregnancyContentView.setText(DAY.format(calendar.getTime()));
                        pregnancyChanged = true;
                    }
                    @Override
                    public void onConfirm() {
                        // 对话框消失
                    }

                    @Override
                    public void onCancel() {
                        showPregnancyDialog();

                    }
                });
    }


    /**
     * Shows a confirmation titled "提示" with the given listener. Failures while showing it are
     * printed and swallowed.
     */
    public void showDialog(String text, PinkAlertDialog.ButtonClickListener listener) {
        try {
            PinkAlertDialog pinkAlertDialog = new PinkAlertDialog(this, "提示", text);
            pinkAlertDialog.setListener(listener);
            pinkAlertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        // ensureGenderDefault runs before hasChanges is computed, so writing a default gender for
        // the first time counts as a change and triggers a sync.
        super.onPause();
        ensureGenderDefault();
        boolean hasChanges = babyoutChanged
                || genderChanged
                || pregnancyChanged
                || durationChanged
                || circleChanged;
        if (hasChanges) {
            UserSyncManager.getInstance().syncAll();
            EventDispatcher.getInstance().dispatch(-1243, "modechange");
        }

        // 对智能预测的操作进行同步
        Context applicationContext = getApplicationContext();
        int userDisuseStatus = DataSaverPrefs.getInstance().getUserDisuse();
        // -1 means no prediction choice has been recorded. Otherwise the stored 0 or 1 is uploaded
        // on every pause, since nothing here resets it.
        if (userDisuseStatus != -1) {
            CalendarJsManager.getInstance(applicationContext)
                    .uploadUserDisuse(userDisuseStatus);
        }

    }

    /**
     * Replaces a missing stored gender (-1) with GENDER_FEMALE and marks it changed so onPause
     * syncs it.
     */
    private void ensureGenderDefault() {
        int accountPoint = DataSaver.getInstance(this).getAccountPoints();
        if (accountPoint == -1) {
            DataSaver.getInstance(this).setAccountStatus(
                    GENDER_FEMALE);
            genderChanged = true;
        }
    }
}
