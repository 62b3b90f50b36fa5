/*
 * After the menstrual base sets up the activity, passes it to CalendarApp.inject, before any
 * subclass onCreate code that follows runs.
 */
package com.velnenex.calendar.activity;

import android.os.Bundle;

import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

public abstract class CalendarBaseActivity extends MenstrualBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarApp.inject(this);
    }
}
