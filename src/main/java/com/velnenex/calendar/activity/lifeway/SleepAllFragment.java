/*
 * Lists every sleeping record below a header view. Once the activity is created, the fragment
 * finds the ListView, adds the header and attaches a SleepRecordAdapter over its own records list.
 * It then fetches all records from SleepingController through AsyncTaskManager. A non-empty result
 * replaces the list contents and refreshes the rows.
 */
package com.velnenex.calendar.activity.lifeway;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.SleepingController;
import com.velnenex.calendar.model.SleepingRecordModel;
import com.velnenex.period.base.activity.MenstrualBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 睡眠
 */
public class SleepAllFragment extends MenstrualBaseFragment {
    private ListView listView;
    private View headerView;

    private List<SleepingRecordModel> records = new ArrayList<SleepingRecordModel>();
    private SleepRecordAdapter recordAdapter;

    public static SleepAllFragment newInstance() {
        return new SleepAllFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_sleep_habit_all_record_listview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initAdapter();
    }

    private void initViews() {
        titleBar.setCustomLayout(-1);
        listView = (ListView) getContentLayout().findViewById(R.id.lv_all_sleep_habit);
        addHeader();
    }

    private void addHeader() {
        // Inflating with a null parent means the header's root layout params are not resolved
        // against a parent.
        headerView = SkinHelper.getInstance(getActivity()).getLayoutInflater().inflate(R.layout.layout_sleep_head, null);
        // The header is added before initAdapter sets the adapter, the order ListView required
        // before API 19.
        listView.addHeaderView(headerView);

    }

    private void initAdapter() {
        // The adapter holds this same records list, so filling it in place and calling
        // notifyDataSetChanged updates the rows.
        recordAdapter = new SleepRecordAdapter(getActivity().getApplicationContext(), records);
        listView.setAdapter(recordAdapter);
        loadRecords();
    }

    private void loadRecords() {
        AsyncTaskManager.addIoTask(getActivity().getApplicationContext(), true, "", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {

                return SleepingController.getInstance().getAllSleepingRecords();

            }

            @Override
            public void onFinish(Object result) {
                List<SleepingRecordModel> list = (List<SleepingRecordModel>) result;
                // A null or empty result leaves the current rows as they are rather than clearing
                // them.
                if (list != null && list.size() > 0) {
                    records.clear();
                    records.addAll(list);
                    recordAdapter.notifyDataSetChanged();

                }
            }
        });
    }


}
