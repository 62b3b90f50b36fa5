/*
 * Counts irregular menstrual cycles and fills the anomaly section of an analysis screen with
 * totals, a progress bar and a per-cycle list. initViews must run first, because loadData hands
 * work to DisposableManager. Its producer counts anomalies into three shared counters and sets
 * hasData, and its observer then reads those counters and the view fields. Tapping a list row
 * opens the editor only when hasData is true. After an edit, ReloadListener refreshes the list and
 * notifies the static refreshListener.
 */
package com.velnenex.calendar.activity.main;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.statistics.AnalyticsHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisExplainActivity;
import com.velnenex.calendar.activity.EditMenstrualActivity;
import com.velnenex.calendar.adapter.AnalysisAdapter;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.view.LineRecyclerView;
import com.velnenex.calendar.view.ProgressView;

import java.util.List;

/**
 * MethodDesc:异常分析
 */

public class AnomalyAnalysisHelper implements View.OnClickListener {
    private Activity activity;
    private AnalysisAdapter adapter;
    private LineRecyclerView recyclerView;
    private ImageView anomalyImage;
    private ProgressView progressView;
    private TextView totalPeriodText;
    private TextView lengthAnomalyText;
    private TextView daysAnomalyText;
    /**
     * Null until the first fetch sets it; lacksData treats null the same as false.
     */
    private Boolean hasData;
    private String pageName;
    /**
     * Static, so every instance shares it and each new helper's constructor replaces the previous
     * callback; ReloadListener calls it with null after an edit.
     */
    public static ResultCallback refreshListener;
    private int anomalousCycleCount = 0;//周期间隔异常的次数
    private int longCycleCount = 0;//经期天数超过8天的次数
    private int abnormalCount = 0;//异常周期总数，两种异常同时出现只计一次

    /**
     * 异常分析
     *
     * @param activity
     * @param listener
     */
    public AnomalyAnalysisHelper(Activity activity, ResultCallback listener) {
        this.activity = activity;
        refreshListener = listener;
    }

    public void loadData(final DataCallback l) {
        fetchAverageData(l);
    }

    /**
     * 初始化异常分析模块views
     */
    public void initViews() {
        anomalyImage = (ImageView) activity.findViewById(R.id.analysis_explain_anomaly_img);
        totalPeriodText = (TextView) activity.findViewById(R.id.analysis_total_period_txt);
        lengthAnomalyText = (TextView) activity.findViewById(R.id.analysis_lenght_anomaly_txt);
        daysAnomalyText = (TextView) activity.findViewById(R.id.analysis_days_anomaly_txt);
        progressView = (ProgressView) activity.findViewById(R.id.analysis_progress_pb);

        recyclerView = (LineRecyclerView) activity.findViewById(R.id.analysis_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        bindListeners();
    }

    /**
     * 绑定点击监听器
     */
    private void bindListeners() {
        anomalyImage.setOnClickListener(this);
    }

    /**
     * 是否缺少数据
     *
     * @return
     */
    private boolean lacksData() {
        return hasData == null || !hasData;
    }

    /**
     * 异步获取平均数据
     */
    private void fetchAverageData(final DataCallback l) {
        DisposableManager.subscribeWithCache(new SingleValueSource<Object>() {
            @Override
            protected Object startOnNext() {
                List<MenstrualModel> dataList = CalendarController.getInstance().getCycleManager().getMenstrualList();
                // A null or empty record list is replaced by the fallback list, so the section
                // still has rows to count and show when no cycles come back.
                if (dataList == null || dataList.size() == 0) {
                    dataList = CalendarController.getInstance().getCycleManager().getFallbackMenstrualList();
                }
                //处理分析结果
                anomalousCycleCount = 0;
                // The counters are zeroed before counting so a repeated load recounts from scratch
                // instead of adding to the previous totals.
                longCycleCount = 0;
                abnormalCount = 0;
                countAnomalies(dataList);

                // Taken from the cycle manager, not from which list was used, so rows from the
                // fallback list can be shown while hasData is false, which keeps them from being
                // edited.
                hasData = CalendarController.getInstance().getCycleManager().hasMenstrualData();
                return dataList;
            }
        }, new LoggingObserver<Object>("AnalysisActivity", "getAverageMenstrual") {
            @Override
            public void onNext(Object o) {
                // The value is the list returned by startOnNext above.
                List<MenstrualModel> dataList = (List<MenstrualModel>) o;
                adapter = new AnalysisAdapter(dataList);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);

                totalPeriodText.setText(String.valueOf(dataList.size()));
                lengthAnomalyText.setText(String.valueOf(anomalousCycleCount));
                daysAnomalyText.setText(String.valueOf(longCycleCount));

                // The bar shows abnormal cycles out of all cycles, e.g. 3 of 5 when abnormalCount
                // is 3 and the list holds 5 entries.
                progressView.setMaxValue(dataList.size());
                progressView.setProgressValue(abnormalCount);

                l.onResult(hasData);
            }
        });
    }

