/*
 * A screen for the type-1010 reminder before a predicted period start, which lets the user change
 * the number of days ahead and the time. On create it loads the user's first stored 1010 reminder,
 * or builds a default through StartReminderController and inserts it when none exists, and then
 * shows the offset and time. The picker result calls updateStartReminder, writes the offset, time,
 * open flag and a message built from the offset into the model, and saves it. Only a successful
 * save refreshes the view and calls scheduleStartReminder. onDestroy calls updateReminders for
 * type 1010 when prediction mode is off.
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
import com.velnenex.menstrualcycle.dialog.ReminderPickerDialog;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;

import java.util.List;

/**
 * 经期开始提醒
 */
public class MenstrualStartReminderActivity extends MenstrualBaseActivity implements View.OnClickListener {

    public static String DEFAULT_DAY = "0";
    public static String DEFAULT_TIME = "20:00";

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
     * The user identity is read once in onCreate and reused for the query, insert, update and
     * scheduling.
     */
    private int userId;
    private ReminderModel reminder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = UserController.getInstance().getUserIdentity(getApplicationContext());
        initViews();
        initReminder();
    }

    @Override
    protected void onDestroy() {
        if (!CalendarController.getInstance().getModeManager().isEnabled()) {
            // Type 1010 is closed on leaving only while no period is predicted. A failure is only
            // logged.
            if (!StartReminderController.getInstance().updateReminders(this, userId, 1010)) {
                Logger2.info("MenstrualStartReminderActivity", "关闭经期开始提醒失败");
            }
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_reminder_peroidstart;
    }

    private void initViews() {
        titleBar.setTitleRes(R.string.reminder_period);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText("我们将在您设置的时间提醒您提前准备好经期所需物品，避免尴尬。");
        delayText = (TextView) findViewById(R.id.tvTimeDelay);
        newTimeText = (TextView) findViewById(R.id.tvTimeNew);
        delayLayout = (LinearLayout) findViewById(R.id.linearTimeDelay);
        delayLayout.setOnClickListener(this);
    }

    /**
     * 查询提醒是否开启
     */
    private boolean isReminderOpen() {
        // Returns the open flag of the first type-1010 row. An empty list makes get(0) throw, and
        // the catch turns that into false.
        try {
            List<ReminderModel> reminderModels = ReminderController.getInstance().queryReminders(this
                    , 1010, userId);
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
            List<ReminderModel> reminderModels = ReminderController.getInstance().queryReminders(getApplicationContext(),
                    1010, userId);
            // When there is no row yet, a default is built and inserted. An id of 0 or more counts
            // as success and is stored on the model.
            if (reminderModels == null || reminderModels.size() == 0) {
                ReminderModel model = StartReminderController.getInstance().buildReminder(1010);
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
        // computeDate holds a single integer offset, and the label shows it plus one. Example: "0"
        // gives 提前1天 and "2" gives 提前3天. A value that is not numeric makes Integer.valueOf throw.
        int day = Integer.valueOf(model.computeDate);
        day++;
        delayText.setText("提前" + day + "天");
        newTimeText.setText(model.reminderTime);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.linearTimeDelay) {
            showReminderPicker();
        }
    }

    private void showReminderPicker() {
        try {
            // The picker starts from the stored offset, hour and minute. Parse errors are caught
            // and printed, and then no dialog is shown.
            int day = Integer.valueOf(reminder.computeDate);
            int hour =reminder.getHour();
            int minute = reminder.getMinute();
            ReminderPickerDialog reminderPickerDialog = new ReminderPickerDialog(this, day, hour, minute) {
                @Override
                public void onReminderSet(boolean set, int day, int hour, int min) {
                    if (set) {
                        // This call runs before the model is changed and saved.
                        StartReminderController.getInstance().updateStartReminder(getApplicationContext(), userId);
                        //如果没开启经期预测，toast提醒
                        if (!CalendarController.getInstance().getModeManager().isEnabled()) {
                            ToastUtils.show(MenstrualStartReminderActivity.this, "提醒已开启");
                        }
                        reminder.open = true;
                        reminder.setComputeDateAndTime(day, hour, min);
                        // A positive offset builds the message from computeDate read back after
                        // setComputeDateAndTime, plus one. Example: a stored offset of 2 becomes 3
                        // in the text.
                        if(day > 0){
                            int oldDay = Integer.valueOf(reminder.computeDate);
                            oldDay++;
                            reminder.content ="大姨妈"+oldDay+"天后驾到，准备好面包去接驾吧~";
                        }else {
                            // Offset 0 uses the fixed resource message.
                            reminder.content = getResources().getString(R.string.reminder_ps_one);
                        }
                        // The view refresh and scheduling only follow a successful update; a
                        // failure is silent.
                        if (ReminderController.getInstance().updateReminder(MenstrualStartReminderActivity.this, reminder, true, userId)) {
                            bindReminder(reminder);
                            StartReminderController.getInstance().scheduleStartReminder(getApplicationContext(), userId);
                        }
                    }
                }
            };
            reminderPickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 进入预览界面
     *
     * @param context
     * @param fromNotify 是否从通知进入
     */
    public static void enterActivity(Context context, boolean fromNotify) {
        // Stored statically before launch. FLAG_ACTIVITY_NEW_TASK lets a context that is not an
        // Activity start the screen.
        fromNotification = fromNotify;
        Intent intent = new Intent();
        intent.setClass(context, MenstrualStartReminderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
