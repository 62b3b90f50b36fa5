/*
 * Shows the period column chart in a landscape screen, using the chart data and average-cycle text
 * passed through intent extras by entryActivity. onCreate locks the orientation, styles the title
 * bar in the theme color, then reads the extras into the chart and label.
 */
package com.velnenex.calendar.activity.newperiod;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.views.LoadingView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.view.charview.ColumnarTableView;
import com.velnenex.calendar.view.charview.PeriodAnalysisColumnarModel;
import com.velnenex.period.base.activity.BaseActivity;

import java.util.ArrayList;

public class HorizontalPeriodAnalysisRecordActivity extends BaseActivity {
    private LoadingView loadView;
    private ColumnarTableView columnarTable;
    private TextView averageCircleText;
    /**
     * Opaque ARGB color used for the status bar, title bar and big-title background.
     */
    private int themeColor = 0xffff5658;

    public static void entryActivity(ArrayList<PeriodAnalysisColumnarModel> columnarModels, String averageCircleText) {
        try {
            Intent intent = new Intent(AppContext.getAppContext(), HorizontalPeriodAnalysisRecordActivity.class);
            // NEW_TASK is required because the activity is started from an application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These key strings must match the ones read back in initData.
            intent.putExtra("datas", columnarModels);
            intent.putExtra("averageCircle", averageCircleText);
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            // Any failure to start is only printed, so the caller gets no signal.
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_period_columnartab_horizontal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        initViews();
        initData();
    }

    private void initViews() {
        StatusBarManager.getInstance().setStatusBarColor(this, themeColor, themeColor);

        getTitleBar().setBackgroundColor(themeColor);
        getTitleBar().setLeftIconRes(R.drawable.nav_btn_white_back);
        findViewById(R.id.big_title_root_v).setBackgroundColor(themeColor);
        getBitTitleTV().setTextColor(getResources().getColor(R.color.white_a));
        getBitRightBtn().setTextColor(getResources().getColor(R.color.white_a));
        setBitTitle("");


        loadView = (LoadingView) findViewById(R.id.period_analy_loadView);
        columnarTable = (ColumnarTableView) findViewById(R.id.period_analy_CTB);
        averageCircleText = (TextView) findViewById(R.id.period_averageCircle_tv);
    }

    private void initData() {
        // The list arrives as a Serializable extra, so its models must be serializable; a missing
        // extra yields null, which is passed straight to setData.
        ArrayList<PeriodAnalysisColumnarModel> columnarModels = (ArrayList<PeriodAnalysisColumnarModel>) getIntent().getSerializableExtra("datas");
        averageCircleText.setText(getIntent().getStringExtra("averageCircle"));
        columnarTable.setData(columnarModels);

    }


}