    /**
     * Each cycle raises abnormalCount by exactly one when it fails the interval test, the duration
     * test or both: with both, the decrement cancels the first increment and the duration branch
     * adds it back. Example: gaps/durations 40/9, 28/10, 18/5 give anomalousCycleCount 2,
     * longCycleCount 2 and abnormalCount 3.
     */
    private void countAnomalies(List<MenstrualModel> menstrualModels) {
        for (int i = 0; i < menstrualModels.size(); i++) {
            //for循环开始
            if (isAnomalousCycle(menstrualModels, i)) {
                anomalousCycleCount++;
                abnormalCount++;
                if (menstrualModels.get(i).getMenstrualDuration() > 8) {
                    abnormalCount--;
                }
            }

            if (menstrualModels.get(i).getMenstrualDuration() > 8) {
                longCycleCount++;
                abnormalCount++;
            }
        }
    }

    /**
     * Gap values from 21 to 35 inclusive count as normal; the first entry is only checked against
     * the upper bound, so a value of 18 is anomalous at index 2 but not at index 0.
     */
    private boolean isAnomalousCycle(List<MenstrualModel> menstrualModels, int i) {
        if (i == 0) {//第一条的异常判断
            if (menstrualModels.get(i).getNexStartTimeNum() > 35) {
                return true;
            }
        } else {
            if (menstrualModels.get(i).getNexStartTimeNum() < 21 || menstrualModels.get(i).getNexStartTimeNum() > 35) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.analysis_explain_anomaly_img:
                AnalysisExplainActivity.enter(activity);
                AnalyticsHelper.recordEvent(activity, "");
                break;
            default:
                break;
        }
    }

    /**
     * Drops the activity reference and zeroes the counters; the view fields, adapter, hasData and
     * the static refreshListener keep their values.
     */
    public void release() {
        activity = null;
        anomalousCycleCount = 0;
        longCycleCount = 0;
        abnormalCount = 0;
    }

    /**
     * 设置页面名称
     *
     * @param pageName
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        // Falls back to a fixed name when none was set or it is an empty string.
        return TextUtils.isEmpty(pageName) ? "AnalysisActivity" : pageName;
    }

    /**
     * 点击事件回调
     */
    private AnalysisAdapter.OnAnalysisItemClickListener itemClickListener = new AnalysisAdapter.OnAnalysisItemClickListener() {
        @Override
        public void onItemClick(MenstrualModel item, int position) {
            AnalyticsHelper.recordEvent(activity, "");

            // Rows can only be tapped after onNext has installed the adapter, by which time
            // startOnNext has set hasData.
            if (hasData) {
                EditMenstrualActivity.enter(activity, item, new ReloadListener());
            }
        }
    };

    /**
     * Passed to the edit screen; when it reports back, the list is redrawn and the screen-level
     * refreshListener is told to reload, with a null argument.
     */
    class ReloadListener implements ResultCallback {
        @Override
        public void onResult(Object object) {
            // Null when initViews was never called on this helper.
            if (recyclerView != null) {
                recyclerView.refresh();
            }

            if (refreshListener != null) {
                refreshListener.onResult(null);
            }
        }
    }

    /**
     * Receives the Boolean hasData value once the anomaly section has been filled.
     */
    public interface DataCallback {
        void onResult(Object result);
    }
}
