/*
 * Landscape sleep-duration chart screen. enter stores a LifeWayModel in the Intent under the key
 * "sleeps". onCreate reads that model back and turns each day's CalendarRecordModel into a
 * ColumnModel, using the day's total sleep in whole hours and its calendar date, with a formatted
 * duration as the label.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.chart.ColumnModel;
import com.velnenex.calendar.activity.weight.AnalysisLandscapeActivity;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.LifeWayModel;
import com.velnenex.calendar.util.SleepingUtils;

import java.util.ArrayList;

/**
 * 睡眠
 */
public class SleepAnalysisLandscapeActivity extends AnalysisLandscapeActivity {

    public static void enter(Context context, LifeWayModel sleeps) {
        Intent intent = new Intent(context, SleepAnalysisLandscapeActivity.class);
        intent.putExtra("sleeps", sleeps);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_analysis_landscape;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hidden);
        titleBar.setTitle("睡眠时长");
        loadColumns();
    }

    private void loadColumns() {
        // The key must match the one used in enter.
        LifeWayModel model = (LifeWayModel) getIntent().getSerializableExtra("sleeps");
        ArrayList<ColumnModel> columns = new ArrayList();
        for (CalendarRecordModel data : model.sleepModels) {
            int total = SleepingUtils.totalMinutes(data.getSleepingRecordModels());
            // Integer division drops the leftover minutes: 450 minutes gives a column height of 7,
            // while the label keeps the full value from formatDuration(450).
            ColumnModel column = new ColumnModel(total / 60, data.getmCalendar());
            column.label = SleepingUtils.formatDuration(total);
            columns.add(column);
        }
    }

}
