/*
 * A create-or-edit screen for a user-defined reminder of type 1017, which has a title text, repeat
 * weekdays and a time of day. The reminder to edit is handed over through the static fields
 * currentReminder and beforeReminder, which enterActivity sets before the activity starts.
 * onCreate treats a non-null currentReminder as edit mode, and onDestroy clears both fields. In
 * create mode initData builds a fresh model, and the finish button inserts it through
 * ReminderController and schedules it through AlarmController. In edit mode, changes collect in
 * currentReminder and are written on back press. There, the old alarm is cancelled, the record is
 * updated and the alarm is reopened, while the title-bar delete icon removes the reminder instead.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtils;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.dialog.TimePickerDialog;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.user.controller.UserController;

import java.util.Calendar;
import java.util.List;

/**
 * 自定义设置
 */
@SuppressLint("ResourceAsColor")
public class CAlarmActivity extends MenstrualBaseActivity implements View.OnClickListener {
    /**
     * Reused so that a second back press while the leave prompt is still showing does not stack
     * another dialog.
     */
    private PinkAlertDialog leaveDialog;
    /**
     * Same guard as leaveDialog, applied to the delete confirmation.
     */
    private PinkAlertDialog deleteDialog;
    private EditText title;
    private TextView tvRepeat;
    private TextView tvTimeStart;
    private TextView tvFinish;
    /**
     * Static because enterActivity must set it before any instance exists. A null value at
     * onCreate means create mode. onDestroy and getNotifyIntent reset it to null.
     */
    private static ReminderModel currentReminder;
    /**
     * enterActivity assigns it the same object as currentReminder. Back-press saving passes it to
     * cancelReminder before the updated reminder is scheduled.
     */
    private static ReminderModel beforeReminder;
    /**
     * True when an existing reminder was passed in. showWeekPicker also sets it to true on the
     * first weekday change, which sends back-press handling down the update path.
     */
    private boolean isModfiy = false;
    /**
     * Becomes true on the first title edit, time choice or weekday choice. In edit mode it decides
     * whether back press saves anything.
     */
    private boolean isChange = false;
    private String TAG = "CAlarmActivity";

    @Override
    public int getLayoutId() {
        return R.layout.layout_reminder_calarm;
    }

