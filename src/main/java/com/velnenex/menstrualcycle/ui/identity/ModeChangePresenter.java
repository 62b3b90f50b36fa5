/*
 * Drives the life-stage screen, where the user picks one of four identity modes and is then sent
 * to ModeSettingActivity. Each mode value is read through ProtocolInterpreter from
 * CalendarRouterMainStub on every comparison. A tap goes from onClick into a confirmation flow,
 * and the flow differs depending on whether the saved mode is pregnancy. A confirmed switch ends
 * in saveAndEnter, which persists the mode with saveMode, redraws the rows with updateModeViews
 * and opens the settings page. The nested DueDateController works on the pregnancy records through
 * CalendarController's PregnancyManager: it chooses and checks a due date, ends a pregnancy, or
 * removes one, and reports back through small callback interfaces.
 */
package com.velnenex.menstrualcycle.ui.identity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.app.common.event.IdentifyModelEvent;
import com.oblatia.app.common.event.ModeChangeEvent;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.widgets.dialog.a.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.a.MenuItem;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.dialog.CalendarDialogBuilder;
import com.velnenex.calendar.dialog.DatePickerDialog;
import com.velnenex.calendar.mananger.PregnancyManager;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.model.IntValue;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.menstrualcycle.iconfont.IconfontConfig;
import com.velnenex.menstrualcycle.iconfont.IconfontDrawable;
import com.velnenex.menstrualcycle.protocol.CalendarRouterMainStub;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 状态切换主界面控制器（人生阶段页面）
 */
public class ModeChangePresenter implements View.OnClickListener {
    /**
     * Values for setClickType. onClick compares clickType against MODE_PRIMARY.
     */
    public static final int MODE_PRIMARY = 0; // 默认点击类型
    public static final int MODE_SECONDARY = 1; // 模式修改点击类型

    private static final String LOG_TAG = "ModeChangeController"; // 标识状态切换模块log

    /**
     * Preference keys that saveChangeRecord writes through LegacySpStore when a switch to mother
     * or pregnancy mode is saved.
     */
    private static final String KEY_CHANGE_TO_MODE = "key_change_to_mode";
    private static final String KEY_CHANGE_MODE_TIME = "key_change_mode_time";

    private final Activity activity;
    private final View rootView;
    private TextView titleText;// 标题
    private TextView periodModifyText;
    private TextView beiyunModifyText;
    private TextView pregnancyModifyText;
    private TextView motherModifyText;
    private ImageView periodCheckIcon;
    private ImageView beiyunCheckIcon;
    private ImageView pregnancyCheckIcon;
    private ImageView motherCheckIcon;
    private TextView periodSubtitle;
    private TextView beiyunSubtitle;
    private TextView pregnancySubtitle;
    private TextView motherSubtitle;

    /**
     * Mode currently persisted. It is read in readIntent or initMode and overwritten by saveMode
     * only after setMode succeeds. The title, the choice between confirmation paths and the
     * mother-mode date handling all compare against it.
     */
    private int savedMode; // 已保存的身份模式
    /**
     * Mode requested by the caller. selectInitialMode compares it with savedMode to decide whether
     * a row should be clicked automatically on entry.
     */
    private int intentMode; // 传入的身份模式
    /**
     * Target of the latest tap, set in onClick before any dialog opens. Every confirmation
     * callback and saveAndEnter read this field rather than a parameter, so a tap made while a
     * dialog is still open changes what that dialog saves.
     */
    int selectedMode = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL(); // 选中的身份模式
    boolean modeChanged = false;
    /**
     * Set to true by the mother branch of onClick's same-mode path and by confirmSwitchDialog when
     * the target is mother or pregnancy. It is passed into ModeSettingParams, and the confirm path
     * never clears it.
     */
    private boolean fromMother; // 是否切换到宝宝出生以后的模式或怀孕模式
    /**
     * True only when a confirmed switch goes from pregnancy to mother. It is forwarded to
     * ModeSettingParams.
     */
    private boolean resetPregnancy; // 是否从怀孕切换到母亲状态
    /**
     * Taken from the "isFromSettingUI" intent extra. When true, saveAndEnter only returns to the
     * settings page and skips the change record and the stored pregnancy flag.
     */
    private boolean fromSettingUI; // 是否从设置界面进入

    /**
     * Set after a successful save and cleared by consumePendingUpdate. This lets the host ask,
     * once, whether anything changed.
     */
    private boolean pendingUpdate;

    private int clickType = MODE_PRIMARY;
    /**
     * Filled by loadCycleData and printed in the period and prepare-pregnancy subtitles. It stays
     * 0 until loadCycleData runs.
     */
    private int cycleLength; // 周期
    private int periodLength; // 经期

