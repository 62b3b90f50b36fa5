/*
 * Main love-analysis screen. onCreate sets up the title bar, the shared AnalysisController and its
 * LoveAnalysisManager, and a LoveAnalysisHelper, then loadLoveRecords fetches the records through
 * DisposableManager. A non-null list is stored in records and triggers refreshAnalysis. After the
 * helper has loaded, refreshAnalysis picks advice visibility and calls loadChart. loadChart builds
 * the duration chart, lets the manager compute durations, zeroes the entries of pregnancy dates,
 * and showChartOnUi keeps the result in chartModel (enabling the landscape button) and lists its
 * states. LoveEvent selections swap the state row for a per-day text summary.
 */
package com.velnenex.calendar.activity.love;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseSensorActivity;
import com.velnenex.calendar.activity.main.AnalysisMainBaseHelper;
import com.velnenex.calendar.activity.main.LoveAnalysisHelper;
import com.velnenex.calendar.activity.weight.WeightChartStyle;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.mananger.analysis.LoveAnalysisManager;
import com.velnenex.calendar.model.AnalysisConstants;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.ChartModel;
import com.velnenex.calendar.model.LoveModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.view.CalendarCustScrollView;
import com.velnenex.calendar.view.ChartViewTypeModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoveAnalysisOneActivity extends AnalysisBaseSensorActivity implements View.OnClickListener {
    private static final String TAG = "LoveAnalysisOneActivity";

    private LoveAnalysisHelper helper;


    private CalendarCustScrollView scrollView;//爱爱指标ScrollView的声明

    private LinearLayout stateContainer;

    private LinearLayout adviceContainer;

    /**
     * Held statically, so it outlives any single instance; enter sets it, while getNotifyIntent
     * and onDestroy clear it.
     */
    private static ResultCallback callback;

    private Button landButton;

    /**
     * Stays null until showChartOnUi runs, and doIntent opens the landscape screen only once it is
     * set.
     */
    private ChartViewTypeModel chartModel;

    private AnalysisController controller;

    private LoveAnalysisManager analysisManager;

    /**
     * Starts as an empty list so isHaveData and the records.size() check in refreshAnalysis work
     * before the load finishes; only a non-null load result replaces it.
     */
    private List<CalendarRecordModel> records=new ArrayList<>();

    private TextView bottomText;

    private LoadingView loadingView;


    public static void enter(Context context, ResultCallback notifyCallback) {
        callback = notifyCallback;
        Intent intent = new Intent();
        intent.setClass(context, LoveAnalysisOneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Unlike enter, this clears any stored callback and returns the intent without starting it, so
     * a screen opened this way reports to no callback.
     */
    public static Intent getNotifyIntent(Context context) {
        callback = null;
        Intent intent = new Intent();
        intent.setClass(context, LoveAnalysisOneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.layout_analy_love_1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
        // controller and analysisManager must be assigned before loadLoveRecords, whose source
        // calls analysisManager.getLoveRecords.
        controller = AnalysisController.getInstance();
        analysisManager = controller.getLoveAnalysisManager();
        // The helper must exist before initViews, which ends with helper.initView().
        helper = new LoveAnalysisHelper(this, 1);
        helper.initRxJavaKey(TAG);
        initViews();
        bindLandButton();
        setScrollListener();
        View mainLayout = findViewById(R.id.rl_love_dashboard);
        // The cast assumes the dashboard's parent is a LinearLayout; the top margin is forced to 0
        // at runtime whatever the layout sets.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        mainLayout.setLayoutParams(layoutParams);
        loadLoveRecords();
    }


    private void loadLoveRecords() {
        DisposableManager.subscribeWithCache(new SingleValueSource() {

            @Override
            protected Object startOnNext() {
                return getRecords();
            }

            protected List<CalendarRecordModel> getRecords() {
                return analysisManager.getLoveRecords();
            }


        }, new LoggingObserver("LoveAnalysisOneActivity", "getLoveObservable") {
            @Override
            public void onNext(Object o) {
                handleRecords((List<CalendarRecordModel>) o);
            }


            public void handleRecords(List<CalendarRecordModel> o) {
                // A null result keeps the previous list and skips the refresh entirely.
                if (o != null) {
                    records=o;
                    refreshAnalysis();
                }
            }
        });

    }

    private void bindLandButton() {
        landButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doIntent();
            }
        });
    }

    private void setupTitleBar() {
        // The right-hand title text opens the full record list through openRecords.
        titleBar.setTitleRes(R.string.pregnancy_analysis).setRightTextRes(R.string.calendar_all_record_title).setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }).setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecords();
            }
        });
    }

    @Override
    public void doIntent() {
        super.doIntent();
        // super.doIntent runs first; the landscape screen opens only after a chart has been
        // computed.
        if (chartModel != null) {
            LoveAnalysisLandscapeActivity.enter(LoveAnalysisOneActivity.this, chartModel);
        }
    }

    @Override
    public boolean isHaveData() {
        return records != null && !records.isEmpty();
    }

    @Override
    public String[] getTabTitle() {
        return new String[]{"详情", "建议"};
    }

    /**
     * The empty-state message is installed before any data arrives, and helper.initView runs last,
     * once the local views are bound.
     */
    private void initViews() {
        scrollView = (CalendarCustScrollView) findViewById(R.id.scLoveLoveView);
        adviceContainer = (LinearLayout) findViewById(R.id.llAdviceContainer);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        stateContainer = (LinearLayout) findViewById(R.id.ll_analysis_state);
        bottomText = (TextView) findViewById(R.id.tv_layout_love_analysis_chart_bottom);
        showEmptyMessage();
        findViewById(R.id.rl_love_layout).setOnClickListener(this);
        landButton = (Button) findViewById(R.id.btn_analy_love_land);
        helper.initView();
    }

    private void refreshAnalysis() {
        // All decisions run in the helper's load callback. Advice is hidden when
        // CalendarHelper.isTodayEligible() is true; otherwise it is filled and shown only if
        // records is non-empty. The chart loads in every branch.
        helper.loadData(new AnalysisMainBaseHelper.LoadCallback() {
            @Override
            public void onLoaded(Object o) {
                try {
                    if (CalendarHelper.isTodayEligible()) {
                        adviceContainer.setVisibility(View.GONE);
                    } else if (records.size() > 0) {
                        fillAdvices();
                        adviceContainer.setVisibility(View.VISIBLE);
                    } else {
                        adviceContainer.setVisibility(View.GONE);
                    }
                    loadChart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fillAdvices() {
        // Pregnancy mode draws its advice from the cycle codes and other modes from the rate
        // levels; either way the list holds integer state codes.
        List<Integer> states = isPregnancyMode() ? analysisManager.getCycleCode() : analysisManager.getRateLevel();// 数据状态
        fillAnalysisResult(states, false, adviceContainer);
    }

    @Override
    public void fillAnalysisResult(final List<Integer> list, boolean hasData, LinearLayout container) {
        // In pregnancy mode the advice views are built here, posted 200 ms later on the activity
        // handler; every other mode defers to the base implementation.
        if (isPregnancyMode()) {
            final LinearLayout finalContainer = container;
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        finalContainer.removeAllViews();
                        for (int i = 0; i < list.size(); i++) {
                            // getAdivices maps a state code to rows shaped [title, content]; a
                            // code with no entry yields null and is skipped.
                            String[][] advices = (String[][]) AnalysisConstants.getAdivices(LoveAnalysisOneActivity.this).get((Integer) list.get(i));
                            if (advices != null) {
                                for (int k = 0; k < advices.length; k++) {
                                    // Rows with fewer than two cells are skipped so advices[k][1]
                                    // is never read out of bounds.
                                    if (advices[k].length >= 2) {
                                        View adviceItem = SkinHelper.getInstance(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_pregnancy_love_advices, null);
                                        TextView adviceTitle = adviceItem.findViewById(R.id.tv_advices_title);
                                        String title = advices[k][0];
                                        // An empty title hides the title view, leaving only the
                                        // content text for that item.
                                        if (TextUtils.isEmpty(title)) {
                                            adviceTitle.setVisibility(View.GONE);
                                        } else {
                                            adviceTitle.setText(title);
                                            adviceTitle.setVisibility(View.VISIBLE);
                                        }
                                        String content = advices[k][1];
                                        TextView adviceContent = adviceItem.findViewById(R.id.tv_advices_content);
                                        adviceContent.setText(content);
                                        finalContainer.addView(adviceItem);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        } else {
            super.fillAnalysisResult(list, hasData, container);
        }
    }

    private void showEmptyMessage() {
        String message = getString(R.string.empty_love_tip);
        fillEmptyMessage(message);
    }

    private void loadChart() {
        loadingView.applyCode(this, 111101);
        // INVISIBLE keeps the row's space while the chart is loading; showStateViews later
        // switches it to VISIBLE or GONE.
        stateContainer.setVisibility(View.INVISIBLE);
        DisposableManager.subscribeWithCache(new SingleValueSource<Object>() {
            @Override
            protected Object startOnNext() {
                return ChartViewTypeModel.getLoveLoveDurationChartModels(getApplicationContext());
            }
        }, new LoggingObserver<Object>(TAG, "try2FillChart") {
            @Override
            public void onNext(Object o) {
                ChartViewTypeModel chart = (ChartViewTypeModel) o;
                // Durations are computed relative to the current moment.
                Calendar baseDate = Calendar.getInstance();
                AnalysisController.getInstance().getLoveAnalysisManager().calcChartDurations(chart, null, baseDate, new LoveAnalysisManager.ChartCallback() {
                    @Override
                    public void onResult(ChartViewTypeModel chart) {
                        // Zeroing happens before the model is stored or shown, so both this screen
                        // and the landscape screen see the adjusted durations.
                        ChartViewTypeModel mChartModel = zeroInvalidDurations(chart);
                        showChartOnUi(LoveAnalysisOneActivity.this, mChartModel);
                    }
                });
            }
        });
    }

    /**
     * Mutates the given model in place and returns it: each entry whose start date CalendarHelper
     * marks as a pregnancy day gets its duration set to the string "0".
     */
    private ChartViewTypeModel zeroInvalidDurations(ChartViewTypeModel chart) {
        for (ChartModel chartModel : chart.mChartDatas) {
            if (CalendarHelper.isPregnancyOnDate(chartModel.mStartCalendar)) {
                chartModel.mDuration = "0";
            }
        }
        return chart;
    }

    private void showChartOnUi(Activity activity, final ChartViewTypeModel mChartModel) {
        try {
            // chartModel is assigned before the UI runnable is posted, so the landscape button can
            // open the chart even before the states are drawn.
            chartModel = mChartModel;
            // Posting through runOnUiThread runs the view work on the main thread whichever thread
            // delivered the chart.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.hide();
                    DisposableManager.subscribeWithCache(new SingleValueSource<Object>() {
                        @Override
                        protected Object startOnNext() {
                            return LoveChartCalculator.calculate(mChartModel);
                        }
                    }, new LoggingObserver<Object>(TAG, "handleResult") {
                        @Override
                        public void onNext(Object o) {
                            LoveChartData chartData = (LoveChartData) o;
                            // The states shown come from the chart model's mMenstrualStates and
                            // are drawn on any delivered result, with no null check on the
                            // calculation.
                            showStateViews(mChartModel.mMenstrualStates);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the same icon-and-label rows as the landscape screen: a null or empty list hides the
     * row, and otherwise it is cleared and refilled in list order.
     */
    private void showStateViews(List<Integer> states) {

        if (states == null || states.size() == 0) {
            stateContainer.setVisibility(View.GONE);
        } else {
            stateContainer.setVisibility(View.VISIBLE);
            stateContainer.removeAllViews();
            TextView textView;
            View child;
            for (int state : states) {
                child = SkinHelper.getInstance(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_chart_bottom_item, null);
                textView = (TextView) child.findViewById(R.id.tvPeroidState);
                Object[] data = AnalysisController.getInstance().getLoveAnalysisManager().getStateInfo(state);
                textView.setText((String) data[0]);
                textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable((int) data[1]), null, null, null);
                stateContainer.addView(child);
            }
        }

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 爱爱记录
     */
    private void openRecords() {
        LoveAnalysisRecordActivity.enter(this);
    }

    private void setScrollListener() {
        scrollView.setScrollListener(new CalendarCustScrollView.ScrollListener() {
            @Override
            public void onScrolled(CalendarCustScrollView scrollView, int x, int y, int oldx, int oldy) {

            }

        });
    }

    @Override
    protected void onDestroy() {
        // Static and shared state is cleared after super.onDestroy. The try block keeps a failure
        // in the controller teardown from escaping onDestroy.
        super.onDestroy();
        callback = null;
        DisposableManager.getInstance().removeDisposable(TAG);
        try {
            controller.release();
            // Both fields are cleared on the shared singleton's managers, not on this activity,
            // and controller is nulled last because the two lines before it still use it.
            controller.getLoveAnalysisManager().recordList = null;
            controller.getMenstrualAnalysisManager().callback = null;
            controller = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onEventMainThread(LoveEvent event) {
        if (event != null) {
            // TYPE_SELECTED with a date and loaded records replaces the state row with a text
            // summary of that day, colored and iconed by the event's pointType. TYPE_CLEARED
            // restores the state row. Other types do nothing.
            switch (event.eventType) {
                case LoveEvent.TYPE_SELECTED:
                    Calendar selectDate = event.calendar;
                    if (selectDate != null && records != null && records.size() > 0) {
                        stateContainer.setVisibility(View.GONE);
                        bottomText.setVisibility(View.VISIBLE);
                        String summary = buildLoveSummary(selectDate);
                        bottomText.setText(summary);
                        bottomText.setTextColor(WeightChartStyle.getTypeColor(event.pointType));
                        String iconName = WeightChartStyle.getIconName(event.pointType);
                        // The icon is resolved by drawable name; getIdentifier returns 0 for an
                        // unknown name, and passing 0 below shows no icon.
                        int icon = getResources().getIdentifier(iconName, "drawable", getPackageName());
                        bottomText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                        bottomText.setCompoundDrawablePadding(DeviceUtils.dpToPx(getApplicationContext(), 5.0F));
                    }
                    break;
                case LoveEvent.TYPE_CLEARED:
                    stateContainer.setVisibility(View.VISIBLE);
                    bottomText.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Every record on the same day as the given date (daysBetween == 0) that has loves appends its
     * own segment: a total count, then a tally per loveMethod. For example, methods 1, 1, 2 give a
     * total of 3, temp {1=2, 2=1}, and "爱爱次数 3次  <name 1> 2次，<name 2> 1次". HashMap order decides
     * the order of the names. A day with no matching record yields "".
     */
    private String buildLoveSummary(Calendar calendarResult) {
        StringBuilder loveBuilder = new StringBuilder();
        for (CalendarRecordModel recordModel : records) {
            if (DateUtil.daysBetween(calendarResult, recordModel.getmCalendar()) == 0 && recordModel.getLoveList() != null && recordModel.getLoveList().size() > 0) {
                // The total uses the list size, so null entries are counted here but skipped in
                // the per-method tally below.
                loveBuilder.append("爱爱次数 ").append(recordModel.getLoveList().size()).append("次").append("  ");
                Map<Integer, Integer> temp = new HashMap<Integer, Integer>();
                for (LoveModel loveModel : recordModel.getLoveList()) {
                    if (loveModel != null) {
                        if (temp.containsKey(loveModel.loveMethod)) {
                            temp.put(loveModel.loveMethod, temp.get(loveModel.loveMethod) + 1);
                        } else {
                            temp.put(loveModel.loveMethod, 1);
                        }
                    }
                }
                int index = 0;
                // index tracks position so the "，" separator goes between entries but not after
                // the last one.
                for (Iterator n = temp.entrySet().iterator(); n.hasNext(); index++) {
                    Map.Entry e = (Map.Entry) n.next();
                    int loveType = (int) e.getKey();
                    int count = (int) e.getValue();
                    String loveName = LoveModel.getCnName(loveType);
                    loveBuilder.append(loveName).append(" ").append(count).append("次");
                    if (index != temp.entrySet().size() - 1) {
                        loveBuilder.append("，");
                    }
                }
            }
        }
        return loveBuilder.toString();
    }

}
