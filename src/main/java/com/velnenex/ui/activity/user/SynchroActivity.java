/*
 * Runs a manual sync of diary records as soon as the screen opens and shows its progress, then a
 * result dialog on success or a retry state on failure. The static enter() stores the recovery
 * flag, sync type and callback before starting the activity, and later code reads them. onCreate
 * builds the views, loads the phone and server record counts in the background, shows the last
 * sync time and calls startSync(). The progress bar is driven by a Handler whose message "what" is
 * the progress value and which slows down until the sync callback reports success or failure. Both
 * the handler and the sync callbacks update shared flags such as isSyncing, isFailed and
 * delayTime.
 */
package com.velnenex.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblatia.app.common.sync.RecordSyncCallback;
import com.oblatia.app.common.util.CalendarModeListener;
import com.oblatia.app.common.util.DateUtils;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.webview.WebViewMessage;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.protocol.AccountToCalendarStub;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.ActivityCallback;
import com.velnenex.ui.widget.StateAnimationSelector;
import com.velnenex.ui.widget.StateFrameLayout;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * SynchroActivity 手动同步
 *
 */
public class SynchroActivity extends MenstrualBaseActivity implements CalendarModeListener {
    private static final String TAG20 = "SynchroActivity";
    private Context context;
    //私有参数
    private static boolean isRecovery = true;
    /**
     * Passed unchanged to doSyncRecordToServerTask; set only through enter().
     */
    private static int syncType;

    private StateFrameLayout syncBgLayout;
    private ImageView syncImageView;
    private TextView syncTextView;

    private TextView titleView;
    private SeekBar progressBar;
    private TextView progressText;
    private TextView stateText;
    private LinearLayout maskLayout;
    private TextView phoneCountView;
    private TextView netCountView;
    private TextView lastTimeYearView;
    private TextView lastTimeHourView;
    /**
     * Delay in ms used after success; the handler's final branch also treats delayTime ==
     * FINISH_DELAY as the sign that the sync succeeded.
     */
    private static final int FINISH_DELAY = 5;
    /**
     * Base step delay in ms; the handler only slows down while delayTime is at least this, so the
     * fast success delay is never overwritten.
     */
    private static final int DELAY_BASE = 100;
    public int delayTime = DELAY_BASE;
    private boolean isSyncing = false;
    private int currentProgress = 0;
    private int progressStep = 1;
    private boolean isFailed = false;
    private boolean isFinished = false;
    /**
     * Static so enter() can hand it over; onDestroy sets it back to null.
     */
    private static ActivityCallback callback;
    private int phoneRecordCount = 0;
    private int netRecordCount = 0;
    private int syncedCount = 0;
    /**
     * The first end of the button's release animation only clears this flag and does not count as
     * a tap.
     */
    private boolean isFirstRun = true;
    private boolean isAborted = false;
    private int rotateDuration = 1500;

