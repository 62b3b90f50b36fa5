/*
 * Lists every menstrual analysis record the caller passes in, or shows an empty tip. onCreate
 * builds the empty-tip helper and the title, then clears the analysis manager's latestResult and
 * cachedRecords. loadData then hands DisposableManager a SingleValueSource that copies the intent
 * list, together with a LoggingObserver whose onNext passes that list to showRecords. showRecords
 * chooses between the empty tip and a MenstrualDataListAdapter over the list, and onDestroy
 * removes the subscription kept under logTag.
 */
package com.velnenex.calendar.activity.period;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblatia.framework.ui.views.LinearListView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.MenstrualDataListAdapter;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.NoDataViewHelper;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.model.MenstrualAnalysisCalculateModel;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.ArrayList;

public class MenstrualAnalysisRecordActivity extends MenstrualBaseActivity {
    /**
     * Passed to LoggingObserver and used again by removeDisposable in onDestroy.
     */
    private static final String logTag = "MenstrualAnalysisRecordActivity";
    /**
     * intent数据的intent的key
     */
    private static final String dataKey = "DATA_KEY";

    private LinearListView listView;

    private NoDataViewHelper emptyTip;

    private AnalysisController controller;

    public static void enter(Context context, ArrayList<MenstrualAnalysisCalculateModel> datas) {
        Intent intent = new Intent();
        intent.setClass(context, MenstrualAnalysisRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // datas goes in as a Serializable extra and is read back under dataKey in reverseList.
        intent.putExtra(dataKey, datas);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyTip = new NoDataViewHelper(this);
        initTitle();
        initViews();
        controller = AnalysisController.getInstance();
        // Both fields are cleared on every open, before loadData; the list shown here comes from
        // the intent extra, not from them.
        controller.getMenstrualAnalysisManager().latestResult = null;
        controller.getMenstrualAnalysisManager().cachedRecords = null;
        loadData();
    }

    private void initViews() {
        listView = (LinearListView) findViewById(R.id.mydata_list_id);
    }



    private void loadData() {
        // startOnNext yields a single value, the copied list, which the observer's onNext casts
        // back to the list type and passes on to showResult.
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return reverseList();
            }

            // Works on a copy, leaving the extra's list untouched, newest first as the manager
            // gives it. A missing extra yields an empty list.
            protected ArrayList<MenstrualAnalysisCalculateModel> reverseList() {
                ArrayList<MenstrualAnalysisCalculateModel> othDatas = (ArrayList<MenstrualAnalysisCalculateModel>) getIntent().getSerializableExtra(
                        dataKey);
                ArrayList<MenstrualAnalysisCalculateModel> datas = new ArrayList<MenstrualAnalysisCalculateModel>();
                if (othDatas != null) {
                    datas.addAll(othDatas);
                }
                return datas;

            }
        }, new LoggingObserver(logTag, "intLogic") {
            @Override
            public void onNext(Object result) {
                showResult((ArrayList<MenstrualAnalysisCalculateModel>) result);
            }

            public void showResult(ArrayList<MenstrualAnalysisCalculateModel> datas) {
                if (datas != null) {
                    showRecords(datas);
                } else {
                    emptyTip.showNoData(MenstrualAnalysisRecordActivity.this.getString(R.string.empty_period_tip));
                    listView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_analy_period_record;
    }

    private void initTitle() {
        getTitleBar().setTitleRes(R.string.calendar_all_record_title).setIconClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null).setIconRes(R.drawable.nav_btn_back, -1);
    }


    private void showRecords(ArrayList<MenstrualAnalysisCalculateModel> datas) {

        // A single model without periodStartCalendar counts as no data, the same as an empty list;
        // checking for size 1 first makes get(0) valid.
        if (datas.size() == 1 && datas.get(0).periodStartCalendar == null) {
            emptyTip.showNoData(getString(R.string.empty_period_tip));
            listView.setVisibility(View.GONE);
        } else if (datas.isEmpty()) {
            emptyTip.showNoData(getString(R.string.empty_period_tip));
            listView.setVisibility(View.GONE);
        } else {
            emptyTip.hideNoData();
            listView.setVisibility(View.VISIBLE);
            // The adapter is built over the copied list, with one row per model in the order
            // given.
            MenstrualDataListAdapter adapter = new MenstrualDataListAdapter(this, datas);
            listView.setAdapter(adapter);
        }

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
        // Uses the same logTag handed to LoggingObserver, so the load started in onCreate is
        // removed together with the screen.
        DisposableManager.getInstance().removeDisposable(logTag);
        super.onDestroy();
    }
}
