/*
 * Shows the records list. onCreate sets the title and finds the ListView, and each onResume binds
 * a new RecordListAdapter over what AllRecordController returns.
 */
package com.velnenex.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.RecordListAdapter;
import com.velnenex.calendar.controller.AllRecordController;

/**
 * All diaries: every day with a diary or record, newest first, shown by RecordListAdapter.
 */
public class MyRecordsActivity extends CalendarBaseActivity {

    private ListView listView;

    public static void enterActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyRecordsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_records;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.my_records_title));
        listView = (ListView) findViewById(R.id.lv_my_records);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Building the adapter in onResume rather than onCreate reloads the records whenever the
        // screen returns to the front, so entries changed on another screen appear.
        listView.setAdapter(new RecordListAdapter(this, AllRecordController.getInstance().getRecords(this)));
    }
}
