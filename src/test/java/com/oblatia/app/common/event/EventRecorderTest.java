package com.oblatia.app.common.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.oblatia.framework.context.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventRecorderTest {

    @Test
    public void recordsEventsOnTheUploadDayAndClearsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        EventRecorder recorder = EventRecorder.getInstance();
        recorder.clearEvents(context);

        recorder.recordCategory(context, 5); // nothing uploaded today: not recorded
        recorder.setLastUploadTime(System.currentTimeMillis(), context);
        recorder.recordEvent(context, 7, "tapped");
        long end = System.currentTimeMillis() + 10000;
        while ((recorder.loadEvents(context) == null || recorder.loadEvents(context).isEmpty())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(200);

        ArrayList<String> events = recorder.loadEvents(context);
        assertEquals(1, events.size());
        JSONObject event = new JSONArray(recorder.toJsonArray(events)).getJSONObject(0);
        assertEquals(7, event.getInt("category"));
        assertEquals("tapped", event.getString("data"));
        assertTrue(event.getString("datetime").contains("T"));

        recorder.clearEvents(context);
        assertTrue(recorder.loadEvents(context).isEmpty());
    }
}
