/*
 * Shows the landscape sleep chart. enter copies the given columns into a static list and then
 * starts the activity with FLAG_ACTIVITY_NEW_TASK, so the caller's list is not shared. onCreate
 * applies a fade transition, sets the title and walks the stored columns.
 */
package com.velnenex.calendar.activity.lifeway;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.chart.ColumnModel;
import com.velnenex.calendar.activity.weight.AnalysisLandscapeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活方式分析主Activity  横屏
 */
public class LifeWayAnalysisLandActivity extends AnalysisLandscapeActivity {
    /**
     * The list is static because the columns travel outside the intent. Each enter call clears and
     * refills it, so it holds only the latest columns, and it outlives this activity.
     */
    private static ArrayList<ColumnModel> sleepColumns = new ArrayList<ColumnModel>();
    public static void enter(Context mContext,List<ColumnModel> sleepColumns){
        LifeWayAnalysisLandActivity.sleepColumns.clear();
        LifeWayAnalysisLandActivity.sleepColumns.addAll(sleepColumns);
        Intent i = new Intent();
        i.setClass(mContext,LifeWayAnalysisLandActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.layout_lifeway_analy_land_chartview;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Called right after super.onCreate, so the fade animations apply to the transition that
        // opens this screen.
        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hidden);
        setupTitleBar();
        sumSleepValues();
    }

    private void setupTitleBar() {
        titleBar.setTitle("生活方式分析");
    }

    /** 累加睡眠数值（结果未使用） */
    private void sumSleepValues() {
        float total = 0.0f;
        for (ColumnModel column : sleepColumns) {
            total = column.value + total;
        }
    }


}
