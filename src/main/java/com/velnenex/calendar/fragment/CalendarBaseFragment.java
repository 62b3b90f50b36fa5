/*
 * Base for calendar fragments: right after attaching, CalendarApp injects the fragment's @Inject
 * fields, so they are set before onCreate.
 */
package com.velnenex.calendar.fragment;

import android.app.Activity;

import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.period.base.activity.MenstrualBaseFragment;

public class CalendarBaseFragment extends MenstrualBaseFragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        CalendarApp.inject(this); // 注入
    }
}
