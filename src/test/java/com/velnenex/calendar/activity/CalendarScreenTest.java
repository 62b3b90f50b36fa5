/*
 * Robolectric tests for the home calendar: period days marked in its cached month pages, records
 * kept when it opens, page scrolling, the login prompt and the pregnancy calendar that hosts it.
 * Data is seeded through CalendarController or the record database, and HomeActivity is built and
 * its main looper idled before checks are made. loadedDay reads the day models that
 * CalendarCacheController holds for the loaded pages.
 */
package com.velnenex.calendar.activity;

import android.os.Looper;

import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.tool.PregnancyCalendarActivity;
import com.velnenex.calendar.controller.CalendarCacheController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.RecordDatabase;
import com.velnenex.calendar.model.CalendarCacheModel;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.view.calendar.CalendarContentScrollerView;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.menstrualcycle.ui.HomeActivity;
import com.velnenex.ui.activity.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The month calendar, its one-time login prompt and its pregnancy-calendar host. */
@RunWith(AppProcessRunner.class)
public class CalendarScreenTest {

    /**
     * Scans every cached page in order and returns the first day model with the same date; null
     * means no loaded page holds that day, which the asserNotNull checks turn into a failure.
     */
    private static CalendarModel loadedDay(Calendar day) {
        for (CalendarCacheModel page : CalendarCacheController.getInstance().getCacheList()) {
            for (CalendarModel model : page.list) {
                if (CalendarHelper.isSameCalendarDate(model.calendar, day)) {
                    return model;
                }
            }
        }
        return null;
    }

    @Test
    public void recordedPeriodDaysAreMarkedOnTheMonthPages() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -3);
        // The period runs from three days ago through today.
        CalendarController.getInstance().getCycleManager().addMenstrual(start, Calendar.getInstance());

        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        CalendarModel day = loadedDay(start);
        assertNotNull(day);
        // The start day carries status 2, and the day before the period must not.
        assertEquals(2, day.status);
        Calendar before = (Calendar) start.clone();
        before.add(Calendar.DAY_OF_YEAR, -1);
        CalendarModel dayBefore = loadedDay(before);
        assertNotNull(dayBefore);
        assertEquals(false, dayBefore.status == 2);
    }

    @Test
    public void openingTheCalendarKeepsTheRowOfTheLatestPeriodStart() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -3);
        CalendarController.getInstance().getCycleManager().addMenstrual(start, Calendar.getInstance());
        // A row that holds only the day's pregnancy switch, which counts as no entry.
        CalendarRecordModel row = new CalendarRecordModel();
        // The row is dated on the cycle manager's first start date and holds only pregnancy 32,
        // and it is written straight to the database, past the record manager.
        row.setmCalendar(CalendarController.getInstance().getCycleManager().getFirstStartDate());
        row.setmPregnancy(32);
        new RecordDatabase(RuntimeEnvironment.getApplication(), null).addRecord(row);

        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        int kept = 0;
        // Exactly one stored row may fall on the start date after the calendar opens.
        for (CalendarRecordModel stored : CalendarController.getInstance().getRecordManager().loadRecordsFromDb()) {
            kept += CalendarHelper.isSameCalendarDate(stored.getmCalendar(), start) ? 1 : 0;
        }
        assertEquals(1, kept);
    }

    @Test
    public void aPageAskedForWithItsAnimationAsksForTheFramesThatScrollToIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CalendarContentScrollerView content = (CalendarContentScrollerView) home.findViewById(R.id.calendarView);
        ShadowView shadow = Shadow.extract(content);

        // The scroll runs in the frames its redraw asks for (this host draws none by itself).
        shadow.clearWasInvalidated();
        content.selectPage(1, true);
        assertTrue(shadow.wasInvalidated());
        shadow.clearWasInvalidated();
        content.moveToPage(0, true);
        assertTrue(shadow.wasInvalidated());
    }

    @Test
    public void loginIsOfferedOnceToAUserNotSignedIn() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        // OK on the prompt must start LoginActivity.
        prompt.findViewById(R.id.btnOK).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Resetting clears the latest dialog, so null after the second open shows that no prompt
        // was shown again.
        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pregnancyCalendarHostsTheCalendarUnderItsTag() {
        PregnancyCalendarActivity activity = Robolectric.buildActivity(PregnancyCalendarActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CalendarFragment fragment = (CalendarFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PregnancyCalendarActivity.FRAGMENT_TAG);
        assertNotNull(fragment);
        // Today's day model being cached shows the hosted calendar loaded its pages.
        assertNotNull(loadedDay(Calendar.getInstance()));
    }
}
