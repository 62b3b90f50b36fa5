/*
 * A screen for the type-1023 reminder on the predicted period end day, where only the time can be
 * changed. On create it loads the user's first stored 1023 reminder, or builds a default through
 * StartReminderController and inserts it when none exists, and then shows its time. Choosing a
 * time calls updateEndReminder, marks the model open with day offset 0 and the new time, and saves
 * it; only a successful save refreshes the view and schedules it. onDestroy calls
 * updateEndReminder again when prediction mode is off.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.dialog.TimePickerDialog;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;

import java.util.List;

/**
 * 预测经期结束提醒
 */
public class MenstrualEndReminderActivity extends MenstrualBaseActivity implements View.OnClickListener {

    public static String DEFAULT_DAY = "0";
    public static String DEFAULT_TIME = "08:00";

    /**
     * Static so that enterActivity can set it before the activity exists; it keeps its value until
     * the next enterActivity call.
     */
    private static boolean fromNotification = false;
    private TextView titleText;
    private TextView delayText;
    private TextView newTimeText;
    private LinearLayout delayLayout;
    /**
     * The user identity is read once in onCreate and reused for the insert, the update and
     * scheduling.
     */
    private int userId;
    private ReminderModel reminder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initReminder, because the insert there needs it.
        userId = UserController.getInstance().getUserIdentity(getApplicationContext());
        initViews();
        initReminder();
    }

    @Override
    protected void onDestroy() {
        // On leaving, the end reminder is closed only while no period is predicted. A failure is
        // only logged.
        if (!CalendarController.getInstance().getModeManager().isEnabled()) {
            if (!StartReminderController.getInstance().updateEndReminder(this, userId)) {
                Logger2.info("SyActivity", "关闭经期End提醒失败");
            }
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_reminder_peroidstart;
    }

    private void initViews() {
        titleBar.setTitle("经期结束提醒");
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText("预测经期结束当天，我们会在您设置的时间提醒您~");
        delayText = (TextView) findViewById(R.id.tvTimeDelay);
        newTimeText = (TextView) findViewById(R.id.tvTimeNew);
        delayLayout = (LinearLayout) findViewById(R.id.linearTimeDelay);
        delayLayout.setOnClickListener(this);
    }

    /**
     * 查询提醒是否开启
     */
    private boolean isReminderOpen() {
        // Returns the open flag of the first type-1023 row. An empty list makes get(0) throw, and
        // the catch turns that into false.
        try {
            List<ReminderModel> reminderModels = ReminderController.getInstance().queryReminders(this, 1023,
                    UserController.getInstance().getUserIdentity(this));
            if (reminderModels != null) {
                return reminderModels.get(0).open;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 初始化Reminder,如果没有，先生成一个
     */
    private void initReminder() {
        try {
            List<ReminderModel> reminderModels = ReminderController.getInstance().queryReminders(getApplicationContext(), 1023,
                    UserController.getInstance().getUserIdentity(this));
            // When there is no row yet, a default is built and inserted. Here an id of 0 or more
            // counts as success, and on success the id is stored on the model.
            if (reminderModels == null || reminderModels.size() == 0) {
                ReminderModel model = StartReminderController.getInstance().buildReminder(1023);
                long reid = ReminderController.getInstance().insertReminder(getApplicationContext(), model, true, userId);
                if (reid >= 0) {
                    model.id = reid;
                    bindReminder(model);
                } else {
                    ToastUtils.show(this, "初始化失败");
                }
                // The model is kept as the screen's reminder whether or not the insert succeeded.
                reminder = model;
            } else {
                // When several rows exist, only the first is used.
                ReminderModel model = reminderModels.get(0);
                long reid = model.id;
                bindReminder(model);
                if (fromNotification) {
                }
                reminder = model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindReminder(ReminderModel model) {
        // The delay label stays empty because this reminder has no day offset.
        delayText.setText("");
        newTimeText.setText(model.reminderTime);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.linearTimeDelay) {
            showTimePicker();
        }
    }

    private void showTimePicker() {
        // The picker starts at the stored hour and minute.
        int hour = reminder.getHour();
        int minute =reminder.getMinute();
        TimePickerDialog reminderPickerDialog = new TimePickerDialog(this, hour, minute) {
            @Override
            public void onTimeSelected(boolean set, int hour, int min) {
                if (set) {
                    // This call runs before the model is changed and saved.
                    StartReminderController.getInstance().updateEndReminder(getApplicationContext(), userId);
                    //如果没开启经期预测，toast提醒
                    if (!CalendarController.getInstance().getModeManager().isEnabled()) {
                        ToastUtils.show(MenstrualEndReminderActivity.this, "提醒已开启");
                    }
                    reminder.open = true;
                    // Day offset 0 means the predicted end day itself.
                    reminder.setComputeDateAndTime(0, hour, min);
                    // The view refresh and scheduling only follow a successful update; a failure
                    // is silent.
                    if (ReminderController.getInstance().updateReminder(MenstrualEndReminderActivity.this, reminder, true, userId)) {
                        bindReminder(reminder);
                        StartReminderController.getInstance().scheduleEndReminder(getApplicationContext(), userId);
                    }
                }

            }
        };
        reminderPickerDialog.show();
    }

    /**
     * 进入预览界面
     *
     * @param context
     * @param fromNotify 是否从通知进入
     */
    public static void enterActivity(Context context, boolean fromNotify) {
        // Stored statically before launch.
        fromNotification = fromNotify;
        Intent intent = new Intent();
        intent.setClass(context, MenstrualEndReminderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
