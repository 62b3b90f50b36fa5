/*
 * Handles system and reminder-alarm broadcasts and turns enabled reminders into an in-app dialog
 * or a system notification. Device-state actions such as time tick, screen on/off, user present
 * and Wi-Fi state only log whether the reminder service is running. Any other action is parsed as
 * a numeric reminder type. A reminder that passes the open check and the two-second duplicate
 * filter is recorded with ReminderNotifyController and shown. Some types then reschedule their
 * next reminder, and a final event tells listeners that a reminder fired.
 */
package com.velnenex.menstrualcycle.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.notify.NotificationBuilder;
import com.oblatia.framework.notify.NotificationHelper;
import com.oblatia.framework.watcher.BehaviorActivityWatcher;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.iconfont.IntentCache;
import com.velnenex.menstrualcycle.ui.HomeActivity;
import com.velnenex.menstrualcycle.ui.reminder.AlarmController;
import com.velnenex.menstrualcycle.ui.reminder.ReminderActivity;
import com.velnenex.menstrualcycle.ui.reminder.ReminderController;
import com.velnenex.menstrualcycle.ui.reminder.ReminderModel;
import com.velnenex.menstrualcycle.ui.reminder.ReminderNotifyController;
import com.velnenex.menstrualcycle.ui.reminder.ReminderServiceController;
import com.velnenex.menstrualcycle.ui.reminder.StartReminderController;
import com.velnenex.period.base.activity.DymAlertDialogActivity;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.user.controller.UserController;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 本类描述:系统alarm的广播接受处理类
 */

public class ReminderReceiver extends BroadcastReceiver {

    /**
     * Set once, either by the constructor or by the first onReceive, and used to build the
     * PendingIntent and to reschedule reminders.
     */
    private Context context;
    private static final String TAG = "ReminderReceiver";
    /**
     * True while an in-app reminder dialog is open, so a second reminder arriving meanwhile shows
     * no stacked dialog; the dialog's ok and cancel callbacks reset it.
     */
    private boolean dialogShowing;//防止连续弹窗

    public ReminderReceiver() {
    }