    /**
     * Stores the host activity and the layout root. Nothing is read or bound until init or the
     * individual setup calls run.
     */
    public ModeChangePresenter(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void setClickType(int clickType) { // 1: 模式修改
        this.clickType = clickType;
    }

    /**
     * Alternative to readIntent for callers that already hold the requested mode. It sets
     * intentMode and savedMode but leaves fromSettingUI unchanged.
     */
    public void initMode(int mode) {
        intentMode = mode;
        savedMode = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue();
    }

    /**
     * The order matters. readIntent must fill savedMode and intentMode before selectInitialMode
     * compares them, and bindViews must run first because the automatic click can reach
     * updateModeViews, which uses the bound views.
     */
    public void init() {
        readIntent();
        bindViews();
        selectInitialMode();
    }

    /**
     * If the "mode" extra is missing, intentMode falls back to savedMode, so no row is clicked
     * automatically on entry.
     */
    public void readIntent() {
        Intent intent = activity.getIntent();
        savedMode = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue();
        intentMode = intent.getIntExtra("mode", savedMode);
        fromSettingUI = intent.getBooleanExtra("isFromSettingUI", false);
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Every view lookup is cast without a null check, so the layout under rootView must contain
     * all of these ids.
     */
    public void bindViews() {
        periodCheckIcon = (ImageView) findView(R.id.iv_mode_period_check);// 经期
        beiyunCheckIcon = (ImageView) findView(R.id.iv_mode_beiyun_check);// 备孕期
        pregnancyCheckIcon = (ImageView) findView(R.id.iv_mode_pregnancy_check);// 怀孕期
        motherCheckIcon = (ImageView) findView(R.id.iv_mode_mother_check);// 哺乳期
        titleText = (TextView) findView(R.id.tv_mode_change_title);// 标题

        applyCheckIcon(periodCheckIcon);
        applyCheckIcon(beiyunCheckIcon);
        applyCheckIcon(pregnancyCheckIcon);
        applyCheckIcon(motherCheckIcon);

        motherSubtitle = (TextView) findView(R.id.tv_mode_mother_subtitle);// 宝宝出生日
        pregnancySubtitle = (TextView) findView(R.id.tv_mode_pregnancy_subtitle);// 预产期
        periodSubtitle = (TextView) findView(R.id.tv_mode_period_subtitle);// 周期，持久时间
        beiyunSubtitle = (TextView) findView(R.id.tv_mode_beiyun_subtitle);// 备孕期周期，持久时间

        periodModifyText = (TextView) findView(R.id.tv_mode_period_modify);
        beiyunModifyText = (TextView) findView(R.id.tv_mode_beiyun_modify);
        pregnancyModifyText = (TextView) findView(R.id.tv_mode_pregnancy_modify);
        motherModifyText = (TextView) findView(R.id.tv_mode_mother_modify);
    }

    /**
     * Each check mark gets its own IconfontDrawable, built from the skin's red_bt color list and
     * the R.string.trans glyph at size 20.
     */
    public void applyCheckIcon(ImageView imageView) {
        ColorStateList colorStateList = SkinManager.getInstance().getColorStateList(R.color.red_bt);
        IconfontDrawable checkDrawable = new IconfontDrawable(new IconfontConfig(colorStateList, imageView.getContext()
                .getString(R.string.trans), 20.0F));
        imageView.setImageDrawable(checkDrawable);
    }

    public void refresh() {
        loadCycleData();
    }

    /**
     * Returns the flag and resets it in one step. A second call after a save returns false, for
     * example true then false.
     */
    public boolean consumePendingUpdate() {
        boolean result = pendingUpdate;
        pendingUpdate = false;
        return result;
    }

    /**
     * 初始进入时选中传入的模式
     */
    private void selectInitialMode() {
        // Each of the four rows gets this presenter as its click listener, so a single onClick
        // handles them all.
        View rl_mode_change_period = findView(R.id.rl_mode_change_period);
        rl_mode_change_period.setOnClickListener(this);

        View rl_mode_change_beiyun = findView(R.id.rl_mode_change_beiyun);
        rl_mode_change_beiyun.setOnClickListener(this);

        View rl_mode_change_pregnancy = findView(R.id.rl_mode_change_pregnancy);
        rl_mode_change_pregnancy.setOnClickListener(this);

        View rl_mode_change_mother = findView(R.id.rl_mode_change_mother);
        rl_mode_change_mother.setOnClickListener(this);

        // Runs only when the caller asked for a different mode than the saved one. performClick
        // calls onClick synchronously, so the matching confirmation dialog opens during init. An
        // intentMode that matches none of the four values triggers nothing.
        if (intentMode != savedMode) {
            if (intentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL()) {
                rl_mode_change_period.performClick();
            } else if (intentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
                rl_mode_change_mother.performClick();
            } else if (intentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
                rl_mode_change_pregnancy.performClick();
            } else if (intentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE()) {
                rl_mode_change_beiyun.performClick();
            }
        }
    }

    /**
     * 加载周期、经期数据并刷新当前模式的显示
     */
    public void loadCycleData() {
        // Both values are read fresh each time this is called, for example from a resume hook
        // through refresh, so the subtitles follow edits made on the settings page. Even after a
        // switch, the view always shows savedMode.
        cycleLength = DataSaver.getInstance(activity).getAccountMode();
        periodLength = CalendarController.getInstance().getCycleManager().getPeriodLength();
        updateModeViews(savedMode);
    }

    @Override
    public void onClick(View view) {
        // The first step maps the tapped row to selectedMode. The second step decides between a
        // switch confirmation and opening the settings page for the current mode.
        int id = view.getId();
        if (id == R.id.rl_mode_change_period) {
            selectedMode = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL();
            if (clickType == MODE_PRIMARY) {
            }
        } else if (id == R.id.rl_mode_change_beiyun) {
            selectedMode = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE();
            if (clickType == MODE_PRIMARY) {
            }
        } else if (id == R.id.rl_mode_change_pregnancy) {
            selectedMode = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY();
            if (clickType == MODE_PRIMARY) {
            }
        } else if (id == R.id.rl_mode_change_mother) {
            selectedMode = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER();
            if (clickType == MODE_PRIMARY) {
            }
        }

        // 选中的和之前保存的不一致，说明用户想要切换模式
        if (savedMode != selectedMode) {
            if (savedMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
                confirmPregnancyReset();
            } else {
                confirmSwitchDialog();
            }
        } else {
            // 选中的和之前保存的是一致的，只要不是怀孕模式，就进入设置页
            if (selectedMode != ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
                if (selectedMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
                    resetPregnancy = false;
                    fromMother = true;
                    modeChanged = true;
                    ModeSettingParams params = new ModeSettingParams(modeChanged, resetPregnancy, fromMother);
                    ModeSettingActivity.enterActivity(activity, params);
                } else {
                    resetPregnancy = false;
                    fromMother = false;
                    modeChanged = true;
                    ModeSettingParams params = new ModeSettingParams(modeChanged, resetPregnancy, fromMother);
                    ModeSettingActivity.enterActivity(activity, params);
                }
            }
        }
    }

    private void confirmSwitchDialog() {
        // The question text uses the label of selectedMode from ModeSettingEntry.getModeLabel.
        String str = String.format("确定要切换至%s身份吗？", ModeSettingEntry.getModeLabel(selectedMode));
        showConfirmDialog(str, new PinkAlertDialog.ButtonClickListener() {

            @Override
            public void onOk() {
                // 切换到母亲或怀孕模式时记录标记
                if (selectedMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER() || selectedMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
                    fromMother = true;
                    if (savedMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()
                            && selectedMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
                        resetPregnancy = true;
                    }
                }
                // 设置预产期
                if (selectedMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
                    confirmPregnancyStart();
                } else {
                    saveAndEnter();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Reached only when the saved mode is pregnancy and a different mode was tapped. The message
     * stays empty unless today is the start date of the earliest pregnancy record, and it is used
     * only in that case.
     */
    private void confirmPregnancyReset() {
        String message = "";
        // 判断当前是否处于怀孕第一天
        boolean isFirstDay = CalendarHelper.isSameCalendarDate(CalendarController.getInstance().getPregnancyManager()
                .getEarliestStart(), Calendar.getInstance());

        if (isFirstDay) {
            message = String.format("今天是怀孕第一天，是否删除孕期记录回到%s状态？", ModeSettingEntry.getModeLabel(selectedMode));
        }

        // Both successful outcomes continue into saveAndEnter. onFailed leaves everything as it
        // was, so the saved mode and the rows do not change.
        DueDateController.OperationCallback controllerCallback = new DueDateController.OperationCallback() {

            @Override
            public void onStopSuccess() {
                saveAndEnter();
            }

            @Override
            public void onDeleteSuccess() {
                saveAndEnter();
            }

            @Override
            public void onFailed() {

            }
        };
        // The cases are tried in order. On the pregnancy start day the user is asked to remove the
        // record. A switch to mother goes to the plain switch dialog, which later sets
        // resetPregnancy, and saveMode then ends the pregnancy at today. Any other target offers
        // the choice between terminating and removing.
        if (isFirstDay) {
            DueDateController.getInstance().showConfirmWithCancel(activity, message, controllerCallback);
        } else if (selectedMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
            confirmSwitchDialog();
        } else {
            DueDateController.getInstance().showActionList(activity, controllerCallback);
        }
    }

    /**
     * 切换到怀孕模式前的确认
     */
    public void confirmPregnancyStart() {
        // Calls saveAndEnter only after DueDateController reports onConfirm. That happens at once
        // when no pregnancy record ends today, or after the user agrees to remove it. Cancelling
        // leaves the mode unchanged.
        DueDateController.getInstance().confirmEndOfPregnancy(activity, new DueDateController.SimpleActionListener() {

            @Override
            public void onConfirm() {
                saveAndEnter();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void saveAndEnter() {
        // 保存选中的模式并通知刷新
        boolean changeSuccess = saveMode(selectedMode, true);
        if (changeSuccess) {
            // savedMode already equals selectedMode here, because saveMode updated it on success.
            // This is why updateModeViews and its title both show the new mode.
            pendingUpdate = true;
            updateModeViews(selectedMode);
            // modeChanged is always true on this path. fromModeChange separates it from the
            // same-mode entries made in onClick.
            ModeSettingParams params = new ModeSettingParams(true, resetPregnancy, fromMother);
            params.fromModeChange = true;
            if (fromSettingUI) {
                // 如果是从设置页进到状态页，则返回设置页
                ModeSettingActivity.enterActivity(activity, params);
            } else {
                // 状态切换逻辑
                if (selectedMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
                    saveChangeRecord(ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER());
                    ModeSettingActivity.enterActivity(activity, params);
                } else if (selectedMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
                    saveChangeRecord(ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY());
                    ModeSettingActivity.enterActivity(activity, params);
                } else {
                    ModeSettingActivity.enterActivity(activity, params);
                }
                // Stores true only when the new mode is pregnancy, so switching to any other mode
                // clears the flag.
                LegacySpStore.put("update_pregnancy_baby_suggest_change_mode",
                        (selectedMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()));
            }
        } else {
            ToastUtils.show(activity, "切换失败");
        }
    }

    /**
     * 保存切换的模式记录
     */
    private void saveChangeRecord(int identity) {
        LegacySpStore.put(KEY_CHANGE_TO_MODE, identity);
        LegacySpStore.put(KEY_CHANGE_MODE_TIME, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * 刷新各模式的选中状态和详细数据
     */
    public void updateModeViews(int currentMode) {
        periodCheckIcon.setVisibility(View.GONE);
        beiyunCheckIcon.setVisibility(View.GONE);
        pregnancyCheckIcon.setVisibility(View.GONE);
        motherCheckIcon.setVisibility(View.GONE);

        motherSubtitle.setVisibility(View.GONE);
        pregnancySubtitle.setVisibility(View.GONE);
        beiyunSubtitle.setVisibility(View.GONE);
        periodSubtitle.setVisibility(View.GONE);

        periodModifyText.setVisibility(View.GONE);
        beiyunModifyText.setVisibility(View.GONE);
        pregnancyModifyText.setVisibility(View.GONE);
        motherModifyText.setVisibility(View.GONE);
        if (currentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL()) {
            periodCheckIcon.setVisibility(View.VISIBLE);
            periodSubtitle.setVisibility(View.VISIBLE);
            periodModifyText.setVisibility(View.VISIBLE);
            // Uses the numbers cached by loadCycleData. With cycleLength 28 and periodLength 5 the
            // subtitle reads 周期28天，经期5天.
            periodSubtitle.setText(String.format("周期%s天，经期%s天", cycleLength, periodLength));

        } else if (currentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE()) {
            beiyunCheckIcon.setVisibility(View.VISIBLE);
            beiyunSubtitle.setVisibility(View.VISIBLE);
            beiyunModifyText.setVisibility(View.VISIBLE);
            beiyunSubtitle.setText(String.format("周期%s天，经期%s天", cycleLength, periodLength));

        } else if (currentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
            pregnancyCheckIcon.setVisibility(View.VISIBLE);
            pregnancyModifyText.setVisibility(View.VISIBLE);

            pregnancySubtitle.setVisibility(View.VISIBLE);
            String yuchan = CalendarController.getInstance().getPregnancyManager().getYuchanDateChinese();
            pregnancySubtitle.setText(String.format("预产期：%s", yuchan));

        } else if (currentMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
            motherCheckIcon.setVisibility(View.VISIBLE);
            motherSubtitle.setVisibility(View.VISIBLE);
            motherModifyText.setVisibility(View.VISIBLE);
            Calendar calendar = DataSaver.getInstance(activity).getBabyoutCalendar();
            // The birth date comes from DataSaver and is formatted with ModeSettingActivity.DAY.
            // After a switch to mother it is today, because updatePregnancyDates stores today
            // first.
            motherSubtitle.setText(String.format("宝宝出生日：%s", ModeSettingActivity.DAY.format(calendar.getTime())));

        }
        // The title follows savedMode, not the currentMode argument.
        titleText.setText(String.format("人生阶段：%s", ModeSettingEntry.getModeDescription(savedMode)));
    }

    /**
     * 通用模式切换提示框
     *
     * @param content
     * @param listener
     */
    public void showConfirmDialog(String content, PinkAlertDialog.ButtonClickListener listener) {
        // Any exception while building or showing the dialog is printed and swallowed. In that
        // case the listener is never called and no switch happens.
        try {
            PinkAlertDialog dialog = new PinkAlertDialog(activity, "提示", content);
            dialog.setListener(listener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存模式信息
     */
    private boolean saveMode(int mode, boolean bNotify) {
        boolean ret = false;
        try {
            Logger2.debug(LOG_TAG, "----->saveMode mode:" + mode + "   bNotify: " + bNotify);
            CalendarController controller = CalendarController.getInstance();
            if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {

            } else {
                if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
                    // The mother-mode side effects run before setMode. At this point savedMode
                    // still holds the previous mode, which updatePregnancyDates relies on to tell
                    // whether a pregnancy was active.
                    updatePregnancyDates();
                    markMotherStage();
                } else {

                }
            }
            ret = controller.getModeManager().setMode(mode);
            // The notifications go out in this order: CalendarController day and state refreshes,
            // EventDispatcher code -1001, then a ModeChangeEvent on the greenrobot EventBus.
            if (bNotify) {
                controller.notifyDayChanged(mode);
                controller.notifyStateUpdated(true);
                EventDispatcher.getInstance().dispatch(-1001, "");
                EventBus.getDefault().post(new ModeChangeEvent(mode));
            }
            // This runs only when setMode returned true. A false result or an exception leaves
            // savedMode at the old value.
            if (ret) {
                savedMode = mode;
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Records today as the birth date. When the mode being left is pregnancy, it also closes the
     * earliest pregnancy record with today as its end. For example, a pregnancy that started 250
     * days ago gets an end date of today.
     */
    public void updatePregnancyDates() {
        Calendar endDate = Calendar.getInstance();// 宝宝出生日 今天
        // 记录宝宝出生日
        DataSaver.getInstance(activity).setBabyoutDate(endDate);
        if (savedMode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
            Calendar startDate = CalendarController.getInstance().getPregnancyManager().getEarliestStart();
            CalendarController.getInstance().getPregnancyManager().endPregnancy(startDate, endDate);
        }
    }

    /**
     * 标记用户在产后阶段
     */
    private void markMotherStage() {
        // Writes account status 2 to DataSaver. No other code here reads it back.
        DataSaver.getInstance(activity).setAccountStatus(2);
    }

    /**
     * 怀孕模式专用：用于处理怀孕相关的业务逻辑
     */
    public static class DueDateController {
        private static final String TAG = "ModeYuchanqiController";

        /**
         * Created on first use and then reused. Because of this, operationType and selectedDate
         * carry over from one flow to the next.
         */
        private static DueDateController instance; // 单例

        public static DueDateController getInstance() {
            if (instance == null) {
                instance = new DueDateController();
            }
            return instance;
        }

        /**
         * Mutually exclusive cases chosen by determineOperationType. They decide the default dates
         * in startByOperationType and the validation that openDatePicker runs on the picked date.
         */
        private int TYPE_PERIOD_KNOWN = 1;// 经期已知，或孕期结束后已有月经
        private int TYPE_MENSTRUATED_AFTER = 2;// 有孕期记录，孕期结束后没有月经
        private int TYPE_NO_PERIOD = 3;// 无孕期记录，无经期记录
        private int TYPE_PREGNANT_SOON = 4;// 无孕期记录，末次经期开始已超过280天

        private int operationType = TYPE_PERIOD_KNOWN; // 开始怀孕的操作类型
        /**
         * Initial position of the due-date picker. openDatePicker sets it to today when it is
         * null, and it keeps that value for later flows.
         */
        private Calendar selectedDate; // 当前选中的预产期时间

        /**
         * 按给定的预产期开始怀孕流程
         *
         * @param activity
         * @param dueDate    预产期
         * @param callBack 结果回调
         */
        public void startWithDate(final Activity activity, Calendar dueDate, StartDateCallback callBack) {
            // A given due date skips the default estimate. The start is found from a clone of the
            // date through getStartByYuchan, and getNextOpenEnd of that start is passed as the
            // previous end. A null date falls back to startByOperationType. Exceptions are only
            // printed, so the callback may never hear back.
            try {
                determineOperationType();
                selectedDate = dueDate;
                if (selectedDate != null) {
                    Calendar dueDateTemp = (Calendar) selectedDate.clone();
                    Calendar startDate = CalendarController.getInstance().getPregnancyManager().getStartByYuchan(dueDateTemp);
                    Calendar dueDate2 = CalendarController.getInstance().getPregnancyManager().getNextOpenEnd(startDate);
                    Logger2.debug(TAG, "找到开始日:" + startDate.getTime().toLocaleString());
                    Logger2.debug(TAG, "找到预产期:" + dueDateTemp.getTime().toLocaleString());
                    startDateSelection(activity, operationType, startDate, dueDateTemp, startDate, dueDate2, callBack);
                } else {
                    startByOperationType(activity, callBack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 按当前的操作类型推算开始日期和预产期，再选择预产期
         *
         * @param activity
         * @param listener
         */
        public void startByOperationType(Activity activity, StartDateCallback listener) {
            // Estimates a default start and due date for the current case, then opens the picker.
            // The previous-pregnancy bounds are filled only for TYPE_MENSTRUATED_AFTER, so that is
            // the only case where openDatePicker logs them and validateDueDate gets a non-null
            // previous end.
            Calendar startDate = null; // 开始怀孕日期
            Calendar dueDate = null; // 预产期
            Calendar lastBeforePregnancyStart = null; // 上一次怀孕的怀孕开始日期
            Calendar lastBeforePregnancyEnd = null;// 上一次怀孕的怀孕结束日期
            determineOperationType();
            if (operationType == TYPE_PERIOD_KNOWN) {// 经期已知
                startDate = CalendarController.getInstance().getCycleManager().getLastPeriodStart();
                // The default due date is the last period start plus 280 days. For example, a
                // period that began on day D gives a due date of D+280.
                dueDate = addPregnancyDays(startDate);
            } else if (operationType == TYPE_MENSTRUATED_AFTER) {
                // Clones the manager's end date before adding days to it. The estimate is 281 days
                // after the last pregnancy ended. When CalendarHelper.daysBetween from that
                // estimate to today is over 14, today plus one month is used instead.
                dueDate = (Calendar) CalendarController.getInstance().getPregnancyManager().getLatestEndDate().clone();// 上次怀孕结束的日期
                dueDate.add(Calendar.DAY_OF_YEAR, 281);// 上一次怀孕结束日期+281天
                long gapDays = CalendarHelper.daysBetween(dueDate, Calendar.getInstance());
                if (gapDays > 14) {// 超过14天则改为一个月以后的日期
                    dueDate = (Calendar) Calendar.getInstance().clone();
                    dueDate.add(Calendar.MONTH, 1);// 再往后加一个月
                }
                // 计算开始怀孕日期
                startDate = (Calendar) dueDate.clone();
                // Every case except the first derives the start as 280 days before the due date.
                // For a due date one month from today, that puts the start about 250 days before
                // today.
                startDate.add(Calendar.DAY_OF_YEAR, -280);// 计算开始日期——预产期前280天

                // 上次怀孕开始日期
                lastBeforePregnancyStart = CalendarController.getInstance().getPregnancyManager().getEarliestStart();
                // 上次怀孕结束日期
                lastBeforePregnancyEnd = CalendarController.getInstance().getPregnancyManager().getEndByStart(lastBeforePregnancyStart);
            } else if (operationType == TYPE_NO_PERIOD) {// 无经期无怀孕记录，从当前时间推断
                // With no history at all, the code assumes the pregnancy is well along. The due
                // date is one month ahead and the start is 280 days before that. The
                // TYPE_PREGNANT_SOON branch below uses the same estimate.
                dueDate = (Calendar) Calendar.getInstance().clone();
                dueDate.add(Calendar.MONTH, 1);// 再往后加一个月
                // 估算怀孕开始日期——预产期前280天
                startDate = (Calendar) dueDate.clone();
                startDate.add(Calendar.DAY_OF_YEAR, -280);// 计算开始日期
            } else if (operationType == TYPE_PREGNANT_SOON) {
                dueDate = (Calendar) Calendar.getInstance().clone();
                dueDate.add(Calendar.MONTH, 1);// 再往后加一个月
                // 估算怀孕开始日期——预产期前280天
                startDate = (Calendar) dueDate.clone();
                startDate.add(Calendar.DAY_OF_YEAR, -280);// 计算开始日期
            } else {
                ToastUtils.show(activity, "类型出错了～");
            }
            // 选择日期
            startDateSelection(activity, operationType, startDate, dueDate, lastBeforePregnancyStart,
                    lastBeforePregnancyEnd, listener);
        }

        /**
         * 确认可以开始新的怀孕
         *
         * @param activity
         * @param listener
         */
        public void confirmEndOfPregnancy(Activity activity, SimpleActionListener listener) {
            // 如果今天是怀孕结束日，需要先删除现有孕期记录
            Calendar startDate = CalendarController.getInstance().getPregnancyManager().getEarliestStart();
            Calendar endDate = CalendarController.getInstance().getPregnancyManager().getEndByStart(startDate);
            Calendar today = Calendar.getInstance();
            if (CalendarHelper.isSameCalendarDate(endDate, today)) {
                String content = "今天是孕期结束日，不可能再次怀孕哦~是否删除现有的孕期记录后再重新记录孕期？";
                PinkAlertDialog dialog = new PinkAlertDialog(activity, "提示", content);
                dialog.setListener(new PinkAlertDialog.ButtonClickListener() {

                    @Override
                    public void onOk() {
                        // 删除怀孕记录
                        Calendar startDate = CalendarController.getInstance().getPregnancyManager().getEarliestStart();
                        if (startDate == null) {
                            ToastUtils.show(activity, "删除现有的孕期记录失败");
                            if (listener != null) {
                                listener.onCancel();
                            }
                            return;
                        }
                        boolean bResult = CalendarController.getInstance().getPregnancyManager().hasPregnancyOn(startDate);
                        if (bResult) {
                            ToastUtils.show(activity, "删除现有的孕期记录成功");
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
                // Closing the dialog with the back key or a tap outside is reported as onCancel,
                // the same as pressing the cancel button.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
                dialog.setOkText("确定");
                dialog.setCancelText("取消");
                dialog.show();
            } else {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }

        /**
         * 保存开始日期和预产期
         *
         * @param context
         * @param startDate
         * @param dueDate
         */
        public void saveDueDate(Context context, Calendar startDate, Calendar dueDate) {

            // Does nothing when either date is null. The stored due date and start are refreshed
            // only after addPregnancyLogged reports success. A failure is only logged.
            if (startDate == null || dueDate == null) {
                return;
            }
            boolean bResult = CalendarController.getInstance().getPregnancyManager().addPregnancyLogged(startDate, dueDate);
            if (bResult) {
                // 保存预产期和开始怀孕日期
                saveYuchanTime(context);
            } else {
                Logger2.debug(TAG, "设置预产期 失败；孕期开始日：%1s ;预产期：%2s", startDate.getTime().toLocaleString(), dueDate
                        .getTime().toLocaleString());
            }
        }

        /**
         * 保存预产期时间
         *
         * @param context
         */
        public void saveYuchanTime(Context context) {

            try {
                // Reads the earliest record back from PregnancyManager and does not use any dates
                // passed in. AccountManager therefore gets whatever the manager now holds. When no
                // due date can be derived, nothing is stored and no notification is sent.
                PregnancyManager pregnancyManager = CalendarController.getInstance().getPregnancyManager();
                Calendar pregnancyStartTime = pregnancyManager.getEarliestStart();
                Calendar pregnancyDueDateTime = pregnancyManager.getYuchanByStart(pregnancyStartTime);
                if (pregnancyDueDateTime != null) {
                    // 保存预产期和开始怀孕日期
                    AccountManager.getInstance().setPregnancyYuchanTimeCalendar(context, pregnancyDueDateTime);
                    AccountManager.getInstance().setPregnancyStartTime(context, pregnancyStartTime);
                    notifyModeChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 通知身份和孕期数据已更新
         */
        private void notifyModeChanged() {
            // Refreshes the calendar state, dispatches EventDispatcher code -1001, and posts both
            // an IdentifyModelEvent with the current mode and an IntValue of 136 on EventBus.
            CalendarController.getInstance().notifyStateUpdated(true);
            EventDispatcher.getInstance().dispatch(-1001, "");
            // 发送身份变更通知
            int mode = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue();
            EventBus.getDefault().post(new IdentifyModelEvent(mode));

            IntValue intValue = new IntValue(136);
            EventBus.getDefault().post(intValue);
        }

        /**
         * 获取开始怀孕的操作类型
         */
        private int determineOperationType() {
            // The result depends on whether a pregnancy has already started and on the period
            // data. It is both stored in operationType and returned. The same method also runs
            // inside startWithDate and startByOperationType.
            if (CalendarController.getInstance().getPregnancyManager().hasPastStart()) {// 有怀孕历史数据
                if (ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).hasMenstrualAfterPregnancyEnd()) {
                    // 上次怀孕结束后已经有月经
                    operationType = TYPE_PERIOD_KNOWN;
                } else {
                    operationType = TYPE_MENSTRUATED_AFTER;
                }
            } else {// 没有怀孕历史数据
                if (!CalendarController.getInstance().getCycleManager().hasPeriodStarted()) {// 没有月经
                    operationType = TYPE_NO_PERIOD;
                } else {// 有月经
                    Calendar lastPeriodDate = CalendarController.getInstance().getCycleManager().getLastPeriodStart();// 当前月经开始日
                    // Adds 280 days to the last period start. For a period that began 300 days
                    // ago, the date compared with today is 20 days before today.
                    lastPeriodDate.add(Calendar.DAY_OF_YEAR, 280);
                    // 末次月经开始日加280天仍早于今天
                    if (CalendarHelper.daysBetween(lastPeriodDate, Calendar.getInstance()) > 0) {
                        operationType = TYPE_PREGNANT_SOON;
                    } else {
                        operationType = TYPE_PERIOD_KNOWN;
                    }
                }
            }
            Logger2.debug(TAG, "--->getOperationType  nTypePregnancy:" + operationType);
            return operationType;
        }

        /**
         * 选择预产期时间，日期变化时重新打开选择
         */
        private void startDateSelection(final Activity activity, final int type, Calendar startDate,
                                        Calendar dueDate, final Calendar previousPregnancyStartDate, final Calendar previousPregnancyEndDate,
                                        final StartDateCallback callBack) {
            // Wraps the caller's StartDateCallback. onDatesChanged calls this method again, which
            // reopens the picker with new dates while keeping the case and the previous-pregnancy
            // bounds. onDateSelected forwards the date and then refreshes the stored due date with
            // saveYuchanTime.
            final DueDateCallback openDateCallback = new DueDateCallback() {

                @Override
                public void onDatesChanged(Calendar startDate, Calendar dueDate) {
                    startDateSelection(activity, type, startDate, dueDate, previousPregnancyStartDate, previousPregnancyEndDate, callBack);
                }

                @Override
                public void onConfirm() {
                    if (callBack != null) {
                        callBack.onConfirm();
                    }
                }

                @Override
                public void onCancel() {
                    if (callBack != null) {
                        callBack.onCancel();
                    }
                }

                @Override
                public void onDateSelected(Calendar dueDate) {
                    if (callBack != null) {
                        callBack.onDateSelected(dueDate);
                    }
                    saveYuchanTime(activity);
                }
            };
            openDatePicker(activity, type, startDate, dueDate, previousPregnancyStartDate, previousPregnancyEndDate,
                    openDateCallback);
        }

        /**
         * 弹出预产期选择框，并按操作类型校验选中的日期
         */
        private void openDatePicker(final Activity activity, final int type, Calendar startDate, Calendar dueDate,
                                    Calendar previousStartDate, Calendar previousEndDate, final DueDateCallback callBack) {
            try {
                // The bounds are logged only when both previous dates exist. In the default
                // estimates, that happens only for TYPE_MENSTRUATED_AFTER.
                if (previousStartDate != null && previousEndDate != null) {
                    Logger2.debug(TAG, "传入类型为：" + type + " 开始日期：" + startDate.getTime().toLocaleString()
                            + " 结束日期：" + dueDate.getTime().toLocaleString());
                    Logger2.debug(TAG, "传入类型为：" + type + " 上次开始日期：" + previousStartDate.getTime().toLocaleString() + " 上次结束日期："
                            + previousEndDate.getTime().toLocaleString());
                }

                // There are three candidates for the first selectable due date: today minus 13
                // days, the last period start plus 260 days, and the earliest baby-out end plus
                // 281 days. The latest of them wins. For example, if the last period began 10 days
                // ago, the first selectable date is 250 days from today.
                Calendar startCalendar = Calendar.getInstance();// 今天 -13天
                startCalendar.add(Calendar.DAY_OF_YEAR, -13);

                // 末次经期开始日 +260天
                Calendar babyCalendar = CalendarController.getInstance().getCycleManager().getLastPeriodStart();
                if (babyCalendar != null) {
                    babyCalendar.add(Calendar.DAY_OF_YEAR, 260);
                }

                Calendar babyCalendar2 = CalendarController.getInstance().getPregnancyManager()
                        .getEarliestBabyOutEnd();
                if (babyCalendar2 != null) {
                    babyCalendar2.add(Calendar.DAY_OF_YEAR, 281);
                }
                // 可选范围的开始日期取三者中最晚的
                Calendar maxEnableDate = latestDate(new Calendar[]{startCalendar, babyCalendar, babyCalendar2});

                Calendar minEnableDate = Calendar.getInstance();
                // The last selectable due date is 280 days after today.
                minEnableDate.add(Calendar.DAY_OF_YEAR, 280);// 最大可选280天之后

                if (selectedDate == null) {
                    selectedDate = Calendar.getInstance();
                }
                // The picker opens at selectedDate, not at the dueDate argument. dueDate and
                // startDate are passed to confirmSaveDueDate as the values to restore if the user
                // declines.
                CalendarDialogBuilder builder = new CalendarDialogBuilder();
                builder.setActivity(activity)
                        .setTitle("选择预产期")
                        .setStartCalendar(maxEnableDate)
                        .setEndCalendar(minEnableDate)
                        .setCurrentCalendar(selectedDate)
                        .setType(0)
                        .setListener(new DatePickerDialog.DatePickerListener() {

                            @Override
                            public void onSelectedResult(boolean confirm, Calendar selectedCalendar) {
                                if (confirm) {
                                    Calendar selectDueDate = selectedCalendar;// 选中的预产期日
                                    // Derives the start as the picked date minus 280 days. Picking
                                    // a date 200 days from today gives a start 80 days ago. That
                                    // start and the picked date then go to the validator for the
                                    // current case.
                                    Calendar selectedStartDate = (Calendar) selectDueDate.clone(); // 选中的怀孕开始日
                                    selectedStartDate.add(Calendar.DAY_OF_YEAR, -280);
                                    Logger2.debug(TAG, "选择预产期为：" + selectDueDate.getTime().toLocaleString()
                                            + "预测开始日为：" + selectedStartDate.getTime().toLocaleString()
                                            + "当前时间为：" + Calendar.getInstance().getTime().toLocaleString());
                                    // Exactly one validator runs for each case. Any other type
                                    // value drops the confirmed date without calling back.
                                    if (type == TYPE_MENSTRUATED_AFTER) {
                                        validateDueDate(activity, selectedStartDate, selectDueDate, previousEndDate, callBack);
                                    } else if (type == TYPE_NO_PERIOD) {
                                        validateDueDateSimple(activity, selectedStartDate, selectDueDate, callBack);
                                    } else if (type == TYPE_PREGNANT_SOON) {
                                        validateBabyDate(activity, selectedStartDate, selectDueDate, callBack);
                                    } else if (type == TYPE_PERIOD_KNOWN) {
                                        confirmSaveDueDate(activity, selectedStartDate, selectDueDate, startDate, dueDate, callBack);
                                    }
                                } else {
                                    if (callBack != null) {
                                        callBack.onCancel();
                                    }
                                }
                            }

                            @Override
                            public void onScrollFinish(Calendar calendar) {

                            }
                        });
                builder.build().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 返回数组中最晚的非空日期
         */
        public Calendar latestDate(Calendar[] calendars) {
            Calendar latestDate = null;
            for (Calendar day : calendars) {
                if (day == null) {
                    continue;
                }
                if (latestDate == null) {
                    latestDate = day;
                } else if (day.after(latestDate)) {
                    latestDate = day;
                }
            }
            return latestDate;
        }

        /**
         * 校验有上次孕期结束日时选择的日期
         *
         * @param activity
         * @param startDate
         * @param dueDate
         * @param previousEndDate
         * @param callBack
         */
        private void validateDueDate(final Activity activity, final Calendar startDate, Calendar dueDate, Calendar previousEndDate, DueDateCallback callBack) {
            // The same future-start check runs in all four validators. When
            // CalendarHelper.daysBetween(today, start) is positive, a toast is shown and the
            // picker reopens with today as the start and today plus 280 as the due date.
            Calendar today = Calendar.getInstance();
            long daysBetween = CalendarHelper.daysBetween(today, startDate);
            if (daysBetween > 0) {
                ToastUtils.show(activity, "您输入的预产期距离今天超过280天，不能输入未来的怀孕记录！");
                if (callBack != null) {
                    callBack.onDatesChanged((Calendar) Calendar.getInstance().clone(), addPregnancyDays(Calendar.getInstance()));
                }
                return;
            }

            // The gap to the previous end counts only when a previous end exists. Setting it to 0
            // for a null end does not trigger the dialog, because the condition below also
            // requires a non-null end.
            if (previousEndDate != null) {
                daysBetween = CalendarHelper.daysBetween(startDate, previousEndDate);
            } else {
                daysBetween = 0;
            }
            if (daysBetween >= 0 && previousEndDate != null) {
                String content = "您输入的预产期距离上一次孕期结束不足280天，请确认后重新输入哦~";
                PinkAlertDialog dialog = new PinkAlertDialog(activity, "提示", content);
                dialog.setListener(new PinkAlertDialog.ButtonClickListener() {

                    @Override
                    public void onOk() {
                        if (callBack != null) {
                            callBack.onDatesChanged((Calendar) Calendar.getInstance().clone(), addPregnancyDays(Calendar
                                    .getInstance()));
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callBack != null) {
                            callBack.onCancel();
                        }
                    }
                });
                // The dialog cannot be dismissed and shows a single button. OK reopens the picker
                // at today and today plus 280.
                dialog.setCancelable(false);
                dialog.setOkText("我知道了");
                dialog.showSingleButton();
            } else {// 保存预产期
                // Saves the record without checking the result of addPregnancyLogged.
                // onDateSelected then refreshes the stored due date through saveYuchanTime.
                CalendarController.getInstance().getPregnancyManager().addPregnancyLogged(startDate, dueDate);
                if (callBack != null) {
                    callBack.onDateSelected(dueDate);
                }
            }
        }

        /**
         * 无经期无孕期记录时的日期校验
         *
         * @param activity
         * @param stardDate
         * @param dueDate
         * @param callBack
         */
        private void validateDueDateSimple(final Activity activity, final Calendar stardDate, Calendar dueDate, DueDateCallback callBack) {
            // Same rule as validateDueDate, without the previous-pregnancy check, because this
            // case has no earlier records.
            Calendar today = Calendar.getInstance();
            long daysBetween = CalendarHelper.daysBetween(today, stardDate);
            if (daysBetween > 0) {
                ToastUtils.show(activity, "您输入的预产期距离今天超过280天，不能输入未来的怀孕记录！");
                if (callBack != null) {
                    callBack.onDatesChanged((Calendar) Calendar.getInstance().clone(), addPregnancyDays(Calendar.getInstance()));
                }
            } else { // 保存预产期
                CalendarController.getInstance().getPregnancyManager().addPregnancyLogged(stardDate, dueDate);
                if (callBack != null) {
                    callBack.onDateSelected(dueDate);
                }
            }
        }

        /**
         * 末次经期开始已超过280天时的日期校验
         *
         * @param activity
         * @param stardDate
         * @param dueDate
         * @param callBack
         */
        private void validateBabyDate(final Activity activity, final Calendar stardDate, Calendar dueDate, DueDateCallback callBack) {
            // Used when the last period began more than 280 days ago. Only the future-start check
            // applies before saving.
            Calendar today = Calendar.getInstance();
            long daysBetween = CalendarHelper.daysBetween(today, stardDate);
            if (daysBetween > 0) {
                ToastUtils.show(activity, "您输入的预产期距离今天超过280天，不能输入未来的怀孕记录！");
                if (callBack != null) {
                    callBack.onDatesChanged((Calendar) Calendar.getInstance().clone(), addPregnancyDays(Calendar.getInstance()));
                }
            } else { // 保存预产期
                CalendarController.getInstance().getPregnancyManager().addPregnancyLogged(stardDate, dueDate);
                if (callBack != null) {
                    callBack.onDateSelected(dueDate);
                }
            }
        }

        /**
         * 经期已知时校验选中的预产期，怀孕开始日在末次经期之前时让用户确认
         *
         * @param activity
         * @param startDate
         * @param dueDate
         * @param callback
         */
        private void confirmSaveDueDate(final Activity activity, final Calendar startDate, final Calendar dueDate, final Calendar startDateBak, final Calendar dueDateBak, final DueDateCallback callback) {

            // When no period has been recorded, the checks are skipped and the dates are saved at
            // once.
            boolean hasPeriodStarted = CalendarController.getInstance().getCycleManager().hasPeriodStarted();
            if (hasPeriodStarted) {// 有月经
                Calendar lastPeriodStart = CalendarController.getInstance().getCycleManager().getLastPeriodStart();
                if (lastPeriodStart == null) {
                    ToastUtils.show(activity, "获取经期开始日失败～");
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                // A due date less than 259 days (37 weeks) after the last period start is
                // rejected. The picker reopens with both dates set to the last period start plus
                // 259. For example, a due date 250 days after that start is rejected, while one
                // 259 days after it passes.
                long delayDays = CalendarHelper.daysBetween(lastPeriodStart, dueDate);// 预产期和本次经期开始日的间隔天数
                boolean moreLimit = (delayDays < 259);
                if (moreLimit) {
                    ToastUtils.show(activity, "预产期距离你的最后一次月经开始日，不足37周，请先确认末次经期数据是否正确");
                    if (callback != null) {
                        lastPeriodStart.add(Calendar.DAY_OF_YEAR, 259);
                        callback.onDatesChanged(lastPeriodStart, lastPeriodStart);
                    }
                    return;
                }

                // Recomputes the start from the picked due date, so it matches the startDate
                // argument built in openDatePicker.
                Calendar pregnancyStart = (Calendar) dueDate.clone(); // 选中的怀孕开始日
                pregnancyStart.add(Calendar.DAY_OF_YEAR, -280);
                long daysBetween = CalendarHelper.daysBetween(Calendar.getInstance(), pregnancyStart);
                if (daysBetween > 0) {
                    ToastUtils.show(activity, "您输入的预产期距离今天超过280天，不能输入未来的怀孕记录！");
                    if (callback != null) {
                        callback.onDatesChanged((Calendar) Calendar.getInstance().clone(), addPregnancyDays(Calendar.getInstance()));
                    }
                    return;
                }

                // For a due date 270 days after last period start L, the start is L−10, ten days
                // before L. The user must confirm this case, and declining restores the picker's
                // original dates.
                delayDays = CalendarHelper.daysBetween(pregnancyStart, lastPeriodStart);
                // 怀孕开始日在末次经期之前时需要用户确认
                boolean moreLimit3 = (delayDays > 0);
                if (moreLimit3) {
                    String title = "提示";
                    String message = "怀孕第一天在末次经期之前，你确定保存这个预产期吗？";
                    PinkAlertDialog dialog = new PinkAlertDialog(activity, title, message);
                    dialog.setListener(new PinkAlertDialog.ButtonClickListener() {

                        @Override
                        public void onOk() {
                            saveDateCallback(callback, startDate, dueDate);
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onDatesChanged(startDateBak, dueDateBak);
                            }
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setOkText("确定");
                    dialog.setCancelText("取消");
                    dialog.show();
                    return;
                }
            }
            saveDateCallback(callback, startDate, dueDate);
        }

        /**
         * 保存日期并回调
         */
        private void saveDateCallback(DueDateCallback callBack1, Calendar startDate, Calendar dueDate) {
            // Saves without checking the result of addPregnancyLogged, then reports the picked due
            // date.
            CalendarController.getInstance().getPregnancyManager().addPregnancyLogged(startDate, dueDate);
            if (callBack1 != null) {
                callBack1.onDateSelected(dueDate);
            }
        }

        /**
         * 系统弹框提醒
         */
        public void showConfirmWithCancel(final Activity activity, String content, final OperationCallback callback) {
            // OK goes to deleteRecord. Cancelling, or dismissing the dialog, reports onFailed, so
            // the presenter's mode switch stops.
            PinkAlertDialog dialog = new PinkAlertDialog(activity, "提示", content);
            dialog.setListener(new PinkAlertDialog.ButtonClickListener() {

                @Override
                public void onOk() {
                    deleteRecord(activity, callback);
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
            dialog.setOkText("确定");
            dialog.setCancelText("取消");
            dialog.show();
        }

        /**
         * 系统下拉弹框 两项
         */
        public void showActionList(final Activity activity, final OperationCallback callback) {
            // The menu index matches the list order: 0 chooses a termination date and 1 removes
            // the record. Dismissing the menu without a choice calls nothing.
            List<MenuItem> actions = new ArrayList<MenuItem>();
            MenuItem issue = new MenuItem();
            issue.text = "妊娠终止";
            actions.add(issue);
            MenuItem pregnancy = new MenuItem();
            pregnancy.text = "删除此次孕期";
            actions.add(pregnancy);
            BottomMenuDialog menuDialog = new BottomMenuDialog(activity, actions);
            menuDialog.setItemListener(new BottomMenuDialog.OnItemSelectedListener() {

                @Override
                public void onSelected(int position, String value) {
                    switch (position) {
                        case 0:
                            selectStopDate(activity, callback);
                            break;
                        case 1:
                            deleteRecord(activity, callback);
                            break;
                        default:
                            break;
                    }
                }
            });
            menuDialog.show();
        }

        private void selectStopDate(final Activity activity, final OperationCallback callback) {
            // Termination dates run from the day after the earliest pregnancy start up to today,
            // and the picker opens on today. The calendar returned by the manager is moved forward
            // by one day to form that range.
            Calendar mCurrentTime = CalendarController.getInstance().getPregnancyManager().getEarliestStart();

            if (mCurrentTime == null) {
                ToastUtils.show(activity, "关闭失败");
                if (callback != null) {
                    callback.onFailed();
                }
            } else {
                mCurrentTime.add(Calendar.DAY_OF_YEAR, 1);
                Calendar today = Calendar.getInstance();
                CalendarDialogBuilder builder = new CalendarDialogBuilder();
                builder.setActivity(activity)
                        .setTitle("请选择妊娠终止日")
                        .setStartCalendar(mCurrentTime)
                        .setEndCalendar(today)
                        .setCurrentCalendar(today)
                        .setType(0)
                        .setListener(new DatePickerDialog.DatePickerListener() {

                            @Override
                            public void onSelectedResult(boolean confirm, Calendar selectedCalendar) {
                                // The start is fetched again when a date is confirmed.
                                // onStopSuccess is reported only after validation passes and
                                // endPregnancy returns true. A false result from endPregnancy
                                // calls nothing.
                                if (confirm) {
                                    Logger2.debug(TAG, "请选择妊娠终止日为：" + selectedCalendar.getTime().toLocaleString());
                                    Calendar startdate = CalendarController.getInstance().getPregnancyManager()
                                            .getEarliestStart();
                                    boolean isValid = isValidStopDate(activity, startdate, selectedCalendar);
                                    if (!isValid) {
                                        if (callback != null) {
                                            callback.onFailed();
                                        }
                                    } else {
                                        boolean bResult = CalendarController.getInstance().getPregnancyManager()
                                                .endPregnancy(startdate, selectedCalendar);
                                        if (bResult && callback != null) {
                                            callback.onStopSuccess();
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailed();
                                    }
                                }
                            }

                            @Override
                            public void onScrollFinish(Calendar calendar) {

                            }
                        });
                builder.build().show();
            }
        }

        /**
         * Accepts the stop date only when CalendarHelper.daysBetween(today, stopDate) is not
         * positive and daysBetween(startDate, stopDate) is not negative. Each rejection shows its
         * own toast.
         */
        private boolean isValidStopDate(Activity activity, Calendar startDate, Calendar stopDate) {
            boolean ret = false;
            long daysBetween = CalendarHelper.daysBetween(Calendar.getInstance(), stopDate);
            if (daysBetween > 0) {
                ToastUtils.show(activity, " 不能选择未来的日子哦~");
            } else if (CalendarHelper.daysBetween(startDate, stopDate) < 0) {
                ToastUtils.show(activity, " 孕期结束日只能在怀孕开始日之后哦~");
            } else {
                ret = true;
            }
            return ret;
        }

        /**
         * Reports onDeleteSuccess when a record exists and hasPregnancyOn returns true for its
         * start. A missing record or a false result reports onFailed.
         */
        private void deleteRecord(Activity activity, OperationCallback callback) {
            // 删除此次记录
            Calendar mCurrentTime = CalendarController.getInstance().getPregnancyManager().getEarliestStart();
            if (mCurrentTime == null) {
                ToastUtils.show(activity, "删除失败");
                if (callback != null) {
                    callback.onFailed();
                }
            } else {
                boolean bResult = CalendarController.getInstance().getPregnancyManager().hasPregnancyOn(mCurrentTime);
                if (bResult) {
                    if (callback != null) {
                        callback.onDeleteSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        }

        private void notifyUi() {
            CalendarController.getInstance().notifyStateUpdated(true);
            Logger2.info(TAG, "-->notifyUI MODE_CHANGE");
            EventDispatcher.getInstance().dispatch(-1001, "");
            EventDispatcher.getInstance().dispatch(-1239, "");
        }

        /**
         * 预产期选择回调
         */
        public interface DueDateCallback {
            public void onCancel();

            public void onConfirm();

            public void onDatesChanged(Calendar startDate, Calendar dueDate);

            public void onDateSelected(Calendar dueDate);
        }

        /**
         * 给外部用的回调
         */
        public interface StartDateCallback {
            public void onConfirm();

            public void onDateSelected(Calendar dueDate);

            public void onCancel();
        }

        /**
         * 结束或删除孕期的回调接口
         */
        public interface OperationCallback {
            public void onStopSuccess();

            public void onDeleteSuccess();

            public void onFailed();
        }

        /**
         * Used by confirmEndOfPregnancy: onConfirm means a new pregnancy may be recorded, and
         * onCancel means it may not.
         */
        public interface SimpleActionListener {
            public void onConfirm();

            public void onCancel();
        }

        /**
         * 日期加280天
         *
         * @param calendar
         * @return
         */
        private Calendar addPregnancyDays(Calendar calendar) {
            // Works on a clone, so the argument is never moved. A date D gives D+280.
            Calendar ret = (Calendar) calendar.clone();
            ret.add(Calendar.DAY_OF_YEAR, 280);
            return ret;
        }
    }
}
