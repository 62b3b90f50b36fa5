/*
 * Edits today's record through the RecordManager while the calendar host points at a
 * LoopbackServer. It then runs the step that follows a records post and checks the first request
 * the server saw. The request body is expected to be a JSON array whose first trace carries
 * today's date, the changed key, and its new and previous values.
 */
package com.velnenex.calendar.db.trace;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.velnenex.account.LoopbackServer;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.RecordManager;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.period.base.api.HostConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A change to a day's record is traced, and once the records are posted the trace goes
 * to the incremental diary upload with its old and new value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraceUploadTest {

    @Test
    public void aChangedFlowIsUploadedWithItsPreviousValue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSettings.startCalendar(app);
        try (LoopbackServer server = new LoopbackServer()) {
            // The host must be replaced before the record changes, so that the trace upload
            // reaches the loopback server. That server answers the diary path with code 0.
            HostConfig.hosts.put("SERVER_CALENDAR", server.url());
            server.answer("/v2/diary_incr_post", "{\"code\":0}");
            RecordManager records = CalendarController.getInstance().getRecordManager();
            CalendarRecordModel today = records.getOrCreateRecord(Calendar.getInstance());
            // Below, the trace is expected to carry "4" for this change, with "0" as the value
            // before it.
            today.setmMenstrual(3);
            records.updateRecord(today);

            // What the sync calls once it has posted the records.
            TraceDataControl.getInstance().onRecordsPosted();

            assertEquals("POST /v2/diary_incr_post", server.requests.get(0));
            // The body is parsed as a JSON array. Its first element is the trace for today, dated
            // in local time as yyyyMMdd.
            JSONObject trace = new JSONArray(server.bodies.get(0)).getJSONObject(0);
            assertEquals(new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()), trace.getString("date"));
            assertEquals("menstrual_volume", trace.getString("key"));
            assertEquals("4", trace.getString("value"));
            assertEquals("0", trace.getString("pre_value"));
        }
    }
}
