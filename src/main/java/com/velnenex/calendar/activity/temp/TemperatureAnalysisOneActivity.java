/*
 * Runs the portrait temperature analysis page. onCreate binds the views and calls loadData, which
 * computes header strings in a SingleValueSource and applies them in a LoggingObserver. A normal
 * loadData then calls checkEmpty, which either shows the empty stub or calls loadChart, and
 * loadChart in turn calls loadAdvice, so the loads run as a chain. TempEventModel and
 * ObjectWrapper callbacks can show results directly or trigger a reload, and the jsErrorPending
 * flag decides whether a normal result still in flight may overwrite the header. The static
 * exitCallback links enter to the empty view's button and is cleared on destroy.
 */
package com.velnenex.calendar.activity.temp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseSensorActivity;
import com.velnenex.calendar.activity.chart.LineModel;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.mananger.PrepareTimeHelper;
import com.velnenex.calendar.message.ObjectWrapper;
import com.velnenex.calendar.model.RCVDataModel;
import com.velnenex.calendar.model.TempEventModel;
import com.velnenex.calendar.model.TemperautreRecordModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

/**
 * 体温详情 分析
 *
 */
public class TemperatureAnalysisOneActivity extends AnalysisBaseSensorActivity implements View.OnClickListener {

    /**
     * Used as the LoggingObserver tag and as the key whose disposables onDestroy removes;
     * loadChart and checkEmpty pass the same text as a literal.
     */
    private static final String TAG = "TemperatureAnalysisOneActivity";
    private SimpleDraweeView pregnancyReport;

    private AnalysisController controller;
    private TemperatureAnalysis analyzer;//体温助手
    private RCVDataModel chartData;//图表 数据
    private LinearLayout adviceContainer;//建议容器
    private ImageView helpImage;
    /**
     * Set to true after a type 17 TempEventModel is handled; the next normal loadData result then
     * skips showResult, and every onNext resets it to false.
     */
    private boolean jsErrorPending;//如果从EventBus回调回来后，正在进行的异步请求结果不再使用

    /**
     * 各种助手显示
     */
    private TextView tempValue, tempTip, nowInView, actionView, actionTimeView;
    /**
     * Receives the LineModel built in loadChart before each update call.
     */
    private TemperatureChart chartHelper;
    /**
     * Stays null until loadChart gets non-null chart data; doIntent forwards it as is.
     */
    private LineModel lineModel;

    /**
     * 分析详情返回的数据 中的文本数据-经期状态
     */
    private String cycleState;
    /**
     * 获取行为 并且格式化字符串
     */
    private String actionText;
    /**
     * 行为对应的日期
     */
    private Calendar currentDate;
    /**
     * 当前日期是否是今天
     */
    private boolean isToday;

    /**
     * Mode value for loadData: 1 analyses a given record, while any other value (0 in every shown
     * call) runs the full analysis and refreshes the date labels.
     */
    private final static int MODE_ERROR = 1;

    /**
     * Static so the caller's callback outlives the Intent hop; set by enter, cleared by
     * getNotifyIntent and onDestroy, and fired with null by the empty view's button.
     */
    private static ResultCallback exitCallback;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application.
     */
    public static void enter(Context context, ResultCallback callback) {
        exitCallback = callback;
        Intent intent = new Intent();
        intent.setClass(context, TemperatureAnalysisOneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears any earlier callback, so a page opened from this intent has no exitCallback to fire.
     */
    public static Intent getNotifyIntent(Context context) {
        exitCallback = null;
        Intent intent = new Intent();
        intent.setClass(context, TemperatureAnalysisOneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.layout_analy_temperature_1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = AnalysisController.getInstance();
        initLoadingView();
        initTitleBar();
        bindViews();
        // The analyzer must exist before loadData, whose work step calls it; bindViews runs first
        // because onNext writes straight into the bound TextViews.
        analyzer = new TemperatureAnalysis();
        chartHelper = new TemperatureChart();
        loadData(0, null);
    }

    @Override
    public void initTitleBar() {
        this.getTitleBar()
                .setTitleRes(R.string.temperature_anlysis)
                .setRightTextRes(R.string.calendar_all_record_title)
                .setLeftIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRecordPage();
                    }
                });
    }

