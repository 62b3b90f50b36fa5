/*
 * Shows the period history as a vertical list: onCreate sets the title, gives the RecyclerView a
 * linear layout and binds an AnalysisHistoryAdapter over the list from getMenstrualList2 on the
 * CalendarController singleton's cycle manager. The list is read once, when the screen is created,
 * so it does not change while the screen stays open.
 */
package com.velnenex.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.AnalysisHistoryAdapter;
import com.velnenex.calendar.controller.CalendarController;

/**
 * The period history: every recorded period, newest first, with its length and cycle.
 */
public class AnalysisHistoryActivity extends CalendarBaseActivity {

    /**
     * Starts the screen from the given activity; it needs no extras.
     */
    public static void enter(Activity activity) {
        activity.startActivity(new Intent(activity, AnalysisHistoryActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_analysis_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.analysis_history_title));
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_analysis_history);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AnalysisHistoryAdapter(CalendarController.getInstance().getCycleManager().getMenstrualList2()));
    }
}
