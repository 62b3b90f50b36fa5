/*
 * Lists the user's reminders from ReminderManager in a ListView, with a footer button that opens
 * CAlarmActivity to add one. registerDilutions reloads the manager's data for the current user and
 * notifies the adapter. That reload runs on resume, when the adapter reports a change, once when a
 * 60-second timer fires, and when EventDispatcher delivers event -20200 or -1000. The event
 * subscription and the timer are set up while the view is built in onCreate and released in
 * onDestroy.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.app.common.util.CalendarModeListener;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.menstrualcycle.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.ui.activity.user.controller.UserController;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reminder
 */
public class ReminderActivity extends MenstrualBaseActivity implements CalendarModeListener {


    private String TAG16 = "ReminderActivity";
    private TextView titleView, emptyView;
    /**
     * Re-read from the launching intent's "bFromNotifycation" extra on every refresh.
     */
    private boolean fromNotification = false;
    private ReminderAdapter adapter;


    /**
     * NEW_TASK lets a context that is not an Activity, such as a notification, start this screen.
     */
    public static Intent getNotifyIntent(Context context) {
        Intent intent = new Intent(context, ReminderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * CLEAR_TOP reuses an existing instance and closes whatever sits above it. The extra key must
     * match the one read in registerDilutions.
     */
    public static void enterActivity(Context context, boolean bFromNotifycation) {
        Intent intent = new Intent(context, ReminderActivity.class);
        intent.putExtra("bFromNotifycation", bFromNotifycation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Because setIntent is not called, getIntent keeps returning the intent that first created
     * this activity, extras included.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fixOrientation();
    }

    @Override
    public int getLayoutId() {

        return R.layout.layout_reminder_new;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerDilutions();
    }

    @Override
    public void onBackPressed() {
        handleFinish();
    }

    public void handleFinish() {
        try {
            if (fromNotification) {
                finish();
            } else {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fixOrientation() {
        titleBar.setTitleRes(R.string.my_reminder);
        ListView mListView = (ListView) findViewById(R.id.listViewReminder);
        // The adapter is given the manager's entries once and is afterwards only notified, never
        // rebuilt, so the manager's refresh must update that same list.
        adapter = new ReminderAdapter(this, ReminderManager.getInstance().getEntries());
        adapter.setListener(new ReminderAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                registerDilutions();
            }
        });
        View footView = SkinHelper.getInstance(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_reminder_footview_addcalarm, null);
        View msgView = footView.findViewById(R.id.layout_reminder_headview_btn_add);
        msgView.setOnClickListener(addAlarmClickListener);
        // The footer is added before setAdapter, which older ListView versions require.
        mListView.addFooterView(footView);

        mListView.setAdapter(adapter);
        //设置事件订阅
        EventDispatcher.getInstance().register(this);
        isTranslucentOrFloating();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void isTranslucentOrFloating() {
        // Runs once, 60 seconds after creation, not repeatedly; the Timer thread hands the refresh
        // over to the UI thread.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registerDilutions();
                    }
                });
            }
        }, 60 * 1000);
    }

    private View.OnClickListener addAlarmClickListener = new View.OnClickListener() {
        /**
         * 添加一个新提醒
         */
        @Override
        public void onClick(View v) {
            CAlarmActivity.enterActivity(ReminderActivity.this, null);
        }
    };

    private Timer refreshTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            //清除事件订阅
            EventDispatcher.getInstance().unregister(this);
            refreshTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The manager data is refreshed first and the adapter notified second, so the list redraws
     * from the new entries.
     */
    private void registerDilutions() {
        fromNotification = getIntent().getBooleanExtra("bFromNotifycation", false);
        ReminderManager.getInstance().refresh(this, UserController.getInstance().getUserIdentity(this));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void excuteExtendOperation(int type, Object object) {
        switch (type) {
            // Both codes reload the list. -20200 is posted by StartReminderController from a
            // background IO task, which is why the work is handed to the UI thread.
            case -20200:
            case -1000:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registerDilutions();
                    }
                });
                break;
        }

    }
}
