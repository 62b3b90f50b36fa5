/*
 * Answers login questions through one shared instance: getUserId goes through CalendarController,
 * while isLoggedIn asks AccountManager directly.
 */
package com.velnenex.calendar.controller;

import android.content.Context;

import com.oblatia.app.common.account.AccountManager;

/**
 * Login state as the calendar screens ask for it.
 */
public class UserController {
    private static final UserController instance = new UserController();

    public static UserController getInstance() {
        return instance;
    }

    public static int getUserId(Context context) {
        return CalendarController.getUserId(context);
    }

    public boolean isLoggedIn(Context context) {
        // Only a positive user id counts as logged in.
        return AccountManager.getInstance().getUserId(context) > 0;
    }
}
