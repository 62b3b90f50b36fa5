/*
 * Shows a growth summary screen: a status line with a circular progress bar, one text row each for
 * height, weight and head size, and hints for values out of range. onCreate finds the views, then
 * one RxJava stream emits the status and the three measurement texts. When that stream completes,
 * the record count decides between an empty view and buildChartView, which configures the three
 * controllers in turn. refreshHeadVisibility decides whether the head row shows and then fills the
 * hints from three status streams concatenated in height, weight, head order. A static callback
 * set by enter is invoked from the empty view and cleared in onDestroy.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.CircleProgressbar;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.main.HabitHeadHelper;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.GrowthAnalysisController;
import com.velnenex.calendar.controller.GrowthHeadSizeAnalysisController;
import com.velnenex.calendar.controller.GrowthHeightAnalysisController;
import com.velnenex.calendar.controller.GrowthWeightAnalysisController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.model.ConcatModel;
import com.velnenex.calendar.model.GrowthModel.Status;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.ThreadLocalStringBuilder;
import com.velnenex.calendar.util.WebViewUtils;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.util.Calendar;

import javax.inject.Inject;

import org.joda.time.PeriodType;

public class GrowthAnalysisActivity extends AnalysisBaseActivity{
    private final static String TAG = "GrowthAnalysisActivity";
    /**
     * Tags carried in each ConcatModel; updateStatusView only tells TYPE_STATUS apart from the
     * rest, since the other three carry their own target TextView.
     */
    private static final int TYPE_HEIGHT = 1;
    private static final int TYPE_WEIGHT = 0;
    private static final int TYPE_HEAD = 2;
    private static final int TYPE_STATUS = 3;
    /**
     * Static, so it outlives any single activity instance: set by enter, read by the empty-view
     * click, and nulled in onDestroy. A second enter overwrites the earlier callback.
     */
    private static ResultCallback listener;
    private GrowthAnalysisController analysisController;

    private TextView weightText;
    private TextView heightText;
    private TextView headText;
    private TextView statusText;

    private View heightLayout;
    private View weightLayout;
    private View headLayout;
    private View divider;

    private TextView weightDetailView;
    private TextView heightDetailView;
    private TextView headDetailView;

    private CircleProgressbar progressBar;
    private Calendar currentCalendar;
    /**
     * Cached measurement strings. Each is fetched only while empty, so once filled it is reused
     * for the rest of this activity's life. The *Unit fields actually hold status text that is
     * passed as the status argument of buildMeasureText.
     */
    private String heightValue;
    private String heightUnit;
    private String weightValue;
    private String weightUnit;
    private String headValue;
    private String headUnit;

    private LinearLayout healthAnalysisLayout;
    private TextView healthHeightText;
    private TextView healthWeightText;
    private TextView healthHeadText;

    /**
     * Counts emissions in fillHealthyAnalysis, mapping the first to height, the second to weight
     * and the third to head; this relies on concat keeping that order.
     */
    private int analysisIndex;

    @Inject
    GrowthHeadSizeAnalysisController mHeadController; // 头围
    @Inject
    GrowthHeightAnalysisController mHeightController; // 身高
    @Inject
    GrowthWeightAnalysisController mWeightController; // 体重


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start the screen. The callback is stored
     * before starting so the new instance can reach it.
     */
    public static void enter(Context context, ResultCallback callback) {
        listener = callback;
        Intent intent = new Intent();
        intent.setClass(context, GrowthAnalysisActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 说明弹层
     */
    private void showGuideTip() {
        // Binds the header view (rl_habit_head) with title and hint; tapping it opens the
        // growth-curve web page.
        HabitHeadHelper.HabitHeadBuilder builder = new HabitHeadHelper.HabitHeadBuilder();
        builder.setHint(getResources().getString(R.string.learn_more))
                .setTitle(getResources().getString(R.string.growth_record))
                .setView(findViewById(R.id.rl_habit_head))
                .setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openGrowthCurve();
                    }
                })
                .build().refresh();
    }

    @Override
    public int getChildLayoutId() {
        // Layout resource handed to the AnalysisBaseActivity hook; the views looked up in
        // initViews must exist in it.
        return R.layout.activity_growth_analysis;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: loadData and setDetailClickListeners both use the view fields that
        // initViews assigns, so they would hit null views if run first.
        initViews();
        loadData();
        setDetailClickListeners();
    }

    private void initViews() {

        titleBar.setTitleRes(R.string.analysis_growth_record).setIconRes(R.drawable.nav_btn_back, -1);
        titleBar.getRightTextView().setText(getResources().getText(R.string.all_record));
        // The right-hand title text opens the full record list.
        titleBar.getRightTextView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrowthAnalysisActivity.this, GrowthAllRecordActivity.class);
                startActivity(intent);
            }
        });

        heightLayout = findViewById(R.id.id_layout_height);
        weightLayout = findViewById(R.id.id_layout_weight);
        headLayout = findViewById(R.id.id_layout_head);
        divider = findViewById(R.id.id_line);

        progressBar = (CircleProgressbar)findViewById(R.id.progress);

        statusText = (TextView) this.findViewById(R.id.tv_status);
        heightText = (TextView) this.findViewById(R.id.id_tv_height);
        weightText = (TextView) this.findViewById(R.id.id_tv_weight);
        headText = (TextView) this.findViewById(R.id.id_tv_head);

        heightDetailView = (TextView)this.findViewById(R.id.tv_height_view_detail);
        weightDetailView = (TextView)this.findViewById(R.id.tv_weight_view_detail);
        headDetailView = (TextView)this.findViewById(R.id.tv_head_size_view_detail);

        healthAnalysisLayout = (LinearLayout) this.findViewById(R.id.ll_health_analysis);
        healthHeightText = (TextView) this.findViewById(R.id.tv_health_analysis_height);
        healthWeightText = (TextView) this.findViewById(R.id.tv_health_analysis_weight);
        healthHeadText = (TextView) this.findViewById(R.id.tv_health_analysis_head);

        initTipAndSkin();
        // Starts the loading indicator; it is hidden later by checkChartData when there are no
        // records, or by refreshHeadVisibility.
        initLoadingView();
    }

    private void initTipAndSkin() {
        showGuideTip();
        // The header is given the transparent drawable through SkinManager, so skin changes apply
        // to it as well.
        SkinManager.getInstance().setViewBackground(findViewById(R.id.rl_habit_head), R.drawable.trans);
    }

    private void showEmptyView() {
        // Inflates the empty-state stub. Its click dispatches two events, gives the stored
        // callback a null result if one is set, and then closes the screen, in that order.
        initViewStubEmpty((ViewStub) findViewById(R.id.vs_analy_empty), getString(R.string.empty_growth_tip), new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.getInstance().dispatch(-202, "");
                if (listener != null) {
                    listener.onResult(null);
                }
                EventDispatcher.getInstance().dispatch(-102, "");
                finish();
            }
        });
    }

    private void loadData() {
        loadHeightWeightHeadData();
    }

    /**
     * Builds the HTML row text as the name, a full-width space, then the value with its unit or
     * "--", then the status in a pink font tag when present. For example, value "0.0" gives the
     * name followed by "--". A value that is not numeric makes parseDouble throw, and inside the
     * stream that turns into onError.
     */
    private StringBuilder buildMeasureText(String typeName, String typeUnit, String value, String status) {
        // The builder comes from a per-thread holder, and the caller converts it with toString
        // before the next call.
        StringBuilder builder = ThreadLocalStringBuilder.getInstance().getBuilder();
        builder.append(typeName).append("　");
        if (Double.parseDouble(value) == 0) {
            builder.append("--　");
        } else {
            builder.append(value).append(typeUnit).append("　");
        }
        if (!TextUtils.isEmpty(status)) {
            builder.append("<font color='#ff74b9'>").append(status).append("</font>");
        }
        return builder;
    }

    /**
     * Emits four ConcatModels in a fixed order (status, height, weight, head) and then completes,
     * which triggers checkChartData. Every value here, weight and head included, is read from
     * mHeightController.
     */
    private void loadHeightWeightHeadData() {
        // 设置身高，体重，头围，状态
        Observable.create(new ObservableOnSubscribe<ConcatModel>() {
            @Override
            public void subscribe(ObservableEmitter<ConcatModel> e) throws Exception {
                // 身高、体重、头围的状态描述
                String status = mHeightController.getStatusSummary(); // 更新状态

                // The status goes out first so the status line and progress bar update before the
                // measurement rows.
                e.onNext(new ConcatModel(TYPE_STATUS, status));

                // 身高
                if (TextUtils.isEmpty(heightValue)) {
                    heightValue = String.valueOf(mHeightController.getLatestHeight());
                }
                if (TextUtils.isEmpty(heightUnit)) {
                    heightUnit = mHeightController.getHeightStatusText();
                }

                String heightText = buildMeasureText("身高", "cm", heightValue, heightUnit).toString();
                // The local heightText shadows the field, so the target view is named through
                // GrowthAnalysisActivity.this.
                e.onNext(new ConcatModel(TYPE_HEIGHT, heightText, GrowthAnalysisActivity.this.heightText));

                // 体重
                if (TextUtils.isEmpty(weightValue)) {
                    weightValue = String.valueOf(mHeightController.getLatestWeight());
                }
                if (TextUtils.isEmpty(weightUnit)) {
                    weightUnit = mHeightController.getWeightStatusText();
                }

                String weightText = buildMeasureText("体重", "kg", weightValue, weightUnit).toString();
                e.onNext(new ConcatModel(TYPE_WEIGHT, weightText, GrowthAnalysisActivity.this.weightText));

                // 头围
                if (TextUtils.isEmpty(headValue)) {
                    headValue = String.valueOf(mHeightController.getLatestHead());
                }
                if (TextUtils.isEmpty(headUnit)) {
                    headUnit = mHeightController.getHeadStatusText();
                }

                String headTimeText = buildMeasureText("头围", "cm", headValue, headUnit).toString();
                // No local shadows headText here (the local is headTimeText), so this is the field
                // TextView.
                e.onNext(new ConcatModel(TYPE_HEAD, headTimeText, headText));
                e.onComplete();
            }
        })
                .compose(DisposableManager.identity(DisposableManager.transformer))
                .subscribe(new LoggingObserver<Object>(TAG, "fillHeadStatus") {
                    @Override
                    public void onNext(Object object) {
                        updateStatusView((ConcatModel) object);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Runs only after all four rows were emitted, so the record count is
                        // checked after the text is in place.
                        checkChartData();
                    }

                    public void updateStatusView(ConcatModel concatModel) {
                        String data = (String)concatModel.data;
                        if (concatModel.type == TYPE_STATUS) {
                            // Red is the default colour. The three known summaries below override
                            // it, and any other text stays red and leaves the progress bar
                            // unchanged.
                            statusText.setTextColor(ContextCompat.getColor(GrowthAnalysisActivity.this, R.color.red_b));
                            statusText.setText(data);
                            // "无" means no status: black text and an empty bar. "健康" fills the bar
                            // in green and "注意" fills it in red, each with color type 2 or 0.
                            if (data.equals("无")) {
                                statusText.setTextColor(ContextCompat.getColor(GrowthAnalysisActivity.this, R.color.black_b));
                                progressBar.setProgress(0f);
                            } else if (data.equals("健康")) {
                                progressBar.setProgress(100f);
                                progressBar.setColorType(2);
                                statusText.setTextColor(ContextCompat.getColor(GrowthAnalysisActivity.this, R.color.green_bar_color));
                            } else if (data.equals("注意")) {
                                progressBar.setProgress(100f);
                                progressBar.setColorType(0);
                                statusText.setTextColor(ContextCompat.getColor(GrowthAnalysisActivity.this, R.color.red_bar_color));
                            }
                        } else {
                            ((TextView)concatModel.otherData).setText(Html.fromHtml(data));
                        }
                    }
                });
    }

    /**
     * Counts all records through mHeightController. Zero hides the cards and the loading view and
     * shows the empty state; any other count goes on to buildChartView.
     */
    private void checkChartData() {
        DisposableManager.subscribeWithCache(new SingleValueSource<Integer>() {
            @Override
            protected Integer startOnNext() {
                return loadRecordCount();
            }

            protected Integer loadRecordCount() {
                return mHeightController.getAllRecords().size();
            }
        }, new LoggingObserver(TAG, "fillChartView") {
            @Override
            public void onNext(Object object) {
                handleRecordCount((Integer) object);
            }

            public void handleRecordCount(Integer recordCount) {
                if (recordCount == 0) {
                    setCardsVisible(false);
                    showEmptyView();
                    showEmpty();
                    hideLoadingView(); // 没有数据，不显示
                } else {
                    buildChartView();
                }
            }
        });
    }

    /**
     * 设置三卡的显示隐藏
     * @param visible
     *
     */
    private void setCardsVisible(boolean visible) {
        // All five sections are switched together, so the cards, divider and health hints are
        // always shown or hidden as one group.
        heightLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        weightLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        headLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        healthAnalysisLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each status observable emits exactly one Status from its controller and completes, so concat
     * takes them strictly one after another.
     */
    private Observable heightStatusObservable() {
        return Observable.create(new ObservableOnSubscribe<Status>() {
            @Override
            public void subscribe(ObservableEmitter<Status> e) throws Exception {
                e.onNext(mHeightController.getHeightStatus());
                e.onComplete();
            }
        });
    }

    private Observable weightStatusObservable() {
        return Observable.create(new ObservableOnSubscribe<Status>() {
            @Override
            public void subscribe(ObservableEmitter<Status> e) throws Exception {
                e.onNext(mWeightController.getWeightStatus());
                e.onComplete();
            }
        });
    }

    private Observable headStatusObservable() {
        return Observable.create(new ObservableOnSubscribe<Status>() {
            @Override
            public void subscribe(ObservableEmitter<Status> e) throws Exception {
                e.onNext(mHeadController.getHeadStatus());
                e.onComplete();
            }
        });
    }

    private void fillHealthyAnalysis() {

        // concat subscribes to the next source only after the previous one completes, which
        // guarantees the height, weight, head order that analysisIndex relies on.
        Observable<Status> showHealthAnalysis = Observable.concat(heightStatusObservable(), weightStatusObservable(), headStatusObservable());
        showHealthAnalysis
                .compose(DisposableManager.identity(DisposableManager.transformer))
                .subscribe(new LoggingObserver<Object>(TAG, "fillHealthyAnalysis") {
                    @Override
                    public void onNext(Object object) {
                        Status status = (Status) object;

                        switch (analysisIndex) {
                            case 0:
                                setAnalysisText(healthHeightText, status, R.string.healthy_analysis_height_low, R.string.healthy_analysis_height_high);
                                break;
                            case 1:
                                setAnalysisText(healthWeightText, status, R.string.healthy_analysis_weight_low, R.string.healthy_analysis_weight_high);
                                break;
                            case 2:
                                setAnalysisText(healthHeadText, status, R.string.healthy_analysis_head_size_low, R.string.healthy_analysis_head_size_high);

                                // Only the third emission decides the block's visibility: it is
                                // hidden when the three hint texts joined together are empty. The
                                // check looks at the text, not at each row's visibility.
                                healthAnalysisLayout.setVisibility(StringUtils.isEmpty(
                                        healthHeightText.getText().toString()
                                                + healthWeightText.getText().toString()
                                                + healthHeadText.getText().toString()
                                ) ? View.GONE : View.VISIBLE);
                                break;
                        }

                        analysisIndex++;
                    }
                });
    }

    private void setAnalysisText(TextView textView, Status status, int lowTextRes, int highTextRes) {
        // LOW and HIGH show the matching string. NORMAL and NOT_RECORDED hide the row but keep its
        // text, and any other value leaves the row as it was.
        switch (status) {
            case LOW: {
                textView.setText(lowTextRes);
                textView.setVisibility(View.VISIBLE);
                break;
            }
            case HIGH: {
                textView.setText(highTextRes);
                textView.setVisibility(View.VISIBLE);
                break;
            }
            case NORMAL:
            case NOT_RECORDED:
                textView.setVisibility(View.GONE);
                break;
        }
    }

    private void setDetailClickListeners() {
        heightDetailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrowthAnalysisActivity.this, GrowthDetailActivity.class);
                // The tab extra picks the detail page: 0 for height, 1 for weight, 2 for head
                // size, the same order as the rows.
                intent.putExtra("tab", 0);
                startActivity(intent);
            }
        });

        weightDetailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrowthAnalysisActivity.this, GrowthDetailActivity.class);
                intent.putExtra("tab", 1);
                startActivity(intent);
            }
        });

        headDetailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrowthAnalysisActivity.this, GrowthDetailActivity.class);
                intent.putExtra("tab", 2);
                startActivity(intent);
            }
        });

    }

    /**
     * 成长曲线
     */
    private void openGrowthCurve() {
        // The help URL comes from ApiEndpoint and opens in a web view titled "成长曲线".
        String url = ApiEndpoint.growMoreHelp.getUrl();
        WebViewUtils.openWebViewWithOption(context, url, "成长曲线");
    }

    private Observable heightUpdateObservable() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                Logger2.e(TAG, "==== getHeightObservable ==== " + Thread.currentThread().getName());
                // Each update observable calls configure on its own controller with its index (0
                // height, 1 weight, 2 head) and 1, then emits that index.
                mHeightController.configure(0, 1);
                e.onNext(0);
                e.onComplete();
            }
        });
    }

    private Observable weightUpdateObservable() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                Logger2.e(TAG, "==== getWeightObservable ====");
                mWeightController.configure(1, 1);
                e.onNext(1);
                e.onComplete();
            }
        });
    }

    private Observable headUpdateObservable() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                Logger2.e(TAG, "==== getHeadObservable ====");
                mHeadController.configure(2, 1);
                e.onNext(2);
                e.onComplete();
            }
        });
    }

    public void buildChartView() {

        // First loads the baby's birthday into currentCalendar, then flatMaps it into the three
        // configure steps. concatArray runs them in order, so the stream emits 0, 1 and 2.
        Observable<Integer> maybe = Observable.create(new SingleValueSource<Calendar>() {
            @Override
            protected Calendar startOnNext() {
                return loadCurrentCalendar();
            }

            protected Calendar loadCurrentCalendar() {
                currentCalendar = CalendarController.getInstance().getBabyAgeHelper().getBirthdayCalendar();
                return currentCalendar;
            }
        }).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return buildChartObservable((Calendar) o);
            }

            public ObservableSource<Integer> buildChartObservable(final Calendar calendar) throws Exception {
                // The calendar parameter is not passed on; the three update observables read their
                // controllers directly.
                return Observable.concatArray(heightUpdateObservable(), weightUpdateObservable(),
                        headUpdateObservable());
            }
        });

        maybe
                .compose(DisposableManager.identity(DisposableManager.transformer))
                .subscribe(new LoggingObserver<Object>(TAG, "buildChartView") {
                    @Override
                    public void onNext(Object object) {
                        handleResult((Integer) object);
                    }

                    public void handleResult(Integer index) {
                    }
                });
    }

    @Override
    public void onClick(View i) {
    }

    private void refreshHeadVisibility() {
        // Shows the cards and clears the loading view before the asynchronous head check, so the
        // screen is visible while that check runs.
        setCardsVisible(true);
        hideLoadingView();

        SingleValueSource<Calendar> calendarObservable = new SingleValueSource<Calendar>() {
            @Override
            protected Calendar startOnNext() {
                return loadCurrentCalendar();
            }

            protected Calendar loadCurrentCalendar() {
                return CalendarController.getInstance().getBabyAgeHelper().getBirthdayCalendar();
            }
        };
        Observable.create(calendarObservable).map(new Function<Calendar, Boolean>() {
            @Override
            public Boolean apply(Calendar calendar) throws Exception {
                return shouldShowHead(calendar);
            }

            // With no record (time -1), the head row shows if the baby is under one year old now.
            // With a record, it shows if the baby was under one year old at the record date or the
            // latest head value is at least 0.
            public Boolean shouldShowHead(Calendar calendar) throws Exception {
                long timeSeconds = mHeightController.getLatestRecord().getCalendar();
                if (timeSeconds == -1) { // 没有记录，宝宝年龄小于1岁显示头围
                    return DateUtil.getPeriod(calendar, Calendar.getInstance(), PeriodType.yearMonthDay()).getYears() < 1;
                } else { // 有记录，生成日与记录日的差值小于1岁显示头围
                    Calendar recordCalendar = Calendar.getInstance();
                    // The record time is in seconds, so it is multiplied by 1000 for milliseconds;
                    // 1,000,000 seconds becomes 1,000,000,000 ms.
                    recordCalendar.setTimeInMillis(timeSeconds * 1000);
                    // getYears counts whole years only: a record 11 months after birth gives 0,
                    // which passes; one 14 months after gives 1, so only the head-value test can
                    // still show the row.
                    return (DateUtil.getPeriod(calendar, recordCalendar, PeriodType.yearMonthDay()).getYears() < 1 || mHeightController.getLatestHead() >= 0);
                }
            }
        })
                .compose(DisposableManager.identity(DisposableManager.transformer))
                .subscribe(new LoggingObserver<Object>(TAG, "handleHeadPartVisibility") {
                    @Override
                    public void onNext(Object object) {
                        applyVisibility((Boolean) object);
                    }

                    public void applyVisibility(Boolean showHead) {
                        // Head visibility is set before the health hints are filled, so
                        // fillHealthyAnalysis runs once per visibility result.
                        setHeadVisible(showHead);
                        fillHealthyAnalysis();
                    }
                });

    }

    private void setHeadVisible(boolean visible) {
        // Hides both the head card and the head text row, unlike setCardsVisible, which leaves the
        // text rows alone.
        headLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        headText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static callback stops it from holding a finished screen's caller.
        // DisposableManager is then asked to drop what it holds under TAG, the same tag the
        // LoggingObservers here use.
        listener = null;
        DisposableManager.getInstance().removeDisposable(TAG);
        super.onDestroy();
    }
}
