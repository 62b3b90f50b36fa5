package com.velnenex.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.MilestoneAdapter;
import com.velnenex.calendar.controller.MilestoneController;
import com.velnenex.calendar.message.LoadStateEvent;

import javax.inject.Inject;

/**
 * The baby's milestones, two to a row; a milestone opens its edit screen. The list is fetched
 * from the server when online and shown again once it arrives.
 */
public class MilestoneActivity extends CalendarBaseActivity {

    @Inject
    MilestoneController controller;

    private ListView listView;

    public static void enterActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MilestoneActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_milestone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.milestone_title));
        listView = (ListView) findViewById(R.id.lv_milestone);
        controller.fetchMilestones();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMilestones();
    }

    private void showMilestones() {
        listView.setAdapter(new MilestoneAdapter(this, controller.groupIntoPairs(controller.getMilestones())));
    }

    /** The base activity registers this screen with EventBus. */
    public void onEventMainThread(LoadStateEvent event) {
        if (event.code == LoadStateEvent.CODE_SECOND) {
            showMilestones();
        }
    }
}
