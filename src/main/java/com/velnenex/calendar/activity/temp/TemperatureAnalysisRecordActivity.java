/*
 * Lists every stored temperature record. onCreate sets up the no-data helper, title bar and list
 * view, then gets the AnalysisController and loads records through DisposableManager. The observer
 * shows the no-data message for a null or empty list, or fills the list through an adapter, and
 * onDestroy removes the disposables kept under TAG.
 */
package com.velnenex.calendar.activity.temp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblatia.framework.ui.views.LinearListView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.TemperatureRecordListAdapter;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.NoDataViewHelper;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.model.TemperautreRecordModel;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.List;

public class TemperatureAnalysisRecordActivity extends MenstrualBaseActivity {

    /**
     * Key under which loadData's subscription is cached and which onDestroy removes.
     */
    private static final String TAG = "TemperatureAnalysisRecordActivity";
    private AnalysisController controller;
    private LinearListView listView; // 显示列表
    private NoDataViewHelper listController;// 空数据 管理器

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
     */
    public static void enter(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TemperatureAnalysisRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper and views must exist before loadData, whose onNext uses both; the controller
        // is fetched just before loadData because the work step calls it.
        listController = new NoDataViewHelper(this);
        initTitle();
        initViews();
        controller = AnalysisController.getInstance();
        loadData();
    }

    /**
     * 初始化列表视图
     */
    private void initViews() {
        listView = (LinearListView) findViewById(R.id.mydata_list_id);

    }

    private void loadData() {
        DisposableManager.subscribeWithCache(new SingleValueSource<List<TemperautreRecordModel>>() {
            @Override
            protected List<TemperautreRecordModel> startOnNext() {
                // 后台获取数据吧!
                return controller.getTemperatureAnalysisManager().getTemperatureRecords();
            }
        }, new LoggingObserver<List<TemperautreRecordModel>>(TAG, "intLogic") {
            @Override
            public void onNext(List<TemperautreRecordModel> list) {
                // A null list and an empty list both end in the same no-data message with the list
                // hidden.
                if (list == null) {
                    // 处理空数据显示
                    listController.showNoData(getString(R.string.empty_temp_tip));
                    listView.setVisibility(View.GONE);
                } else {
                    // 处理列表显示
                    showRecords(list);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_analy_temperature_record;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing the subscription first keeps a late result from reaching views of a page being
        // destroyed.
        DisposableManager.getInstance().removeDisposable(TAG);
        super.onDestroy();
    }

    /**
     * 处理 分析头部 按钮的事件
     */
    private void initTitle() {

        // Only the first icon slot gets a click listener, which goes back; the second listener is
        // null.
        getTitleBar().setTitleRes(R.string.calendar_all_record_title)
                .setIconClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }, null)
                .setIconRes(R.drawable.nav_btn_back, -1);
    }

    private void showRecords(List<TemperautreRecordModel> list) {
        if (list.isEmpty()) {
            listController.showNoData(getString(R.string.empty_temp_tip));
            listView.setVisibility(View.GONE);
        } else {

            // empty 为假啦
            listController.hideNoData();
            listView.setVisibility(View.VISIBLE);
            // A new adapter over the application context replaces the list's contents on each
            // load.
            TemperatureRecordListAdapter listAdapter = new TemperatureRecordListAdapter(getApplicationContext(), list);
            listView.setAdapter(listAdapter);
        }
    }
}
