/*
 * Shows one shared confirm dialog that explains missing runtime permissions and, on confirm, opens
 * this app's page in system settings. Both public entry points return false without showing
 * anything for a null activity, a null or empty permission list, or while the shared dialog is
 * still on screen, so only one such dialog is visible at a time. The two-argument path builds its
 * title and message from the permission list, while the custom path takes caller-supplied texts
 * and button labels. Each button clears the static reference before forwarding to the optional
 * caller listener.
 */
package com.oblatia.framework.ui.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.dialog.ConfirmDialog;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;

/**
 * 权限自定义弹窗
 */
public class PermissionDialogHelper {
    /**
     * Static so that requests from any screen see the dialog currently shown; both button
     * callbacks set it back to null.
     */
    private static ConfirmDialog dialog;

    /**
     * 弹出权限提示框
     *
     * @param activity
     * @param permissions
     * @return true 已弹出提示框 false 未弹出提示框
     */
    public static boolean showPermissionDialog(final Activity activity, ArrayList<String> permissions) {
        // Delegates with a null listener, so confirming still opens settings but no caller is
        // notified.
        return showPermissionDialog(activity, permissions, null);
    }

    public static boolean showPermissionDialog(final Activity activity, ArrayList<String> permissions, final ConfirmDialog.RationaleDialogListener listener) {
        if (activity == null || permissions == null || permissions.size() == 0) {
            return false;
        }
        // When the list is exactly the fine and coarse location pair, index 0 is removed from the
        // caller's own list so the single-permission wording below applies. For example, [FINE,
        // COARSE] becomes [COARSE], while [COARSE, FINE] becomes [FINE].
        if (permissions.size() == 2 && permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) && permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissions.remove(0);
        }
        // For two or more permissions the title stays null and the generic tip is the message.
        String strTitle = null;
        String strTip = "开启全部授权能更加精准地为您提供记录和内容推荐服务~";
        // With exactly one permission, its name is mapped to a fragment that follows the app name
        // in the title, and the tip is replaced by a shorter message.
        if (permissions.size() == 1) {
            String perMesaage = permissions.get(0);
            if (perMesaage.equals(Manifest.permission.READ_CALENDAR)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.WRITE_CALENDAR)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.CAMERA)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.READ_CONTACTS)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.WRITE_CONTACTS)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.GET_ACCOUNTS)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.RECORD_AUDIO)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.READ_PHONE_STATE)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.CALL_PHONE)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.READ_CALL_LOG)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.WRITE_CALL_LOG)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.ADD_VOICEMAIL)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.USE_SIP)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.BODY_SENSORS)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.SEND_SMS)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.RECEIVE_SMS)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.READ_SMS)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.RECEIVE_WAP_PUSH)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.RECEIVE_MMS)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                perMesaage = "";
            } else if (perMesaage.equals(Manifest.permission.READ_PHONE_NUMBERS)) {
                perMesaage = "读取手机号码";
            } else {
                perMesaage = strTip;
            }
            // Title is the app_name string resource followed by the fragment chosen above.
            strTitle = activity.getResources().getString(R.string.app_name) + "" + perMesaage + "";
            strTip = "方便您正常使用相关功能";

        }

        // A new dialog is built only if none exists or the previous one is no longer showing.
        // Otherwise nothing changes and false is returned.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ConfirmDialog(activity, strTitle, strTip);
            // Outside touches do not dismiss it, which leaves the buttons, where the static
            // reference is reset, as the usual way to close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButtonCancelText("");
            dialog.setOnClickListener(new ConfirmDialog.RationaleDialogListener() {
                @Override
                public void onConfirm() {
                    // Cleared before starting settings, so a later call can build a fresh dialog
                    // even if startActivity throws.
                    dialog = null;
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package-scheme URI carrying this app's package name makes the
                    // details-settings action open this app's own page.
                    intent.setData(Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null));
                    activity.startActivity(intent);

                    // The caller's listener runs only after the settings activity has been
                    // started.
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }

                @Override
                public void onCancel() {

                    // Cancel only resets the shared reference and notifies the listener; no intent
                    // is sent.
                    dialog = null;
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * 自定义权限显示对话框
     *
     * @param activity
     * @param permissions
     * @param listener
     * @param stip1       标题
     * @param stip2       内容
     * @param btnCancel   取消按钮文字
     * @param btnSetting  设置按钮文字
     * @return
     */
    public static boolean showCustomPermissionDialog(final Activity activity, ArrayList<String> permissions, final ConfirmDialog.RationaleDialogListener listener, String stip1, String stip2, String btnCancel, String btnSetting) {
        // Same guard as the standard path. Beyond that, the permission list is only checked for
        // being non-empty and plays no part in the texts.
        if (activity == null || permissions == null || permissions.size() == 0) {
            return false;
        }
        // Uses the same static field, so a dialog shown by either method blocks the other while it
        // is visible.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ConfirmDialog(activity, stip1, stip2);
            dialog.setCanceledOnTouchOutside(false);
            // A label that StringUtils.isNull rejects is replaced by the fixed fallback before it
            // reaches the dialog.
            dialog.setButtonCancelText(StringUtils.isNull(btnCancel) ? "" : btnCancel);
            dialog.setButtonOkText(StringUtils.isNull(btnSetting) ? "" : btnSetting);
            dialog.setOnClickListener(new ConfirmDialog.RationaleDialogListener() {
                @Override
                public void onConfirm() {
                    // Same confirm and cancel handling as the standard path.
                    dialog = null;
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null));
                    activity.startActivity(intent);

                    if (listener != null) {
                        listener.onConfirm();
                    }
                }

                @Override
                public void onCancel() {

                    dialog = null;
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }
}
