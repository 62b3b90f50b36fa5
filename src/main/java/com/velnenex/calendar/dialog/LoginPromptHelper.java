/*
 * Shows a login prompt dialog that records an analytics event for either button and, only on
 * confirm, opens the login screen through the calendar router stub from ProtocolInterpreter.
 */
package com.velnenex.calendar.dialog;

import android.app.Activity;

import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velnenex.calendar.procotol.router.stub.SyRouterToCalendarStub;
import com.velnenex.period.base.view.PinkAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class LoginPromptHelper {
    /**
     * 提示登录框
     */
    public static void showLoginDialog(final Activity context) {
        PinkAlertDialog alert = null;
        // Any exception while building or showing the dialog is printed and swallowed, so the
        // caller gets neither a dialog nor an error.
        try {
            alert = new PinkAlertDialog(context, "", "");
            alert.setOkText("");
            alert.setListener(new PinkAlertDialog.ButtonClickListener() {
                @Override
                public void onOk() {
                    Map<String, String> map = new HashMap<>();
                    map.put("", "");
                    UmengAnalytics.recordEventWithMap(context, "", map);
                    ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).jumpToLogin();
                }

                @Override
                public void onCancel() {
                    Map<String, String> map = new HashMap<>();
                    map.put("", "");
                    UmengAnalytics.recordEventWithMap(context, "", map);
                }
            });
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
