/*
 * Shows one day's breastfeeding data: a two-tab pager for the two feeding modes, a summary of the
 * day's last feeding, and a list of records. The controller loads records on a background task,
 * and ActivityHandler delivers them to the UI thread while holding the activity only weakly. Newly
 * saved records are put at the top through the same handler. LactationEvent types 1, 5 and 7
 * arrive over EventBus and trigger a save, a reload, or an update with remote delete; each then
 * posts type 2. The controller's timer is stopped while the screen is started, and notifications
 * are enabled only while the app is in the background.
 */
package com.velnenex.calendar.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.framework.ui.views.PagerSlidingTabStrip;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.LactationCurrDayRecordAdapter;
import com.velnenex.calendar.adapter.QinweiPingweiPagerAdapter;
import com.velnenex.calendar.message.LactationEvent;
import com.velnenex.calendar.message.RefreshMarker;
import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.model.LactationModel;
import com.velnenex.calendar.view.help.LactationTimerStateHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class LactationActivity extends CalendarBaseActivity {
    /**
     * Set by LactationActivity$$InjectAdapter.injectMembers. Every data read and write here goes
     * through it, so it must be set before initData runs.
     */
    @Inject
    LactationController controller;
    
    public static final String TAG = "LactationActivity";
    
    /**
     * Message codes handled by ActivityHandler: SHOW replaces the whole list, and PREPEND inserts
     * one record at the top.
     */
    private static final int MSG_SHOW_RECORDS = 0;
    private static final int MSG_PREPEND_RECORD = 1;
    
    private View searchView;

    // Viewpager的tab
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * These equal the pager positions; highlightTab and selectInitialTab assume exactly these two
     * tabs at 0 and 1.
     */
    public static final int TAB_QINWEI = 0;
    public static final int TAB_PINGWEI = 1;

    // 上一次哺乳记录布局
    private View lastDataView;
    private TextView tvTime;
    private TextView tvTimeAgo;
    private TextView tvTimeDesc;

    private LinearListView listView;
    /**
     * Shared with recordAdapter and always mutated in place, never reassigned after creation, so
     * the adapter keeps seeing the same list.
     */
    private List<LactationModel> records;
    private LactationCurrDayRecordAdapter recordAdapter;
    private View lastLactationView;
    private TextView lastLactationTitle;
    private View noDataView;

    private static final String SIMPLE_NAME = LactationActivity.class.getSimpleName();

    public static final String INTENT_KEY_DAY_CALENDER = "day_calender";
    /**
     * Epoch millis of the day being shown; getIntentData defaults it to the current time.
     */
    private long dayCalendar;

    public static final String INTENT_KEY_TAB_FROM_EMPTY = "tab_from_empty";
    /**
     * -1 means no tab was requested, and selectInitialTab then chooses one.
     */
    private int initialTab = -1;
    
    /**
     * Created during field initialisation on the main thread, so messages sent from the background
     * task are handled on the UI thread.
     */
    private Handler handler = new ActivityHandler(this);
    
    /**
     * Limits the search button to opening the tutorial once, until a RefreshMarker event resets
     * this flag.
     */
    private boolean tutorialShown = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lactation;
    }

    public static void enterActivity(Context context, long dayCalender) {
        context.startActivity(getIntent(context,dayCalender));
    }
    
    /**
     * NEW_TASK is added so callers holding a non-activity Context can use the returned intent.
     */
    public static Intent getIntent(Context context, long dayCalender) {
    	Intent intent = new Intent(context, LactationActivity.class);
        intent.putExtra(INTENT_KEY_DAY_CALENDER, dayCalender);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    
    /**
     * The order matters. dayCalendar must be read before the pager adapter and lists use it, and
     * initTitle creates tabStrip, which the next two steps dereference.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取从其它界面传过来的数据
        getIntentData();
        initTitle();
        initViews();
        initData();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer is stopped while this screen is visible and restarted in onStop with the
        // application context, so the timer never holds this activity.
        controller.stopTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        controller.startTimer(getApplicationContext());
    }

    /**
     * 初始化界面标题
     */
    private void initTitle() {
        titleBar.setCustomLayout(R.layout.title_lactation);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
        tabStrip.setShouldExpand(true);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab text alpha in step with the page the user selects.
                highlightTab(position);
            }
        });
        findViewById(R.id.rl_communtity_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts event type 6, the same as onBackPressed; this class's own event handler
                // reacts only to types 1, 5 and 7.
                EventBus.getDefault().post(new LactationEvent(6, null));
            }
        });
        searchView = findViewById(R.id.rlImageSearch);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The tutorial opens only on the first click; the flag is set on every click.
            	if (!tutorialShown) {
                	Intent intent = new Intent(LactationActivity.this, LactationTutorialActivity.class);
                	startActivity(intent);
            	}
                tutorialShown = true;
            }
        });
        
        ((TextView) findViewById(R.id.baselayout_iv_search)).setTextColor(SkinManager.getInstance().getColor(R.color.white_a));
        ((ImageView) findViewById(R.id.baselayout_iv_left)).setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.nav_btn_back));
        SkinManager.getInstance().setBackground(getTitleBar(), R.drawable.apk_default_titlebar_bg);
        tabStrip.setIndicatorColor(SkinManager.getInstance().getColor(R.color.white_a));
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_activitylactation_weiyangfangshi);
        viewPager.setAdapter(new QinweiPingweiPagerAdapter(getSupportFragmentManager(), dayCalendar));
        lastDataView = findViewById(R.id.rl_fragmentqinwei_last_data);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTimeAgo = (TextView) findViewById(R.id.tv_time_qianhou);
        tvTimeDesc = (TextView) findViewById(R.id.tv_time_desc);
        listView = (LinearListView) findViewById(R.id.lv_all_lactation);
        noDataView = findViewById(R.id.layout_view_lactation_nodata);
        noDataView.setVisibility(View.GONE);
        // The pager fills the screen height minus 190dp. For example, a 1920px screen at 3x
        // density gives 1920 - 570 = 1350px.
        viewPager.getLayoutParams().height = DeviceUtils.getScreenHeight(getApplicationContext()) - DeviceUtils.dpToPx(getApplicationContext(), 190.0F);
        viewPager.invalidate();
        lastLactationView = findViewById(R.id.layout_view_last_lactation);
        lastLactationTitle = (TextView) findViewById(R.id.tv_last_lactation_title);
        tabStrip.setUnderlineColor(SkinManager.getInstance().getColor(R.color.black_b));
    }

    private void initData() {
        // Binds the strip to the pager before initTabColors, because that method reads the tab
        // views that are then the strip's first child.
        tabStrip.setViewPager(viewPager);
        initTabColors();
        showLastInfo(dayCalendar);
        initRecordList();
        selectInitialTab();
    }

    private void selectInitialTab() {
        // Precedence is: an explicit tab first. Otherwise, for today, a running timer picks the
        // direct-feeding tab; failing that, the record the controller returns for id 0 picks tab 0
        // when its type is 1 and tab 1 when its type is 2. A past day always opens tab 0. If today
        // has no such record, the pager stays on its current page.
        if (initialTab >= 0) {
            viewPager.setCurrentItem(initialTab);
        } else {
            if (controller.isToday(dayCalendar)) {
                if (LactationTimerStateHelper.isRun(getApplicationContext())) {
                    viewPager.setCurrentItem(TAB_QINWEI);
                } else {
                    LactationModel last = controller.getLactationById(0);
                    if (last != null) {
                        if (last.getWeiyangType() == 1) {
                            viewPager.setCurrentItem(TAB_QINWEI);
                        }
                        if (last.getWeiyangType() == 2) {
                            viewPager.setCurrentItem(TAB_PINGWEI);
                        }
                    }
                }
            } else {
                viewPager.setCurrentItem(TAB_QINWEI);
            }
        }
    }

    private void initRecordList() {
        if (records == null) {
            records = new ArrayList<LactationModel>();
        }
        lastLactationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LactationActivity.this,LactationAllRecordActivity.class));
            }
        });
        // A past day gets its formatted date plus "哺乳" as the section title; today shows "最近哺乳".
        if (!controller.isToday(dayCalendar)) {
            lastLactationTitle.setText(controller.formatDate(dayCalendar) + "哺乳");
        } else {
            lastLactationTitle.setText("最近哺乳");
        }
        // The adapter receives the today flag computed from dayCalendar at this moment.
        recordAdapter = new LactationCurrDayRecordAdapter(records, controller.isToday(dayCalendar));
        listView.setAdapter(recordAdapter);
        loadRecords();
    }
    
    private void loadRecords() {
        // The query runs off the UI thread, and its result comes back through the handler. Today
        // uses a rolling last-24-hours window; other days use the records from startOfDay onward
        // for that day.
        controller.submitLocalTask("getPast24", new Runnable() {
            @Override
            public void run() {
                List<LactationModel> models = null;
                if (controller.isToday(dayCalendar)) {
                    models = controller.getLast24HoursRecords();
                } else {
                    models = controller.getLactationsOfDay(controller.startOfDay(dayCalendar));
                }
                handler.obtainMessage(MSG_SHOW_RECORDS, models).sendToTarget();
            }
        });
    }
    
    /**
     * A null model is dropped here, so no message is queued for it.
     */
    private void postModelUpdate(LactationModel model) {
        if (model != null) {
            handler.obtainMessage(MSG_PREPEND_RECORD, model).sendToTarget();
        }
    }

    /**
     * A null or empty result leaves the list empty and shows the no-data view.
     */
    private void showRecords(List<LactationModel> models) {
        if (records == null) {
            records = new ArrayList<LactationModel>();
        }
        records.clear();
        if (models != null && models.size() > 0) {
            records.addAll(models);
        }
        if (recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }
        setNoDataVisible(records.size() <= 0);
    }

    /**
     * An equal record already present is removed before inserting at index 0, so a re-saved record
     * moves to the top instead of appearing twice: prepending B to [A, B] gives [B, A].
     */
    private void prependRecord(LactationModel model) {
        if (records == null) {
            records = new ArrayList<LactationModel>();
        }
        if (model != null) {
            if (records.size() > 0) {
                if (records.contains(model)) {
                    records.remove(model);
                }
            }
            records.add(0, model);
        }
        if (recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }
        setNoDataVisible(records.size() <= 0);
    }
    
    private void setNoDataVisible(boolean visible) {
        if (visible) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts with tab 0 at full alpha and tab 1 at 0.7. The annotation is there because
     * View.setAlpha needs API level 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initTabColors() {
        LinearLayout layoutTab = (LinearLayout) tabStrip.getChildAt(0);
        SkinManager.getInstance().setTextColor((TextView) layoutTab.getChildAt(0), R.color.white_a);
        SkinManager.getInstance().setTextColor((TextView) layoutTab.getChildAt(1), R.color.white_a);
        layoutTab.getChildAt(0).setAlpha(1f);
        layoutTab.getChildAt(1).setAlpha(0.7f);
    }

    private void highlightTab(int position) {
        LinearLayout layoutTab = (LinearLayout) tabStrip.getChildAt(0);
        if (position == 0) {
            layoutTab.getChildAt(0).setAlpha(1f);
            layoutTab.getChildAt(1).setAlpha(0.7f);
        } else if (position == 1) {
            layoutTab.getChildAt(1).setAlpha(1f);
            layoutTab.getChildAt(0).setAlpha(0.7f);
        }
    }

    /**
     * Type 1 saves a new record tied to the shown day. Type 5 reloads the list. Type 7 updates the
     * model and deletes it remotely, then reloads. Reloads are skipped once the activity is
     * finishing, but type 2 is posted in every one of these cases.
     */
    public void onEventMainThread(LactationEvent event) {
        if (event.type == 1) {
        	event.model.setCalendar(dayCalendar);
        	Calendar calendar = Calendar.getInstance();
        	// Today's direct feeds end at the current time, and past-day feeds get end equal to
        	// begin. Bottle feeds, type 2, are then always forced to end equal to begin whatever
        	// the day.
        	if(controller.isToday(dayCalendar)) {
        		event.model.setEndTime(calendar.getTimeInMillis());
        	} else {
        		event.model.setEndTime(event.model.getBeginTime());
        	}
            if (event.model.getWeiyangType() == 2) {
                event.model.setEndTime(event.model.getBeginTime());
            }
            saveAndClose(event);
        }
        if(event.type == 5) {
            if (!isFinishing()) {
                loadRecords();
            }
        	EventBus.getDefault().post(new LactationEvent(2, null));
        }
        if(event.type == 7) {
            if (!isFinishing()) {
                controller.updateAndDeleteRemote(event.model);
                loadRecords();
            }
        	EventBus.getDefault().post(new LactationEvent(2, null));
        }
    }

    /**
     * Saving happens synchronously here; the list update is queued on the handler, so it appears
     * after this event handler returns.
     */
    private void saveAndClose(LactationEvent event) {
    	controller.saveAndSync(event.model);
        postModelUpdate(event.model);
    	EventBus.getDefault().post(new LactationEvent(2, null));
    }

    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing day extra falls back to the current time, and a missing tab extra falls
            // back to -1.
            dayCalendar = intent.getLongExtra(INTENT_KEY_DAY_CALENDER, Calendar.getInstance().getTimeInMillis());
            initialTab = intent.getIntExtra(INTENT_KEY_TAB_FROM_EMPTY, -1);
        } else {
            dayCalendar = Calendar.getInstance().getTimeInMillis();
        }
    }

    /**
     * Fills the last-record summary only when the controller returns a record for this time;
     * otherwise the three text views keep their layout values.
     */
    private void showLastInfo(long timeInMillis) {
        //查询该日期最后一条哺乳数据
        LactationModel dayLast = controller.getLactationByTime(timeInMillis);
        if (dayLast != null) {
            long start = dayLast.getBeginTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(start);
            tvTime.setText(LactationController.formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + LactationController.formatTwoDigits(calendar.get(Calendar.MINUTE)));
     
            Calendar nowCalendar = Calendar.getInstance();
            long nowTime = nowCalendar.getTimeInMillis();
            long secondDex = nowTime - start;
            nowCalendar.setTimeInMillis(secondDex);
            // Whole hours since the record began, truncated: 2.5 hours ago shows "2小时前".
            long hour = secondDex / (1000 * 60 * 60);
            tvTimeAgo.setText(hour + "小时前");
            StringBuffer buffer = new StringBuffer();
            if (dayLast.getWeiyangType() == 1) {
                nowCalendar.setTimeInMillis(0l);
                nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
                buffer.append("亲喂母乳");
                // The total direct-feeding seconds are added onto a lenient calendar set to
                // midnight and read back as units. Only the largest non-zero unit is shown: 3700
                // seconds becomes 1 h 1 min 40 s and shows "1小时", while 130 seconds shows "2分钟".
                long qinweiSecond = dayLast.getQinweiLeftSecond() + dayLast.getQinweiRightSecond();
                nowCalendar.set(Calendar.SECOND, (int) qinweiSecond);
                if (nowCalendar.get(Calendar.HOUR_OF_DAY) != 0) {
                    buffer.append(nowCalendar.get(Calendar.HOUR_OF_DAY)).append("小时");
                } else if (nowCalendar.get(Calendar.MINUTE) != 0) {
                    buffer.append(nowCalendar.get(Calendar.MINUTE)).append("分钟");
                } else if (nowCalendar.get(Calendar.SECOND) != 0) {
                    buffer.append(nowCalendar.get(Calendar.SECOND)).append("秒");
                }
            } else {
                nowCalendar.setTimeInMillis(0l);
                nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
                buffer.append("瓶喂");
                // Bottle type 1 adds "奶粉", type 2 adds "母乳", and any other value adds neither
                // before the dose in ML.
                if (dayLast.getPingweiType() == 1) {
                    buffer.append("奶粉");
                }else if(dayLast.getPingweiType() == 2){
                    buffer.append("母乳");
                }
                buffer.append(dayLast.getPingweiDose()).append("ML");
            }
            tvTimeDesc.setText(buffer.toString());
        }
    }

    @Override
    public void onBackPressed() {
    	EventBus.getDefault().post(new LactationEvent(6, null));
    }

    public void onEventMainThread(AppBackgroundEvent appBackgroundEvent) {
        // Notifications are turned on while the app is in the background and off again on
        // AppForegroundEvent.
        controller.setNotificationEnabled(true);
    }

    public void onEventMainThread(AppForegroundEvent appForegroundEvent) {
        controller.setNotificationEnabled(false);
    }
    
    
    public void onEventMainThread(RefreshMarker refreshMarker) {
        // Re-arms the search button so it can open the tutorial again.
        tutorialShown = false;
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep a destroyed activity
     * alive. Messages that arrive after the activity has been collected are ignored.
     */
    private static class ActivityHandler extends Handler {
        
        private WeakReference<LactationActivity> activityRef;
        
        public ActivityHandler(LactationActivity activity) {
            this.activityRef = new WeakReference<LactationActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            LactationActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                case MSG_SHOW_RECORDS:
                    // A null result fails the instanceof check, so the list and no-data view are
                    // left unchanged in that case.
                    if (msg.obj instanceof List) {
                        activity.showRecords((List<LactationModel>) msg.obj);
                    }
                    break;
                case MSG_PREPEND_RECORD:
                    if (msg.obj instanceof LactationModel) {
                        activity.prependRecord((LactationModel) msg.obj);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }
}
