/*
 * Shows all pregnancy records in a list below a fixed header. loadData first binds the adapter to
 * the activity's own records list, which is still empty, so the header appears at once. It then
 * queues a task through AsyncTaskManager that asks the pregnancy manager for every record. When
 * the task finishes, the results are copied into that same list and the adapter is notified.
 */
package com.velnenex.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.oblatia.framework.skin.SkinInflater;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.PregnancyRecordAdapter;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PregnancyMoreRecordActivity extends MenstrualBaseActivity {
    private ListView listView;
    private PregnancyRecordAdapter adapter;
    /**
     * This list object is passed to the adapter when the adapter is created, so fetchRecords
     * refills it in place rather than replacing it.
     */
    private List<PregnancyModel> records = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pregnancy_record;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
    }

    private void initViews() {
        getTitleBar().setTitle("孕期记录");
        listView = (ListView) findViewById(R.id.ll_pregnancy);
        View headerView = SkinInflater.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_pregnancy_more_record_head, null);
        // The header is added before refreshAdapter calls setAdapter; older Android versions
        // require addHeaderView to come before setAdapter.
        listView.addHeaderView(headerView);
    }

    private void loadData() {
        // The first call creates the adapter; later calls only notify it.
        refreshAdapter();
        fetchRecords();
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new PregnancyRecordAdapter(this, records);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void fetchRecords() {
        AsyncTaskManager.addTaskWithMsg(getApplicationContext(), "", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                // The list returned here reaches onFinish as its result argument.
                return CalendarController.getInstance().getPregnancyManager().getAllPregnancies();
            }

            @Override
            public void onFinish(Object result) {
                List<PregnancyModel> records_ = (List<PregnancyModel>) result;
                // A null or empty result leaves the current list and the adapter untouched.
                if (records_ == null || records_.size() <= 0) {
                    return;
                }
                records.clear();
                records.addAll(records_);
                refreshAdapter();
            }
        });
    }
}