    /**
     * Any exception stops the remaining setup and is only printed, so views found after the
     * failing line stay null.
     */
    private void initViews() {
        try {
            titleBar.setLeftIconRes(-1);
            titleBar.setIconRes(-1, -1);
            // Registers this screen for excuteExtendOperation events; onDestroy removes it.
            EventDispatcher.getInstance().addListener(this);

            titleView = (TextView) findViewById(R.id.synchronous_tv_title);
            phoneCountView = (TextView) findViewById(R.id.tvPhoneCount);
            netCountView = (TextView) findViewById(R.id.tvNetCountss);
            // Started before the later views are looked up, but its onFinish only touches the two
            // count views assigned just above.
            loadRecordCounts();
            maskLayout = (LinearLayout) findViewById(R.id.linearMengban);
            maskLayout.setVisibility(View.GONE);

            progressText = (TextView) findViewById(R.id.synchronous_tv_progress);
            progressText.setText("");
            stateText = (TextView) findViewById(R.id.synchronous_tv_state);
            stateText.setText("");

            titleView.setText("最近一次备份时间");
            titleView.setVisibility(View.GONE);

            progressBar = (SeekBar) findViewById(R.id.seekBar);
            // Progress values 0..180; the handler maps them to a percentage of 180, so 90 shows as
            // 50%.
            progressBar.setMax(180);
            progressBar.setProgress(0);
            initSyncButton();

            lastTimeYearView = (TextView) findViewById(R.id.synchronous_last_time_year);
            lastTimeHourView = (TextView) findViewById(R.id.synchronous_last_time_hour);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the big sync button: pressing scales it to 90% and releasing scales it back, and the
     * click logic runs when the release animation ends rather than on a click listener.
     */
    private void initSyncButton() {
        syncBgLayout = (StateFrameLayout) findViewById(R.id.synchronous_iv_sync_bg);
        syncBgLayout.setClickable(true);
        syncBgLayout.setVisibility(View.VISIBLE);

        syncImageView = (ImageView) findViewById(R.id.synchronous_iv_sync);
        syncTextView = (TextView) findViewById(R.id.synchronous_tv_sync);

        StateAnimationSelector stateListDrawable = new StateAnimationSelector();

        Animation aniReleased = new ScaleAnimation(0.90f, 1.0f, 0.90f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置动画时间
        aniReleased.setDuration(30);
        aniReleased.setFillAfter(true);
        //设置动画插值器
        aniReleased.setInterpolator(new LinearInterpolator());
        //动画监听事件
        Animation.AnimationListener clickLis = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //在动画结束之后，执行点击回调..
                if (!isFirstRun) {
                    if (isSyncing) {
                        Logger2.log(TAG20, "您正在同步~~");
                        return;
                    } else {
                        if (isFailed) {
                            //清除已有动画
                            syncBgLayout.clearAnimation();
                            syncTextView.setVisibility(View.GONE);
                            syncImageView.setVisibility(View.VISIBLE);

                            startSync();
                            return;
                        }
                    }
                }
                isFirstRun = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        Animation pressedAnim = new ScaleAnimation(1.0f, 0.90f, 1.0f, 0.90f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置动画时间
        pressedAnim.setDuration(30);
        //设置动画插值器
        pressedAnim.setInterpolator(new LinearInterpolator());
        pressedAnim.setFillAfter(true);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedAnim, null);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, aniReleased, clickLis);
        syncBgLayout.setStateAnimation(stateListDrawable);
    }

    /**
     * Counts the local records on an IO task and reads the server count from AccountPrefs once it
     * finishes. A null list leaves the phone count at 0.
     */
    private void loadRecordCounts() {
        final Context appContext = getApplicationContext();
        AsyncTaskManager.addIoTaskWithMsg(appContext, "", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                List recordList = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getAllRecordList();
                if (recordList != null)
                    phoneRecordCount = recordList.size();

                return phoneRecordCount;
            }

            @Override
            public void onFinish(Object obj) {
                netRecordCount = AccountPrefs.getInstance(appContext).getDiaryNumber();
                // With no records on either side there is nothing to sync, so the screen closes;
                // the texts below are still set.
                if (phoneRecordCount <= 0 && netRecordCount <= 0) {
                    finish();
                }
                phoneCountView.setText("" + phoneRecordCount);
                netCountView.setText("" + netRecordCount);
            }
        });
    }

