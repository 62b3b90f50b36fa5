/*
 * Shows one menstrual analysis per cycle as a ViewPager page, with start, duration, flow and pain
 * texts beneath it, and opens the landscape chart when the phone is turned sideways or the
 * landscape text is tapped. loadData starts the load through AnalysisController, and
 * onEventMainThread fills the pager adapter and the columnModels list that chartHelper and the
 * landscape screen share. Page changes drive showModel and the indicator resizing. Tilt listening
 * starts two seconds after onResume, only with system auto-rotate on and records present, and
 * stops on pause, back and destroy; sensorEnabled gates each launch.
 */
package com.velnenex.calendar.activity.period;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.callback.CommonCallback;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.chart.ColumnModel;
import com.velnenex.calendar.adapter.MenstrualAnalysisPagerAdapter;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.mananger.analysis.MenstrualAnalysisDisplay;
import com.velnenex.calendar.message.AnalysisListHolder;
import com.velnenex.calendar.model.MenstrualAnalysisCalculateModel;
import com.velnenex.calendar.view.Char.ChartViewBase;
import com.velnenex.calendar.view.CalendarCustScrollView;
import com.velnenex.calendar.view.ClipViewPager;
import com.velnenex.calendar.view.TouchDelegateLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MenstrualAnalysisOneActivity extends AnalysisBaseActivity implements View.OnClickListener {

    private static String tabKey = "tab";
    private static ResultCallback callback;

    private LinearLayout coverLayout; // 遮罩层

    private TouchDelegateLinearLayout headLayout;

    private CalendarCustScrollView scrollView;

    private LoadingView loadingView; // 加载状态view

    private TextView contentTv;

    private LinearLayout nullContainer; // 没有记录时的view容器

    private ClipViewPager viewPager;

    private View indicatorView; // 页面指示器


    private TextView startTv; // 开始描述

    private TextView timeTv; // 经期时间描述

    private TextView flowTv; // 经量描述

    private TextView tongTv; // 痛经描述


    private TextView scoreTv;

    private TextView getScoreTv;

    private LinearLayout startContainer;

    private LinearLayout timeContainer; // 经期时间意义

    private LinearLayout flowContainer; // 经量意义

    private LinearLayout tongContainer; // 疼痛意义

    /**
     * 异常标识
     */
    private ImageView startIv;

    private ImageView timeIv;

    private ImageView flowIv;

    private ImageView tongIv;

    private TextView knowledgeTv;


    private MenstrualAnalysisPagerAdapter adapter; // viewPager适配器

    private String startTip; // 开始描述提示

    private String flowTip; // 经量描述提示

    private String tongTip; // 痛经描述提示

    private PeriodChart chartHelper;


    /**
     * Screen width in pixels, used only to centre the indicator through indicatorStartMargin.
     */
    private int screenWidth; // 屏幕宽度


    /**
     * Stays zero until the first onPageScrolled call; updateIndicator uses that zero to compute
     * indicatorMinWidth, indicatorStep and indicatorStartMargin once and then keeps them.
     */
    private float indicatorMinWidth;

    private float indicatorStep;

    private int indicatorStartMargin;

    // 横屏页面的数据
    private ArrayList<ColumnModel> columnModels;

    private boolean ready;

    private MenstrualAnalysisOneActivity self;

    /**
     * Recomputed on each onResume from the analysis manager's records; the sensor listener ignores
     * every tilt while it is false.
     */
    private boolean hasRecords; // 是否存在经期记录

    private AnalysisController controller; // 经期分析控制中心

    // 是否从分析主页进入
    private boolean isFromAnalysisMain;

    /**
     * Copy of Settings.System.ACCELEROMETER_ROTATION taken on each onResume; 1 means the system
     * auto-rotate switch is on, and only then is the sensor registered or acted on.
     */
    private int accelerometerRotation; // 系统自动旋转开关

    public static void enter(Context context, ResultCallback resultCallback) {
        MenstrualAnalysisOneActivity.callback = resultCallback;
        context.startActivity(getNotifyIntent(context, false));
    }

    public static void enter(Context context, boolean isfromAnalysisMain, ResultCallback resultCallback) {
        MenstrualAnalysisOneActivity.callback = resultCallback;
        context.startActivity(getNotifyIntent(context, isfromAnalysisMain));
    }


    public static Intent getNotifyIntent(Context context) {
        return getNotifyIntent(context, false);
    }
    /**
     * Puts tab 0 and the isFromAnalysisMain flag as extras, the flag being read back in initData;
     * NEW_TASK lets callers start it from a non-activity Context.
     */
    public static Intent getNotifyIntent(Context context, boolean isfromAnalysisMain) {
        callback = null;
        Intent notification = new Intent();
        notification.setClass(context, MenstrualAnalysisOneActivity.class);
        notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notification.putExtra(tabKey, 0);
        notification.putExtra("isFromAnalysisMain",isfromAnalysisMain);
        return notification;
    }
    /**
     * 重力感应
     */
    private boolean sensorEnabled = true;

    /**
     * Set in initData and nulled in onDestroy; the delayed registration in onResume checks it for
     * null, so it does nothing once the screen is destroyed.
     */
    private SensorManager sensorManager = null;

    private Sensor accelerometer = null;
    /**
     * Lets the first onPageSelected, fired by setCurrentItem in onEventMainThread, skip the fade;
     * every later selection fades the texts.
     */
    private boolean isFirstPage = true;
    /**
     * True between onResume and onPause; the delayed task checks it, so no listener is registered
     * if the screen paused within the two seconds.
     */
    private boolean resumed;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // Falls back to 0, auto-rotate off, when the setting cannot be read.
        accelerometerRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // sensorEnabled is false after openLandscape or after a chart scroll report of false, and
        // in that case disableCover is applied to coverLayout when the screen returns.
        if (!sensorEnabled) {
            disableCover(coverLayout);
        }
        hasRecords = controller.getMenstrualAnalysisManager().getRecords().size() != 0;
        if (1 == accelerometerRotation && hasRecords) {
            // Registration waits 2000 ms and then sets sensorEnabled again, so no tilt can reopen
            // the landscape screen during the first two seconds after resuming.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != sensorManager && resumed) {
                        sensorEnabled = true;
                        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                    }
                }
            }, 2000);
        }
    }
   private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            try {
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                // Accelerometer values are in m/s² per axis; more than 6 on x with y under 4 means
                // the phone is held sideways, and the else branch covers the opposite side with
                // the signs flipped.
                if (x > 6 & y < 4 && sensorEnabled && hasRecords) {
                    if ((1 == accelerometerRotation)) {
                        if (!sensorEnabled) {
                            return;
                        }
                        // openLandscape clears sensorEnabled, so later events from the same tilt
                        // fall through the checks until onResume re-enables it.
                        openLandscape();
                    }
                } else if (x < -6 & y > -4 && sensorEnabled && hasRecords) {
                    if ((1 == accelerometerRotation)) {
                        if (!sensorEnabled) {
                            return;
                        }
                        openLandscape();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Unregistering here pairs with the delayed registration in onResume, so no tilt events
        // arrive while paused, including while the landscape screen is in front.
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorListener);
        }
    }
    @Override
    public void onBackPressed() { // 返回事件
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorListener);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        try {
            if (null != sensorManager) {
                sensorManager.unregisterListener(sensorListener);
            }
            // The scroll listener was set through a static method and, as an anonymous class,
            // holds this activity, so it is cleared here; the finally block nulls the sensor
            // fields even if unregistering throws.
            ChartViewBase.setScrollListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sensorListener = null;
            accelerometer = null;
            sensorManager = null;
        }
        super.onDestroy();
    }


    @Override
    public int getChildLayoutId() {
        return R.layout.layout_period_analy;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inner listeners use self as the Context when starting the record and landscape screens.
        self = this;
        // initViews must come first because initData reads coverLayout, knowledgeTv and viewPager,
        // which it looks up.
        initViews();
        initData();
        initListeners();

    }

    private void initViews() {
        titleBar.setTitleRes(R.string.period_anlysis);
        titleBar.setRightText("所有记录");
        titleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenstrualAnalysisRecordActivity.enter(self, adapter.getModels());
            }
        });
        // The button is made visible only in onEventMainThread after at least one model arrives,
        // so the all-records screen is reachable only after the adapter holds models.
        titleBar.getRightTextButton().setVisibility(View.INVISIBLE);

        coverLayout = (LinearLayout) findViewById(R.id.baselayout_vg_cover);
        headLayout = (TouchDelegateLinearLayout) findViewById(R.id.ll_period_head);

        scrollView = (CalendarCustScrollView) findViewById(R.id.period_analy_contentView);
        loadingView = (LoadingView) findViewById(R.id.period_analy_loadView);
        contentTv = (TextView) findViewById(R.id.period_analy_content_tv);
        nullContainer = (LinearLayout) findViewById(R.id.period_analy_null_LL);
        viewPager = (ClipViewPager) findViewById(R.id.period_analy_vp);
        indicatorView = findViewById(R.id.period_analysis_indicator);
        startTv = (TextView) findViewById(R.id.period_analy_yima_start_tv);
        timeTv = (TextView) findViewById(R.id.period_analy_yima_time_tv);
        flowTv = (TextView) findViewById(R.id.period_analy_yima_flow_tv);
        tongTv = (TextView) findViewById(R.id.period_analy_yima_tong_tv);
         startIv = (ImageView) findViewById(R.id.period_analy_yima_start_iv);
        timeIv = (ImageView) findViewById(R.id.period_analy_yima_time_iv);
        flowIv = (ImageView) findViewById(R.id.period_analy_yima_flow_iv);
        tongIv = (ImageView) findViewById(R.id.period_analy_yima_tong_iv);
        scoreTv = (TextView) findViewById(R.id.period_analy_score);
        getScoreTv = (TextView) findViewById(R.id.period_analy_get_score);
        startContainer = (LinearLayout) findViewById(R.id.period_analy_yima_start_container);
        timeContainer = (LinearLayout) findViewById(R.id.period_analy_yima_time_container);
        flowContainer = (LinearLayout) findViewById(R.id.period_analy_yima_flow_containder);
        tongContainer = (LinearLayout) findViewById(R.id.period_analy_yima_tong_container);
        knowledgeTv = (TextView) findViewById(R.id.tvKnowledge);

        headLayout.setDelegateView(viewPager);
        scrollView.setExcludedView(headLayout);

    }

    private void initData() {
        isFromAnalysisMain = getIntent().getBooleanExtra("isFromAnalysisMain",false);
        screenWidth = DeviceUtils.getScreenWidth(getApplicationContext());

        adapter = new MenstrualAnalysisPagerAdapter();
        columnModels = new ArrayList<ColumnModel>();
        chartHelper = new PeriodChart();
        // chartHelper and this activity share one list instance, so models appended in
        // onEventMainThread reach both the chart and the landscape screen.
        chartHelper.columns = columnModels;
        viewPager.setAdapter(adapter);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        controller = AnalysisController.getInstance();

        // ChartViewBase reports a Boolean while its chart scrolls, and it is copied into
        // sensorEnabled, so scrolling the chart can suspend or restore the tilt launch.
        ChartViewBase.setScrollListener(new CommonCallback() {
            @Override
            public void onResult(Object value) {
                MenstrualAnalysisOneActivity.this.sensorEnabled = (Boolean) value;
            }
        });
        if(isFromAnalysisMain){
            isAnalysismengban(getApplicationContext(),coverLayout);
        }
        //根据周期模式显示不同的文案
        if(CalendarController.getInstance().getModeManager().isMotherMode()){
            knowledgeTv.setText("育儿知识");
        }else{
            knowledgeTv.setText("经期知识");
        }

        loadData();
    }

    private void loadData() {
        // Content stays hidden behind the loading view until onEventMainThread gets a non-empty
        // list; with an empty list it stays hidden and the loading view switches code instead.
        scrollView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.applyCode(111101);

        controller.loadAnalysisDatas(hashCode());
    }


    /**
     * The adapter takes the delivered list, and one ColumnModel per model, built from
     * getMenstrualCycleDay() and periodStartCalendar, is appended to the shared columnModels. For
     * example, with three models, pages 0 to 2 exist and page 2, the last, is shown first.
     */
    public void onEventMainThread(AnalysisListHolder holder) {

        adapter.setModels(holder.analysisModels);
        int count = holder.analysisModels.size();
        if (count > 0) {
            scrollView.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                MenstrualAnalysisCalculateModel moth = adapter.getModel(i);
                ColumnModel model = new ColumnModel(moth.getMenstrualCycleDay(), moth.periodStartCalendar);
                columnModels.add(model);
            }
            if (adapter.getModel(0).periodStartCalendar != null) {
                chartHelper.draw();
            } else {
                chartHelper.draw();
            }

            // With count above 1, this jump fires onPageSelected, which shows the model. With
            // count 1 the pager is already on item 0, so ViewPager fires nothing, and the block
            // below selects and shows that model directly.
            viewPager.setCurrentItem(count - 1, false);
            if (count == 1) {
                adapter.selectPosition(0);
                showModel(adapter.getModel(0));
                if (null != chartHelper && chartHelper.columns.size() > 0) {

                }
            }
            titleBar.getRightTextButton().setVisibility(View.VISIBLE);
            loadingView.applyCode(0);
        } else {
            loadingView.applyCode(20200001);
        }
    }

    private void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both run on every scroll frame; updateIndicator resizes the indicator bar from
                // position and positionOffset.
                adapter.updateAlphaOnScroll(position, positionOffset, positionOffsetPixels);
                updateIndicator(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                if (!isFirstPage) {
                    animateTexts();
                }
                isFirstPage = false;
                // The fade started just above runs over the text showModel writes here, so the new
                // cycle's text fades out and back in over 200 ms.
                showModel(adapter.getModel(position));
                adapter.selectPosition(position);
                if (null != chartHelper && chartHelper.columns.size() > 0 && position < chartHelper.columns.size()) {

                }
            }
        });
        // The content text, the empty container and the score text all lead to the same branch in
        // onClick.
        findViewById(R.id.period_analy_land_tv).setOnClickListener(this);
        findViewById(R.id.period_analy_zhish_LL).setOnClickListener(this);
        nullContainer.setOnClickListener(this);
        scoreTv.setOnClickListener(this);

        contentTv.setOnClickListener(this);
    }

    private void animateTexts() {
        fadeView(contentTv);
        fadeView(scoreTv);
        fadeView(startTv);
        fadeView(timeTv);
        fadeView(flowTv);
        fadeView(tongTv);
    }

    /**
     * Plays a 120 ms fade-out and then an 80 ms fade-in; the view's content is not touched here.
     */
    private void fadeView(View view) {
        Animator fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        (fadeOutAnimator).setDuration(120);

        Animator fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        (fadeInAnimator).setDuration(80);

        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<Animator>();
        animators.add(fadeOutAnimator);
        animators.add(fadeInAnimator);
        animatorSet.playSequentially(animators);
        animatorSet.start();
    }

    /**
     * The same views serve every page, so each marker, colour and click listener is reset first.
     * Each of the four items then turns red, shows its icon and becomes clickable only when
     * MenstrualAnalysisDisplay reports it not normal.
     */
    private void showModel(MenstrualAnalysisCalculateModel model) {
        startContainer.setOnClickListener(null);
        timeContainer.setOnClickListener(null);
        flowContainer.setOnClickListener(null);
        tongContainer.setOnClickListener(null);
        startIv.setVisibility(View.INVISIBLE);
        timeIv.setVisibility(View.INVISIBLE);
        flowIv.setVisibility(View.INVISIBLE);
        tongIv.setVisibility(View.INVISIBLE);

        /**
         * 开始时间
         */
        startTv.setText(MenstrualAnalysisDisplay.getPeriodStartText(model));
        startTv.setTextColor(SkinManager.getInstance().getColor(R.color.black_a));
        if (MenstrualAnalysisDisplay.isPeriodStartNotNormal(model)) {
            startTv.setTextColor(SkinManager.getInstance().getColor(R.color.red_bt));
            startIv.setVisibility(View.VISIBLE);
            startContainer.setOnClickListener(this);
        }
        /**
         * 经期时间
         */
        timeTv.setText(MenstrualAnalysisDisplay.getPeriodDurationText(model));
        timeTv.setTextColor(SkinManager.getInstance().getColor(R.color.black_a));
        //经期持续时长的描述

        if (MenstrualAnalysisDisplay.isPeriodDurationNotNormal(model)) {
            timeTv.setTextColor(SkinManager.getInstance().getColor(R.color.red_bt));
            timeIv.setVisibility(View.VISIBLE);
            // The duration item has no hint of its own; onClick sends it to startTip, the same as
            // the start item.
            timeContainer.setOnClickListener(this);
        }
        // The tips are kept for onClick, which can fire only for the containers made clickable
        // above.
        startTip = MenstrualAnalysisDisplay.getPeriodDeviationHint(model);
        /**
         * 经水量
         */
        flowTv.setText(MenstrualAnalysisDisplay.getFlowText(model));
        flowTv.setTextColor(SkinManager.getInstance().getColor(R.color.black_a));
        if (MenstrualAnalysisDisplay.isFlowNotNormal(model)) {
            flowTv.setTextColor(SkinManager.getInstance().getColor(R.color.red_bt));
            flowIv.setVisibility(View.VISIBLE);
            flowContainer.setOnClickListener(this);
        }
        flowTip = MenstrualAnalysisDisplay.getFlowHint(model);
        /**
         * 痛经
         */
        tongTv.setText(MenstrualAnalysisDisplay.getPainLevelText(model));
        tongTv.setTextColor(SkinManager.getInstance().getColor(R.color.black_a));

        if (MenstrualAnalysisDisplay.isPainLevelNotNormal(model)) {
            tongTv.setTextColor(SkinManager.getInstance().getColor(R.color.red_bt));
            tongIv.setVisibility(View.VISIBLE);
            tongContainer.setOnClickListener(this);
        }

        tongTip = MenstrualAnalysisDisplay.getPainHint(model);

        /**
         * 没记录和有记录的状态处理
         */
        contentTv.setText(MenstrualAnalysisDisplay.getScoreText(model));

        // isNoRecord() is false only when the adapter holds exactly one model whose
        // isHaveMenstrual is false. That case swaps the pager, score and indicator for the empty
        // container and sets the content text to 24 sp.
        if (!isNoRecord()) {
            viewPager.setVisibility(View.GONE);
            nullContainer.setVisibility(View.VISIBLE);
            scoreTv.setVisibility(View.GONE);
            getScoreTv.setVisibility(View.GONE);
            indicatorView.setVisibility(View.GONE);
            contentTv.setTextSize(24);
        }
    }

    private void openLandscape() {
        // Cleared so that a continuing tilt launches the landscape screen only once; the delayed
        // task in the next onResume sets it again.
        sensorEnabled = false;
        if (null == columnModels) {
            columnModels = new ArrayList<ColumnModel>();
        }
        // Passes the shared column list, which the landscape screen reads back with
        // getSerializableExtra.
        MenstrualAnalysisLandscapeActivity.enter(self, columnModels);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.period_analy_land_tv) {
            openLandscape();

        } else if (id == R.id.period_analy_yima_start_container || id == R.id.period_analy_yima_time_container) { // 开始时间

            CalendarController.getInstance().jumpTo(startTip);

        } else if (id == R.id.period_analy_yima_flow_containder) { // 经水量

            CalendarController.getInstance().jumpTo(flowTip);

        } else if (id == R.id.period_analy_yima_tong_container) { // 痛经

            CalendarController.getInstance().jumpTo(tongTip);

        } else if (id == R.id.period_analy_content_tv || id == R.id.period_analy_null_LL || id == R.id.period_analy_score) {

            // isNoRecord() is true for several models, or for one model with isHaveMenstrual set,
            // and those open ApiEndpoint.scorePage; the single model without a period opens
            // symptomYjfxHelp.
            if (isNoRecord()) {
                CalendarController.getInstance().jumpTo(ApiEndpoint.scorePage);
            } else {
                CalendarController.getInstance().jumpTo(ApiEndpoint.symptomYjfxHelp);
            }

        } else if (id == R.id.period_analy_zhish_LL) { // 经期知识

        }
    }

    private int scrollStartPage = -1; // 滑动时的起始页

    /**
     * 经期分析指示器更新
     *
     * @param position
     * @param positionOffset
     */
    private void updateIndicator(int position, float positionOffset) {

        // Runs on the first scroll only. Example with 60 dp = 180 px and a 1080 px pager and
        // screen: step = (1080 - 180) / 4 = 225, and start margin = (1080 - 180) / 2 = 450.
        if (indicatorMinWidth <= 0) {
            indicatorMinWidth = DeviceUtils.dpToPx(getApplicationContext(), 60);
            indicatorStep = (viewPager.getWidth() - indicatorMinWidth) / 4;
            indicatorStartMargin = (int) (screenWidth - indicatorMinWidth) / 2;
        }

        // Remembers the page the drag began on; positionOffset 0 marks a settled page and resets
        // it to -1, so the next scroll records a new start.
        if (scrollStartPage == -1) {
            scrollStartPage = viewPager.getCurrentItem();
        }

        if (positionOffset == 0) {
            scrollStartPage = -1;
        }
        float diff = indicatorStep - indicatorMinWidth;
        // pageOffset rises from 0 to 0.5 and falls back to 0 across one page turn, so the bar
        // widens and then narrows. With the example, diff = 225 - 180 = 45; at offset 0.5 the
        // width is 180 + 22.5 = 202 px, and at 0.25 or 0.75 it is 191 px.
        float pageOffset = positionOffset > 0.5 ? 1 - positionOffset : positionOffset; //  中间作为转折点

        int width = (int) (indicatorMinWidth + diff * pageOffset);
        // Moving forward, with the start page at or before position, keeps the margin at 450 so
        // the bar grows rightward. Moving back lowers it by diff * pageOffset, giving 450 - 22.5 =
        // 427 at offset 0.5, so the bar grows leftward.
        int margin = isAtOrBefore(scrollStartPage, position) ? indicatorStartMargin : (int) (indicatorStartMargin - diff
                * pageOffset);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        lp.width = width;
        lp.leftMargin = margin;
        indicatorView.setLayoutParams(lp);

    }

    /**
     * True when startPage <= position, for example start 2 with position 2 while dragging toward
     * page 3, or start -1 after a reset.
     */
    private boolean isAtOrBefore(int startPage, int position) {
        return startPage - position <= 0;
    }

    /**
     * 判断是否存在经期记录
     *
     * @return
     */
    private boolean isNoRecord() {
        // True when the adapter is null, holds any count other than one, or its single model has
        // isHaveMenstrual set; false only for one model without it.
        return adapter == null || adapter.getCount() != 1 || adapter.getModel(0).isHaveMenstrual;
    }

}
