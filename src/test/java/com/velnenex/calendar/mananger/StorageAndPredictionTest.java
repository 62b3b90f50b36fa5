package com.velnenex.calendar.mananger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.app.common.database.UserIdStore;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.api.CalendarSettingsApi;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.CalendarController2;
import com.velnenex.calendar.db.RecordDatabase;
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
        String name = "record" + UserIdStore.getDbNameSuffix(app, CalendarController2.getUserId(app)) + ".db";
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
}
