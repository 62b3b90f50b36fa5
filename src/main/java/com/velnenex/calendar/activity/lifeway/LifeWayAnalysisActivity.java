/*
 * Shows the lifestyle analysis screen: a pager of lifestyle periods, each bound into the page as a
 * conclusion, average sleep, habit grid and sleep status, under a title bar whose alpha follows
 * the scroll. loadData asks LifeWayAnalysisController to load, and onEventMainThread receives a
 * LifeWayListHolder. It fills the pager adapter, jumps to the last page and gathers sleep columns
 * for the landscape chart. Page changes rebind the page through bindModel and resize the indicator
 * bar. An accelerometer listener, registered two seconds after each resume and removed on pause,
 * opens the landscape chart when the phone is turned sideways and system auto-rotate is on.
 */
package com.velnenex.calendar.activity.lifeway;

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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.ui.views.GridViewEx;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.chart.ColumnModel;
import com.velnenex.calendar.adapter.LifeWayPagerAdapter;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.LifeWayAnalysisController;
import com.velnenex.calendar.message.LifeWayListHolder;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.HabitModel;
import com.velnenex.calendar.model.LifeWayModel;
import com.velnenex.calendar.util.SleepingUtils;
import com.velnenex.calendar.view.CalendarCustScrollView;
import com.velnenex.calendar.view.ClipViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活方式分析主Activity
 */
public class LifeWayAnalysisActivity extends AnalysisBaseActivity {
    /** 生活方式结论 */
    private TextView descText;
    /** 包含图表的layout容器 */
    private FrameLayout timeLayout;
    /** 包含头部描述的layout */
    private LinearLayout headLayout;

    /** 左右切换的view pager */
    private ClipViewPager timePager;
    /** 平均睡眠时间 */
    private TextView sleepValueText;
    /** 横屏 */
    private TextView landText;
    /** 习惯数据 */
    private List<HabitModel> habitModels = new ArrayList<HabitModel>();
    /** 睡眠数据 */
    private List<ColumnModel> columnModels = new ArrayList<ColumnModel>();
    /** 蒙版所在布局 */
    private LinearLayout coverLayout;
    /** 副标题 */
    private TextView subDescText;

    /** 左右切换的适配器 */
    private LifeWayPagerAdapter timeAdapter;
    /** 习惯表格 */
    private GridViewEx habitGrid;
    /** habit 无数据 按钮提示 */
    private Button habitNoDataButton;
    /** sleep 无数据 按钮 */
    private Button sleepNoDataButton;
    /**
     * These texts are shown together with the matching no-data buttons when a section has no
     * records.
     */
    private TextView sleepNoDataText;
    private TextView habitNoDataText;
    /** 加载 view */
    private LoadingView loadingView;
    /** 习惯适配器 */
    private HabitGridAdapter habitAdapter;
    /**
     * Set in initSensors and nulled in onDestroy, which is why the resume task and onBackPressed
     * check it for null.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /** 标记是不是来自分析页面 */
    private boolean fromAnalysisMain;
    /**
     * Static so the static enter method can hand it to the new instance. Each enter call replaces
     * it, including with null. It runs when a no-data button is pressed.
     */
    private static ResultCallback finishCallback;
    /**
     * Holds the system ACCELEROMETER_ROTATION value; 1 means auto-rotate is on. It is re-read on
     * resume and on every sensor event.
     */
    private int rotationSetting;
    /** 提供开关 来禁止自动横屏方法 */
    private boolean autoRotateEnabled = true;
    private CalendarCustScrollView scrollView;
    private View dividerView;
    private View indicatorView;
    /**
     * The page the current drag started from, or -1 between drags. updateIndicator sets it on the
     * first scroll callback and clears it when the offset returns to 0.
     */
    private int lastPageIndex = -1;
    /**
     * These three sizes stay 0 until the first updateIndicator call computes them, because the
     * pager's width is only known after layout.
     */
    private float edgeWidth;
    private float stepWidth;
    private int baseMargin;
    private int screenWidth;
    /**
     * Carries the delayed sensor registration; onPause removes all of its pending callbacks.
     */
    private final Handler resumeHandler = new Handler();

