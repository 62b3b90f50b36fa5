/*
 * Screen that shows one growth measure, chosen by an int intent extra. onCreate reads the extra,
 * sets the title from it and then refreshes the shared baby-age helper from CalendarController.
 */
package com.velnenex.calendar.activity;

import android.os.Bundle;

import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.GrowthAnalysisController;

import javax.inject.Inject;

public class GrowthDetailActivity extends CalendarBaseActivity {

    private int tabIndex;

    public static final String TAB = "tab";

    @Inject
    GrowthAnalysisController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent has to run before initTitle, because the title is chosen from tabIndex.
        readIntent();
        initTitle();
        registerDilutions();
        refreshChart();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_growth_detail;
    }

    private void readIntent() {
        // The index defaults to 0 (height) when the intent carries no "tab" extra.
        tabIndex = getIntent().getIntExtra(TAB, 0);
    }

    private void initTitle() {
        // 0 selects height and 1 selects weight; any other value, such as 2 or -1, selects head
        // size.
        int titleRes =tabIndex==0?R.string.height:tabIndex==1?R.string.weight:R.string.head_size;
        titleBar.setTitleRes(titleRes);
    }

    private void registerDilutions() {
    }

    private void refreshChart() {
        buildChartView();
    }

    public void buildChartView() {
        CalendarController.getInstance().getBabyAgeHelper().refresh();
    }
}
