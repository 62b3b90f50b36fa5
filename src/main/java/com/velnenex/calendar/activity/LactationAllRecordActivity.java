/*
 * Lists lactation records grouped by day, under a fixed header, with a footer shown only when
 * there are no groups. loadRecords hands a grouping query to the controller as a task, and the
 * task posts its result to RecordHandler, which calls updateRecords to refill the list the adapter
 * was built on. A type 5 LactationEvent makes the controller update and delete remotely, refreshes
 * the list and the empty footer, and posts a type 2 event. LactationAnalysisActivity reacts to
 * that type 2 event by reloading its head status and health analysis.
 */
package com.velnenex.calendar.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.LactationAllRecordAdapter;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.message.LactationEvent;
import com.velnenex.calendar.model.LactationModel;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LactationAllRecordActivity  extends CalendarBaseActivity {
    @Inject
    LactationController mController;
    /**
     * Created while the framework constructs the activity on the main thread, so by Android's
     * Handler rules it is bound to that thread's looper; it holds the activity only weakly.
     */
    private Handler handler = new RecordHandler(this);

    private LactationAllRecordAdapter adapter;
    /**
     * The outer list has one entry per day and each inner list holds that day's records; this same
     * instance is handed to the adapter, so it is refilled in place rather than replaced.
     */
    private List<List<LactationModel>> records;
    private ListView listView;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lactation_all_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews assigns listView and adds the header and footer, and
        // initData then sets the adapter on that list.
        initViews();
        initData();
    }

    private void initViews() {
        titleBar.setTitleRes(R.string.all_record);

        listView = (ListView) findViewById(R.id.lv_all_lactation);
        View headerView =SkinHelper.getInstance(getApplicationContext()).getLayoutInflater().inflate(R.layout.header_lactation_all_record, null);

        emptyView = SkinHelper.getInstance(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_lactation_nodata,listView,false);
        TextView emptyText = emptyView.findViewById(R.id.tv_lactation_nodata);
        emptyText.setText(R.string.empty_pregrany_tip);
        emptyView.setVisibility(View.GONE);

        // Passing false makes the header and the empty footer non-selectable rows.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(emptyView, null, false);
    }

    private void initData() {
        records = new ArrayList<>();
        adapter = new LactationAllRecordAdapter(CalendarApp.getContext(), records);
        listView.setAdapter(adapter);
        loadRecords();
    }

    private void loadRecords() {
        mController.submitLocalTask("getGroupByDay", new Runnable() {
            @Override
            public void run() {
                // Groups relative to the time of the baby-age helper's calendar, read when the
                // task runs.
                List<List<LactationModel>> groupByDay = mController.getGroupedLactations(CalendarController.getInstance().getBabyAgeHelper().getCalendar().getTimeInMillis());

                // hand the result over to the main thread
                handler.obtainMessage(0, groupByDay).sendToTarget();
            }
        });
    }

    private void updateRecords(List<List<LactationModel>> records){
        if (this.records == null) {
            this.records = new ArrayList<>();
        }
        // Clearing before adding means a null or empty result leaves zero groups, so the empty
        // footer is shown.
        this.records.clear();

        if (records != null && records.size() > 0) {
            this.records.addAll(records);
        }

        adapter.notifyDataSetChanged();
        setEmptyVisible(this.records.size() <= 0);
    }

    private void setEmptyVisible(boolean b) {
        if (b) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(LactationEvent event) {
        if (event.type == 5) {
            if (!isFinishing()) {
                mController.updateAndDeleteRemote(event.data);
                int size = 0;
                if (records != null) {
                    size = records.size();
                }
                // Visibility is judged from the current list, which this method does not change
                // itself.
                setEmptyVisible(size <= 0);
                adapter.notifyDataSetChanged();
            }
            // Posted even when the activity is finishing, so listeners still refresh.
            EventBus.getDefault().post(new LactationEvent(2, null));
        }
    }

    private static class RecordHandler extends Handler {
        private WeakReference<LactationAllRecordActivity> activityRef;

        public RecordHandler(LactationAllRecordActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LactationAllRecordActivity activity = activityRef.get();
            // If the activity has already been collected, the result is dropped.
            if(activity != null){
                // obj is the grouped list from loadRecords. null is treated as empty by
                // updateRecords.
                activity.updateRecords((List<List<LactationModel>>)msg.obj);
            }
        }
    }
}
