/*
 * Shows the lactation analysis screen in one of two states. When the weiyang controller reports no
 * records, it shows an empty state that links back to the calendar; otherwise it builds three
 * charts in turn and then a health-analysis card. refreshLayout chooses the branch, and the chart
 * path chains DisposableManager subscriptions so weiyang data loads first, the qinwei and pingwei
 * charts are set up next, and fillHealthAnalysis runs last. enter stores a caller callback in a
 * static field that goBackToCalendar calls and onDestroy clears. Every LactationEvent reruns the
 * layout, and type 2 also refreshes the head and the health card.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.EventDispatcher;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.main.AnalysisMainLactationHelper;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.LactationAnalysisPingweiController;
import com.velnenex.calendar.controller.LactationAnalysisQinweiController;
import com.velnenex.calendar.controller.LactationAnalysisWeiyangController;
import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.message.LactationEvent;
import com.velnenex.calendar.model.LactationHealthAnalyzerModel;
import com.velnenex.calendar.util.WebViewUtils;
import com.velnenex.calendar.view.CalendarCustScrollView;

import java.util.List;

import javax.inject.Inject;

public class LactationAnalysisActivity extends AnalysisBaseActivity {
    private static final String TAG = "LactationAnalysisActivity";
    /**
     * Decides emptiness in refreshLayout and loads data at the start of the chart chain.
     */
    @Inject
    LactationAnalysisWeiyangController mControllerWeiyang;
    /** 亲喂模块 */
    @Inject
    LactationAnalysisQinweiController mControllerQinwei;
    /** 瓶喂模块 */
    @Inject
    LactationAnalysisPingweiController mControllerPingwei;
    /**
     * Supplies the health-analysis list read in fillHealthAnalysis.
     */
    @Inject
    LactationController mController;

    private TextView calendarHighlightText;
    private TextView qinweiHighlightCalendarText;
    private TextView qinweiMuruMinuteText;
    private TextView pingweiMuruText;
    private TextView pingweiNaifenText;             //瓶喂-奶粉
    private TextView anymoreSuggestText;            //更多建议

    private View weiyangTitle;                          //模块名称
    private View weiyangLine;
    private View frameBottomLayout;
    private LinearLayout weiyangHighlightLayout;
    private LinearLayout weiyangDescriptionLayout;

    private View qinweiTitle;                           //模块名称
    private View qinweiLine;
    private View qinweiBottomLayout;
    private LinearLayout qinweiHighlightLayout;
    private LinearLayout qinweiDescriptionLayout;
    private TextView qinweiLeftBreastText;
    private TextView qinweiRightBreastText;
    private View pingweiTitle;                          //模块名称
    private View pingweiLine;
    private View pingweiBottomLayout;
    private LinearLayout pingweiHighlightLayout;
    private LinearLayout pingweiDescriptionLayout;
    private TextView pingweiHighlightCalendarText;
    private TextView pingweiMilkPowderText;
    private TextView pingweiBreastFeedText;
    private LinearLayout healthAnalysisLayout;          //健康建议父层
    private TextView healthAnalysisText;
    private TextView healthAdviceText;
    private TextView healthFromText;                    //建议来源


    private CalendarCustScrollView scrollView;

    private AnalysisMainLactationHelper analysisHelper;
    /**
     * Static, so a later enter call replaces an earlier caller's callback; it stays set until
     * onDestroy clears it.
     */
    private static ResultCallback callback;

    /**
     * Starts the screen from any context; callback is the only link back to the caller and
     * receives a result only from goBackToCalendar.
     */
    public static void enter(Context context, ResultCallback callback) {
        LactationAnalysisActivity.callback = callback;
        Intent it = new Intent();
        it.setClass(context, LactationAnalysisActivity.class);
        // Needed because context may be a non-Activity context, from which Android only starts
        // activities in a new task.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.activity_lactation_analysis;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must come before loadData, because refreshLayout uses analysisHelper and the
        // loading view that initViews sets up.
        initViews();
        loadData();
        setScrollListener();
        View headLayout = findViewById(R.id.rl_lactation_head_layout);
        // The cast requires the head layout's parent to be a LinearLayout; its top margin is
        // forced to zero after the base layout is in place.
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
        headerParams.topMargin = 0;
        headLayout.setLayoutParams(headerParams);
    }

    private void initViews() {
        initLoadingView();
        // The title bar's right text opens LactationAllRecordActivity, whose record changes come
        // back here as type 2 events.
        titleBar.setTitleRes(R.string.lactation_analysis).setRightTextRes(R.string.calendar_all_record_title)
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LactationAnalysisActivity.this, LactationAllRecordActivity.class);
                        startActivity(intent);
                    }
                });

        scrollView = (CalendarCustScrollView) findViewById(R.id.scvLactation);

        weiyangTitle = findViewById(R.id.tv_weiyang_title);
        weiyangLine = findViewById(R.id.line_weiyang);
        frameBottomLayout = findViewById(R.id.frame_bottom_layout);

        qinweiTitle = findViewById(R.id.tv_title_qinwei);
        qinweiLine = findViewById(R.id.line_qinwei);
        qinweiBottomLayout = findViewById(R.id.layout_bottom_qinwei);

        pingweiLine = findViewById(R.id.line_pinwei);
        pingweiTitle = findViewById(R.id.tv_head_pinwei);
        pingweiBottomLayout = findViewById(R.id.layout_bottom_pinwei);

        weiyangHighlightLayout = (LinearLayout) findViewById(R.id.ll__weiyang_highlight);
        weiyangDescriptionLayout = (LinearLayout) findViewById(R.id.ll_weiyang_description);

        calendarHighlightText = (TextView) findViewById(R.id.tv_highlight_calendar);
        qinweiMuruMinuteText = (TextView) findViewById(R.id.tv_highlight_qinwei_muru_minute);
        pingweiMuruText = (TextView) findViewById(R.id.tv_highlight_pingwei_muru);
        pingweiNaifenText = (TextView) findViewById(R.id.tv_highlight_pingwei_naifen);

        qinweiHighlightLayout = (LinearLayout) findViewById(R.id.ll_qinwei_highlight);
        qinweiDescriptionLayout = (LinearLayout) findViewById(R.id.ll_qinwei_description);
        qinweiHighlightCalendarText = (TextView) findViewById(R.id.tv_qinwei_highlight_calendar);
        qinweiLeftBreastText = (TextView) findViewById(R.id.tv_highlight_qinwei_left_breast);
        qinweiRightBreastText = (TextView) findViewById(R.id.tv_highlight_qinwei_right_breast);

        pingweiHighlightLayout = (LinearLayout) findViewById(R.id.ll_pingwei_highlight);
        pingweiDescriptionLayout = (LinearLayout) findViewById(R.id.ll_pingwei_description);
        pingweiHighlightCalendarText = (TextView) findViewById(R.id.tv_pingwei_highlight_calendar);
        pingweiMilkPowderText = (TextView) findViewById(R.id.tv_highlight_pingwei_milk_powder);
        pingweiBreastFeedText = (TextView) findViewById(R.id.tv_highlight_pingwei_breast_feed);

        healthAnalysisLayout = (LinearLayout) findViewById(R.id.ll_health_analysis);
        healthAnalysisText = (TextView) findViewById(R.id.tv_health_analysis);
        healthAdviceText = (TextView) findViewById(R.id.tv_health_advice);
        healthFromText = (TextView) findViewById(R.id.tv_health_from);
        anymoreSuggestText = (TextView) findViewById(R.id.tv_anymore_suggest);

        // The helper is keyed with TAG, the same key onDestroy later passes to
        // DisposableManager.removeDisposable.
        analysisHelper = new AnalysisMainLactationHelper(LactationAnalysisActivity.this, 1);
        analysisHelper.initRxJavaKey(TAG);
        analysisHelper.initViews();
    }

    private void initEmptyView() {
        ViewStub vs = (ViewStub) findViewById(R.id.id_vs);
        // Runs on each empty refresh; its click leads back to the calendar through
        // goBackToCalendar.
        initViewStubEmpty(vs, getString(R.string.empty_pregrany_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToCalendar();
            }
        });
    }

    private void loadData() {
        refreshLayout();
    }

    private void setScrollListener() {
        scrollView.setScrollListener(new CalendarCustScrollView.ScrollListener() {
            @Override
            public void onScrolled(CalendarCustScrollView msv, int l, int t, int oldl, int oldt) {
            }
        });
    }

    private void goBackToCalendar() {

        // The caller's callback always gets a null result here; the two dispatcher events go out
        // before and after it, and the screen finishes last.
        EventDispatcher.getInstance().dispatch(-202, "");
        if(callback != null){
            callback.onResult(null);
        }
        EventDispatcher.getInstance().dispatch(-102, "notify_switch2calendar_clear_top");
        finish();
    }

    /** 暂未使用 */
    private void openLactationTab(int tab) {
        Intent intent = new Intent(LactationAnalysisActivity.this, LactationActivity.class);
        intent.putExtra("tab_from_empty", tab);
        startActivity(intent);
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views free their layout space.
     */
    private void setViewsVisible(boolean visible, View... views) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only the weiyang controller decides emptiness; qinwei and pingwei data are not checked
     * before the empty or chart branch is chosen.
     */
    private void refreshLayout() {
        //整体布局刷新
        if (mControllerWeiyang.isRecordEmpty()) {
            initEmptyView();
            showEmpty();
            // The empty branch hides the loading view itself, while the chart branch leaves that
            // to onWeiyangChartReady.
            analysisHelper.refreshHead(null);
            hideLoadingView();
        } else {

            dismissEmpty();
            buildWeiyangChart();
        }
    }

    private void buildWeiyangChart() {
        // Each chart step does its work in startOnNext and returns a dummy 0. onNext ignores that
        // value and only starts the next step, so the steps run strictly one after another.
        DisposableManager.subscribeWithCache(new SingleValueSource<Object>() {
            @Override
            protected Object startOnNext() {
                mControllerWeiyang.load();
                return 0;
            }
        }, new LoggingObserver<Object>(TAG, "buildWeiyangChartView") {
            @Override
            public void onNext(Object ret) {
                onWeiyangChartReady();
            }
        });
    }

    private void onWeiyangChartReady() {
        // The loading view goes away once weiyang data is loaded, before the qinwei and pingwei
        // charts are ready.
        hideLoadingView();
        buildQinweiChart();
    }

    private void onQinweiChartReady() {
        buildPingweiChart();
    }

    /**
     * Sets up the qinwei chart only after weiyang data has loaded, since it is started from
     * onWeiyangChartReady.
     */
    private void buildQinweiChart() {
        DisposableManager.subscribeWithCache(new SingleValueSource<Object>() {
            @Override
            protected Object startOnNext() {
                mControllerQinwei.setUpChart();
                return 0;
            }
        }, new LoggingObserver<Object>(TAG, "buildQinweiChartView") {
            @Override
            public void onNext(Object ret) {
                onQinweiChartReady();
            }
        });
    }

    /**
     * Last chart step, started from onQinweiChartReady.
     */
    private void buildPingweiChart() {
        DisposableManager.subscribeWithCache(new SingleValueSource<Object>() {
            @Override
            protected Object startOnNext() {
                mControllerPingwei.setUpChart();
                return 0;
            }
        }, new LoggingObserver<Object>(TAG, "buildPingweiChartView") {
            @Override
            public void onNext(Object ret) {
                // Final step of the chain: health analysis is filled only after all three charts
                // are set up.
                fillHealthAnalysis();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both ids open the same help page with the same title; other ids do nothing.
        String url = ApiEndpoint.feedMoreHelp.getUrl();
        if (id == R.id.tv_symp_desc){
            WebViewUtils.openWebView(context, url, "科学哺乳");
        } else if (id == R.id.tv_symp_count){
            WebViewUtils.openWebView(context, url, "科学哺乳");
        }
    };

    public void onEventMainThread(LactationEvent event) {
        // Type 2 is posted by LactationAllRecordActivity after a record change.
        if (event.type == 2) {
            if (analysisHelper != null) {
                analysisHelper.loadHeadStatus();
            }

            fillHealthAnalysis();
        }
        // Runs for every event type, type 2 included; on the non-empty path its chain ends in
        // fillHealthAnalysis again.
        refreshLayout();
    }

    private void fillHealthAnalysis() {
        // Uses the raw SingleValueSource and observer types, so onNext casts the value back to the
        // analyzer list.
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return getHealthAnalyzers();
            }

            protected List<LactationHealthAnalyzerModel> getHealthAnalyzers(){
                // The application context is passed rather than the activity.
                return  mController.getHealthAnalyzers(getApplicationContext());
            }

        }, new LoggingObserver(TAG, "fillHealthyAnalysis") {
            @Override
            public void onNext(Object ret) {
                bindHealthAnalysis((List<LactationHealthAnalyzerModel>) ret);
            }

            public void bindHealthAnalysis(List<LactationHealthAnalyzerModel> analyzers) {
                // A null list changes nothing, not even the head; an empty list hides the card and
                // still refreshes the head.
                if (analyzers != null) {
                    int size = analyzers.size();
                    healthAnalysisLayout.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
                    if (size > 0) {
                        // Declared final so the click listener below can capture it.
                        final LactationHealthAnalyzerModel analyzer = analyzers.get(0);
                        // With one analyzer, its source is shown and the more-suggestions link is
                        // hidden. With several, the source is hidden and the link is shown, but
                        // only the first analyzer's text appears.
                        if (size == 1) {
                            anymoreSuggestText.setVisibility(View.GONE);
                            healthFromText.setVisibility(View.VISIBLE);
                            healthFromText.setText(analyzer.getFrom());
                            healthAnalysisText.setText(analyzer.getHealthAnalyzer());
                            healthAdviceText.setText(analyzer.getSuggest());
                        } else {
                            anymoreSuggestText.setVisibility(View.VISIBLE);
                            healthFromText.setVisibility(View.GONE);

                            healthAnalysisText.setText(analyzer.getHealthAnalyzer());
                            healthAdviceText.setText(analyzer.getSuggest());
                            anymoreSuggestText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Type defaults to 3; a first analyzer with weiyang type 1
                                    // gives 1, and otherwise pingwei type 2 gives 2. Example:
                                    // weiyangType 2 with pingweiType 2 yields ?type=2 on the
                                    // suggest-help URL, while weiyangType 1 wins regardless of
                                    // pingweiType.
                                    int type = 3;
                                    if (analyzer.getWeiyangType() == 1) {
                                        type = 1;
                                    } else if (analyzer.getPingweiType() == 2) {
                                        type = 2;
                                    }
                                    String finalUrl = ApiEndpoint.feedSuggestHelp.getUrl() + "?type=" + type;
                                    WebViewUtils.openWebView(context, finalUrl);
                                }
                            });
                        }

                    }
                    // The head is refreshed here for every non-null list, whatever its size.
                    analysisHelper.refreshHead(null);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing the static callback keeps it from holding the caller after this screen is gone.
        callback = null;
        // Releases what DisposableManager keeps under TAG before the base class tears down.
        DisposableManager.getInstance().removeDisposable(TAG);
        super.onDestroy();
    }
}
