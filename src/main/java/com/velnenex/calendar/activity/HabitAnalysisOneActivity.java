/*
 * Habit analysis screen. onCreate builds two helpers, sets up the title bar and views, then loads
 * the recent lifestyle model and the habit map through DisposableManager.subscribeWithCache. An
 * empty map inflates an empty-state stub; otherwise the helper shows the data and a row list is
 * built from AnalysisController counts, with exercise or walking chosen by pregnancy mode. A
 * static callback set by enter is called from the empty view's button and cleared on destroy, and
 * subscriptions kept under TAG are dropped there too.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.lifeway.LifeWayAllRecordActivity;
import com.velnenex.calendar.activity.main.HabitAnalysisHelper;
import com.velnenex.calendar.adapter.HabitAdapter;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.mananger.analysis.LifeWayAnalysisManager;
import com.velnenex.calendar.model.HabitModel;
import com.velnenex.calendar.model.LifeWayModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HabitAnalysisOneActivity extends AnalysisBaseActivity {
    private final static String TAG = "HabitAnalysisOneActivity";
    /**
     * habitTitle, habitIconIds and habitDescriptions are parallel arrays indexed by habit position
     * 0 to 5. buildHabitList reads all three, plus the count, at the same index, so their lengths
     * and order must stay equal.
     */
    public static String[] habitTitle = new String[]{"早饭", "水果", "喝水", "运动", "散步", "便便"};
    public static int[] habitIconIds = new int[]{
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans};
    private String[] habitDescriptions = new String[]{
            "一日之计在于晨，要坚持每天吃早饭哦！",
            "多吃水果，才能补充各种维生素哦！",
            "每天多喝水，保持身体必需水分！",
            "无论多忙，一定要每天抽时间运动哦！",
            "散步是适用于整个孕期的运动胎教！",
            "有规律的定时排便，对身体有很大益处！"};

    private LinearListView habitList;
    private LinearLayout noRecordLayout;
    private TextView emptyTipView;

    private ViewStub emptyStub;
    /**
     * The callback is static, so it is shared by every instance. enter sets it, while
     * getNotifyIntent and onDestroy clear it so a later launch cannot fire an earlier caller's
     * callback.
     */
    private static ResultCallback listener;
    private LifeWayAnalysisManager analysisHelper;

    private HabitAnalysisHelper habitHelper;
    private HashMap habitDataMap;
    public LifeWayModel mLifeWayModel;
    private AnalysisController dataManager;


    /**
     * The callback is stored before the launch. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
     * start the screen.
     */
    public static void enter(Context context, ResultCallback callback) {
        listener = callback;
        Intent intent = new Intent();
        intent.setClass(context, HabitAnalysisOneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the launch intent without starting it and clears any stored callback, so the
     * empty-state button will call no listener.
     */
    public static Intent getNotifyIntent(Context context) {
        listener = null;
        Intent intent = new Intent();
        intent.setClass(context, HabitAnalysisOneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.layout_analy_habit_1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers must exist before initViews and loadData, which call habitHelper.initView
        // and analysisHelper.getRecentLifeWay.
        habitHelper = new HabitAnalysisHelper(this, 1);
        habitHelper.initRxJavaKey(TAG);
        analysisHelper = new LifeWayAnalysisManager(HabitAnalysisOneActivity.this);
        initViews();
        loadData();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        getTitleBar().setTitle("习惯分析");
        getTitleBar().setIconRes(R.drawable.nav_btn_back, -1)
                .setIconClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);
        titleBar.getRightTextView().setText(getResources().getText(R.string.calendar_all_record_title));
        titleBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openActivity(getApplicationContext(), LifeWayAllRecordActivity.class);
            }
        });

        initLoadingView();
        habitHelper.initView();
        // The stub stays uninflated until there turns out to be no data.
        emptyStub = (ViewStub) findViewById(R.id.vs_no_habit);
        habitList = (LinearListView) findViewById(R.id.lv_habit_data_list);
        View tipView = findViewById(R.id.rl_habit_head_layout);
        // The cast assumes the header's parent is a LinearLayout; the top margin is forced to 0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipView.getLayoutParams();
        params.topMargin = 0;
        tipView.setLayoutParams(params);
    }


    private void inflateEmptyView() {
        // The null check makes sure the stub is inflated only once, since a ViewStub cannot be
        // inflated a second time after it leaves its parent.
        if (noRecordLayout == null) {
            View emptyView = emptyStub.inflate();
            noRecordLayout = (LinearLayout) emptyView.findViewById(R.id.ll_no_sleep_record);
            emptyTipView = (TextView) emptyView.findViewById(R.id.tv_sleep_no_data);
            emptyTipView.setText(getResources().getString(R.string.empty_harbit_tip));
            emptyView.findViewById(R.id.bt_sleep_no_data).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button dispatches event -202, passes null to the callback if one is set,
                    // dispatches -102 and then closes the screen.
                    EventDispatcher.getInstance().dispatch(-202, "");
                    if (listener != null) {
                        listener.onResult(null);
                    }
                    EventDispatcher.getInstance().dispatch(-102, "");
                    finish();
                }
            });
        }
    }


    private void loadData() {
        dataManager = AnalysisController.getInstance();

        // The source fills mLifeWayModel and habitDataMap as a side effect. The 0 it returns is
        // ignored by onNext, which reads the fields instead.
        DisposableManager.subscribeWithCache(new SingleValueSource<Object>() {
            @Override
            protected Object startOnNext() {
                mLifeWayModel = analysisHelper.getRecentLifeWay();
                habitDataMap = habitHelper.fetchHabitData();
                return 0;
            }

        }, new LoggingObserver<Object>(TAG, "initLogic") {
            @Override
            public void onNext(Object t) {
                // A null or empty map ends loading here. The bottom container and loading view are
                // handled at this point because loadHabitList, which normally does it, is skipped.
                if (habitDataMap == null || habitDataMap.isEmpty()) {
                    Logger2.error(TAG, "=== 没有记录  显示空的记录界面 ===");
                    showEmptyState();
                    findViewById(R.id.bottom_container).setVisibility(View.VISIBLE);
                    hideLoadingView();
                    return;
                }
                Logger2.error(TAG, "=== 生活习惯的数据不为空 ===");
                habitHelper.showHabitData(habitDataMap);
                loadHabitList();
            }
        });
    }

    private void showEmptyState() {
        inflateEmptyView();
        noRecordLayout.setVisibility(View.VISIBLE);
        habitList.setVisibility(View.GONE);
    }

    private void loadHabitList() {
        // Observable.just reads the pregnancy flag as soon as loadHabitList runs, not when the
        // chain subscribes. Only the map step and the delivery go through the scheduler
        // transformer.
        Disposable disposable = Observable.just(
                CalendarController.getInstance().getModeManager().isPregnancyMode()

        ).map(new Function<Boolean, List<HabitModel>>() {
            @Override
            public List<HabitModel> apply(Boolean gone) throws Exception {
                return buildHabitList(gone);
            }
        }).compose(DisposableManager.getTransformer(DisposableManager.DEFAULT_SCHEDULER)).subscribe(new Consumer<List<HabitModel>>() {
            @Override
            public void accept(List<HabitModel> habitModels) throws Exception {
                findViewById(R.id.bottom_container).setVisibility(View.VISIBLE);
                hideLoadingView();
                // The loading view is hidden even for an empty list; in that case no adapter is
                // set.
                if (habitModels == null || habitModels.isEmpty()) {
                    Logger2.debug(TAG, "--- habitModels 出现异常请检查 ---");
                    return;
                }
                HabitAdapter adapter = new HabitAdapter(HabitAnalysisOneActivity.this, habitModels);
                habitList.setAdapter(adapter, 15);
            }
        }, new DisposableManager.DebugErrorConsumer("fillChartPrepare"));

        // The subscription is registered under TAG so that removeDisposable(TAG) in onDestroy can
        // drop it.
        DisposableManager.getInstance().addDisposable(TAG, disposable);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds one model per habit index and then drops either index 3 or index 4. With gone true,
     * indices 0, 1, 2, 4 and 5 are kept, giving five rows; with false, indices 0, 1, 2, 3 and 5
     * are kept. Because the count is read before the skip, getHabitCounts must return at least six
     * values, or get(i) throws.
     */
    private List<HabitModel> buildHabitList(boolean gone) {
        List<HabitModel> models = new ArrayList<>();
        List<Integer> habitData = dataManager.getMenstrualAnalysisManager().getHabitCounts();
        for (int i = 0, length = habitTitle.length; i < length; i++) {
            HabitModel model = new HabitModel();
            model.name = habitTitle[i];
            model.count = habitData.get(i);
            model.icon = habitIconIds[i];
            model.des = habitDescriptions[i];
            // The flag decides whether exercise (index 3) or walking (index 4) is listed.
            if (gone && i == 3) {
                continue;
            } else if (!gone && i == 4) {
                continue;
            }
            models.add(model);
        }
        return models;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the position of the matching title, 0 to 5, by a direct switch. An unknown title
     * also yields 0, the same as the first habit, and a null title throws on equals.
     */
    public int getAdviceType(String itemTitle) {
        int typeNum = 0;
        for (int i = 0, size = habitTitle.length; i < size; i++) {
            if (itemTitle.equals(habitTitle[i])) {
                switch (i) {
                    case 0:
                        return typeNum;
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    case 3:
                        return 3;
                    case 4:
                        return 4;
                    case 5:
                        return 5;
                    default:
                        break;
                }
            }
        }
        return typeNum;
    }

    @Override
    protected void onDestroy() {
        // The callback is cleared, the controller released and the TAG subscriptions removed
        // before the framework teardown.
        listener = null;
        dataManager.release();
        DisposableManager.getInstance().removeDisposable(TAG);
        super.onDestroy();
    }
}
