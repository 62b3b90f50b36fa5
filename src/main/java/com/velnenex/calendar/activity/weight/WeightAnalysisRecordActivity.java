/*
 * Screen listing saved weight records. enter() starts it from any Context. onCreate sets up the
 * title, the list view and the no-data helper, then loadData pulls records from
 * AnalysisController's weight manager through DisposableManager.subscribeWithCache. The observer
 * either fills the list with a WeightRecordAdapter or hides it and shows the empty-weight tip.
 * That happens for a null result and for an empty list alike. onDestroy removes what
 * DisposableManager holds under TAG.
 */
package com.velnenex.calendar.activity.weight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblatia.framework.ui.views.LinearListView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.WeightRecordAdapter;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.NoDataViewHelper;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.model.WeightRecordModel;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.List;

public class WeightAnalysisRecordActivity extends MenstrualBaseActivity {
    private static final String TAG = "WeightAnalysisRecordActivity";
    private LinearListView listView;
    private NoDataViewHelper tipController;
    private AnalysisController dataManager;

    public static void enter(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WeightAnalysisRecordActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as the application
        // context, which Android otherwise rejects for startActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. tipController, listView and dataManager must all be set before
        // loadData() subscribes, because its callbacks read all three.
        tipController = new NoDataViewHelper(this);
        initTitle();
        initViews();
        dataManager = AnalysisController.getInstance();
        loadData();
    }

    private void initViews() {
        listView = (LinearListView) findViewById(R.id.mydata_list_id);
    }

    private void loadData() {
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {

                // The record list is returned as a plain Object, so onNext must cast it back.
                return loadRecords();
            }

            protected List<WeightRecordModel> loadRecords() {
                return dataManager.getWeightAnalysisManager().getWeightRecords();
            }
        }, new LoggingObserver(TAG, "intLogic") {
            @Override
            public void onNext(Object o) {
                // The cast depends on the source above returning either a List<WeightRecordModel>
                // or null.
                List<WeightRecordModel> recordModels = (List<WeightRecordModel>) o;
                handleRecords(recordModels);
            }

            public void handleRecords(List<WeightRecordModel> recordModels) {
                // A null result is handled here; a non-null but empty list is handled the same way
                // inside showRecords.
                if (recordModels != null) {
                    showRecords(recordModels);
                } else {
                    tipController.showNoData(getString(R.string.empty_weight_tip));
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_analy_weight_record;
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
        // TAG is the same string handed to the LoggingObserver in loadData, and it is removed
        // before super.onDestroy() runs.
        DisposableManager.getInstance().removeDisposable(TAG);
        super.onDestroy();
    }

    private void initTitle() {
        // Only the first icon gets a click listener and a drawable; the second gets a null
        // listener and -1, and the first icon's click goes to onBackPressed.
        getTitleBar().setTitleRes(R.string.calendar_all_record_title)
                .setIconClickListeners(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }, null)
                .setIconRes(R.drawable.nav_btn_back, -1);
    }

    private void showRecords(final List<WeightRecordModel> recordModels) {
        // Treated like a null result: tip shown, list hidden, and no adapter built.
        if (recordModels.isEmpty()) {
            tipController.showNoData(getString(R.string.empty_weight_tip));
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        tipController.hideNoData();
        // The adapter gets the application context rather than the activity.
        WeightRecordAdapter adapter = new WeightRecordAdapter(getApplicationContext(), recordModels);
        listView.setAdapter(adapter);
    }

}
