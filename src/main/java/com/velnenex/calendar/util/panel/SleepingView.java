/*
 * Shows a calendar panel row that sums the day's sleep records as a duration, or a dot when there
 * is nothing to show. fillData draws from the inherited recordModel. onEventMainThread handles a
 * DateHolder event by querying the record manager again and, for the shown day, copying the fresh
 * sleep list into that field. Both paths end in updateDuration, which switches between the dot and
 * the duration text. Tapping the row opens the sleep record page or the add page, depending on
 * whether the day already has a sleep record.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View.OnClickListener;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AddSleepingActivity;
import com.velnenex.calendar.activity.SleepingActivity;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.message.DateHolder;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.SleepingRecordModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.SleepingUtils;

import java.util.List;

public class SleepingView extends BasePanelView {

    private RelativeLayout sleepingLayout;
    private TextView durationView;
    private ImageView dotView;

    public SleepingView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        super.infactor(R.layout.layout_calendar_panel_sleeping);

        dotView = (ImageView) findViewById(R.id.iv_dot);
        sleepingLayout = (RelativeLayout) findViewById(R.id.rl_sleeping);
        sleepingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a model with a record is set; whether the record already
                // holds sleep data chooses between the two screens.
                if (mCalendarModel != null && mCalendarModel.record != null) {
                    if (mCalendarModel.record.hasSleepingRecord()) {
                        // 睡眠记录页面
                        SleepingActivity.enterActivity(mActivity, mCalendarModel.record);
                    } else {
                        // 新增睡眠记录
                        AddSleepingActivity.enterActivity(getContext(), mCalendarModel.calendar, null, null, -1);
                    }
                }
            }
        });
        durationView = (TextView) findViewById(R.id.tv_sleeping_duration);
    }

    @Override
    public void fillResource() {
        SkinManager.getInstance().setTextColor((TextView) findViewById(R.id.tv_sleep_title),R.color.black_a);
    }

    @Override
    public void fillData() {
        super.fillData();
        updateDuration(recordModel.getSleepingRecordModels());
    }

    // 监听记录变化
    public void onEventMainThread(DateHolder e) {

        // The local recordModel shadows the field; only its sleeping list is copied into the
        // field, so later fillData calls show the new data. Changes to other days are left out.
        CalendarRecordModel recordModel = CalendarController.getInstance().getRecordManager().queryRecord(e.getDate());
        // A null query result is also skipped, so the previous duration stays on screen.
        if (recordModel != null && CalendarHelper.isSameCalendarDate(e.getDate(), mCalendar)) {
            this.recordModel.setSleepingRecordModels(recordModel.getSleepingRecordModels());
            updateDuration(recordModel.getSleepingRecordModels());
        }

    }

    private void updateDuration(List<SleepingRecordModel> sleepingRecordModels) {
        // Null and empty lists both show the dot. A non-empty list whose total from SleepingUtils
        // is 0 or below also shows the dot, so text appears only for a positive total. Example:
        // two records adding up to 450 minutes show the formatted form of 450.
        if (sleepingRecordModels == null || sleepingRecordModels.size() == 0) {
            durationView.setVisibility(GONE);
            dotView.setVisibility(VISIBLE);
        } else {
            int totalMinutes = SleepingUtils.totalMinutes(sleepingRecordModels);
            if (totalMinutes > 0) {
                dotView.setVisibility(GONE);
                durationView.setVisibility(VISIBLE);
                String duration = SleepingUtils.formatDuration(totalMinutes);
                durationView.setText(duration);
            } else {
                dotView.setVisibility(VISIBLE);
                durationView.setVisibility(GONE);
            }
        }
    }

}
