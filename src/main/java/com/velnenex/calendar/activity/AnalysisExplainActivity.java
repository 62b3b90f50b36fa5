package com.velnenex.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velnenex.calendar.R;

/**
 * Explains how the period report counts anomalies: cycles shorter than 21 or longer than 35 days,
 * and periods longer than 8 days.
 */
public class AnalysisExplainActivity extends CalendarBaseActivity {

    public static void enter(Activity activity) {
        activity.startActivity(new Intent(activity, AnalysisExplainActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_analysis_explain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.analysis_explain_title));
    }
}
