/*
 * Starts the calendar with TestSettings, which returns the CalendarRouterMain stub. It adds a
 * period through that stub and reads back the last period start. It then stores a weight through
 * the RecordManager and finds it in the record list that ProtocolInterpreter returns for
 * AccountToCalendarStub. Each side is reached through its protocol stub, not through the managers.
 */
package com.velnenex.calendar.procotol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velnenex.account.protocol.AccountToCalendarStub;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.RecordManager;
import com.velnenex.calendar.model.AllRecordModel;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.procotol.router.stub.CalendarRouterMainStub;
import com.velnenex.calendar.util.CalendarHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

/**
 * The app (identity setup) and the account reach the calendar only through its protocols: a
 * period added through "CalendarRouterMain" is the last period, and the account's record list
 * ("AccountToCalendar") holds the days with records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolTest {

    @Test
    public void theAppAndTheAccountReachTheCalendarThroughItsProtocols() {
        Application app = RuntimeEnvironment.getApplication();
        CalendarRouterMainStub calendar = TestSettings.startCalendar(app);
        Calendar start = TestSettings.daysAgo(10);
        calendar.addMenstrual(start, TestSettings.daysAgo(6));
        assertTrue(calendar.hasMenstrual());
        Calendar last = Calendar.getInstance();
        // The stub returns the start in milliseconds. It is wrapped in a Calendar so it can be
        // compared in days with the start set 10 days back.
        last.setTimeInMillis(calendar.getLastPeroidStartTime());
        assertEquals(0, CalendarHelper.daysBetween(start, last));

        RecordManager records = CalendarController.getInstance().getRecordManager();
        CalendarRecordModel today = records.getOrCreateRecord(Calendar.getInstance());
        today.setmWeight("52.5");
        records.updateRecord(today);
        // getAllRecordList returns an untyped list, so each element is cast to AllRecordModel.
        List<?> all = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getAllRecordList();
        boolean found = false;
        // found is OR-ed over every day in the list, so records on other days cannot hide today's
        // 52.5.
        for (Object day : all) {
            found |= "52.5".equals(((AllRecordModel) day).getmWeight());
        }
        assertTrue(found);
    }
}
