package com.velnenex.calendar.controller;

import android.content.Context;

/**
 * The calendar's view of the account: whose data it stores.
 */
public class AccountController {

    public static int getUserId(Context context) {
        return CalendarController.getUserId(context);
    }
}
