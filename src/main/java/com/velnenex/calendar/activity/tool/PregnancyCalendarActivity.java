package com.velnenex.calendar.activity.tool;

import android.os.Bundle;

import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.CalendarBaseActivity;
import com.velnenex.calendar.activity.CalendarFragment;

/**
 * The pregnancy calendar opened from the tools: the month calendar with its panels in a screen of
 * its own, under the tag "Pregnancy_CalendarFragment" that the panels look it up by.
 */
public class PregnancyCalendarActivity extends CalendarBaseActivity {

    public static final String FRAGMENT_TAG = "Pregnancy_CalendarFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pregnancy_calendar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_pregnancy_calendar, new CalendarFragment(), FRAGMENT_TAG)
                    .commit();
        }
    }
}
