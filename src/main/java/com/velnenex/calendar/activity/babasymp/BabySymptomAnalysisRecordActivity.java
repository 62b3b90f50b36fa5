/*
 * Lists recorded baby symptoms under three tabs: a dated timeline (0), the last six months (1),
 * and everything up to today (2). onCreate inflates the list header, wires the tab buttons, and
 * selects the timeline tab before any data exists, so the no-data view shows first.
 * loadAnalysisData then builds all three lists in a SingleValueSource and returns them in a map
 * keyed by the tab flags. Its observer builds one adapter per list and reselects the current
 * timeFilter. Clicking a tab sets timeFilter, relabels the header and swaps the adapter through
 * selectTab. A row tap in either count tab opens BabySymptomDetailActivity.
 */
package com.velnenex.calendar.activity.babasymp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.SymptomAnalysisListAdapter;
import com.velnenex.calendar.adapter.SymptomTimeListAdapter;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.NoDataViewHelper;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.mananger.analysis.SymptomAnalysisManager;
import com.velnenex.calendar.mananger.analysis.BaseSymptomAnalysisManager;
import com.velnenex.calendar.model.SymptomAnalysisModel;
import com.velnenex.calendar.model.SymptomAnalysisTimeModel;
import com.velnenex.calendar.util.LayoutWeightUtils;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 宝宝症状分析-查看记录
 */