    /**
     * Entry point that stores the arguments in static fields read by the new instance.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
     */
    public static void enter(Context context, boolean isRecovery, int syncType, ActivityCallback ActivityCallback) {
        callback = ActivityCallback;
        SynchroActivity.isRecovery = isRecovery;
        SynchroActivity.syncType = syncType;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SynchroActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initViews();
        showLastSyncTime();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_sync;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 显示上一次同步时间
     */
    private void showLastSyncTime() {
        try {
            // Only the display depends on this timestamp; an empty value hides the title and both
            // time views.
            String time = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getSyncTimestamp();
            if (!StringUtils.isEmpty(time)) {
                titleView.setVisibility(View.VISIBLE);
                lastTimeYearView.setText(DateUtils.format(time, "yyyy/M/d"));
                lastTimeHourView.setText(DateUtils.format(time, "HH:mm"));
            } else {
                titleView.setVisibility(View.GONE);
                lastTimeYearView.setVisibility(View.GONE);
                lastTimeHourView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Syncing starts as soon as the screen opens. It runs whether or not a previous sync
        // time exists, and also if the timestamp lookup throws.
        startSync();
    }

    /**
     * Drops any queued progress steps so an old chain cannot run beside the new one, starts the
     * task, and queues the first step (progress 0) after 100 ms.
     */
    private void startSync() {
        Logger2.log(TAG20, "开始执行同步~~");
        progressHandler.removeCallbacksAndMessages(null);
        startSyncTask();
        progressHandler.sendEmptyMessageDelayed(0, DELAY_BASE);
    }

    /**
     * Back is consumed, so the screen is left only through the result dialog, the empty-record
     * check or the -888 event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 调用同步线程，开始同步任务
     */
    private void startSyncTask() {
        try {
            // Clears the state set by a failed attempt before a new sync starts.
            isAborted = false;
            maskLayout.setVisibility(View.GONE);
            progressText.setTextColor(getResources().getColor(R.color.white_a));
            stateText.setTextColor(getResources().getColor(R.color.white_a));
            RecordSyncCallback syncCallback = new RecordSyncCallback() {
                @Override
                public void onRecordCount(int reaultRecordSize) {
                    syncedCount = reaultRecordSize;
                }

                @Override
                public void onFailed() {
                    ToastUtils.show(context, "同步失败");
                    fixOrientation();
                }

                @Override
                public void onSuccess() {
                    delayTime = FINISH_DELAY;
                    progressStep = FINISH_DELAY;
                    // The queued step may be up to 100 s out, so it is replaced by one at the fast
                    // delay; a screen already closing gets none.
                    if (!isFinishing()) {
                        progressHandler.removeCallbacksAndMessages(null);
                        progressHandler.sendEmptyMessageDelayed(currentProgress + progressStep, delayTime);
                    }
                }
            };
            //启动同步任务
            ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).doSyncRecordToServerTask(syncType, syncCallback);
            // Set after the task is started; the handler keeps scheduling steps only while this is
            // true.
            isSyncing = true;
            //开始动画
            Logger2.log(TAG20, "开始动画~~");
            RotateAnimation anim = createRotateAnimation();
            syncImageView.startAnimation(anim);

            if (isRecovery) {
                stateText.setText(R.string.sync_recovery_ing);
            } else {
                stateText.setText(R.string.sync_backup_ing);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 同步失败，重置状态
     */
    void fixOrientation() {
        try {
            isAborted = true;
            maskLayout.setVisibility(View.GONE);
            progressText.setTextColor(getResources().getColor(R.color.white_a));
            progressText.setText("");
            stateText.setTextColor(getResources().getColor(R.color.white_a));
            stateText.setText("恢复不小心出问题了，\n点击大按钮再试一次吧");
            delayTime = DELAY_BASE;
            currentProgress = 0;
            progressStep = 1;
            progressBar.setProgress(0);
            isFailed = true;
            isSyncing = false;
            Logger2.log(TAG20, "failed清除动画~~");
            syncImageView.clearAnimation();
            syncBgLayout.setVisibility(View.VISIBLE);
            syncTextView.setVisibility(View.VISIBLE);
            syncImageView.setVisibility(View.GONE);

            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this, getResources().getString(R.string.sync_network_broken));
            } else {
                ToastUtils.show(this, getResources().getString(R.string.sync_failed));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the spinner: a full turn about its centre every rotateDuration ms, repeated without
     * end until clearAnimation is called.
     */
    private RotateAnimation createRotateAnimation() {
        RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(rotateDuration);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }

    /**
     * progressBar显示进度
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what <= 100) {
                if (isAborted) {
                }
                currentProgress = msg.what;
                progressBar.setProgress(msg.what);
                // Percent of the 180 maximum, so a step of 100 shows only 55%; the bar reaches
                // "100%" only in isTranslucentOrFloating.
                int percent = (int) (Float.valueOf(msg.what) / 180 * 100);
                progressText.setText(percent + "%");
                Logger2.log(TAG20, "syn progress:" + msg.what + ";persent:" + percent);
                if (isSyncing) {
                    // While the base delay is in use, the steps slow down: above 60 they take 200
                    // ms, above 80 they take 1100 ms, and at 100 the next step waits 100100 ms.
                    // Once onSuccess has set delayTime to 5, none of these apply.
                    if (msg.what > 99 && delayTime >= DELAY_BASE) {
                        delayTime = DELAY_BASE * 1000 + DELAY_BASE;
                    } else if (msg.what > 80 && delayTime >= DELAY_BASE) {
                        delayTime = DELAY_BASE * 10 + DELAY_BASE;
                    } else if (msg.what > 60 && delayTime >= DELAY_BASE) {
                        delayTime = DELAY_BASE * 2;
                    }
                    progressHandler.sendEmptyMessageDelayed(msg.what + progressStep, delayTime);
                }
            } else {
                //清除已有动画
                syncImageView.clearAnimation();
                // Only the success path reaches here with FINISH_DELAY. A step above 100 at the
                // slow delay means no result came, so the bar restarts from 1 at the base delay.
                if (delayTime == FINISH_DELAY) {
                    isTranslucentOrFloating();
                } else {
                    delayTime = DELAY_BASE;
                    progressHandler.sendEmptyMessageDelayed(1, delayTime);
                }
            }
        }
    };

    /**
     * 同步成功，显示结果。
     */
    void isTranslucentOrFloating() {
        try {
            Logger2.log(TAG20, "发送同步成功通知----------》");
            EventDispatcher.getInstance().dispatch(-408, "");
            EventDispatcher.getInstance().dispatch(-40801, "");
            isAborted = false;
            progressText.setText("100%");
            // 160 of 180, set again in the runnable below.
            progressBar.setProgress(160);
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        isFailed = false;
                        maskLayout.setVisibility(View.GONE);
                        progressText.setTextColor(getResources().getColor(R.color.white_a));
                        progressText.setText("");

                        stateText.setTextColor(getResources().getColor(R.color.white_a));
                        stateText.setText("您目前的记录均已恢复完成，\n请安心继续使用哦~");
                        isFinished = true;
                        isSyncing = false;
                        progressBar.setProgress(160);

                        progressHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }, 200);

                        Logger2.log(TAG20, "finish 清除动画~~");
                        syncImageView.clearAnimation();
                        syncBgLayout.setVisibility(View.VISIBLE);
                        // Both counts show the size reported by onRecordCount, which is 0 if that
                        // callback never ran.
                        netCountView.setText("" + syncedCount);
                        phoneCountView.setText("" + syncedCount);
                        String tips = isRecovery ? "恢复完成！" : "备份完成！";
                        showResultDialog(tips);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示同步成功与恢复成功提示
     */
    private void showResultDialog(String msg) {
        PinkAlertDialog dialog = new PinkAlertDialog(this, "太棒了", msg);
        dialog.setOkText("开始使用");
        dialog.setContentGravity(Gravity.CENTER);
        dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
            @Override
            public void onOk() {
                try {
                    EventBus.getDefault().post(new WebViewMessage(15));
                    if (callback != null)
                        callback.onActivity(SynchroActivity.this);
                    progressHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 250);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setCancelable(false);
        dialog.showSingleButton();
    }

    /**
     * 扩展接口回调
     * -888 同步中用户无效，认证失败
     *
     * @param what
     * @param data
     */
    @Override
    public void excuteExtendOperation(int what, Object data) {
        // Resets the screen to the failure state first, so the flags and animation are cleared,
        // then closes it.
        if (what == -888) {//同步中用户无效，认证失败
            ToastUtils.show(SynchroActivity.this, "账户失效,请重新登录");
            fixOrientation();
            finish();
        }
    }

    /**
     * Removes the listener added in initViews, clears the static callback so a closed screen is
     * not held, and drops every queued progress step and posted runnable so none touches views
     * after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
        EventDispatcher.getInstance().removeListener(this);
        progressHandler.removeCallbacksAndMessages(null);
    }
}
