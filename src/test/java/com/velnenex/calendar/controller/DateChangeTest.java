package com.velnenex.calendar.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.util.CalendarHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * On a date change, a period whose end was left open is ended after the period length
 * once a whole cycle has passed since its start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateChangeTest {

    @Test
    public void aDateChangeEndsAnOpenPeriodAfterThePeriodLength() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSettings.startCalendar(app);
        MenstrualManager periods = CalendarController.getInstance().getCycleManager();
        Calendar start = TestSettings.daysAgo(40);
        // Marked then with its predicted end still ahead: the end is open.
        periods.addMenstrual(start, TestSettings.daysAgo(-2));
        assertFalse(periods.isEndSet());

        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        for (int i = 0; i < 200 && !periods.isEndSet(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, 4);
        assertEquals(0, CalendarHelper.daysBetween(end, periods.getFirstEndDate()));
    }
}
