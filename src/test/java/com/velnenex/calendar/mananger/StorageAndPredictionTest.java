package com.velnenex.calendar.mananger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.oblatia.framework.context.AppContext;
import com.velnenex.calendar.api.CalendarSettingsApi;
import com.velnenex.calendar.db.RecordDatabase;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.period.base.model.ToolsTipModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

/**
 * A day's record and a period are stored per user and read back; the period predicts the next one
 * a cycle after its start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageAndPredictionTest {
    private Application app;

    /** The user's settings: a 28-day cycle and 5-day periods. */
    private final CalendarSettingsApi settings = new CalendarSettingsApi() {
        public int getMenstrualDuration2() { return 5; }
        public int getMenstrualCycleStrict() { return 28; }
        public int getMenstrualCycleLoose() { return 28; }
        public int getMenstrualCircle2() { return 14; }
        public float getUserHeight2() { return 160; }
        public void setUserHeight2(float height) { }
        public void syncUserConfig() { }
        public Calendar getBabyBirthday2() { return null; }
        public void saveBabyOutDate(Calendar cal) { }
        public int getBabyGender2() { return 0; }
        public void saveBabyGender2(int type) { }
        public void setUserProfileChanged(boolean changed) { }
        public boolean isUpdateFrom53A2() { return false; }
        public void notifyIdentityChange(int type) { }
        public void removePregnancyReminder() { }
        public void shareMyTalk(ToolsTipModel toolsTipModel, int type) { }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        return day;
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
    public void recordedPeriodPredictsTheNextOne() {
        Calendar start = daysAgo(10);
        Calendar end = daysAgo(6);
        MenstrualManager.createManager(app, settings).addMenstrual(start, end);

        // A new manager reads the period back from the user's period database.
        MenstrualManager periods = MenstrualManager.createManager(app, settings);
        assertEquals(1, periods.getMenstrualList2().size());
        assertEquals(28, CalendarHelper.daysBetween(start, periods.getPredictedNextDate()));
        assertNotNull(periods.findModelOn(daysAgo(8)));
        assertNull(periods.findModelOn(daysAgo(3)));
    }
}
