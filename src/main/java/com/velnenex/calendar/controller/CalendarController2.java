package com.velnenex.calendar.controller;

import android.content.Context;

import com.oblatia.app.common.account.AccountManager;

/**
 * The user the calendar's files and preferences belong to: the account id once logged in,
 * otherwise the virtual id.
 */
public class CalendarController2 {

    public static int getUserId(Context context) {
        AccountManager accountManager = AccountManager.getInstance();
        int userId = accountManager.getUserId(context);
        return userId > 0 ? userId : accountManager.getUserVirtualId(context);
    }

    public static int getUserIdentity(Context context) {
        return AccountManager.getInstance().getUserIdentify(context);
    }

    public static String getUserKey(Context context) {
        return String.valueOf(getUserId(context));
    }
}
