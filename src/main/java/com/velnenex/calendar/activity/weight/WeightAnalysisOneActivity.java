/*
 * Weight analysis screen that fills a summary header, the current weight and height, an optional
 * pre-pregnancy weight, a chart, a BMI gauge and advice by running a chain of async loads, each
 * step starting the next from its result. Every step passes a SingleValueSource that fetches the
 * value and a LoggingObserver whose onNext writes it to the views. The chain runs head data, then
 * weight and height, then the empty-state check, then the chart, then BMI, then the analysis
 * result, and stops early when the empty screen is shown. The height, weight and pre-pregnancy
 * dialogs save through the controllers and restart the chain. The subscriptions share
 * mSelectedCalendar, mDataModel, mPregnancyRecord and the static sCallback.
 */
package com.velnenex.calendar.activity.weight;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.app.common.util.CalendarModeListener;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseSensorActivity;
import com.velnenex.calendar.activity.chart.LineModel;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.dialog.HeightPickerDialog;
import com.velnenex.calendar.dialog.WeightDialog;
import com.velnenex.calendar.message.ObjectHolder;
import com.velnenex.calendar.message.ObjectWrapper;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.ConcatModel;
import com.velnenex.calendar.model.RCVDataModel;
import com.velnenex.calendar.model.WeightRecordModel;
import com.velnenex.calendar.util.ThreadLocalStringBuilder;
import com.velnenex.calendar.util.WebViewUtils;
import com.velnenex.calendar.view.BmiView;
import com.velnenex.period.base.toast.ToastUtils;
import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * Helpers such as titleBar, the loading and empty views, fillAnalysisResult,
 * rotateAnalysisProgress and getHandler are not declared here and come from the base class
 * hierarchy; all view clicks go through the single onClick below.
 */
public class WeightAnalysisOneActivity extends AnalysisBaseSensorActivity implements View.OnClickListener  {

    /**
     * The same value is passed to every LoggingObserver and to removeDisposable in onDestroy.
     */
    private static final String TAG = "WeightAnalysisOneActivity";
    /**
     * Intent extra written by enter(Context, boolean) and read in initViews; when true the height
     * dialog opens as soon as the views are bound.
     */
    private static final String SHOW_HEIGHT_PICK_KEY = "IS_SHOW_HEIGHT_PICK";
    /**
     * Passed by onClick to every dialog; applyHeight reloads data only when it receives this
     * value.
     */
    private static final int SOURCE_TYPE = 1;
    private float mMaxValue;
    private float mMinValue;
    private LineModel mLineModel;
    /**
     * Set in initViews before loadData runs, because every fetch goes through it; set to null in
     * onDestroy.
     */
    private AnalysisController mWeightController;
    /**
     * Write target for the pre-pregnancy weight, filled by showPregnancyWeightDialog's fetch;
     * while it is null the dialog is not shown.
     */
    private CalendarRecordModel mPregnancyRecord;
    // 是否为空界面
    private int mEmptyState = 0;

    private ImageView mProgressImage;
    private TextView mScoreText;
    // head data
    private TextView mHeadDescText;
    private TextView mHeadValueText;
    // current weight
    private LinearLayout mWeightLayout;
    private TextView mWeightTitleText;
    private TextView mWeightValueText;
    private TextView mWeightUnitText;
    private ImageView mWeightIcon;
    // height
    private LinearLayout mHeightLayout;
    private TextView mHeightValueText;
    // pregnancy weight
    private LinearLayout mPregnancyWeightLayout;
    private TextView mPregnancyTitleText;
    private TextView mPregnancyValueText;
    private TextView mPregnancyUnitText;
    private ImageView mPregnancyIcon;

    // bmibv
    private BmiView mBmiView;
    // chart header
    private RelativeLayout mChartHeaderLayout;

    // advise
    private LinearLayout mAdviceContainer;

    /**
     * Date whose record prefills the weight dialog: the latest record's date, replaced in
     * pregnancy mode by the current weight record's start date. Null until loadWeightAndHeight has
     * delivered.
     */
    private Calendar mSelectedCalendar;
    /**
     * 是否显示身高设置
     */
    private boolean mShowHeightPick;

    /**
     * 身高修改
     */
    private boolean mHeightChanged = false;

    /**
     * Kept in a field so the OK listener can read back the picked integer and decimal parts.
     */
    private HeightPickerDialog mHeightDialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen. This entry leaves
     * sCallback as it is.
     */
    public static void enter(Context context, boolean showHeightDialog) {
        Intent intent = new Intent();
        intent.setClass(context, WeightAnalysisOneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SHOW_HEIGHT_PICK_KEY, showHeightDialog);
        context.startActivity(intent);
    }

