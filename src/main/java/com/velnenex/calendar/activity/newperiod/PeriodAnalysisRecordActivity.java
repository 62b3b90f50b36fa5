/*
 * Shows the period analysis record screen as a ListView whose only content is three headers: a big
 * title, the column chart and a data table. onCreate builds the views, gives the list an empty
 * adapter, shows a placeholder table row and asks AnalysisController to load data tagged with this
 * activity's hashCode. The result comes back through onEventMainThread, which ignores holders with
 * another tag and then fills the table and chart. Either right-side title button opens the
 * landscape chart with the chart's current data and average text.
 */
package com.velnenex.calendar.activity.newperiod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.framework.ui.views.LoadingView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.MenstrualDataListAdapter;
import com.velnenex.calendar.adapter.WeightRecordAdapter;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.message.AnalysisListHolder;
import com.velnenex.calendar.model.MenstrualAnalysisCalculateModel;
import com.velnenex.calendar.view.charview.ColumnarTableView;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

public class PeriodAnalysisRecordActivity extends MenstrualBaseActivity implements View.OnClickListener {
    private AnalysisController analysisController;

    private LoadingView loadView;
    private ListView listView;
    private View bigTitleRoot;
    private View bigTitleHeader;
    private View columnarHeader;
    private View chartContainer;
    private View tableHeader;
    private TextView averageCircleText;
    private ColumnarTableView columnarTable;
    private LinearListView linearTable;
    private LinearLayout tabTitleLayout;
    private TextView rightTitleText;
    private int themeColor = 0xffff5658;