public class BabySymptomAnalysisRecordActivity extends MenstrualBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * These stay null until onNext runs or if the result is null; selectTab and updateEmptyState
     * accept null.
     */
    private SymptomAnalysisListAdapter halfYearAdapter, allYearAdapter;
    private SymptomTimeListAdapter timeAdapter;
    private static final String TAG="BabySymptomAnalysisRecordActivity";

    private View halfYearButton, allYearButton, allTimeButton, lineAllTime;
    private View allYearLine, halfYearLine;
    private ListView listView;
    private View headerView;
    private AnalysisController recordManager;

    // 0全部时间，1近半年，2全年
    private int timeFilter = 0;

    public static final int FLAG_TIME = 0;
    public static final int FLAG_HARF_YEAR = 1;
    /**
     * FLAG_ALL is the tab whose list comes from getModelsUntilToday.
     */
    public static final int FLAG_ALL = 2;
    /**
     * 无数据辅助类
     */
    private NoDataViewHelper emptyHelper;

    public static void enter(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BabySymptomAnalysisRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before selectTab runs, because updateEmptyState calls it.
        emptyHelper = new NoDataViewHelper(this);
        // 初始化标题栏
        this.setupTitleBar();

        // initViews must run first, since bindClickListeners uses listView. bindClickListeners
        // must run before selectTab, since it assigns the three tab buttons that selectTab
        // toggles.
        initViews();
        bindClickListeners();

        recordManager = AnalysisController.getInstance();

        // 显示的时间记录
        selectTab(FLAG_TIME);
        // 加载数据
        loadAnalysisData();
    }

    /**
     * 加载数据
     */
    private void loadAnalysisData() {
        DisposableManager.subscribeWithCache(new SingleValueSource<Object>() {
            @Override
            protected Object startOnNext() {
                SymptomAnalysisManager manager = SymptomAnalysisManager.getInstance();
                // Both count lists go through sortByCountDesc; the timeline list is used as the
                // manager returns it.
                List<SymptomAnalysisModel> halfYearList = BaseSymptomAnalysisManager.sortByCountDesc(manager.getLastSixMonthModels());
                List<SymptomAnalysisModel> allYearList = BaseSymptomAnalysisManager.sortByCountDesc(manager.getModelsUntilToday());
                ArrayList<SymptomAnalysisTimeModel> timeList = manager.getSymptomTimeModels();
                // The keys 1, 2 and 0 equal FLAG_HARF_YEAR, FLAG_ALL and FLAG_TIME, which onNext
                // reads back.
                HashMap<Integer, List> resultMap = new HashMap<>();
                resultMap.put(1, halfYearList);
                resultMap.put(2, allYearList);
                resultMap.put(0, timeList);
                return resultMap;
            }
        }, new LoggingObserver<Object>(TAG, "initLogic") {

            @Override
            public void onNext(Object result) {
                // A null result leaves every adapter null, so the no-data view set in onCreate
                // stays.
                if (result != null) {
                    HashMap<Integer, List> resultMap = (HashMap<Integer, List>) result;
                    List<SymptomAnalysisModel> halfYearList =  resultMap.get(1);
                    List<SymptomAnalysisModel> allYearList =  resultMap.get(2);
                    List<SymptomAnalysisTimeModel> timeList =  resultMap.get(0);

                    halfYearAdapter = new SymptomAnalysisListAdapter(getApplicationContext(), halfYearList);
                    allYearAdapter = new SymptomAnalysisListAdapter(getApplicationContext(), allYearList);
                    // selectTab(timeFilter) follows so the tab chosen while loading, not always
                    // the first one, gets its new adapter.
                    timeAdapter = new SymptomTimeListAdapter(getApplicationContext(), timeList);
                    //显示空布局
                    selectTab(timeFilter);
                }
            }
        });
    }

    /**
     * 显示空布局
     */
    private void updateEmptyState(BaseAdapter baseAdapter) {
        // The count is the raw adapter's, so the header row is never counted. For example, an
        // adapter with 0 items hides the list and shows empty_baby_symptom_tip.
        if (baseAdapter != null && baseAdapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyHelper.hideNoData();
        } else {
            listView.setVisibility(View.GONE);
            emptyHelper.showNoData(getString(R.string.empty_baby_symptom_tip));
        }
    }

    private void bindClickListeners() {
        listView.setOnItemClickListener(this);
        halfYearButton = findViewById(R.id.rl_half_year);
        allYearButton = findViewById(R.id.rl_all_year);
        allTimeButton = findViewById(R.id.rl_all_time);
        halfYearButton.setOnClickListener(this);
        allYearButton.setOnClickListener(this);
        allTimeButton.setOnClickListener(this);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv);
        halfYearLine = findViewById(R.id.line_half_year);
        allYearLine = findViewById(R.id.line_all_year);
        lineAllTime = findViewById(R.id.line_all_time);

        // The header is inflated with no parent and added before any setAdapter call. It is
        // labelled by updateTimeHeader while timeFilter is still 0.
        headerView = SkinHelper.getInstance(this).getLayoutInflater().inflate(R.layout.mydatatemp_item, null);
        updateTimeHeader();
        headerView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        ((TextView) headerView.findViewById(R.id.startime_id)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_mpx));
        ((TextView) headerView.findViewById(R.id.duration_id)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_mpx));
        listView.addHeaderView(headerView);
    }


    /**
     * 显示表头/症状、次数
     */
    private void updateTimeHeader() {
        TextView tvDate = (TextView) headerView.findViewById(R.id.startime_id);
        TextView tvTime = (TextView) headerView.findViewById(R.id.duration_id);
        // The timeline tab splits the header 2/3 date to 1/3 record; the count tabs use equal
        // weights of 1.
        if (timeFilter == FLAG_TIME) {
            tvDate.setText("日期");
            tvTime.setText("症状记录");
            LayoutWeightUtils.setLayoutWeight(tvDate, 2.0f / 3.0f);
            LayoutWeightUtils.setLayoutWeight(tvTime, 1.0f / 3.0f);
        } else {
            tvDate.setText("症状记录");
            tvTime.setText("次数");
            LayoutWeightUtils.setLayoutWeight(tvDate, 1);
            LayoutWeightUtils.setLayoutWeight(tvTime, 1);
        }
    }

    /**
     * 选择0时间，1近半年，2全年
     */
    private void selectTab(int flag) {
        // Every tab is reset first, so exactly one is marked for a known flag. An unknown flag
        // leaves all unmarked and the list unchanged.
        allTimeButton.setSelected(false);
        allYearButton.setSelected(false);
        halfYearButton.setSelected(false);
        allYearLine.setVisibility(View.GONE);
        halfYearLine.setVisibility(View.GONE);
        lineAllTime.setVisibility(View.GONE);
        switch (flag) {
            case FLAG_HARF_YEAR:
                halfYearLine.setVisibility(View.VISIBLE);
                halfYearButton.setSelected(true);
                // With a null adapter, the previous adapter stays on the list, but
                // updateEmptyState then hides the list.
                if (halfYearAdapter != null) {
                    listView.setAdapter(halfYearAdapter);
                }
                updateEmptyState(halfYearAdapter);
                break;
            case FLAG_TIME:
                lineAllTime.setVisibility(View.VISIBLE);
                allTimeButton.setSelected(true);
                if (timeAdapter != null) {
                    listView.setAdapter(timeAdapter);
                }
                updateEmptyState(timeAdapter);
                break;
            case FLAG_ALL:
                allYearLine.setVisibility(View.VISIBLE);
                allYearButton.setSelected(true);
                if (allYearAdapter != null) {
                    listView.setAdapter(allYearAdapter);
                }
                updateEmptyState(allYearAdapter);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_symptom_record_baby;
    }

    @Override
    protected void onDestroy() {
        // Releases the daily symptom analysis manager held by the shared AnalysisController, then
        // drops the disposable kept under TAG.
        recordManager.getDailySymptomAnalysisManager().release();
        DisposableManager.getInstance().removeDisposable(TAG);
        super.onDestroy();
    }

    /**
     * 初始化标题栏
     */
    private void setupTitleBar() {
        getTitleBar()
                .setTitleRes(R.string.calendar_all_record_title)
                .setIconClickListeners(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }, null)
                .setIconRes(R.drawable.nav_btn_back, -1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header. Timeline rows are skipped because only the count tabs hold
        // SymptomAnalysisModel items; so position 1 is the first model.
        if (position == 0 || timeFilter == FLAG_TIME) {
            return ;
        }
        // With a header added, parent's adapter is the ListView's header-wrapping adapter, so it
        // maps this position past the header.
        SymptomAnalysisModel model = (SymptomAnalysisModel) parent.getAdapter().getItem(position);

        BabySymptomDetailActivity.showDetail(getApplicationContext(), model);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An unknown id keeps the current timeFilter, but the header and tab are still refreshed.
        if (id == R.id.rl_all_time) {
            timeFilter = FLAG_TIME;
        } else if (id == R.id.rl_half_year) {
            timeFilter = FLAG_HARF_YEAR;
        } else if (id == R.id.rl_all_year) {
            timeFilter = FLAG_ALL;
        }
        // selectTab does not touch the header, so it is relabelled here first.
        updateTimeHeader();
        selectTab(timeFilter);
    }
}