    public ReminderReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Keeps a context passed to the constructor; otherwise stores the application context, not
        // the short-lived broadcast context.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        handleIntent(context, intent);
    }

    /**
     * Synchronized so that two broadcasts handled on the same instance cannot interleave their
     * updates to dialogShowing and recentNotifyIds.
     */
    private synchronized void handleIntent(Context ctx, Intent intentParam) {

        try {
            String strAction = intentParam.getAction();
            Logger2.debug(TAG, intentParam.getAction() + "" + Calendar.getInstance().getTime().toLocaleString() + "--->strAction:" + strAction);
            // These broadcasts carry no reminder. They only log the service state and must not
            // reach the Integer parse below.
            if (strAction.equals("android.intent.action.TIME_TICK") || strAction.equals("android.intent.action.SCREEN_ON") || strAction.equals("android.intent.action.SCREEN_OFF") || strAction.equals("android.intent.action.USER_PRESENT") || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(strAction)) {
                if (!ReminderServiceController.getInstance().isServiceRunning(context)) {
                    Logger2.info(TAG, "----->" + " 判断ReminderService不在运行，重新启动服务");
                } else {
                    Logger2.info(TAG, "----->" + " 判断ReminderService已经在运行");
                }
            } else {
                // Action 1018 first cancels the notification whose id is in the notifyId extra (0
                // or less cancels nothing), then goes on as a normal reminder.
                if (strAction.equals(String.valueOf(1018))) {
                    int notifyId = intentParam.getIntExtra("notifyId", 0);
                    //关闭
                    if (notifyId > 0) {
                        NotificationHelper.getInstance().cancel(notifyId);
                    }
                }
                // The action string is the reminder type. A non-numeric action throws
                // NumberFormatException here and ends in the catch block, showing nothing.
                int nReminderId = Integer.valueOf(intentParam.getAction());
                int user_identity = UserController.getInstance().getUserIdentity(context);
                String mContext = intentParam.getStringExtra("mContext");
                long reminderId = intentParam.getLongExtra(ReminderServiceController.EXTRA_ID, -1);

                if (mContext == null) {
                    mContext = EMPTY_STRING;
                }
                //用户未开启此提醒，不显示
                if (!ReminderController.getInstance().isReminderOpen(context, reminderId, user_identity)) {
                    Logger2.info(TAG, reminderId + "未开启，不显示通知");
                    return;
                }
                Logger2.info(TAG, reminderId + "已开启，显示通知");
                int notifyId;
                if (nReminderId == 1017) {
                    // The id depends only on the type, so repeats of one type always share it. For
                    // example, "1017".hashCode() is 1507461.
                    notifyId = String.valueOf(nReminderId).hashCode();
                } else {
                    notifyId = String.valueOf(nReminderId).hashCode();
                }

                String title = context.getResources().getString(R.string.app_name) + EMPTY_STRING;
                // Duplicate filter: a second broadcast of the same type within two seconds is
                // skipped completely, including rescheduling and the final dispatch.
                if (!isRecentNotifyId(notifyId)) {
                    recentNotifyIds.add(notifyId);
                    // Handler() binds to the calling thread's looper, which is the main thread
                    // during onReceive. The delayed clear empties the whole list, not only this
                    // id.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 2秒之后清除这个id缓存
                            recentNotifyIds.clear();
                        }
                    }, 2000);

                    ReminderModel reminderModel = new ReminderModel();
                    reminderModel.id = reminderId;
                    reminderModel.timestamp = notifyId;
                    reminderModel.type = nReminderId;
                    reminderModel.setType(reminderModel.type);
                    reminderModel.content = mContext;
                    reminderModel.calendar = Calendar.getInstance();
                    ReminderNotifyController.getInstance().addReminder(reminderModel);
                    Intent intentReminder = buildHomeIntent(reminderModel);

                    // When the app's UI is visible, the reminder is shown as an in-app dialog and
                    // no system notification is posted.
                    if (BehaviorActivityWatcher.isUIVisble()) {
                        Logger2.debug(TAG, "isShowing=" + dialogShowing);
                        if (!dialogShowing) {
                            dialogShowing = true;
                            DymAlertDialogActivity.showDialog(ctx, title, mContext, "", "", new PinkAlertDialog.ButtonClickListener() {
                                @Override
                                public void onOk() {
                                    dialogShowing = false;
                                }

                                @Override
                                public void onCancel() {
                                    dialogShowing = false;
                                }
                            });
                        }
                    } else {
                        // The millisecond clock cast to int gives each call a different request
                        // code, so PendingIntents from earlier reminders are not matched and
                        // reused.
                        int requestCode = (int) System.currentTimeMillis();
                        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, requestCode, intentReminder, 0);
                        Logger2.verbose("ReminderReceiver", "title:" + title + "==>content:" + mContext);
                        IntentCache.getInstance().setPendingIntent(intentReminder);
                        Intent buildIntent = ReminderActivity.getNotifyIntent(AppContext.getContext());
                        NotificationHelper.getInstance().show(NotificationBuilder.newBuilder().setTitle(title).setContent(mContext).setNotifyId(notifyId).setPendingIntent(pendingIntent).setIntent(buildIntent).build());
                    }

                    // These cases run only for reminders that were actually shown. Types 1010 and
                    // 1023 schedule the next reminder for the user's identity, and type 1017 goes
                    // to AlarmController with its stored id.
                    switch (nReminderId) {
                        case 1010:
                            StartReminderController.getInstance().scheduleStartReminder(this.context, user_identity);
                            break;
                        case 1017:
                            AlarmController.getInstance().handleAlarm(context, reminderId);
                            break;
                        case 1023:
                            StartReminderController.getInstance().scheduleEndReminder(this.context, user_identity);
                            break;
                        default:
                            break;
                    }
                    EventDispatcher.getInstance().dispatch(-1000, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an explicit intent for the welcome screen in the com.velnenex package, starting a new
     * task and clearing activities above it.
     */
    private Intent createWelcomeIntent() {
        Intent intent = new Intent();
        String welcomeClassName = "com.velnenex.ui.activity.main.WelcomeActivity";// 获取欢迎页
        intent.setClassName("com.velnenex", welcomeClassName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The model does not affect the result, which is always a fresh new-task intent for
     * HomeActivity.
     */
    private Intent buildHomeIntent(ReminderModel reminderModel) {
        return HomeActivity.getHomeIntent();
    }

    public static final String EMPTY_STRING = "";

    // 最近产生的提醒类型，用作过滤
    private ArrayList<Integer> recentNotifyIds = new ArrayList<Integer>();

    // 判断提醒是否是最近产生
    private boolean isRecentNotifyId(int id) {
        try {
            for (int i = 0; i < recentNotifyIds.size(); i++) {
                // get(i) returns an Integer that is unboxed for the == comparison with the int, so
                // values are compared, not object identity.
                if (recentNotifyIds.get(i) == id) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
