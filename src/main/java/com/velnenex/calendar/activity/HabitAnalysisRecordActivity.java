/*
 * Lists every habit record. onCreate sets up the no-data helper, title and list, gets
 * AnalysisController and then loads the records through DisposableManager.subscribeWithCache. A
 * null result changes nothing on screen, an empty list shows the no-data tip and hides the list,
 * and a non-empty list is shown with HabitRecordAdapter.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.framework.ui.views.LinearListView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.HabitRecordAdapter;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.NoDataViewHelper;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.List;

public class HabitAnalysisRecordActivity extends MenstrualBaseActivity {
    private static final String TAG = "HabitAnalysisRecordActivity";
    private LinearListView recordList;
    private AnalysisController dataManager;
    private NoDataViewHelper loadingHelper;

    public static void enter(Context context) {

        Intent intent = new Intent();
        intent.setClass(context, HabitAnalysisRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper has to exist before loadRecords, because showRecords uses it in both the
        // empty and non-empty branches.
        loadingHelper = new NoDataViewHelper(this);
        initTitle();
        initViews();
        // dataManager must be set before loadRecords, because fetchRecords reads it when the
        // source emits.
        dataManager = AnalysisController.getInstance();
        loadRecords();
    }

    private void initViews() {
        recordList = (LinearListView) findViewById(R.id.mydata_list_id);
    }

    private void loadRecords() {
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return fetchRecords();
            }

            protected List<CalendarRecordModel> fetchRecords() {
                return dataManager.getMenstrualAnalysisManager().getRecordList();
            }
        }, new LoggingObserver(TAG, "intLogic") {

            @Override
            public void onNext(Object t) {
                // The unchecked cast relies on startOnNext returning the list from getRecordList.
                handleRecords((List<CalendarRecordModel>) t);
            }

            public void handleRecords(List<CalendarRecordModel> model) {
                // A null list leaves the screen unchanged; no no-data tip is shown for it.
                if (model != null) {
                    showRecords(model);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_analy_habit_record;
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
        // Drops whatever is registered under TAG before the activity goes away.
        DisposableManager.getInstance().removeDisposable(TAG);
        super.onDestroy();
    }


    private void initTitle() {
        getTitleBar().setTitleRes(R.string.calendar_all_record_title).setIconClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null).setIconRes(R.drawable.nav_btn_back, -1);
    }

    /**
     * Expects a non-null list. The no-data tip and the list are toggled so that only one of them
     * is visible.
     */
    private void showRecords(List<CalendarRecordModel> list) {
        if (list.isEmpty()) {
            loadingHelper.showNoData(getString(R.string.empty_harbit_tip));
            recordList.setVisibility(View.GONE);
        } else {
            recordList.setVisibility(View.VISIBLE);
            loadingHelper.hideNoData();
            HabitRecordAdapter recordAdapter = new HabitRecordAdapter(getApplicationContext(), list);
            recordList.setAdapter(recordAdapter);
            // The event is tracked only when the list is actually filled.
            ActivityNavigator.trackEvent("fillListView");
        }
    }
}
