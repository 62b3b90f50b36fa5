package com.velnenex.calendar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.framework.util.DateUtil;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.SleepingController;
import com.velnenex.calendar.util.SleepingUtils;
import com.velnenex.calendar.view.SleepingTimeDialog;

import java.util.Calendar;

/**
 * 添加／修改一次睡眠记录
 */
public class AddSleepingActivity extends CalendarBaseActivity {

    public static final String CURRENT_CALENDAR = "CURRENT_CALENDAR";
    public static final String START_CALENDAR = "START_CALENDAR";
    public static final String END_CALENDAR = "END_CALENDAR";
    public static final String POSITION = "position";

    private Activity activity;
    private RelativeLayout beginLayout;
    private RelativeLayout endLayout;
    private TextView beginTimeView;
    private TextView endTimeView;

    private Calendar currentCalendar;
    private Calendar startCalendar;
    private Calendar endCalendar;
    private int position;

    public static void enterActivity(Context context, Calendar currentTime, Calendar start, Calendar end, int position) {
        Intent intent = new Intent(context, AddSleepingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CURRENT_CALENDAR, (Calendar) currentTime.clone());
        if (start != null) {
            intent.putExtra(START_CALENDAR, (Calendar) start.clone());
        }

        if (end != null) {
            intent.putExtra(END_CALENDAR, (Calendar) end.clone());
        }

        intent.putExtra(POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_animation_none);
        activity = this;
        readIntent();
        initViews();
        showTimes();
    }

    private void readIntent() {
        Intent intent = getIntent();
        currentCalendar = (Calendar) intent.getSerializableExtra(CURRENT_CALENDAR);
        startCalendar = (Calendar) intent.getSerializableExtra(START_CALENDAR);
        endCalendar = (Calendar) intent.getSerializableExtra(END_CALENDAR);
        position = intent.getIntExtra(POSITION, -1);

        if (startCalendar == null || endCalendar == null) {
            position = -1;
            setDefaultTimes();
        }

        if (startCalendar != null) {
            SleepingUtils.clearSecondsAndMillis(startCalendar);
        }
        if (endCalendar != null) {
            SleepingUtils.clearSecondsAndMillis(endCalendar);
        }
    }

    private void initViews() {
        setupTitleBar();
        beginLayout = (RelativeLayout) findViewById(R.id.rl_begin);
        beginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartPicker();
            }
        });
        endLayout = (RelativeLayout) findViewById(R.id.rl_end);
        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndPicker();
            }
        });
        beginTimeView = (TextView) findViewById(R.id.tv_begin_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
    }

    private void showTimes() {
        beginTimeView.setText(SleepingUtils.formatMonthDayTime(startCalendar.getTimeInMillis()));
        endTimeView.setText(SleepingUtils.formatMonthDayTime(endCalendar.getTimeInMillis()));
    }

    private void setDefaultTimes() {
        //设置默认开始前一天22.00
        startCalendar = (Calendar) currentCalendar.clone();
        startCalendar.add(Calendar.DATE, -1);
        startCalendar.set(Calendar.HOUR_OF_DAY, 22);
        startCalendar.set(Calendar.MINUTE, 0);
        SleepingUtils.clearSecondsAndMillis(startCalendar);

        //设置默认结束当天8.00，如果是今天，默认为当前时间
        if (!DateUtil.isSameDay(Calendar.getInstance(), currentCalendar)) {
            endCalendar = (Calendar) currentCalendar.clone();
            endCalendar.set(Calendar.HOUR_OF_DAY, 8);
            endCalendar.set(Calendar.MINUTE, 0);
        } else {
            endCalendar = Calendar.getInstance();
        }
        SleepingUtils.clearSecondsAndMillis(endCalendar);
    }

    private void setupTitleBar() {
        TitleBarCommon titleBarCommon = getTitleBar();
        titleBarCommon.getBottomLine().setVisibility(View.GONE);
        if (position < 0) {
            titleBarCommon.setTitleRes(R.string.add_sleeping);
        } else {
            titleBarCommon.setTitle("" + (position + 1) + "");
        }
        TextView textLeftView = titleBarCommon.getLeftTextButton();
        textLeftView.setText("");
        textLeftView.setVisibility(View.VISIBLE);
        textLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textRightView = titleBarCommon.getRightTextButton();
        textRightView.setText("");
        // The save has no word: a placeholder shape shows it on this screen's title bar.
        textRightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sleeping_save, 0, 0, 0);
        textRightView.setVisibility(View.VISIBLE);
        textRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SleepingUtils.isAfterIgnoringSeconds(startCalendar, endCalendar)) {
                    if (beginSelected) {
                        ToastHelper.showToastByIdSafe(activity, R.string.sleeping_start_should_not_after_end);
                    } else {
                        ToastHelper.showToastByIdSafe(activity, R.string.sleeping_end_should_not_before_end);
                    }
                } else if (SleepingUtils.isAfterIgnoringSeconds(endCalendar, Calendar.getInstance())) {
                    ToastHelper.showToastByIdSafe(activity, R.string.sleeping_end_should_not_after_now);
                } else {
                    SleepingController.getInstance().saveSleepingRecord(currentCalendar, startCalendar, endCalendar, position);
                    finish();
                }
            }
        });
    }

    private boolean beginSelected = true;

    private void showStartPicker() {
        SleepingTimeDialog sleepingTimeDialog = new SleepingTimeDialog(activity, true, currentCalendar, startCalendar, new SleepingTimeDialog.DateConfirmCallback() {
            @Override
            public boolean onDateConfirm(Calendar calendar) {
                boolean dismiss = true;
                if (SleepingUtils.isAfterIgnoringSeconds(calendar, Calendar.getInstance())) {
                    ToastHelper.showToastByIdSafe(activity, R.string.sleeping_end_should_not_after_now);
                    dismiss = false;
                } else {
                    beginSelected = true;
                    startCalendar = calendar;
                    beginTimeView.setText(SleepingUtils.formatMonthDayTime(startCalendar.getTimeInMillis()));
                }
                return dismiss;
            }
        });
        sleepingTimeDialog.show();
    }

    private void showEndPicker() {
        SleepingTimeDialog sleepingTimeDialog = new SleepingTimeDialog(activity, false, currentCalendar, endCalendar, new SleepingTimeDialog.DateConfirmCallback() {
            @Override
            public boolean onDateConfirm(Calendar calendar) {
                boolean dismiss = false;
                if (SleepingUtils.isAfterIgnoringSeconds(calendar, Calendar.getInstance())) {
                    ToastHelper.showToastByIdSafe(activity, R.string.sleeping_end_should_not_after_now);
                } else {
                    beginSelected = false;
                    endCalendar = calendar;
                    endTimeView.setText(SleepingUtils.formatMonthDayTime(endCalendar.getTimeInMillis()));
                    dismiss = true;
                }
                return dismiss;
            }
        });
        sleepingTimeDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_bottom_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_sleeping;
    }
}
