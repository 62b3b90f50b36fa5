/*
 * Activity screen that shows recorded counts from ChouchouAnalysisController: a progress ring with
 * today's count, yesterday and average labels, and a health analysis block. onCreate wires the
 * views, then refresh starts a chain of asynchronous loads. loadHeadStatus checks whether any
 * records exist; if none, it shows the empty state, and otherwise it calls loadHeadData.
 * loadHeadData concatenates a status item and three counts, and the average count triggers
 * loadChart, then reloadAll, then loadHealthyAnalysis, then showHealthyText. A static callback set
 * by enter is shared between instances and cleared in onDestroy.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.ui.views.CircleProgressbar;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.main.AnalysisMainBaseHelper;
import com.velnenex.calendar.activity.main.HabitHeadHelper;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.ChouchouAnalysisController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.message.ChouchouEvent;
import com.velnenex.calendar.model.ConcatModel;
import com.velnenex.calendar.util.WebViewUtils;
import com.velnenex.calendar.view.CalendarCustScrollView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import javax.inject.Inject;

public class ChouchouAnalysisActivity extends AnalysisBaseActivity implements OnClickListener {

    /**
     * Used both as the log tag for every LoggingObserver and as the key passed to removeDisposable
     * in onDestroy.
     */
    private static final String TAG = "ChouchouAnalysisActivity";

    /**
     * Static, so a later call to enter replaces the callback of any earlier screen; it is invoked
     * with null from the empty view's click handler.
     */
    private static ResultCallback callback;

    /**
     * These three values tag each ConcatModel in loadHeadData and pick the controller query in
     * createCountObservable, so they must stay distinct.
     */
    private static final int TYPE_COUNT = 1;

    private static final int TYPE_YESTERDAY = 2;

    private static final int TYPE_AVERAGE = 3;

    private CalendarCustScrollView scrollView;

    private LinearLayout headLayout;

    private CircleProgressbar progressBar;

    private TextView todayText, emptyText, countText;

    private LinearLayout progressLabelLayout;

    private TextView yesterdayText, averageText;

    private LinearLayout healthAnalysisLayout;

    private TextView healthAnalysisText, healthAdviceText;

    private ImageView headArrow;

    /**
     * Stores the callback before starting the activity so it is in place when the empty view can
     * be clicked; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void enter(Context context, ResultCallback cb) {
        ChouchouAnalysisActivity.callback = cb;
        Intent intent = new Intent();
        intent.setClass(context, ChouchouAnalysisActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.activity_chouchou_analysis;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before refresh, because refresh's observers write to the views it
        // looks up; bindHeadArrow needs headArrow, which initViews assigns.
        super.onCreate(savedInstanceState);
        initViews();
        refresh();
        bindHeadArrow();
    }

    private void setupGuide() {
        showGuide();
    }

    private void showGuide() {
        // The helper is bound to the head view with a title, a hint and a click listener that
        // opens the same help page as the arrow.
        HabitHeadHelper helper = new HabitHeadHelper.HabitHeadBuilder().setView(findViewById(R.id.id_chouchou_head))
                .setTitle(getResources().getString(R.string.chouchou))
                .setHint(getResources().getString(R.string.learn_more))
                .setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openShare();
                    }
                })
                .build();
        helper.refresh();
    }


    private void initViews() {
        initLoadingView();

        titleBar.setTitleRes(R.string.chouchou_analysis).setRightTextRes(R.string.all_record).setRightTextClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ChouchouAnalysisActivity.this,ChouchouAllRecordActivity.class);
                        startActivity(intent);
                    }
                });

        scrollView = (CalendarCustScrollView) findViewById(R.id.scvChouChou);

        headLayout = (LinearLayout) findViewById(R.id.ll_chouchou_head);
        progressBar = (CircleProgressbar) findViewById(R.id.progress_chouchou);
        countText = (TextView) findViewById(R.id.tv_chouchou_count);
        todayText = (TextView) findViewById(R.id.tv_today);
        emptyText = (TextView) findViewById(R.id.tv_chouchou_empty);

        progressLabelLayout = (LinearLayout) findViewById(R.id.ll_chouchou_progress_label);
        yesterdayText = (TextView) findViewById(R.id.tv_label_yesterday);
        averageText = (TextView) findViewById(R.id.tv_label_average);

        // The empty view's click handler dispatches one event, hands null to the callback if there
        // is one, dispatches a second event, then closes the screen.
        initViewStubEmpty((ViewStub) findViewById(R.id.id_vs), getString(R.string.empty_chouchou_tip), new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.getInstance().dispatch(-202, "");
                if (callback != null) {
                    callback.onResult(null);
                }
                EventDispatcher.getInstance().dispatch(-102, "");
                ChouchouAnalysisActivity.this.finish();
            }
        });

        healthAnalysisLayout = (LinearLayout) findViewById(R.id.ll_health_analysis);
        healthAnalysisText = (TextView) findViewById(R.id.tv_health_analysis);
        healthAdviceText = (TextView) findViewById(R.id.tv_health_advice);

        headArrow = (ImageView) findViewById(R.id.iv_chouchou_head_arrow);
        headArrow.setVisibility(View.GONE);
        // The cast requires headLayout's parent to be a LinearLayout; its top margin is zeroed
        // because the arrow above it is hidden.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
        lp.topMargin = 0;
        headLayout.setLayoutParams(lp);

        setupGuide();
    }

    private void refresh() {
        loadHeadStatus();
    }

    /**
     * Assigned by ChouchouAnalysisActivity$$InjectAdapter.injectMembers; every loader below
     * dereferences it, so it must be injected before refresh runs.
     */
    @Inject
    ChouchouAnalysisController mController;

    /**
     * The SingleValueSource computes whether the record count is zero, and the observer branches
     * on that result; a null result leaves the screen untouched.
     */
    private void loadHeadStatus() {
        DisposableManager.subscribeWithCache(new SingleValueSource<Boolean>() {
            @Override
            protected Boolean startOnNext() {
                return mController.getRecordCount() == 0;
            }
        }, new LoggingObserver<Boolean>(TAG, "fillHeadStatus") {
            @Override
            public void onNext(Boolean toClear) {
                if (toClear != null) {
                    if (toClear) {
                        // Empty state: zero progress, placeholder dashes in both labels, and the
                        // labels, chart and health block hidden.
                        progressBar.setProgress(0.0F);
                        AnalysisMainBaseHelper.setAnalyTextViewDataByHtml(yesterdayText, "昨天臭臭", "-- 次");
                        AnalysisMainBaseHelper.setAnalyTextViewDataByHtml(averageText, "平均每天", "-- 次");

                        emptyText.setVisibility(View.VISIBLE);
                        progressLabelLayout.setVisibility(View.GONE);
                        setChartVisibility(View.GONE);
                        healthAnalysisLayout.setVisibility(View.GONE);

                        showEmpty();
                        hideLoadingView();
                    } else {
                        loadHeadData();
                    }
                }
            }
        });
    }

    private void setChartVisibility(int visibility) {

    }

    private void loadHeadData() {
        // concatArray subscribes to each source only after the previous one completes, so items
        // arrive as the status Boolean, then today's, yesterday's and the average count.
        Observable.concatArray(new ObservableSource[]{createStatusObservable(), createCountObservable(TYPE_COUNT),
                createCountObservable(TYPE_YESTERDAY), createCountObservable(TYPE_AVERAGE)})
                .compose(DisposableManager.identity(DisposableManager.transformer))
                .subscribe(new LoggingObserver<Object>(TAG, "concatFillHeadStatus") {

                    @Override
                    public void onNext(Object temp) {
                        // Whatever the item type, the ring is then set to full and the labels are
                        // shown, so any single item switches the view out of the empty state.
                        if (temp != null) {
                            if (temp instanceof Boolean) {
                                boolean toClear = (boolean) temp;
                                if (toClear) {
                                    // True gives colour type 2 with green text, and false gives
                                    // colour type 0 with red text.
                                    progressBar.setColorType(2);
                                    todayText.setTextColor(getResources().getColor(R.color.green_bar_color));
                                    countText.setTextColor(getResources().getColor(R.color.green_bar_color));
                                } else {
                                    progressBar.setColorType(0);
                                    todayText.setTextColor(getResources().getColor(R.color.red_bar_color));
                                    countText.setTextColor(getResources().getColor(R.color.red_bar_color));
                                }
                            } else {
                                // Any non-Boolean item is assumed to be a ConcatModel whose data
                                // is a String.
                                ConcatModel cm = (ConcatModel) temp;
                                String value = (String) cm.data;
                                Logger2.e(TAG, "----- cm.Type ---- " + cm.type);
                                switch (cm.type) {
                                    case TYPE_COUNT:
                                        // The value comes from String.valueOf of an int, so it
                                        // parses back; for example, a count of 3 arrives as "3"
                                        // and is formatted with R.string.count as 3.
                                        countText.setText(String.format(getString(R.string.count), Integer.parseInt(value)));
                                        break;
                                    case TYPE_YESTERDAY:
                                        AnalysisMainBaseHelper.setAnalyTextViewDataByHtml(yesterdayText, "昨天臭臭", String.format(getString(R.string.count), Integer.parseInt(value)));
                                        break;
                                    case TYPE_AVERAGE:
                                        // The average is appended to its unit suffix without
                                        // parsing, because getWeekCount already returns a String
                                        // that need not be an integer.
                                        AnalysisMainBaseHelper.setAnalyTextViewDataByHtml(averageText, "平均每天", value + "次");
                                        // The chart load starts only once the last concatenated
                                        // item, the average, has been handled.
                                        loadChart();
                                        break;
                                }
                            }
                            progressBar.setProgress(100.0F);
                            emptyText.setVisibility(View.GONE);
                            progressLabelLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private Observable createStatusObservable() {
        // Cold source: each subscription calls isLastDayClear again, emits the result once and
        // completes, so showHealthyText gets a fresh value.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(mController.isLastDayClear());
                e.onComplete();
            }
        });
    }

    private Observable createCountObservable(final int type) {
        return Observable.create(new ObservableOnSubscribe<ConcatModel>() {
            @Override
            public void subscribe(ObservableEmitter<ConcatModel> e) throws Exception {
                // Today's and yesterday's counts are turned into Strings so that all three types
                // carry String data; an unknown type sends a ConcatModel with null data.
                String temp = null;
                switch (type) {
                    case TYPE_COUNT:
                        temp = String.valueOf(mController.getTodayCount());
                        break;
                    case TYPE_YESTERDAY:
                        temp = String.valueOf(mController.getYesterdayCount());
                        break;
                    case TYPE_AVERAGE:
                        temp = mController.getWeekCount();
                        break;
                }
                ConcatModel entity = new ConcatModel(type, temp);
                e.onNext(entity);
                e.onComplete();
            }
        });
    }

    private void loadChart() {
        // Checks the record count again before loading; zero shows the empty state and hides the
        // loading view, and otherwise reloadAll runs.
        DisposableManager.subscribeWithCache(new SingleValueSource<Boolean>() {
            @Override
            protected Boolean startOnNext() {
                return mController.getRecordCount() == 0;
            }
        }, new LoggingObserver<Boolean>(TAG, "fillChartView") {
            @Override
            public void onNext(Boolean toClear) {
                if (toClear != null) {
                    if (toClear) {
                        setChartVisibility(View.GONE);
                        showEmpty();
                        hideLoadingView();
                    } else {
                        reloadAll();
                    }
                }
            }
        });
    }

    private void reloadAll() {
        // mController.refresh runs inside the source, and the constant 1 only signals that it has
        // finished so the observer can update the UI.
        DisposableManager.subscribeWithCache(new SingleValueSource<Integer>() {
            @Override
            protected Integer startOnNext() {
                mController.refresh();
                return 1;
            }
        }, new LoggingObserver<Integer>(TAG, "") {
            @Override
            public void onNext(Integer temp) {
                setChartVisibility(View.VISIBLE);
                dismissEmpty();
                resetView();
                // The health analysis load starts only after the controller refresh has completed.
                loadHealthyAnalysis();
                hideLoadingView();
            }
        });
    }

    private void loadHealthyAnalysis() {
        // The health block is hidden when the controller has no latest model, but showHealthyText
        // still runs in both cases.
        DisposableManager.subscribeWithCache(new SingleValueSource<Boolean>() {

            @Override
            protected Boolean startOnNext() {
                return mController.getLatestModel() == null;
            }
        }, new LoggingObserver<Boolean>(TAG, "fillHealthyAnalysis") {
            @Override
            public void onNext(Boolean toClear) {
                if (toClear != null) {
                    healthAnalysisLayout.setVisibility(toClear ? View.GONE : View.VISIBLE);
                    showHealthyText();
                }
            }
        });
    }

    private void showHealthyText() {
        // Subscribes to the status source again; true selects the normal analysis and advice
        // strings, and false selects the abnormal ones.
        createStatusObservable().compose(DisposableManager.identity(DisposableManager.transformer))
                .subscribe(new LoggingObserver<Boolean>(TAG, "fillHealthyAnalysis_boolean") {
                    @Override
                    public void onNext(Boolean toClear) {
                        if (toClear != null) {
                            healthAnalysisText.setText(toClear ? R.string.healthy_analysis_chouchou_normal : R.string.healthy_analysis_chouchou_abnormal);
                            healthAdviceText.setText(toClear ? R.string.healthy_advice_chouchou_normal : R.string.healthy_advice_chouchou_abnormal);
                        }
                    }
                });
    }

    private void bindHeadArrow() {
        headArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openShare();
            }
        });
    }

    private void openShare() {
        // Opens the smellyMoreHelp endpoint in a web view with a fixed title, using the context
        // field.
        String url = ApiEndpoint.smellyMoreHelp.getUrl();
        WebViewUtils.openWebViewWithOption(context, url, "宝宝便便");
    }

    private void resetView() {


    }

    public void onEventMainThread(ChouchouEvent event) {
        // Type 1002 reruns the whole chain from loadHeadStatus; other event types are ignored.
        switch (event.type) {
            case 1002:
                refresh();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Both the description and count ids open the help page; other view ids do nothing.
        int id = view.getId();
        if (id == R.id.tv_symp_desc) {
            this.openShare();
        } else if (id == R.id.tv_symp_count) {
            this.openShare();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static callback so it no longer holds the one passed to enter, and removes
        // what DisposableManager keeps under TAG before the base teardown runs.
        callback = null;
        DisposableManager.getInstance().removeDisposable(TAG);
        super.onDestroy();
    }
}