    /**
     * Same as enter with the flag false and a null callback, so any previously stored
     * finishCallback is cleared.
     */
    public static void enter(Context mContext) {
        enter(mContext, false, null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this page. finishAnalysis travels
     * as the "isFromAnalysisMain" extra and is read back in setupTitleBar.
     */
    public static void enter(Context mContext, boolean finishAnalysis, ResultCallback callback) {
        // Stored before startActivity so that it is already in place when the new instance's
        // no-data buttons can be pressed.
        finishCallback = callback;
        Intent i = new Intent();
        i.setClass(mContext, LifeWayAnalysisActivity.class);
        i.putExtra("isFromAnalysisMain", finishAnalysis);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * Builds the same intent as enter but without the extra, so fromAnalysisMain reads false and
     * initAdapters skips the cover. finishCallback is left untouched.
     */
    public static Intent getNotifyIntent(Context mContext) {
        Intent i = new Intent();
        i.setClass(mContext, LifeWayAnalysisActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.layout_lifeway_analy_layout;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Order matters: setupTitleBar sets fromAnalysisMain and screenWidth before initAdapters
        // and updateIndicator read them, and findViews must run before the adapters and listeners
        // touch any view.
        super.onCreate(bundle);
        // Only looks up the sensor; the listener is registered later, in onResume.
        initSensors();
        setupTitleBar();
        findViews();
        initAdapters();
        bindListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 读取系统自动旋转设置
        rotationSetting = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

        // Registration waits two seconds after resume. It also turns autoRotateEnabled back on,
        // which re-arms the tilt trigger that openLandscape switched off.
        resumeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sensorManager != null) {
                    autoRotateEnabled = true;
                    sensorManager.registerListener(rotationListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                }
            }
        }, 2000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending registration keeps it from running after pause, which would leave
        // the listener registered while the page is hidden.
        resumeHandler.removeCallbacksAndMessages(null);
        sensorManager.unregisterListener(rotationListener);
    }

    private void initSensors() {
        SensorManager systemService = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager = systemService;
        accelerometer = systemService.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * 初始化titlebar
     */
    private void setupTitleBar() {
        fromAnalysisMain = getIntent().getBooleanExtra("isFromAnalysisMain", false);
        // The bar starts fully transparent; the scroll listener below hands the offset to
        // handleTitleAlpha to change it.
        titleBar.getBarView().setAlpha(0);
        titleBar.setTitleRes(R.string.life_way);
        titleBar.setRightTextRes(R.string.calendar_all_record_title);
        titleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(getApplicationContext(), LifeWayAllRecordActivity.class);

            }
        });
        // Cached for updateIndicator, which centres the indicator using (screenWidth - edgeWidth)
        // / 2.
        screenWidth = DeviceUtils.getScreenWidth(getApplicationContext());
    }

    /** 初始化控件 */
    private void findViews() {
        scrollView = (CalendarCustScrollView) findViewById(R.id.scvLifeWay);
        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        coverLayout = (LinearLayout) findViewById(R.id.baselayout_vg_cover);
        descText = (TextView) findViewById(R.id.tvLifeDec);
        subDescText = (TextView) findViewById(R.id.tvLifeSubDec);
        timeLayout = (FrameLayout) findViewById(R.id.flLifeTimeLayout);

        timePager = (ClipViewPager) findViewById(R.id.cvpPagerTime);
        sleepValueText = (TextView) findViewById(R.id.tvSleepValue);
        landText = (TextView) findViewById(R.id.tvLifeWayLand);

        habitGrid = (GridViewEx) findViewById(R.id.gv_analysis_habit);
        habitGrid.setFocusable(false);
        loadingView = (LoadingView) findViewById(R.id.lifeway_analy_loadView);
        habitNoDataButton = (Button) findViewById(R.id.bt_habit_no_data);
        sleepNoDataButton = (Button) findViewById(R.id.bt_sleep_no_data);
        sleepNoDataText = (TextView) findViewById(R.id.tv_sleep_no_data);
        habitNoDataText = (TextView) findViewById(R.id.tv_habit_no_data);
        dividerView = findViewById(R.id.lifeWayDivider);
        indicatorView = findViewById(R.id.lifeway_analysis_indicator);
    }

    /** 初始化适配器 */
    private void initAdapters() {
        if (fromAnalysisMain) {
            isAnalysismengban(getApplicationContext(), coverLayout);
        }
        timeAdapter = new LifeWayPagerAdapter();
        timePager.setAdapter(timeAdapter);
        habitAdapter = new HabitGridAdapter(getApplicationContext(), habitModels);
        habitGrid.setAdapter(habitAdapter);
        // Called only after both adapters are attached, because the result event writes into them.
        loadData();

    }

    private void loadData() {
        // The loading view is put into its loading state before the request; onEventMainThread
        // hides it.
        loadingView.applyCode(111101);
        LifeWayAnalysisController.getInstance().loadAnalysisData();
    }

    /**
     * Handles the loaded lifestyle list. With three periods, setCurrentItem(2) changes the
     * selection away from 0, so onPageSelected binds page 2. With one period the selection does
     * not change and no page callback fires, so the page is bound directly here. bindModel shows
     * the no-data state when it gets null.
     */
    public void onEventMainThread(LifeWayListHolder event) {
        loadingView.hide();
        timeAdapter.setLifeWayList(event.lifeWays);
        int size = event.lifeWays.size();
        timePager.setCurrentItem(size - 1, false);
        if (size <= 1) {
            LifeWayModel m = timeAdapter.getLifeWay(0);
            bindModel(m);
        }
        // fillColumns only appends to columnModels and never clears it, so each event adds its
        // columns after any earlier ones.
        fillColumns(event.lifeWays);
    }