    @Override
    public void onBackPressed() {
        // Edit mode: with nothing changed, the screen leaves at once. With changes, the title
        // length must be 4 to 40 before anything is written; otherwise a toast shows and the
        // screen stays open.
        if (isModfiy) {
            if(!isChange){
                super.onBackPressed();
                finish();
            }
            if (currentReminder != null) {
                // Example: a length of 3 gives the too-short toast, 41 gives the over-length
                // toast, and 4 through 40 go on to saving.
                int count = StringUtils.getLength(currentReminder.content);
                if (count <= 3) {
                    ToastUtils.showResourceOnMainThread(this, R.string.reminder_calarm_name_too_short);
                } else if (count > 40) {
                    ToastUtils.showResourceOnMainThread(this, R.string.reminder_calarm_name_over_length);
                } else {
                    if(isChange){
                        AlarmController.getInstance().cancelReminder(getApplicationContext(),
                                beforeReminder, UserController.getInstance().getUserIdentity(getApplicationContext()));
                        // The reminder is forced open, so the stored row is active and
                        // openReminder schedules it again.
                        currentReminder.open = true;
                        if (ReminderController.getInstance().updateReminder(this, currentReminder, true,
                                UserController.getInstance().getUserIdentity(this))) {

                            // The alarm is only rescheduled when updateReminder returned true.
                            AlarmController.getInstance().openReminder(getApplicationContext(),
                                    currentReminder, UserController.getInstance().getUserIdentity(getApplicationContext()));
                            ToastUtils.showResourceOnMainThread(this, R.string.reminder_modify_success);
                        }
                        // The screen closes whether or not the update succeeded, and no failure
                        // message is shown.
                        super.onBackPressed();
                        finish();
                    }
                }
            }
        } else {
            // Create mode: a title that is empty or only whitespace has nothing to lose, so the
            // screen leaves without asking.
            if (title.getEditableText().toString().trim().length() == 0) {
                super.onBackPressed();
                finish();
            } else {
                if (leaveDialog == null || !leaveDialog.isShowing()) {
                    leaveDialog = new PinkAlertDialog(this, getString(R.string.prompt), getString(R.string.reminder_leave_or_save))
                            .setCancelTextRes(R.string.cancel).setOkTextRes(R.string.confirm);
                    leaveDialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming discards the unsaved input and closes the screen;
                            // onCancel does nothing here.
                            leaveDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    leaveDialog.show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode must be known before initViews and initData run, because both branch on it.
        isModfiy = currentReminder != null;
        initViews();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleBar.setTitle("自定义提醒");
        title = (EditText) findViewById(R.id.calarm_et_title);
        tvRepeat = (TextView) findViewById(R.id.calarm_tv_repeat);
        tvTimeStart = (TextView) findViewById(R.id.calarm_tv_time_start);
        tvFinish = (TextView) findViewById(R.id.calarm_tv_finish);
        findViewById(R.id.calarm_rl_title).setOnClickListener(this);
        findViewById(R.id.calarm_rl_repeat).setOnClickListener(this);
        findViewById(R.id.calarm_rl_time_start).setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        // 编辑模式下，删除闹钟
        if (isModfiy) {
            // Only edit mode gets the delete icon, and in this mode saveOrDelete only deletes.
            titleBar.setRightIconRes(R.drawable.delete_selector);
            titleBar.setRightIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveOrDelete();
                }
            });
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // A new reminder gets type 1017, the open flag, the current time as its calendar and
            // empty content.
            if (!isModfiy) {
                ReminderModel reminder = new ReminderModel();
                // 自定义提醒类型
                reminder.type = 1017;
                reminder.setType(reminder.type);
                reminder.open = true;
                // Seven colon-separated flags, one per weekday in week_name_asc order; all zeros
                // makes bindReminder show the never label.
                reminder.computeDate = "0:0:0:0:0:0:0";
                reminder.calendar = Calendar.getInstance();
                reminder.content = "";
                bindReminder(reminder);
                // Stored in the static field so the listeners and saveOrDelete work on the same
                // model that was just bound.
                currentReminder = reminder;
            } else {
                // In edit mode the finish button is hidden, because saving happens on back press.
                tvFinish.setVisibility(View.GONE);
                bindReminder(currentReminder);
            }
            //初始化字颜色
            setTextHighlight(isReminderOpen());

            // The watcher is registered after bindReminder has filled the title, so the initial
            // setText does not mark the reminder as changed.
            title.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                        // A non-blank title is shown in red and a blank one in black.
                        if (s.toString().trim().length() != 0) {
                            title.setTextColor(getResources().getColor(R.color.red_b));
                        } else {
                            title.setTextColor(getResources().getColor(R.color.black_b));
                        }

                        // Every edit is copied into currentReminder.content, so back-press
                        // validation reads the live text.
                        currentReminder.content = String.valueOf(s);
                        if(isChange == false){
                            isChange = true;
                        }
                }
            });
            SkinManager.getInstance().applySkin(tvRepeat, R.color.red_b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将所有信息显示在view上
     *
     * @param reminder
     */
    private void bindReminder(ReminderModel reminder) {
        //设置重复日期
        StringBuilder name = new StringBuilder();
        // The text is built as the everyweek prefix plus the name of each weekday whose flag is 1,
        // each followed by a comma. A 0 flag counts toward never and clears everyDay. Example:
        // "1:0:1:0:0:0:0" gives the prefix plus the first and third names, with never equal to 5,
        // so that list is shown. A part that is not numeric makes Integer.valueOf throw.
        name.append(getString(R.string.everyweek));
        String[] days = reminder.computeDate.split(":");
        int never = 0;
        boolean everyDay = true;
        int i = 0;
        for (String day : days) {
            int tmpDay = Integer.valueOf(day);
            if (tmpDay == 1) {
                name.append(getWeekName(i + 1)).append(",");
            } else if (tmpDay == 0) {
                never++;
                everyDay = false;
            }
            i++;
        }

        //去掉最后的逗号
        StringBuilder weeks;
        // When any comma was added, the last character is that trailing comma, and it is cut off.
        if (name.indexOf(",") == -1) {
            weeks = name;
        } else {
            String[] tmp = name.toString().split(",");
            // A string made only of commas splits to an empty array and is kept as it is.
            if (tmp.length == 0) {
                weeks = name;
            } else {
                weeks = new StringBuilder(name.substring(0, name.length() - 1));
            }

        }

        // everyDay is tested first, so seven 1 flags show the everyday label. Only when every flag
        // is 0 is the never label shown.
        if (everyDay)
            tvRepeat.setText(R.string.everyday);
        else if (never == days.length) {
            tvRepeat.setText(R.string.never);
        } else {
            tvRepeat.setText(weeks.toString());
        }

        //设置提醒内容，将光标移至文字末尾
        title.setText(reminder.content);
        // The cursor moves to the end of existing text, so that typing continues after it.
        if(title.getEditableText() != null && title.getEditableText().toString().length() > 0){
            title.setSelection(title.getEditableText().toString().length());
            title.setCursorVisible(true); // 设置非编辑模式的编辑框的光标可见
            title.invalidate();
        }
        // While no time has been chosen, the initial_text placeholder is shown.
        if (!StringUtils.isEmpty(reminder.reminderTime))
            tvTimeStart.setText(reminder.reminderTime);
        else {
            tvTimeStart.setText(getResources().getString(R.string.initial_text));
        }

    }

    // 查询该闹钟是否开启
    private boolean isReminderOpen(){
        // Queries every type-1017 reminder of the user and returns the open flag of the one whose
        // id matches. It returns false when the list is null, no id matches or the query throws.
        try {
            List<ReminderModel> reminders = ReminderController.getInstance().queryReminders(this,
                    1017, UserController.getInstance().getUserIdentity(this));
            if (reminders != null) {
                for (ReminderModel r : reminders) {
                    if(r.id == currentReminder.id)
                        return r.open;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.calarm_rl_title) {  // 修改闹钟名称
            // Clearing focus and then requesting it again before showSoftInput brings the keyboard
            // up for the title. The flag 1 is InputMethodManager.SHOW_IMPLICIT.
            title.clearFocus();
            title.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(title, 1 /* flags */);
            if(title.getEditableText() != null && title.getEditableText().toString().length() > 0){
                title.setSelection(title.getEditableText().toString().length());
                title.setCursorVisible(true); // 设置非编辑模式的编辑框的光标可见
                title.invalidate();
            }

        } else if (id == R.id.calarm_rl_time_start) {  // 修改闹钟开始时间
            showTimePicker();

        } else if (id == R.id.calarm_rl_repeat) {
            showWeekPicker();

        } else if (id == R.id.calarm_tv_finish) {
            saveOrDelete();

        }
    }

    /**
     * 保存 or 删除
     */
    private void saveOrDelete(){
        // Edit mode asks for confirmation, then cancels the alarm before deleting the row. The
        // screen only closes when the delete succeeds; otherwise a failure toast shows.
        if (isModfiy) {
            //删除
            if (deleteDialog == null || !deleteDialog.isShowing()) {
                deleteDialog = new PinkAlertDialog(this, getString(R.string.prompt), getString(R.string.reminder_confirm_delete))
                        .setCancelTextRes(R.string.cancel).setOkTextRes(R.string.confirm);
                deleteDialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        AlarmController.getInstance().cancelReminder(getApplicationContext(),
                                currentReminder, UserController.getInstance().getUserIdentity(getApplicationContext()));
                        if (ReminderController.getInstance().deleteReminder(getApplicationContext(),
                                currentReminder.id, true, UserController.getInstance().getUserIdentity(getApplicationContext()))){
                            // After deleting, the screen closes directly without the back
                            // handling's save path.
                            finish();
                            ToastUtils.showResourceOnMainThread(CAlarmActivity.this, R.string.reminder_remove_success);
                        } else {
                            ToastUtils.showResourceOnMainThread(CAlarmActivity.this, R.string.reminder_remove_failed);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                deleteDialog.show();

            }
        } else {
            //添加新闹钟
            String titleText = title.getEditableText().toString();
            int count = StringUtils.getLength(titleText);
            // Creation checks run in order: title length below 4, then above 40, then a missing
            // time. Example: a 3-long title is rejected before the time is even looked at.
            if (title.getEditableText() == null || count < 4) {
                ToastUtils.showResourceOnMainThread(this, R.string.reminder_calarm_name_too_short);

            } else if (count > 40) {
                ToastUtils.showResourceOnMainThread(this, R.string.reminder_calarm_name_over_length);
            } else if (currentReminder.reminderTime == null) {
                ToastUtils.showResourceOnMainThread(this, R.string.reminder_pick_up_time);
            } else {
                // The text is copied again here because saving does not rely on the watcher having
                // run.
                currentReminder.content = titleText;
                currentReminder.open = true;
                long reid = ReminderController.getInstance().insertReminder(getApplicationContext(),
                        currentReminder, true, UserController.getInstance().getUserIdentity(this));
                // Only a positive row id counts as success, and the alarm is scheduled only then.
                // On failure the screen stays open and no message is shown.
                if (reid > 0) {

                    AlarmController.getInstance().openReminder(getApplicationContext(), currentReminder,
                            UserController.getInstance().getUserIdentity(getApplicationContext()));
                    ToastUtils.showResourceOnMainThread(this, R.string.reminder_create_success);
                    finish();
                }
            }
        }
    }

    private void showTimePicker() {
        try {
            int hour;
            int minute;
            // Edit mode parses "hour:minute" from reminderTime, and create mode starts at the
            // current time. A parse error is caught and printed, and then no dialog appears.
            if(isModfiy){
                hour = Integer.valueOf(currentReminder.reminderTime.split(":")[0]);
                minute = Integer.valueOf(currentReminder.reminderTime.split(":")[1]);
            }else {
                hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                minute = Calendar.getInstance().get(Calendar.MINUTE);
            }
            TimePickerDialog dialog = new TimePickerDialog(this, hour, minute) {
                @Override
                public void onTimeSelected(boolean set, int hour, int min) {
                    if (set) {
                        // The model formats the new time itself, and its reminderTime string is
                        // what gets displayed.
                        currentReminder.setReminderTime(hour, min);
                        tvTimeStart.setTextColor(getResources().getColor(R.color.red_b));
                        tvTimeStart.setText(currentReminder.reminderTime);
                        // The first change also turns all three fields red.
                        if(isChange == false){
                            isChange = true;
                            setTextHighlight(true);
                        }

                    }
                }
            };
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isHighlighted = false;
    /**
     * The open flag picks between the black and the red colour set.
     */
    private void setTextHighlight(boolean open) {
        if (!open) {
            applyNormalColors();
        } else {
            applyHighlightColors();
        }
    }

    private void applyNormalColors() {
        tvTimeStart.setTextColor(getResources().getColor(R.color.black_b));
        title.setTextColor(getResources().getColor(R.color.black_b));
        tvRepeat.setTextColor(getResources().getColor(R.color.black_b));
    }

    private void applyHighlightColors() {
        tvRepeat.setTextColor(getResources().getColor(R.color.red_b));
        tvTimeStart.setTextColor(getResources().getColor(R.color.red_b));
        title.setTextColor(getResources().getColor(R.color.red_b));
        isHighlighted = true;
    }

    private String getWeekName(int index) {
        // The index is 1-based: 1 maps to the first entry of week_name_asc.
        return getResources().getStringArray(R.array.week_name_asc)[index - 1];
    }

    /**
     * 显示周循环选择
     */
    private void showWeekPicker() {
        if (currentReminder != null) {
            // The picker starts from the current flags. The returned list is joined with colons
            // into the new computeDate; for example [1,0,1,0,0,0,0] becomes "1:0:1:0:0:0:0". The
            // labels are then rebuilt through bindReminder.
            WeekSelectActivity.enterActivity(this, currentReminder.computeDate, new WeekSelectActivity.WeekSelectCallback() {
                @Override
                public void onSelected(List<Integer> levels) {
                    StringBuilder builder = new StringBuilder();
                    int size = levels.size();
                    for (int x = 0; x < size; x++) {
                        if (x == size - 1) {
                            builder.append(levels.get(x));
                        } else {
                            builder.append(levels.get(x)).append(":");
                        }

                    }
                    Logger2.info(TAG, "返回值是：" + builder.toString());
                    currentReminder.setComputeDate(builder.toString());
                    bindReminder(currentReminder);
                    if(isChange == false){
                        isChange = true;
                        // The first weekday change also sets isModfiy, so back press takes the
                        // update path from then on.
                        isModfiy = true;
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the statics makes the next launch without enterActivity start in create mode.
        currentReminder = null;
        beforeReminder = null;
    }

    /**
     * 进入预览界面
     *
     * @param context
     * @param currentAlarm 自定义闹钟提醒
     */
    public static void enterActivity(Context context, ReminderModel currentAlarm) {
        // Both statics point to the passed model before the activity starts.
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the screen.
        currentReminder = currentAlarm;
        beforeReminder = currentAlarm;
        Intent intent = new Intent();
        intent.setClass(context, CAlarmActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Intent getNotifyIntent(Context context) {
        // The statics are cleared, so the activity opened by this intent starts in create mode.
        currentReminder = null;
        beforeReminder = null;
        Intent intent = new Intent();
        intent.setClass(context, CAlarmActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