    /**
     * The "dataModel" key must match the one the landscape activity reads; lineModel is null if
     * the chart has not loaded yet.
     */
    @Override
    public void doIntent() {
        super.doIntent();
        Intent intent = new Intent(this, TemperatureAnalysisLandscapeActivity.class);
          intent.putExtra("dataModel", lineModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean isHaveData() {
        // True only after loadChart has stored data with at least one value.
        return chartData != null && chartData.values != null && chartData.values.length > 0;
    }

    /**
     * Every clickable view found here is routed to this activity's onClick.
     */
    private void bindViews() {
        adviceContainer = (LinearLayout) findViewById(R.id.llAdviceContainer);
        findViewById(R.id.btn_to_land).setOnClickListener(this);
        pregnancyReport = (SimpleDraweeView) findViewById(R.id.img_pregnancy_report);
        pregnancyReport.setOnClickListener(this);

        tempValue = (TextView) findViewById(R.id.tv_temp_value);
        tempTip = (TextView) findViewById(R.id.id_temp_tip);
        nowInView = (TextView) findViewById(R.id.id_tv_now_in);
        actionView = (TextView) findViewById(R.id.id_tv_action);
        actionTimeView = (TextView) findViewById(R.id.id_tv_now_action_time);
        helpImage = (ImageView) findViewById(R.id.id_img_help);

        helpImage.setOnClickListener(this);
        nowInView.setOnClickListener(this);
        actionTimeView.setOnClickListener(this);
        tempValue.setOnClickListener(this);
    }

    /**
     * Any non-null wrapper schedules a normal reload 50 ms later through the activity's handler.
     */
    public void onEventMainThread(ObjectWrapper wrapper) {
        Logger2.e("TempTrace", "==== 详情页 中刷新体温 ====");
        if (wrapper != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData(0, null);
                }
            }, 50);
        }
    }

    public void onEventMainThread(TempEventModel model) {
        Logger2.e("TempTrace", "=== EventBus 回调回来 ===");
        // Only type 17 events are handled; a "js_result_error" first result switches to analysing
        // the event's own temperatureModel, any other result goes straight to the header.
        if (model != null && model.type == 17) {
            if ("js_result_error".equals(model.results[0])) {
                Logger2.e("TempTrace", "=== EventBus 回调回来的是js_result_error ===");
                loadData(MODE_ERROR, model.temperatureModel);
            } else {
                Logger2.e("TempTrace", "=== EventBus 回调回来的是正常的 === ");
                showResult(model.results);
            }
            // Set after either branch, so a normal loadData result still in flight will not
            // overwrite the header the event already filled.
            jsErrorPending = true;
        }
    }

    /**
     * 设置图表数据的 th 体温等
     */
    private void showResult(String[] results) {
        // A first element of "run_js" leaves the header unchanged; otherwise results[0] is the
        // value, results[1] the tip, and "millis:value" is saved, e.g. a value of "36.6" at 1000
        // ms stores "1000:36.6" under "analsis_key".
        if (!"run_js".equals(results[0])) {
            tempValue.setText(results[0]);
            tempTip.setText(results[1]);
            PreferenceUtils.saveString("analsis_key", Calendar.getInstance().getTimeInMillis() + ":" + results[0],
                    TemperatureAnalysisOneActivity.this);
        }
    }

    /**
     * 处理日期信息（根据数据模型显示文本）
     */
    private void updateDateInfo() {
        // Called from loadData's work step and sets actionText, currentDate and isToday, which
        // that call's onNext reads. The stop-pregnancy case wins only outside pregnancy mode and
        // only when dayDifference between the stop date and now is 0; it is the only path that
        // sets isToday to true.
        boolean isPregnancy = CalendarController.getInstance().getModeManager().isPregnancy();
        if (!isPregnancy) {
            Calendar stopPregnancyDate = CalendarController.getInstance().getPregnancyManager().getStopPregnancyDate();
            if (stopPregnancyDate != null) {
                int dayDiff = CalendarHelper.dayDifference(stopPregnancyDate, Calendar.getInstance());
                if (dayDiff == 0) {
                    actionText = "妊娠终止日";
                    currentDate = stopPregnancyDate;
                    isToday = true;
                    return;
                }
            }
        }

        isToday = false;
        // Pregnancy mode shows the due date; otherwise the last period date is used unless
        // cycleState is "未知期", which leaves currentDate null and later shows "未知".
        actionText = isPregnancy ? "预产期" : "排卵日";
        if (isPregnancy) {
            currentDate = CalendarController.getInstance().getPregnancyManager().getDueDate();
        } else {
            if ("未知期".equals(cycleState)) {
                currentDate = null;
            } else {
                currentDate = PrepareTimeHelper.getLastPeriodDate();
            }
        }
    }

    /**
     * 加载头部体温分析结果
     */
    private void loadData(final int mode, final TemperautreRecordModel dataModel) {

        // 耗时操作用singlevalueSource
        DisposableManager.subscribeWithCache(new SingleValueSource<String[]>() {

            // Produces the header strings handed to onNext; the normal branch also refreshes
            // cycleState and the date fields that onNext displays.
            @Override
            protected String[] startOnNext() {
                // 后台获取数据吧!
                String[] result = null;
                if (mode == MODE_ERROR) {
                    // dataModel is whatever the caller passed: the event's record, or the same
                    // argument forwarded from a normal call.
                    result = analyzer.getRecordAnalysis(dataModel);
                } else {
                    cycleState = AnalysisController.getInstance().getCurrentStatusText();
                    updateDateInfo();
                    result = analyzer.analyzeTemperature();
                }

                return result;
            }
        }, new LoggingObserver<String[]>(TAG, "initHeader") {
            @Override
            public void onNext(String[] result) {
                Logger2.e("TempTrace", "=== 正常的rxJava异步请求 === " + mode);

                // An error-mode result is always shown. A normal result is shown only if no event
                // has answered first, and a normal "js_result_error" re-runs loadData in error
                // mode with the same dataModel.
                if (mode == MODE_ERROR) {
                    Logger2.e("TempTrace", "=== 坑爹的绝对正常回调 ===");
                    showResult(result);
                } else if (!jsErrorPending) {
                    if ("js_result_error".equals(result[0])) {
                        Logger2.e("TempTrace", "=== 正常的rxJava异步请求回来的是js_result_error ===");
                        loadData(MODE_ERROR, dataModel);
                    } else {
                        Logger2.e("TempTrace", "=== 正常的rxJava异步请求回来的是正常的 === ");
                        showResult(result);
                    }
                }
                //重置标志位
                jsErrorPending = false;

                // Only the normal path recomputes cycleState and the date fields, so only it
                // refreshes these labels and starts checkEmpty.
                if (mode != MODE_ERROR) {
                    if (!StringUtils.isEmpty(cycleState)) {
                        nowInView.setText(cycleState);
                    }
                    if (!StringUtils.isEmpty(actionText)) {
                        actionView.setText(actionText);
                    }

                    // isToday takes priority over the formatted date; a null date always reads
                    // "未知".
                    if (currentDate != null) {
                        if (isToday) {
                            actionTimeView.setText("今天");
                        } else {
                            SimpleDateFormat format = new SimpleDateFormat("M月d日");
                            actionTimeView.setText(format.format(currentDate.getTime()));
                        }
                    } else {
                        actionTimeView.setText("未知");
                    }
                    // checkEmpty starts the chart and advice loads, so each normal header load
                    // also reloads the chart.
                    checkEmpty();
                    // The arrow is hidden for an unknown state and for "今天", and shown otherwise.
                    updateIcon(nowInView, "未知期");
                    updateIcon(actionTimeView, "今天");
                }
            }
        });
    }

    /**
     * 根据文字 自动 刷新是否显示箭头
     */
    private void updateIcon(TextView view, String... notDraws) {
        // The arrow is hidden when the trimmed text is empty or equals any of notDraws, e.g. "今天"
        // against {"今天"} hides it; otherwise R.drawable.trans is set as the right drawable.
        boolean isNotDraw = false;

        String text = view.getText().toString().trim();
        isNotDraw = StringUtils.isEmpty(text) ? true : isNotDraw;
        for (String temp : notDraws) {
            isNotDraw = isNotDraw || text.equals(temp) ? true : false;
        }

        if (isNotDraw) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trans, 0);
        }
    }

    /**
     * 空数据
     */
    private void showEmptyView() {
        // The button dispatches -202, fires exitCallback with null if set, dispatches -102, then
        // finishes this page, in that order.
        ViewStub viewStub = (ViewStub) findViewById(R.id.vs_empty);

        initViewStubEmpty(viewStub, getString(R.string.empty_temp_tip), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EventDispatcher.getInstance().dispatch(-202, "");
                if (exitCallback != null) {
                    exitCallback.onResult(null);
                }

                EventDispatcher.getInstance().dispatch(-102, "");
                finish();
            }
        });
    }

    /**
     * Fetches chart data, applies fixed temperature display settings, draws the chart and then
     * loads advice; a null result changes nothing and leaves the loading view shown.
     */
    private void loadChart() {
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected RCVDataModel startOnNext() {
                // 后台获取数据吧!
                return controller.getTemperatureAnalysisManager().getChartData(getApplicationContext());
            }
        }, new LoggingObserver("TemperatureAnalysisOneActivity", "initChart") {
            @Override
            public void onNext(Object result) {
                RCVDataModel data = (RCVDataModel) result;
                if (data != null) {
                    chartData = data;
                    // These settings overwrite whatever the manager returned and must be in place
                    // before buildLineModel reads the data.
                    chartData.unitStartFrom = 35;
                    chartData.unitIncremental = 0.2f;
                    chartData.defaultValue = 36.5f;
                    chartData.unit = "℃";
                    chartData.circleUnit = "日";
                    chartData.hightLightPtn = "*";
                    chartData.unitRange = 3.0f;
                    chartData.defaultText = "未记录";
                    chartData.dataType = 1;
                    // The same LineModel is shared by chartHelper and by doIntent for the
                    // landscape screen.
                    lineModel = TemperatureChart.buildLineModel(chartData);
                    chartHelper.lineModel = lineModel;
                    // 处理显示
                    chartHelper.setType(1);
                    chartHelper.update();
                    //处理是否显示 底部 记录及隐藏记录 /bottom_container
                    View decor = getWindow().getDecorView();
                    // isShowNone from the chart data decides how the bottom views are shown.
                    TemperatureViewHelper.getInstance().updateBottomViews(decor, chartData.isShowNone);
                    loadAdvice();
                    setViewVisibly(View.VISIBLE, findViewById(R.id.bottom_container));
                    hideLoadingView();
                }
            }
        });
    }

    /**
     * 加载提示信息（建议）
     */
    private void loadAdvice() {
        DisposableManager.subscribeWithCache(new SingleValueSource<Object[]>() {
            @Override
            protected Object[] startOnNext() {
                // 后台获取数据吧!
                return controller.getTemperatureAnalysisManager().getTemperatureStatus();
            }
        }, new LoggingObserver<Object[]>(TAG, "loadAdvice") {
            @Override
            public void onNext(Object[] analysis) {
                if (analysis != null) {
                    // Element 3 must be an Integer; 6 is mapped to 0 and every other value passes
                    // unchanged, e.g. 6 gives 0 and 2 stays 2.
                    int mode = (int) analysis[3];
                    mode = mode == 6 ? 0 : (int) analysis[3];
                    fillAnalysisResult(mode, false, adviceContainer);
                }
            }
        });

    }

    /**
     * 处理空数据显示
     */
    private void checkEmpty() {
        // Reports true when the record list has size 0. Empty shows the stub, shows the bottom
        // container and hides loading; otherwise loadChart runs, which hides loading itself once
        // data arrives, and the report icon follows the mode manager.
        DisposableManager.subscribeWithCache(new SingleValueSource(){
            @Override
            protected Object startOnNext() {
                // 后台获取数据吧!
                return checkRecordsEmpty();
            }

            protected Boolean checkRecordsEmpty() {
                return (controller.getTemperatureAnalysisManager().getTemperatureRecords().size() == 0);
            }
        }, new LoggingObserver("TemperatureAnalysisOneActivity", "fillEmptyText") {
            @Override
            public void onNext(Object result) {
                onEmptyChecked((Boolean) result);
            }

            public void onEmptyChecked(Boolean isEmpty) {
                if (isEmpty) {
                    //显示空界面
                    showEmptyView();
                    showEmpty();
                    findViewById(R.id.bottom_container).setVisibility(View.VISIBLE);
                    hideLoadingView();
                } else {
                    loadChart();
                    dismissEmpty();
                    pregnancyReport.setVisibility(CalendarController.getInstance().getModeManager().isPregnancyReportEnabled() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each tappable view opens either a page in this app or a help endpoint chosen by mode,
        // isToday and cycleState.
        int id = v.getId();
        if (id == R.id.rl_love_layout) {
            openRecordPage();
        } else if (id == R.id.btn_to_land) {
            doIntent();
        } else if (id == R.id.id_img_help || id == R.id.tv_temp_value) {
            // Outside pregnancy mode and when isToday is false, bodyTiwenHelp opens; in every
            // other case qiTiwenAnalysis opens.
            if (!isPregnancyMode() && !isToday) {
                CalendarController.getInstance().openEndpoint(ApiEndpoint.bodyTiwenHelp);
            } else {
                CalendarController.getInstance().openEndpoint(ApiEndpoint.qiTiwenAnalysis);
            }
        } else if (id == R.id.id_tv_now_action_time) {
            // Outside pregnancy mode, tapping while isToday is true does nothing.
            if (isPregnancyMode()) {
                //预产期说明
                CalendarController.getInstance().openEndpoint(ApiEndpoint.tipsClientDetail);
            } else {
                if (!isToday) {
                    //代谢基础 也 排卵日计算规则
                    CalendarController.getInstance().openEndpoint(ApiEndpoint.calendarPlrHelp);
                }
            }
        } else if (id == R.id.id_tv_now_in) {
            // Outside pregnancy mode and when isToday is false, a cycleState other than the four
            // listed opens nothing.
            if (!isPregnancyMode() && !isToday) {
                if ("月经期".equals(cycleState)) {
                    CalendarController.getInstance().openEndpoint(ApiEndpoint.calendarYuejingHelp);
                } else if ("卵泡期".equals(cycleState)) {
                    CalendarController.getInstance().openEndpoint(ApiEndpoint.physiologyLpqHelp);
                } else if ("排卵日".equals(cycleState)) {
                    CalendarController.getInstance().openEndpoint(ApiEndpoint.calendarPlrHelp);
                } else if ("黄体期".equals(cycleState)) {
                    CalendarController.getInstance().openEndpoint(ApiEndpoint.physiologyHtqHelp);
                }
            } else {
                CalendarController.getInstance().openEndpoint(ApiEndpoint.mingciYunExplanation);
            }
        } else if (v.getId() == R.id.img_pregnancy_report) {
            openReport();
        }
    }

    /**
     * 预产期报告地址
     */
    private void openReport() {
        // The query parameters follow HashMap iteration order, so nextdate and pregnantdate can
        // come in either order; with neither date the bare URL is opened.
        String url = ApiEndpoint.pregnantReport.getUrl();
        Calendar currExpectDate = CalendarHelper.getNextPredictedDate();
        HashMap<String, String> urlParams = new HashMap<>();
        if (currExpectDate != null) {
            String nextDate = DateUtil.format(currExpectDate.getTimeInMillis(), "yyyy-MM-dd");
            urlParams.put("nextdate", nextDate);
        }

        Calendar pregnantDate = CalendarController.getInstance().getPregnancyManager().getPregnantDate();
        if (pregnantDate != null) {
            String nextDate = DateUtil.format(pregnantDate.getTimeInMillis(), "yyyy-MM-dd");
            urlParams.put("pregnantdate", nextDate);
        }

        if (urlParams.size() > 0) {
            StringBuilder appendUrl = new StringBuilder(url);
            appendUrl.append("?");

            Set<String> keys = urlParams.keySet();
            for (String key : keys) {
                appendUrl.append(key).append("=").append(urlParams.get(key)).append("&");
            }

            // Removes the trailing "&", e.g. "url?nextdate=X&" becomes "url?nextdate=X".
            url = appendUrl.substring(0, appendUrl.length() - 1);
        }
        CalendarController.getInstance().openUrl(url);
    }

    /**
     * 所有 体温记录
     */
    private void openRecordPage() {
        TemperatureAnalysisRecordActivity.enter(this);
    }

    /**
     * Clears the static callback and this page's disposables, detaches listeners on the shared
     * managers and releases the controller singleton; any exception during that cleanup is printed
     * instead of propagating.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitCallback = null;
        DisposableManager.getInstance().removeDisposable(TAG);
        try {
            chartData = null;
            controller.getLoveAnalysisManager().cycleManager = null;
            controller.getMenstrualAnalysisManager().listener = null;
            controller.release();
            controller = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
