package com.velnenex.calendar.mananger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.app.common.database.UserIdStore;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.api.CalendarSettingsApi;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.RecordDatabase;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.menstrualcycle.AppProcessRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * A day's record and a period are stored per user and read back; the period predicts the next one
 * a cycle after its start, and gives the calendar's days their states.
 */
@RunWith(AppProcessRunner.class)
@Config(application = Application.class)
public class StorageAndPredictionTest {
    private Application app;

    private final CalendarSettingsApi settings = new TestSettings();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSettings.startCalendar(app);
    }

    @Test
    public void dayRecordIsStoredAndReadBack() {
        RecordManager records = new RecordManager(app, settings);
        CalendarRecordModel today = records.getOrCreateRecord(Calendar.getInstance());
        today.setmMenstrual(3);
        today.setmWeight("52.5");
        records.updateRecord(today);

        List<CalendarRecordModel> stored = new RecordDatabase(app, settings).getRecords();
        assertEquals(1, stored.size());
        assertEquals(3, stored.get(0).getmMenstrual());
        assertEquals("52.5", stored.get(0).getmWeight());
    }

    @Test
    public void theDaysOfAVersion2InstallSurviveTheUpgrade() {
        // The record table as version 2 kept it, before symptoms_tongjing and love_times.
        String name = "record" + UserIdStore.getDbNameSuffix(app, CalendarController.getUserId(app)) + ".db";
        app.deleteDatabase(name);
        SQLiteDatabase old = app.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE record (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar LONG, period INTEGER,"
                + " love INTEGER, safe INTEGER, weight VARCHAR, temperature VARCHAR, symptoms VARCHAR, baba INTEGER,"
                + " excercise INTEGER, extend VARCHAR, mood INTEGER, dysmenorrhea VARCHAR, menalgia INTEGER)");
        old.execSQL("INSERT INTO record (calendar, period, love, safe, weight, temperature, symptoms, baba, excercise,"
                + " extend, mood, dysmenorrhea, menalgia) VALUES (?, 3, 0, 0, '52.5', '', '', 0, 0, '', 0, '', 0)",
                new Object[]{TestSettings.daysAgo(2).getTimeInMillis()});
        old.setVersion(2);
        old.close();

        List<CalendarRecordModel> stored = new RecordDatabase(app, settings).getRecords();
        assertEquals(1, stored.size());
        assertEquals("52.5", stored.get(0).getmWeight());
    }

    @Test
    public void recordedPeriodPredictsTheNextOne() {
        Calendar start = TestSettings.daysAgo(10);
        Calendar end = TestSettings.daysAgo(6);
        MenstrualManager.createManager(app, settings).addMenstrual(start, end);

        // A new manager reads the period back from the user's period database.
        MenstrualManager periods = MenstrualManager.createManager(app, settings);
        assertEquals(1, periods.getMenstrualList2().size());
        assertEquals(28, CalendarHelper.daysBetween(start, periods.getPredictedNextDate()));
        assertNotNull(periods.findModelOn(TestSettings.daysAgo(8)));
        assertNull(periods.findModelOn(TestSettings.daysAgo(3)));
    }

    @Test
    public void theCalendarsDaysTakeTheirStatesFromTheRecordedPeriod() {
        CalendarController.getInstance().getCycleManager().addMenstrual(TestSettings.daysAgo(10), TestSettings.daysAgo(6));

        // From 11 days ago to 24 days ahead: the recorded period (2), the fertile days (1) around
        // the ovulation day (3) 14 days before the next period, and the next period predicted a
        // 28-day cycle after the recorded one.
        StringBuilder states = new StringBuilder();
        for (int day = -11; day <= 24; day++) {
            states.append(CalendarHelper.getDayModel(app, TestSettings.daysAgo(-day)).status);
        }
        assertEquals("0" + "22222" + "0000" + "11111" + "3" + "1111" + "000000000" + "22222" + "00", states.toString());
    }

    @Test
    public void theDecemberBeforeAJanuaryPeriodShowsItsOvulationDay() {
        // The only period starts on January 3rd; the December before it is one month earlier and
        // marks the ovulation day 14 days before that start, December 20th.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        Calendar start = Calendar.getInstance();
        start.set(year, Calendar.JANUARY, 3);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, 4);
        CalendarController.getInstance().getCycleManager().addMenstrual(start, end);

        Calendar december = Calendar.getInstance();
        december.set(year - 1, Calendar.DECEMBER, 20);
        int offset = CalendarHelper.monthsBetween(Calendar.getInstance(), december);
        Integer status = null;
        for (CalendarModel day : CalendarHelper.getCalendarModelsForMonth(offset, app, december)) {
            if (day.status != -1 && CalendarHelper.isSameCalendarDate(day.calendar, december)) {
                status = day.status;
            }
        }
        assertEquals(Integer.valueOf(3), status);
    }

    @Test
    public void theFertileDaysKeepTheirPlaceAcrossTheSpringClockChange() {
        // Where clocks go forward, the day of the change has 23 hours; the period starts two weeks
        // after it, so that day is the ovulation day and the day before it only fertile.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar change = Calendar.getInstance();
            change.set(change.get(Calendar.YEAR) - 1, Calendar.MARCH, 1);
            while (change.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                change.add(Calendar.DAY_OF_YEAR, 1);
            }
            change.add(Calendar.DAY_OF_YEAR, 7);
            Calendar start = (Calendar) change.clone();
            start.add(Calendar.DAY_OF_YEAR, 14);
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_YEAR, 4);
            CalendarController.getInstance().getCycleManager().addMenstrual(start, end);

            Calendar dayBefore = (Calendar) change.clone();
            dayBefore.add(Calendar.DAY_OF_YEAR, -1);
            assertEquals(1, CalendarHelper.getDayModel(app, dayBefore).status);
            assertEquals(3, CalendarHelper.getDayModel(app, change).status);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void askingWhetherAPregnancyStartsOnADayKeepsIt() {
        PregnancyManager pregnancies = CalendarController.getInstance().getPregnancyManager();
        Calendar start = TestSettings.daysAgo(100);
        Calendar due = TestSettings.daysAgo(-180);
        pregnancies.addPregnancy(start, due, due, false, true);

        assertTrue(pregnancies.isPregnancyDay(start));
        assertEquals(1, pregnancies.getPregnancies().size());
    }
}