    /**
     * Starts this screen through ActivityLauncher without extras.
     */
    public static void entryActivity() {
        ActivityLauncher.launchActivity(PeriodAnalysisRecordActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_periodanalysisrecord_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first: the headers are added there, before initData sets the adapter,
        // and loadData and bindListeners use the views it looks up.
        initViews();
        initData();
        loadData();
        bindListeners();
    }

    private void initViews() {
        StatusBarManager.getInstance().setStatusBarColor(this, themeColor, themeColor);


        getTitleBar().setLeftIconRes(R.drawable.nav_btn_white_back);
        bigTitleRoot = findViewById(R.id.big_title_root_v);
        setBitTitle("");
        getBitRightBtn().setText("");
        getBitRightBtn().setVisibility(View.VISIBLE);


        loadView = (LoadingView) findViewById(R.id.period_analy_loadView);
        tabTitleLayout = (LinearLayout) findViewById(R.id.tab_title_ll);
        listView = (ListView) findViewById(R.id.period_analy_lv);

        bigTitleHeader = LayoutInflater.from(this).inflate(R.layout.layout_big_title, null);
        ((TextView) bigTitleHeader.findViewById(R.id.big_title_tv)).setText("");
        rightTitleText = (TextView) bigTitleHeader.findViewById(R.id.big_right_tv);
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setText("");

        columnarHeader = LayoutInflater.from(this).inflate(R.layout.layout_period_columnartab_head, null);
        averageCircleText = (TextView) columnarHeader.findViewById(R.id.period_averageCircle_tv);
        columnarTable = (ColumnarTableView) columnarHeader.findViewById(R.id.period_analy_CTB);
        chartContainer = columnarHeader.findViewById(R.id.period_columnartab_mc_fl);

        tableHeader = LayoutInflater.from(this).inflate(R.layout.layout_period_table_head, null);
        linearTable = (LinearListView) tableHeader.findViewById(R.id.period_analy_llv);
        linearTable.setHideDividers(true);


        // Added in this order, so positions 0, 1 and 2 of the list are the big title, column chart
        // and table headers; the scroll listener relies on these positions.
        listView.addHeaderView(bigTitleHeader);
        listView.addHeaderView(columnarHeader);
        listView.addHeaderView(tableHeader);


        // Needs bigTitleHeader and rightTitleText, so it runs after they are inflated.
        applyThemeColor();
    }

    private void applyThemeColor() {


        getTitleBar().setBackgroundColor(themeColor);
        getTitleBar().getTitleView().setTextColor(getResources().getColor(R.color.white_a));
        bigTitleRoot.setBackgroundColor(themeColor);
        getBitTitleTV().setTextColor(getResources().getColor(R.color.white_a));
        getBitRightBtn().setTextColor(getResources().getColor(R.color.white_a));
        getBitRightBtn().setBackgroundResource(R.drawable.white_corner_bg);

        bigTitleHeader.setBackgroundColor(themeColor);
        ((TextView) bigTitleHeader.findViewById(R.id.big_title_tv)).setTextColor(getResources().getColor(R.color.white_a));
        rightTitleText.setTextColor(getResources().getColor(R.color.white_a));
        rightTitleText.setBackgroundResource(R.drawable.white_corner_bg);
    }


    private void initData() {
        analysisController = AnalysisController.getInstance();
        // An empty adapter, so the ListView renders just its headers; the headers were added
        // before this call, which older ListView versions require.
        listView.setAdapter(new WeightRecordAdapter(this, new ArrayList<>()));
    }

    private void loadData() {
        bigTitleRoot.setVisibility(View.GONE);
        rightTitleText.setVisibility(View.GONE);
        // Clears the chart and puts a single empty model in the table as a placeholder until the
        // real data arrives.
        columnarTable.setData(null);
        List<MenstrualAnalysisCalculateModel> menstrualAnalysisCalculateModels = new ArrayList<>();
        menstrualAnalysisCalculateModels.add(new MenstrualAnalysisCalculateModel());
        linearTable.setAdapter(new MenstrualDataListAdapter(this, menstrualAnalysisCalculateModels));
        // The hashCode is the request tag; onEventMainThread only accepts a holder whose count
        // equals it.
        analysisController.loadAnalysisDatas(hashCode());
    }

    private void bindListeners() {
        rightTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the chart's current data and average text to the landscape screen.
                HorizontalPeriodAnalysisRecordActivity.entryActivity(columnarTable.getData(),averageCircleText.getText().toString());
            }
        });
        getBitRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HorizontalPeriodAnalysisRecordActivity.entryActivity(columnarTable.getData(),averageCircleText.getText().toString());

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is compared with the scroll-state constants, whose values are
                // 2, 1 and 0, so this acts on header positions. With the table header at top the
                // tab bar shows, with the chart header at top it hides and the title clears, and
                // with the big title at top the title bar is hidden.
                if (firstVisibleItem == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    tabTitleLayout.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    tabTitleLayout.setVisibility(View.GONE);
                    titleBar.getTitleView().setText("");
                } else if (firstVisibleItem == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    titleBar.getTitleView().setText("");
                    setTitleBarVisibility(View.GONE);
                }

            }
        });
    }

    public void onEventMainThread(AnalysisListHolder analysisListHolder) {
        if (analysisListHolder.count == hashCode()) {
            loadView.applyCode(0);
            bigTitleRoot.setVisibility(View.GONE);
            // An empty result hides the landscape-chart entry and keeps the placeholder table.
            if (analysisListHolder.analysisModels.size() > 0) {
                MenstrualDataListAdapter menstrualDataListAdapter = new MenstrualDataListAdapter(this, analysisListHolder.analysisModels);
                linearTable.setAdapter(menstrualDataListAdapter);

                // A lone model with isHaveMenstrual false hides the landscape entry and skips
                // chart binding; otherwise the controller fills columnarTable and
                // averageCircleText, which the landscape buttons later read.
                if(analysisListHolder.analysisModels.size() == 1 && !analysisListHolder.analysisModels.get(0).isHaveMenstrual){
                    rightTitleText.setVisibility(View.GONE);
                }else {
                    chartContainer.setVisibility(View.GONE);
                    rightTitleText.setVisibility(View.VISIBLE);
                    analysisController.bindColumnarChart(analysisListHolder.analysisModels, columnarTable, averageCircleText);
                }
            } else {
                rightTitleText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
