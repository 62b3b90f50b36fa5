/*
 * Drives account exit and login from the settings screens, and shows every dialog, toast and
 * loading indicator on the one Activity it wraps. logout() reads the stored list of calendars not
 * yet synced. With none, it asks for confirmation, then calls ContextHelper.stageThree and
 * finishes the Activity. With some, it offers a backup that uploads records through
 * SynchroController and clears that list when the sync reports back through onToggle. login()
 * opens LoginActivity and forwards its success or cancel to the caller's LoginCallback.
 */
package com.velnenex.menstrualcycle.ui.setting;

import android.app.Activity;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.api.DialogCallback;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.sync.SyncPreferences;
import com.velnenex.calendar.sync.SynchroController;
import com.velnenex.menstrualcycle.ui.common.ContextHelper;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.user.login.LoginActivity;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;

import java.util.Calendar;
import java.util.HashMap;

public class AccountController {
    private static final String TAG = "MyLoginController";

    /**
     * Host Activity for all dialogs, toasts and the loading indicator; finishActivity() closes it,
     * and the sync callbacks below still use it after the prompt is gone.
     */
    Activity activity;

    public AccountController(Activity activity) {
        this.activity = activity;
    }

    /**
     * 退出账号
     *
     */
    public void logout() {
        try {
            // An empty value here (per StringUtils.isEmpty) means nothing is waiting to be synced,
            // so the plain confirmation is shown; any other value leads to the backup offer.
            String unSyns = SyncPreferences.getInstance(activity).loadUnSyncCalendars();
            if (StringUtils.isEmpty(unSyns)) {
                final PinkAlertDialog dialog = new PinkAlertDialog(activity,
                        "", "您确认退出当前账号？");
                dialog.setOkText("");
                dialog.setCancelText("");
                // Confirming runs ContextHelper.stageThree and only then closes the Activity;
                // cancel does nothing here.
                dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                    @Override
                    public void onOk() {
                        ContextHelper.stageThree(activity);
                        finishActivity();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            } else {
                final PinkAlertDialog dialog = new PinkAlertDialog(activity,
                        "", "您还有数据未备份，是否需要现在备份");
                dialog.setOkText("");
                dialog.setCancelText("");
                dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                    @Override
                    public void onOk() {
                        // Dismissed before either branch, so the prompt is gone whether the toast
                        // or the loading indicator follows.
                        dialog.dismiss();
                        // Without a network no sync is attempted and no logout happens on this
                        // path; the user stays on the screen.
                        if (!NetworkUtils.isNetworkAvailable(
                                activity)) {
                            ToastUtils.show(activity,
                                    "网络出现问题，请连接后再试~");
                        } else {
                            LoadingDialogHelper.show(activity, "",
                                    new LoginCancelListener());
                            // The false argument is passed through to the sync. Every callback
                            // below hides the loading indicator, but only onToggle records the
                            // sync time and clears the unsynced list.
                            SynchroController.getInstance().syncRecordsToServer(false, new DialogCallback() {

                                @Override
                                public void onToggle(final boolean isCardTaskEnable) {
                                    // The work is posted to the UI thread because it dismisses a
                                    // dialog; failures inside are printed and the remaining steps
                                    // are skipped.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                LoadingDialogHelper.dismiss(activity);
                                                Logger2.log(TAG, "");
                                                SyncPreferences.getInstance(activity).setLastSyncTime(Calendar.getInstance().getTimeInMillis());
                                                Logger2.log(TAG, "");
                                                // Once the list is cleared, the next logout() takes
                                                // the plain confirmation path.
                                                SyncPreferences.getInstance(activity).clearUnSyncCalendars();
                                                // The event and the CalendarController update happen
                                                // only when the flag is true; the sync time and the
                                                // cleared list are kept either way.
                                                if (isCardTaskEnable) {
                                                    Logger2.log(TAG, "-->提示备份成功，发送通知：-408");
                                                    EventDispatcher.getInstance().post(-408, "");
                                                    Logger2.log(TAG, "");
                                                    CalendarController.getInstance().notifyStateUpdated(true);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onMessage(String message) {
                                    // Message, error and dismiss outcomes only hide the indicator
                                    // and leave the unsynced list in place, so logout() offers the
                                    // backup again next time.
                                    LoadingDialogHelper.dismiss(activity);
                                }

                                @Override
                                public void onError(String errorString) {
                                    LoadingDialogHelper.dismiss(activity);
                                }

                                @Override
                                public void onDismiss() {
                                    LoadingDialogHelper.dismiss(activity);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Declining the backup still logs out, with the same stageThree call and
                        // finish as the confirmed path, and the unsynced calendars are left
                        // unsent.
                        ContextHelper.stageThree(activity);
                        finishActivity();
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            // Any exception while building or showing the dialogs is only printed, so logout() can
            // end without any visible effect.
            e.printStackTrace();
        }
    }

    /**
     * 用户登陆
     */
    public void login(final LoginCallback callback) {
        // Uses the defaults needRefresh true and fromSync false.
        login(callback, true, false);
    }

    /**
     * 用户登陆
     */
    public void login(final LoginCallback callback, boolean needRefresh, boolean fromSync) {
        // Adapts the login screen's callback to the local LoginCallback. The request code and
        // result map are dropped, and a null callback turns both outcomes into no-ops.
        LoginActivity.enterActivity(activity, needRefresh, new com.oblatia.app.common.model.LoginCallback() {

            @Override
            public void onSuccess(int requestCode, HashMap map) {
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }
        }, fromSync);
    }

    public void finishActivity() {
        activity.finish();
    }

    /**
     * Receives the outcome of login(); onSuccess carries no data because the login result map is
     * discarded.
     */
    public interface LoginCallback {
        void onSuccess();

        public void onCancel();
    }

}