    /** 获取整体睡眠数据
     * @param lifeWayModels
     */
    private void fillColumns(List<LifeWayModel> lifeWayModels) {
        if (lifeWayModels == null || lifeWayModels.size() == 0) {
            return;
        }
        // Periods are taken in list order, but each period's records are taken last to first. A
        // column's value is whole hours by integer division: 450 minutes gives 7, while the label
        // keeps the full duration from formatDuration.
        for (LifeWayModel model : lifeWayModels) {
            for (int i = model.sleepModels.size() - 1; i >= 0; i--) {
                CalendarRecordModel record = model.sleepModels.get(i);
                int minute = SleepingUtils.totalMinutes(record.getSleepingRecordModels());
                ColumnModel column = new ColumnModel(minute / 60, record.getmCalendar());
                column.label = SleepingUtils.formatDuration(minute);
                columnModels.add(column);
            }
        }

    }

    /** 填充睡眠柱形统计
     *
     * @param sleepModels
     * @param averageSleepTime
     */
    private void fillSleepColumns(List<CalendarRecordModel> sleepModels, int averageSleepTime) {
        List<ColumnModel> current = new ArrayList<ColumnModel>();
        for (int i = sleepModels.size() - 1; i >= 0; i--) {
            CalendarRecordModel record = sleepModels.get(i);
            int minute = SleepingUtils.totalMinutes(record.getSleepingRecordModels());
            ColumnModel column = new ColumnModel(minute / 60, record.getmCalendar());
            column.label = SleepingUtils.formatDuration(minute);
            current.add(column);
        }
    }

