/*
 * Shows one day's sleep records and a footer row for adding another record. The day arrives as a
 * serializable CalendarRecordModel extra. If the extra or its date is missing, the activity
 * finishes before any view is built. The footer works out a suggested start and a latest end time
 * and opens AddSleepingActivity with them. When a DateHolder event is delivered, onEventMainThread
 * reloads that date's record from the record manager and refreshes the shared list in place.
 */
package com.velnenex.calendar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblatia.framework.skin.SkinInflater;
import com.oblatia.framework.util.DateUtil;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.SleepingRecordAdapter;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.message.DateHolder;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.SleepingRecordModel;
import com.velnenex.calendar.util.SleepingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SleepingActivity extends CalendarBaseActivity {
    /**
     * The same key is used to write the extra in enterActivity and to read it in loadRecord.
     */
    public static final String CalendarRecord = "CALENDAR_RECORD";
    private ListView listView;
    /**
     * Handed to the adapter in initViews and later changed with clear and addAll, so the adapter
     * keeps pointing at the same object.
     */
    private List<SleepingRecordModel> sleepRecords = new ArrayList();
    private CalendarRecordModel calendarRecord;
    private Activity activity;
    private SleepingRecordAdapter adapter;

    public static void enterActivity(Context context, CalendarRecordModel calendarRecord) {
        Intent intent = new Intent(context, SleepingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CalendarRecord, calendarRecord);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleeping;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        loadRecord();
        // loadRecord may already have called finish; returning here keeps initViews from reading a
        // null calendarRecord.
        if (isFinishing()) {
            return;
        }
        initViews();
    }

    private void loadRecord() {
        calendarRecord = (CalendarRecordModel) getIntent().getSerializableExtra(CalendarRecord);
        if (calendarRecord == null || calendarRecord.getmCalendar() == null) {
            this.finish();
            return;
        }
        if (calendarRecord.getSleepingRecordModels() != null) {
            // The records are copied into this activity's own list, so the clear in
            // onEventMainThread leaves the model's list alone.
            sleepRecords.addAll(calendarRecord.getSleepingRecordModels());
        }
    }

    private void initViews() {
        setupTitleBar();
        listView = (ListView) findViewById(R.id.lv_sleeping);
        View footer = SkinInflater.from(activity).getLayoutInflater().inflate(R.layout.footer_sleeping_record_list, null);
        LinearLayout layout_add = (LinearLayout) footer.findViewById(R.id.ll_add_sleeping_record);
        layout_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar initStart = null;
                Calendar initMaxEnd = null;
                // With no records, both bounds stay null and are passed to AddSleepingActivity
                // that way.
                if (sleepRecords != null && sleepRecords.size() > 0) {
                    SleepingRecordModel last = sleepRecords.get(sleepRecords.size() - 1);
                    initStart = Calendar.getInstance();
                    // The suggested start is the end time of the last record in the list.
                    initStart.setTimeInMillis(last.end);
                    Calendar today = Calendar.getInstance();
                    // The date is cloned so that setting the hour and minute does not change the
                    // calendar held by calendarRecord.
                    Calendar record = (Calendar) calendarRecord.getmCalendar().clone();
                    // Example: for a record dated yesterday, with the time now 10:15:42, the
                    // latest end becomes yesterday at 23:59:00; for a record dated today it
                    // becomes today at 10:15:00.
                    if (!DateUtil.isSameDay(record, today)) {// 如果不是同一天，记录日期的最大结束时间为23:59
                        record.set(Calendar.HOUR_OF_DAY, 23);
                        record.set(Calendar.MINUTE, 59);
                    } else {// 如果同一天，当前时间就是最大结束时间
                        record = today;
                    }
                    SleepingUtils.clearSecondsAndMillis(record);// 清除秒和毫秒
                    initMaxEnd = record;
                }
                AddSleepingActivity.enterActivity(activity, calendarRecord.getmCalendar(), initStart, initMaxEnd, -1);

            }
        });
        listView.addFooterView(footer);
        adapter = new SleepingRecordAdapter(activity, listView, calendarRecord.getmCalendar(), sleepRecords);
        listView.setAdapter(adapter);
    }

    private void setupTitleBar() {
        getTitleBar().setTitleRes(R.string.sleeping_time);
    }


    public void onEventMainThread(DateHolder dateHolder) {
        CalendarRecordModel newModel = CalendarController.getInstance().getRecordManager().getRecordByDate(dateHolder.getDate());
        // If no record exists for that date, the list and the adapter are left as they were.
        if (newModel != null) {
            sleepRecords.clear();
            if (newModel.getSleepingRecordModels() != null) {
                sleepRecords.addAll(newModel.getSleepingRecordModels());
            }
            // The adapter can still be null if an event arrives before initViews has run.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