    /**
     * Stores the callback in the static field; it is invoked with null only from the empty view's
     * button and cleared in onDestroy.
     */
    public static void enter(Context context, ResultCallback callback) {

        sCallback = callback;
        Intent intent = new Intent();
        intent.setClass(context, WeightAnalysisOneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears sCallback and returns the intent without starting it; with no height extra the flag
     * reads as false.
     */
    public static Intent getNotifyIntent(Context context) {
        sCallback = null;
        Intent intent = new Intent();
        intent.setClass(context, WeightAnalysisOneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getChildLayoutId() {
        // Child layout supplied to the base class, which must contain every id looked up in
        // initViews.
        return R.layout.layout_analy_weight_1;
    }

    /**
     * Static, so one callback is shared by every instance of the screen.
     */
    private static ResultCallback sCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the listener is registered before loading, and initViews must run before
        // loadData because the observers write to the views and the fetches use mWeightController.
        super.onCreate(savedInstanceState);
        EventDispatcher.getInstance().addListener(mExtendListener);
        initViews();
        loadData();
        // Sets the pre-pregnancy row visibility right away; applyRecord sets it again once the
        // record arrives.
        if (CalendarController.getInstance().getModeManager().isPregnancyMode()) {
            mPregnancyWeightLayout.setVisibility(View.VISIBLE);
        } else {
            mPregnancyWeightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Entry to the whole load chain. It is also used to refresh everything after a weight save, a
     * height change or the -402 event; only exceptions thrown out of loadHeadData itself are
     * caught here.
     */
    private void loadData() {
        try {
            loadHeadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图表头部
     */
    private void loadHeadData() {
        // getHeadData returns an Object array: element 0 is the weight shown in the header,
        // element 1 the description, and loadAnalysisResult later reads element 3 as an Integer
        // state.
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return fetchHeadData();
            }

            protected Object[] fetchHeadData() {
                return mWeightController.getWeightAnalysisManager().getHeadData();
            }
        }, new LoggingObserver(TAG, "setHeadTitle") {
            @Override
            public void onNext(Object data) {
                applyHeadData((Object[]) data);
            }

            public void applyHeadData(Object[] values) {
                // With null or empty values the header is left alone, but the chain still
                // continues. Example: {null} shows "体重：未知" and keeps the old description.
                if (values != null && values.length > 0) {
                    mHeadValueText.setText(ThreadLocalStringBuilder.getInstance().concat("体重：",
                            ((values[0] == null) ? "未知" : values[0].toString())));
                    if (values.length > 1 && values[1] != null) {
                        mHeadDescText.setText(values[1].toString());
                    }
                }
                // The weight and height load starts only after the head data has been applied.
                loadWeightAndHeight();
            }
        });
    }

    /**
     * 加载体重身高数据
     */
    private void loadWeightAndHeight() {

        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return fetchRecord();
            }

            protected CalendarRecordModel fetchRecord() {
                // Passing false to getLatestRecord selects the latest record; when there is none,
                // an empty model is returned so that onNext never receives null.
                CalendarRecordModel data = CalendarController.getInstance().getRecordManager()
                        .getLatestRecord(false);
                return data == null ? new CalendarRecordModel() : data;
            }
        }, new LoggingObserver(TAG, "fillWeightAndHeight") {
            @Override
            public void onNext(Object data) {
                applyRecord((CalendarRecordModel) data);
            }

            public void applyRecord(CalendarRecordModel record) {
                Logger2.e(TAG, "==== 开始填充身高 ====");
                // A record without a calendar, such as the empty model from fetchRecord, is
                // treated as missing.
                record = (record == null || record.getmCalendar() == null) ? null : record;
                if (record != null && record.getmCalendar() != null) {
                    mSelectedCalendar = (Calendar) record.getmCalendar().clone();
                }

                // 身高
                float mHeight = CalendarController.getInstance().getConfig().getHeight();
                // A height of 0 or below shows "?".
                mHeightValueText.setText((mHeight > 0) ? String.valueOf(mHeight) : "?");

                if (CalendarController.getInstance().getModeManager().isPregnancyMode()) {
                    // 孕期
                    mPregnancyWeightLayout.setVisibility(View.VISIBLE);

                    mWeightTitleText.setText("当前体重");
                    // In pregnancy mode the current weight comes from the analysis manager's
                    // record (its getDuration value), and that record's start date replaces
                    // mSelectedCalendar.
                    WeightRecordModel weightRecord = AnalysisController.getInstance().getWeightAnalysisManager()
                            .getCurrentWeightRecord();
                    if (weightRecord != null) {
                        mWeightValueText.setText(weightRecord.getDuration() + "");
                        if (weightRecord.mStartCalendar != null) {
                            mSelectedCalendar = (Calendar) weightRecord.mStartCalendar.clone();
                        }
                    } else {
                        mWeightValueText.setText("?");
                    }

                    WeightRecordModel beforeWeight = AnalysisController.getInstance().getWeightAnalysisManager()
                            .getPrePregnancyWeightRecord();
                    mPregnancyTitleText.setText("孕前体重");
                    if (beforeWeight != null) {
                        mPregnancyValueText.setText(beforeWeight.getDuration() + "");
                    } else {
                        mPregnancyValueText.setText("？");
                    }
                } else {

                    // 非孕期
                    mPregnancyWeightLayout.setVisibility(View.GONE);

                    mWeightTitleText.setText("体重");
                    if (record != null && record.getmWeight() != null) {
                        // getWeight returns the integer and decimal parts, which are joined with a
                        // dot: {"52","3"} shows "52.3". Any other length shows "？".
                        String[] value = record.getWeight();
                        if (value != null && value.length == 2) {
                            mWeightValueText.setText(value[0] + "." + value[1]);
                        } else {
                            mWeightValueText.setText("？");
                        }
                    } else {
                        mWeightValueText.setText("?");
                    }
                }
                // The empty-state check runs after the values are filled; it decides whether the
                // chain goes on to the chart.
                handleEmptyState();
            }
        });
    }

    /**
     * 加载分析结果
     */
    private void loadAnalysisResult() {
        // Fetches head data again and passes element 3, cast to Integer, to fillAnalysisResult for
        // the advice container. A short array, a null or a non-Integer throws, is logged, and
        // leaves the container unchanged. This runs at the end of loadBmi and after a weight is
        // confirmed.
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return fetchHeadData();
            }

            protected Object[] fetchHeadData() {
                return mWeightController.getWeightAnalysisManager().getHeadData();
            }
        }, new LoggingObserver(TAG, "initHealthDevice") {
            @Override
            public void onNext(Object data) {
                applyHealthResult((Object[]) data);
            }

            public void applyHealthResult(Object[] values) {
                try {
                    int state = (Integer) values[3];
                    fillAnalysisResult(state, false, mAdviceContainer);
                } catch (Exception e) {
                    Logger2.d(TAG, "==== initHealthDevice-> Exception = " + e.toString());
                }
            }

        });
    }


    // /////////////////////////////////////////////////////////////////////////
    // chart view
    private void refreshChart() {
        // Called from handleEmptyState, after a weight is confirmed and after a height is
        // confirmed.
        initChartView();
    }


    /**
     * 图 控件
     */
    private void initChartView() {
        // Builds the chart model in the source, then stores it, hides the loading view and starts
        // loadBmi, so the BMI always follows a chart build.
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return fetchChartModel();
            }

            protected RCVDataModel fetchChartModel() {
                return buildChartModel();
            }
        }, new LoggingObserver(TAG, "initChartView") {
            @Override
            public void onNext(Object data) {
                applyChartModel((RCVDataModel) data);
            }

            public void applyChartModel(RCVDataModel dataModel) {
                // May be null when buildChartModel found no usable value; isHaveData then reports
                // false.
                mDataModel = dataModel;
                hideLoadingView();
                loadBmi();
            }
        });
    }

    // 获取数据

    private RCVDataModel buildChartModel() {

        // Picks the last index whose booleansEmpty entry is false (index 0 when every entry is
        // empty) and uses that value as the default value and the base of the Y axis. When that
        // value is null the whole model becomes null. Any exception inside the try is printed, and
        // the model as far as it was filled is returned.
        Context context = getApplicationContext();
        RCVDataModel dataModel = mWeightController.getWeightAnalysisManager().getChartData(context);
        Logger2.trace(TAG, "mDataModel === " + dataModel);
        try {
            if (dataModel != null && dataModel.booleansEmpty != null) {
                // 取最后一个有记录的位置
                int dayInterval = 0;
                // The loop does not break, so dayInterval ends on the last recorded day. Example:
                // {true,false,true,false,true} gives 3.
                for (int i = 0; i < dataModel.booleansEmpty.length; i++) {
                    if (!dataModel.booleansEmpty[i]) {
                        dayInterval = i;
                    }
                }
                if (dataModel.values.length > dayInterval && dataModel.values[dayInterval] != null) {
                    dataModel.defaultValue = dataModel.values[dayInterval];

                    /***** 设置Y轴坐标轴开始的最小值 *****/
                    if (dataModel != null && dataModel.getSize() >= 1) {
                        dataModel.unitStartFrom = dataModel.values[dayInterval];
                    } else {
                        dataModel.unitStartFrom = 45.0f;// 设置默认值
                    }
                    // Starts the axis 10 below the value, rounds up, then rounds to the nearest
                    // multiple of 5, with a remainder above 2.5 going up. Example: 52.3 gives
                    // ceil(42.3)=43; 43%5=3>2.5, so 43−3+5=45. For 51: 41, remainder 1, so 40.
                    dataModel.unitStartFrom = (float) Math.ceil(dataModel.unitStartFrom - 10);
                    // 取整到5的倍数
                    if (dataModel.unitStartFrom % 5 != 0) {
                        if ((dataModel.unitStartFrom % 5) > 2.5f) {
                            dataModel.unitStartFrom = dataModel.unitStartFrom
                                    - (dataModel.unitStartFrom % 5) + 5;
                        } else {
                            dataModel.unitStartFrom = dataModel.unitStartFrom
                                    - (dataModel.unitStartFrom % 5);
                        }
                    }
                    // Fixed display settings for the chart; dataType is 3 in pregnancy mode and 2
                    // otherwise.
                    dataModel.unitIncremental = 1;
                    dataModel.unit = "KG";
                    dataModel.circleUnit = "日";
                    dataModel.hightLightPtn = "*";
                    dataModel.unitRange = 15;
                    dataModel.defaultText = "未记录";
                    if (CalendarController.getInstance().getModeManager().isPregnancyMode()) {
                        dataModel.dataType = 3;
                    } else {
                        dataModel.dataType = 2;
                    }
                    // Body height from the analysis manager, carried in the model along with the
                    // weights.
                    dataModel.bodyHeight = Float.valueOf(mWeightController.getWeightAnalysisManager()
                            .getBodyHeight());
                } else {
                    dataModel = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataModel;
    }

    /**
     * Latest chart model, written only by applyChartModel; passed to the landscape screen and
     * checked by isHaveData.
     */
    private RCVDataModel mDataModel;

    /**
     * Applies the same default-value and Y-axis rule as buildChartModel to the stored model in
     * place, but when the latest value is null it leaves the model unchanged instead of dropping
     * it.
     */
    private void adjustChartRange() {
        if (mDataModel != null && mDataModel.booleansEmpty != null) {
            // 取最后一个有记录的位置
            int dayInterval = 0;
            for (int i = 0; i < mDataModel.booleansEmpty.length; i++) {
                if (!mDataModel.booleansEmpty[i]) {
                    dayInterval = i;
                }
            }
            if (mDataModel.values.length > dayInterval) {
                if (mDataModel.values[dayInterval] != null) {
                    mDataModel.defaultValue = mDataModel.values[dayInterval];

                    /***** 设置Y轴坐标轴开始的最小值 *****/
                    if (mDataModel != null && mDataModel.getSize() >= 1) {
                        mDataModel.unitStartFrom = mDataModel.values[dayInterval];
                    } else {
                        mDataModel.unitStartFrom = 45.0f;
                    }
                    mDataModel.unitStartFrom = (float) Math.ceil(mDataModel.unitStartFrom - 10);
                    // 取整到5的倍数
                    if (mDataModel.unitStartFrom % 5 != 0) {
                        if ((mDataModel.unitStartFrom % 5) > 2.5f) {
                            mDataModel.unitStartFrom = mDataModel.unitStartFrom
                                    - (mDataModel.unitStartFrom % 5) + 5;
                        } else {
                            mDataModel.unitStartFrom = mDataModel.unitStartFrom
                                    - (mDataModel.unitStartFrom % 5);
                        }
                    }
                }
            }

        }

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The loading view is set up and the controller assigned before any view is looked up or
        // any load starts.
        initLoadingView();
        mWeightController = AnalysisController.getInstance();
        titleBar.setTitleRes(R.string.body_weight_anlysis);
        // The right title text opens the list of all weight records.
        titleBar.setRightText("所有记录");
        titleBar.setLeftIconClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleBar.setRightTextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                WeightAnalysisRecordActivity.enter(WeightAnalysisOneActivity.this);
            }
        });
        // header
        mHeadDescText = (TextView) findViewById(R.id.analy_period_res_des_);
        mHeadValueText = (TextView) findViewById(R.id.analy_period_res_);
        // 当前体重
        mWeightLayout = (LinearLayout) findViewById(R.id.ll_weight_current);
        mWeightTitleText = (TextView) findViewById(R.id.tv_weight_title);
        mWeightValueText = (TextView) findViewById(R.id.tv_weight_value);
        mWeightUnitText = (TextView) findViewById(R.id.tv_weight_unit);
        mWeightIcon = (ImageView) findViewById(R.id.iv_weight_icon);
        // Placeholders shown until loadWeightAndHeight fills real values.
        mWeightValueText.setText("?");
        // 身高
        mHeightLayout = (LinearLayout) findViewById(R.id.ll_height);
        mHeightValueText = (TextView) findViewById(R.id.tv_height_value);
        mHeightValueText.setText("?");

        mProgressImage = (ImageView) findViewById(R.id.analysis_progress);
        mScoreText = (TextView) findViewById(R.id.analy_period_cicle);
        // 孕前体重
        mPregnancyWeightLayout = (LinearLayout) findViewById(R.id.ll_weight_pb);
        mPregnancyTitleText = (TextView) findViewById(R.id.tv_weight_title_pb);
        mPregnancyValueText = (TextView) findViewById(R.id.tv_weight_value_pb);
        mPregnancyUnitText = (TextView) findViewById(R.id.tv_weight_unit_pb);
        mPregnancyIcon = (ImageView) findViewById(R.id.iv_weight_icon_pb);
        mPregnancyValueText.setText("?");
        // chart view header
        mChartHeaderLayout = (RelativeLayout) findViewById(R.id.rl_chart_header);
        // bmi
        mBmiView = (BmiView) findViewById(R.id.weight_analysis_bmiBV);
        // 建议
        mAdviceContainer = (LinearLayout) findViewById(R.id.llAdviceContainer);
        // Listeners must be bound before the performClick below, or the click would not reach
        // onClick and the height dialog would not open.
        bindClickListeners();
        // bundle
        mShowHeightPick = getIntent().getBooleanExtra(SHOW_HEIGHT_PICK_KEY, false);
        if (mShowHeightPick) {
            // 需要点击身高
            mHeightLayout.performClick();
        }

    }

    private void showEmptyView() {
        // Inflates the empty stub with the weight tip. Its button dispatches -202, calls sCallback
        // with null if one is set, dispatches -102 and closes the screen.
        initViewStubEmpty((ViewStub) findViewById(R.id.vs_weight_empty), getString(R.string.empty_weight_tip),
                new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventDispatcher.getInstance().dispatch(-202, "");
                if (sCallback != null) {
                    sCallback.onResult(null);
                }
                EventDispatcher.getInstance().dispatch(-102, "");
                finish();
            }
        });
    }

    @Override
    public void disableCover(LinearLayout mainLayout) {
        super.disableCover(mainLayout);
        if (mShowHeightPick) {
            // 需要点击身高
            mHeightLayout.performClick();
        }
    }

    /**
     * Every listener bound here is handled by onClick.
     */
    private void bindClickListeners() {
        mProgressImage.setOnClickListener(this);
        findViewById(R.id.weight_analysis_land_tv).setOnClickListener(this);
        mWeightLayout.setOnClickListener(this);
        mPregnancyWeightLayout.setOnClickListener(this);
        mHeightLayout.setOnClickListener(this);
        findViewById(R.id.rl_weight_header).setOnClickListener(this);
        findViewById(R.id.weight_analysis_moreTV).setOnClickListener(this);
        mChartHeaderLayout.setOnClickListener(this);

    }

    // /////////////////////////////////////////////////////////////////////////
    // chart view end


    @Override
    public void doIntent() {
        // Opens the landscape chart with mDataModel as the "dataModel" extra, which may be null if
        // no chart has been built yet.
        super.doIntent();
        Intent intent = new Intent(WeightAnalysisOneActivity.this,
                WeightAnalysisLandscapeActivity.class);
        intent.putExtra("dataModel", mDataModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    @Override
    public boolean isHaveData() {
        // True only when a chart model exists with at least one value.
        return mDataModel != null && mDataModel.values != null && mDataModel.values.length > 0;
    }

    private void setHeaderVisibility(int flag) {
        // chart header
        mChartHeaderLayout.setVisibility(flag);
    }

    // / ///////////////////////////////////////////////////////////////
    // 体重相关
    public void setViewsVisibly(int flag) {
        // Shows or hides the BMI view, the "more" section, the dividers and the chart header
        // together; handleEmptyState hides them for the empty screen.
        mBmiView.setVisibility(flag);
        findViewById(R.id.eight_analysis_more).setVisibility(flag);
        findViewById(R.id.id_divider).setVisibility(flag);
        findViewById(R.id.id_line_center).setVisibility(flag);
        setHeaderVisibility(flag);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the progress image match no branch and do nothing; the chart header branch is
        // empty on purpose.
        int id = v.getId();
        if (id == R.id.weight_analysis_land_tv) {
            doIntent();
        } else if (id == R.id.ll_height) {
            showHeightDialog(SOURCE_TYPE);
        } else if (id == R.id.ll_weight_current) {
            showWeightDialog(SOURCE_TYPE);
        } else if (id == R.id.ll_weight_pb) {
            showPregnancyWeightDialog(SOURCE_TYPE);
        } else if (id == R.id.rl_chart_header) {
            // 不支持图表详情
        } else if (id == R.id.rl_weight_header || id == R.id.weight_analysis_moreTV) {
            // 跳转 h5
            WebViewUtils.openWebPage(this,
                    isPregnancyMode() ? ApiEndpoint.qiTizhongAnalysis.getUrl() : ApiEndpoint.bodyTizhongDictionary.getUrl(),
                    isPregnancyMode() ? "孕期体重" : "体重参考");
        }

    }

    /**
     * 显示体重录入框
     */
    private void showWeightInputDialog(String title, final CalendarRecordModel record,
                                       String[] values, final int sourceType) {
        // values only prefill the dialog, while record is the model that receives the confirmed
        // weight.
        WeightDialog weightDialog = new WeightDialog(this, values, 2);
        weightDialog.setButtonTexts("确认", "取消");
        weightDialog.setTitle(title);
        weightDialog.clearSelection();
        weightDialog.setListener(new WeightDialog.OnWeightSelectListener() {
            @Override
            public void onDelete() {

            }

            @Override
            public void onConfirm(String decimalPart, String temporary) {
                // The record is saved before the reloads so they read the new weight; then the
                // advice, the whole load chain, the chart and an ObjectHolder event on the default
                // EventBus follow.
                record.setWeight(decimalPart, temporary);
                // 刷新视图
                saveRecord(record);
                loadAnalysisResult();
                String value = decimalPart + "." + temporary;
                // refreshAfterSave ignores both arguments and just runs loadData.
                refreshAfterSave(value, sourceType);
                refreshChart();
                EventBus.getDefault().post(new ObjectHolder(null));
            }

            @Override
            public void onCancel() {

            }
        });
        weightDialog.show();

    }

    /**
     * 显示体重dialog
     */
    private void showWeightDialog(final int sourceType) {
        // Fetches two records: the one at mSelectedCalendar supplies the prefill, and obtainRecord
        // for today is the one written. Example: last record three days ago at 52.3 shows 52.3,
        // and confirming saves to today. With no prefill record the dialog starts at 50.0.
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return fetchWeightRecords();
            }

            protected CalendarRecordModel[] fetchWeightRecords() {
                return new CalendarRecordModel[]{CalendarController.getInstance().getRecordManager()
                        .findRecord(mSelectedCalendar),
                        CalendarController.getInstance().getRecordManager()
                                .obtainRecord(Calendar.getInstance())};
            }
        }, new LoggingObserver(TAG, "showWeightDialog") {
            @Override
            public void onNext(Object data) {
                applyWeightRecords((CalendarRecordModel[]) data);
            }

            public void applyWeightRecords(CalendarRecordModel[] models) {
                // Reads the array length, so the fetched array must not be null.
                Logger2.e(TAG, "=== models === " + models.length);
                if (models[0] == null) {
                    String[] values = {"50", "0"};
                    showWeightInputDialog("今日体重", models[1], values, sourceType);
                } else {
                    showWeightInputDialog("今日体重", models[1], models[0].getWeight(), sourceType);
                }
            }
        });
    }

    /**
     * 显示孕期体重
     */
    private void showPregnancyWeightDialog(final int sourceType) {
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return fetchPregnancyRecord();
            }

            // The date is the pre-pregnancy record's start; without that record it is the day
            // before the pregnancy start date (start on the 10th gives the 9th); with neither
            // there is no date.
            protected CalendarRecordModel fetchPregnancyRecord() {
                // 孕前记录
                WeightRecordModel weightRecord = AnalysisController.getInstance().getWeightAnalysisManager()
                        .getPrePregnancyWeightRecord();
                Calendar calendar = null;
                if (weightRecord == null) {
                    // 没有孕前记录时取前一天
                    Calendar dueDay = CalendarController.getInstance().getPregnancyManager()
                            .getPregnancyStartDate();
                    if (dueDay != null) {
                        calendar = (Calendar) dueDay.clone();
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                    }
                } else {
                    // 取孕前记录
                    calendar = (Calendar) weightRecord.mStartCalendar.clone();
                }
                CalendarRecordModel mWeightRecord = null;
                if (calendar != null) {
                    // obtainRecord's result is the write target, while findRecord is used only to
                    // test whether a weight is already stored for that date.
                    mPregnancyRecord = CalendarController.getInstance().getRecordManager()
                            .obtainRecord(calendar);
                    mWeightRecord = CalendarController.getInstance().getRecordManager()
                            .findRecord(calendar);
                }
                // An empty model stands for "not found" and is turned back into null by its
                // missing calendar in applyPregnancyRecord.
                return (mWeightRecord == null) ? new CalendarRecordModel() : mWeightRecord;
            }
        }, new LoggingObserver(TAG, "showWeightDialogForPb") {
            @Override
            public void onNext(Object data) {
                applyPregnancyRecord((CalendarRecordModel) data);
            }

            public void applyPregnancyRecord(CalendarRecordModel record) {
                record = (record.getmCalendar() == null) ? null : record;
                if (mPregnancyRecord == null) {
                    // No date is known, so there is no record to write to.
                    return;
                }
                if (record == null) {
                    String[] values = {"50", "0"};
                    showWeightInputDialog("孕前体重", mPregnancyRecord, values, sourceType);
                } else {
                    // When a record exists, the prefill comes from mPregnancyRecord itself.
                    showWeightInputDialog("孕前体重", mPregnancyRecord,
                            mPregnancyRecord.getWeight(), sourceType);
                }
            }
        });
    }

    private void saveRecord(CalendarRecordModel record) {
        // Saves, refreshes the calendar controller, then clears the analysis record cache so later
        // loads do not return stale values.
        CalendarController.getInstance().getRecordManager().saveRecord(record);
        CalendarController.getInstance().refresh(false);
        // 清除缓存
        mWeightController.getWeightAnalysisManager().clearRecordCache();
    }

    /**
     * 显示身高对话框
     */
    private void showHeightDialog(final int sourceType) {
        try {
            // The dialog opens on the configured height; any exception while building or showing
            // it is printed and no dialog appears.
            float mHeight = CalendarController.getInstance().getConfig().getHeight();
            Logger2.log(TAG, "==== 默认值是" + mHeight);
            mHeightDialog = new HeightPickerDialog(this, mHeight);
            mHeightDialog.setOkButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Joins the picked parts, for example 165 and 5 into "165.5" and then 165.5f.
                    // A parse failure shows a toast and returns before the chart refresh and the
                    // ObjectWrapper event.
                    String value = mHeightDialog.getIntegerPart() + "." + mHeightDialog.getDecimalPart();
                    try {
                        Float height = Float.valueOf(value);
                        CalendarController.getInstance().getConfig().setHeight(height);
                        applyHeight(height + "", sourceType);
                        // Marks the height as changed so onDestroy syncs it once when the screen
                        // closes.
                        mHeightChanged = true;
                    } catch (NumberFormatException e) {
                        ToastUtils.showResourceOnMainThread(getApplicationContext(), R.string.invalid_body_height);
                        return;
                    }
                    refreshChart();
                    // 发送更新
                    EventBus.getDefault().post(new ObjectWrapper(null));
                }
            });
            mHeightDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            mHeightDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理空界面
     */
    private void handleEmptyState() {
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return fetchEmptyState();
            }

            protected ConcatModel fetchEmptyState() {
                // haveData holds the result of isDataEmpty(), so true leads to the empty screen;
                // ConcatModel's second argument comes back as data and the third as otherData.
                int state = mWeightController.getWeightAnalysisManager().getEmptyState();
                boolean haveData = mWeightController.getWeightAnalysisManager().isDataEmpty();
                return new ConcatModel(0, state, haveData);
            }
        }, new LoggingObserver(TAG, "handleEmptyWHView") {
            @Override
            public void onNext(Object data) {
                applyEmptyState((ConcatModel) data);
            }

            public void applyEmptyState(ConcatModel model) {
                boolean haveData = (Boolean) model.otherData;
                int state = (Integer) model.data;
                // True only when the configured height is exactly 0.
                boolean isHeight = (Float.valueOf(
                        CalendarController.getInstance().getConfig().getHeight()) == 0f);

                // The first chain only sets the advice and header visibility. If haveData is true,
                // the block below overrides it and the chain stops here. If haveData is false and
                // the height is 0, advice and header are hidden but the chart still loads. If both
                // are false, everything is shown and the chart loads.
                if (haveData && isHeight) {
                    mAdviceContainer.setVisibility(View.GONE);
                    dismissEmpty();
                    setHeaderVisibility(View.GONE);
                } else if (isHeight) {
                    mAdviceContainer.setVisibility(View.GONE);
                    dismissEmpty();
                    setHeaderVisibility(View.GONE);
                } else if (haveData) {
                    showEmptyView();
                    mAdviceContainer.setVisibility(View.GONE);
                    setHeaderVisibility(View.GONE);
                } else {
                    dismissEmpty();
                    mAdviceContainer.setVisibility(View.VISIBLE);
                    setHeaderVisibility(View.VISIBLE);
                }
                if (haveData) {
                    // This branch ends the chain: no chart, BMI or analysis result is loaded, and
                    // the loading view is hidden directly.
                    setEmptyViewMessage(state);
                    // 空界面
                    setHeaderVisibility(View.GONE);
                    showEmptyView();
                    showEmpty();
                    setViewsVisibly(View.GONE);
                    mAdviceContainer.setVisibility(View.GONE);
                    findViewById(R.id.id_divider_heath).setVisibility(View.GONE);
                    findViewById(R.id.bottom_container).setVisibility(View.VISIBLE);
                    hideLoadingView();
                } else {
                    // 刷新图表
                    refreshChart();
                }
            }

        });
    }

    /**
     * 刷新效果
     *
     * @param value 值
     * @param sType 来源
     */
    private void refreshAfterSave(String value, int sType) {
        // 刷新HEAD
        loadData();
    }

    /**
     * 应用身高
     *
     * @param value 值
     * @param type  类型
     */
    private void applyHeight(String value, int type) {
        // Shows the value as given, for example "165.5".
        mHeightValueText.setText(value + "");
        // The manager re-reads the height before any reload below, so a reload starts after the
        // new height has been read.
        mWeightController.getWeightAnalysisManager().initHeight();
        // Data is reloaded only for changes from this screen's dialog, with a non-empty value
        // other than "0", and only when weight data exists. The height is re-read and the cache cleared
        // in every case.
        if (type == SOURCE_TYPE && !StringUtils.isEmpty(value) && !value.equals("0")
                && !mWeightController.getWeightAnalysisManager().isDataEmpty()) {
            loadData();
        }
    }

    public void setEmptyViewMessage(int haveData) {
        // A non-zero state gives the weight tip. Otherwise the height tip would need mEmptyState
        // == -1, but mEmptyState is private and stays 0 in this class, so the weight tip is used.
        if (haveData != 0) {
            fillEmptyMessage(getString(R.string.empty_weight_tip));
        } else {
            fillEmptyMessage(
                    (mEmptyState == -1) ? getString(R.string.empty_height_tip) : getString(R.string.empty_weight_tip));
        }
    }
    // / ///////////////////////////////////////////////////////////////

    /**
     * 设置BMI数据
     */
    private void loadBmi() {
        // getBmi returns a string. A null or non-numeric string throws, which resets the gauge and
        // shows the no-record text. Either way the method ends with loadAnalysisResult.
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return fetchBmi();
            }

            protected String fetchBmi() {
                return mWeightController.getWeightAnalysisManager().getBmi();
            }
        }, new LoggingObserver(TAG, "setBMIValue") {
            @Override
            public void onNext(Object data) {
                applyBmi((String) data);
            }

            public void applyBmi(String bmiStr) {
                try {
                    float bmi = Float.parseFloat(bmiStr);
                    mBmiView.setBmiValue(bmi);
                    float depletionBmi = 21.75f;
                    float progress = 0.0f;
                    // The BMI range picks the gauge angle and color: below 18.5 gives 315,
                    // 18.5–23.9 gives 45, above 23.9 up to 26.9 gives 135, and above 26.9 gives
                    // 225. NaN matches no range and keeps 0.
                    if (bmi < 18.5) {
                        progress = 315;
                        mProgressImage.setBackgroundResource(R.drawable.trans);
                        SkinManager.getInstance().setTextColor(mScoreText,R.color.orange_bar_color);
                    } else if (bmi >= 18.5 && bmi <= 23.9) {
                        progress = 45;
                        mProgressImage.setBackgroundResource(R.drawable.trans);
                        SkinManager.getInstance().setTextColor(mScoreText,R.color.green_bar_color);
                    } else if (bmi > 23.9 && bmi <= 26.9) {
                        progress = 135;
                        mProgressImage.setBackgroundResource(R.drawable.trans);
                        SkinManager.getInstance().setTextColor(mScoreText,R.color.orange_bar_color);
                    } else if (bmi > 26.9) {
                        progress = 225;
                        mProgressImage.setBackgroundResource(R.drawable.trans);
                        SkinManager.getInstance().setTextColor(mScoreText,R.color.red_bar_color);
                    }
                    rotateAnalysisProgress(0f, progress, 1250);
                    float diff = bmi - depletionBmi;
                    // Step size for the 12-step score animation counting up from 21.75. Example:
                    // BMI 24.15 gives 2.4/12 = 0.2, showing 21.75, 21.95 … 23.95 and then 24.15.
                    // At or below 21.75 the step becomes 1.
                    float diffUnit = (diff / 12);
                    if (diffUnit <= 0) {
                        diffUnit = 1f;
                    }
                    animateScore(0, bmi, diffUnit);

                } catch (Exception e) {
                    rotateAnalysisProgress(0f, 0, 0);
                    SkinManager.getInstance().setTextColor(mScoreText,R.color.black_b);
                    mScoreText.setText(getResources().getText(R.string.no_record_score));
                }
                loadAnalysisResult();
            }
        });
    }

    /**
     * 动画变换
     *
     * @param index 索引
     * @param bmi   数值
     * @param diff  间隔
     */
    private void animateScore(final int index, final float bmi, final float diff) {
        try {
            // Each step posts the next one to the handler without a delay, so indexes 0 to 11 show
            // intermediate values and index 12 shows the final BMI. That is 13 posts in all.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (index >= 12) {
                        mScoreText.setText("" + bmi);
                    } else {
                        mScoreText.setText(ActivityNavigator
                                .formatFloat(21.75f + index * diff));
                        animateScore(index + 1, bmi, diff);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 扩展界面刷新数据
    private CalendarModeListener mExtendListener = new CalendarModeListener() {
        @Override
        public void excuteExtendOperation(int msg, Object obj) {
            if (msg == -402) {
                mWeightController.getWeightAnalysisManager().clearCache();
                loadData();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears the static callback, cancels the subscriptions tagged with TAG, then tears down
        // the controller. Any exception is printed and skips the remaining steps, including the
        // controller release.
        super.onDestroy();
        // 清空
        sCallback = null;
        // 取消监听数据的请求
        DisposableManager.getInstance().removeDisposable(TAG);
        try {
            mWeightController.getWeightAnalysisManager().clearCache();
            EventDispatcher.getInstance().removeListener(mExtendListener);
            if (mHeightChanged) {
                // Syncs the height only if it was changed on this screen.
                CalendarController.getInstance().getConfig().syncHeight();
            }
            mWeightController.release();
            // 手动置为null
            mWeightController.getLoveAnalysisManager().callback = null;
            mWeightController.getMenstrualAnalysisManager().callback = null;
            mWeightController = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