    private void bindListeners() {
        // Touches anywhere in the chart container are forwarded to the pager, so the whole
        // container swipes it.
        timeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return timePager.dispatchTouchEvent(event);
            }
        });
        // 切换date
        timePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                timeAdapter.updateAlphaOnScroll(position, positionOffset, positionOffsetPixels);
                updateIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                LifeWayModel model = timeAdapter.getLifeWay(position);
                bindModel(model);
                timeAdapter.selectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        scrollView.setScrollListener(new CalendarCustScrollView.ScrollListener() {
            @Override
            public void onScrolled(CalendarCustScrollView scrollView, int newX, int newY, int oldX, int oldY) {
                // handleTitleAlpha receives the new vertical offset and the head's height to set
                // the title bar's alpha.
                handleTitleAlpha(titleBar.getBarView(), newY, headLayout.getHeight());
            }
        });

        // The activity itself handles these five views; onClick tells them apart by view id.
        descText.setOnClickListener(this);
        subDescText.setOnClickListener(this);
        landText.setOnClickListener(this);
        sleepNoDataButton.setOnClickListener(this);
        habitNoDataButton.setOnClickListener(this);
    }

    /**
     * 将所有数据填充到界面中
     *
     * @param model
     */
    private void bindModel(LifeWayModel model) {
        // A null model shows every no-data view and hides the grid, the landscape link, the
        // divider and the indicator. The trailing drawable moves from descText to the now visible
        // subDescText, and descText keeps whatever text it had before.
        if (model == null) {
            habitNoDataButton.setVisibility(View.VISIBLE);
            sleepNoDataButton.setVisibility(View.VISIBLE);
            habitNoDataText.setVisibility(View.VISIBLE);
            sleepNoDataText.setVisibility(View.VISIBLE);
            habitGrid.setVisibility(View.GONE);
            landText.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            indicatorView.setVisibility(View.INVISIBLE);
            subDescText.setVisibility(View.VISIBLE);
            subDescText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.trans), null);
            descText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        dividerView.setVisibility(View.VISIBLE);
        descText.setText(model.getLifeWayConclusion());
        subDescText.setVisibility(View.GONE);
        descText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.trans), null);
        subDescText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        sleepValueText.setText(model.getAverageSleepTime());
        if (model.habitModels.size() == 0) {
            habitGrid.setVisibility(View.GONE);
            habitNoDataButton.setVisibility(View.VISIBLE);
            habitNoDataText.setVisibility(View.VISIBLE);
        } else {
            habitGrid.setVisibility(View.VISIBLE);
            habitNoDataButton.setVisibility(View.GONE);
            habitNoDataText.setVisibility(View.GONE);
            // The shared habitModels list is refilled in place because HabitGridAdapter holds this
            // same list object.
            habitModels.clear();
            habitModels.addAll(model.habitModels);
            habitAdapter.notifyDataSetChanged();

        }

        if (model.sleepModels.size() == 0) {
            landText.setVisibility(View.GONE);
            sleepNoDataButton.setVisibility(View.VISIBLE);
            sleepNoDataText.setVisibility(View.VISIBLE);

        } else {
            // The landscape link shows only when this period has sleep records, yet openLandscape
            // passes the columns that fillColumns gathered from every period.
            landText.setVisibility(View.VISIBLE);
            sleepNoDataButton.setVisibility(View.GONE);
            sleepNoDataText.setVisibility(View.GONE);
            fillSleepColumns(model.sleepModels, model.mAverageSleepTime);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvLifeWayLand) {
            openLandscape();
        } else if (id == R.id.bt_sleep_no_data || id == R.id.bt_habit_no_data) {
            // Both no-data buttons follow the same path: a dispatched event, the stored callback
            // with a null result, a second event, then finish.
            EventDispatcher.getInstance().dispatch(-202, "");
            if (finishCallback != null) {
                finishCallback.onResult(null);
            }
            EventDispatcher.getInstance().dispatch(-102, "");
            finish();
        } else if (id == R.id.tvLifeDec || id == R.id.tvLifeSubDec) {
            CalendarController.getInstance().savePreference(ApiEndpoint.lifestyleHelp);
        }
    }

    /**
     * 更新下标
     *
     * @param position
     * @param offset
     */
    private void updateIndicator(int position, float offset) {
        // Worked example with a 1080px pager and screen, and edgeWidth of 60dp = 180px: stepWidth
        // = (1080 - 180) / 4 = 225, baseMargin = 450, dx = 45.
        if (edgeWidth <= 0) {
            edgeWidth = DeviceUtils.dpToPx(getApplicationContext(), 60);
            stepWidth = (timePager.getWidth() - edgeWidth) / 4.0f;
            baseMargin = (int) (screenWidth - edgeWidth) / 2;

        }

        // The first callback of a drag records its starting page. An offset of 0 means the pager
        // has settled, so the index is reset for the next drag.
        if (lastPageIndex == -1) {
            lastPageIndex = timePager.getCurrentItem();
        }
        if (offset == 0) {
            lastPageIndex = -1;
        }
        float dx = stepWidth - edgeWidth;
        // The offset is folded so the bar is widest at the halfway point: 0.8 is treated as 0.2.
        // With the numbers above, 0.3 gives a width of 193 and 0.8 gives 189.
        if (offset > 0.5) {
            offset = 1 - offset;
        }
        int width = (int) (dx * offset + edgeWidth);
        int margin;
        // A forward drag keeps the left margin at 450. A backward drag moves it left by dx *
        // offset (0.2 gives 441), so the bar grows toward the earlier page.
        if (isCurrentOrPrevious(lastPageIndex, position)) {
            margin = baseMargin;
        } else {
            margin = (int) (baseMargin - dx * offset);
        }
        LinearLayout.LayoutParams pm = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        pm.width = width;
        pm.leftMargin = margin;
        indicatorView.setLayoutParams(pm);

    }

    /**
     * ViewPager reports the page to the left of the drag. Dragging forward from page 2 gives
     * position 2, which is true here; dragging back gives position 1, which is false.
     */
    private boolean isCurrentOrPrevious(int lastPosition, int position) {
        return (lastPosition - position) <= 0;
    }

    private void openLandscape() {

        // Stops the tilt listener from opening another landscape page until onResume's delayed
        // task turns the trigger back on.
        autoRotateEnabled = false;
        // enter copies these columns into the landscape activity's own static list.
        LifeWayAnalysisLandActivity.enter(mActivity, columnModels);
    }

    /** 加速传感器监听器 */
    private SensorEventListener rotationListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                // values[0] and values[1] are acceleration along the device's x and y axes in
                // m/s². Held upright, x is about 0 and y about 9.8, so neither branch runs. Turned
                // on its side, x is about ±9.8 and y about 0, which matches one of the two
                // branches.
                float x = event.values[0];
                float y = event.values[1];
                // Re-reading the setting on every event means a change to system auto-rotate takes
                // effect while the page is open.
                rotationSetting = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if (((x > 6.0f) & (y < 4.0f))) {
                    if (autoRotateEnabled && rotationSetting == 1) {
                        openLandscape();
                    }
                } else if (((x < -6.0f) & (y > -4.0f))) {
                    if (autoRotateEnabled && rotationSetting == 1) {
                        openLandscape();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling sensorManager makes the null checks in the resume task and onBackPressed skip
        // their sensor calls.
        autoRotateEnabled = true;
        if (sensorManager != null) {

            sensorManager.unregisterListener(rotationListener);
            sensorManager = null;
            accelerometer = null;
            rotationListener = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Unregistering before finish stops tilt events from reaching openLandscape while the page
        // closes. super.onBackPressed is not called; finish does the closing.
        if (sensorManager != null) {
            sensorManager.unregisterListener(rotationListener);
        }
        finish();
    }
}
