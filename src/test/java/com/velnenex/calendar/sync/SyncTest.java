package com.velnenex.calendar.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.summer.data.IFrameworkFunction;
import com.velnenex.account.LoopbackServer;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.RecordManager;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.period.base.api.HostConfig;
import com.velnenex.period.base.api.HostUrls;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * A signed-in user's changed day is posted to the diary nodes, the queue of unsynced days
 * is emptied, and the days the server sends back are stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncTest {

    /** The app's account as the framework reads it ("IFrameworkFunction"): user 7 is signed in. */
    public static class SignedIn {
        public long getRealUserId() { return 7; }
        public String getRealToken() { return "token-7"; }
    }

    @Test
    public void aChangedDayIsPostedAndTheServersDaysAreStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IFrameworkFunction.value = SignedIn.class.getName();
        TestSettings.startCalendar(app);
        try (LoopbackServer server = new LoopbackServer()) {
            HostConfig.hosts.put(HostUrls.DIARIES_HOST, server.url());
            HostConfig.hosts.put("SERVER_CALENDAR", server.url());
            Calendar other = TestSettings.daysAgo(3);
            server.answer("/diary_node_post", "[{\"date\":\"" + CalendarHelper.formatDate(other) + "\",\"weight\":\"51.0\"}]");

            RecordManager records = CalendarController.getInstance().getRecordManager();
            CalendarRecordModel today = records.getOrCreateRecord(Calendar.getInstance());
            today.setmWeight("52.5");
            records.updateRecord(today);
            // Synced before: the user's timestamp is set and the one-time reset of versions up to 2
            // (this build is version 1) is done, so the changed days are posted.
            SyncPreferences.getInstance(app).saveUserTimestamp(TestSettings.daysAgo(1));
            PreferenceUtils.putBoolean(app, "reset_time_new_7", false);
            assertEquals(1, SyncPreferences.getInstance(app).getUnSyncCount());

            SynchroController.getInstance().doSync(false, false, null);

            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST /diary_node_post"));
            JSONArray posted = new JSONArray(server.bodies.get(0));
            assertEquals(CalendarHelper.formatDate(Calendar.getInstance()), posted.getJSONObject(0).getString("date"));
            assertEquals(52.5, posted.getJSONObject(0).getDouble("weight"), 0.001);
            assertEquals(0, SyncPreferences.getInstance(app).getUnSyncCount());
            assertEquals("51.0", records.getRecordOn(other).getmWeight());
        }
    }

    @Test
    public void aOneDayPeriodFromTheServerIsStoredAsOneDay() throws Exception {
        Calendar day = TestSettings.daysAgo(10);
        syncAnswering("[{\"date\":\"" + CalendarHelper.formatDate(day)
                + "\",\"is_menstruation_began\":true,\"is_menstruation_finished\":true}]");

        List<MenstrualModel> periods = CalendarController.getInstance().getCycleManager().getMenstrualList2();
        assertEquals(1, periods.size());
        assertTrue(CalendarHelper.isSameCalendarDate(day, periods.get(0).getStartCalendar()));
        assertTrue(CalendarHelper.isSameCalendarDate(day, periods.get(0).getEndCalendar()));
    }

    /**
     * A day the server sends back with a one-digit temperature, no love count, and custom
     * symptoms for both mother and baby keeps all three as sent.
     */
    @Test
    public void aServersDayKeepsItsTemperatureAndEachCustomSymptom() throws Exception {
        Calendar other = TestSettings.daysAgo(3);
        syncAnswering("[{\"date\":\"" + CalendarHelper.formatDate(other)
                + "\",\"temperature\":\"36.5\",\"selfdefine_symptoms\":[\"腿抽筋\"],"
                + "\"selfdefine_symptoms_baby\":[\"打嗝\"]}]");

        CalendarRecordModel day = CalendarController.getInstance().getRecordManager().getRecordOn(other);
        assertEquals("36.50", day.getmTemperature());
        assertEquals("[\"腿抽筋\"]", day.getmSymptom().getSympCustom());
        assertEquals("[\"打嗝\"]", day.getSymptomBabyModel().getSympCustom());
    }

    /** A weight picked while the phone's language writes decimal commas goes out as a number. */
    @Test
    public void aWeightPickedUnderADecimalCommaLanguageIsPosted() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            JSONArray posted = syncAnswering("[]", today -> today.setWeight("52", "5"));
            assertEquals(52.5, posted.getJSONObject(0).getDouble("weight"), 0.001);
        } finally {
            Locale.setDefault(before);
        }
    }

    /** A day whose weight came without its tenths is still posted, with its flow and no weight. */
    @Test
    public void aWeightMissingItsTenthsDoesNotKeepTheDayFromTheServer() throws Exception {
        JSONArray posted = syncAnswering("[]", today -> {
            today.setmMenstrual(2);
            today.setWeight("52", null);
        });
        assertEquals(3, posted.getJSONObject(0).getInt("menstrual_volume"));
        assertEquals(0, posted.getJSONObject(0).getDouble("weight"), 0.001);
    }

    private static void syncAnswering(String days) throws Exception {
        syncAnswering(days, today -> today.setmWeight("52.5"));
    }

    /**
     * A signed-in user with a day changed by change syncs once, and the server answers with these
     * days; gives the days posted.
     */
    private static JSONArray syncAnswering(String days, Consumer<CalendarRecordModel> change) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IFrameworkFunction.value = SignedIn.class.getName();
        TestSettings.startCalendar(app);
        try (LoopbackServer server = new LoopbackServer()) {
            HostConfig.hosts.put(HostUrls.DIARIES_HOST, server.url());
            HostConfig.hosts.put("SERVER_CALENDAR", server.url());
            server.answer("/diary_node_post", days);

            RecordManager records = CalendarController.getInstance().getRecordManager();
            CalendarRecordModel today = records.getOrCreateRecord(Calendar.getInstance());
            change.accept(today);
            records.updateRecord(today);
            SyncPreferences.getInstance(app).saveUserTimestamp(TestSettings.daysAgo(1));
            PreferenceUtils.putBoolean(app, "reset_time_new_7", false);

            SynchroController.getInstance().doSync(false, false, null);
            return new JSONArray(server.bodies.get(0));
        }
    }
}
