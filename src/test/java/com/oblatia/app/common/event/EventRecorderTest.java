/*
 * Tests that EventRecorder keeps events only while no upload has been stored for today, and that
 * clearEvents empties its store. The recorder writes on threads of its own, so the test takes a
 * snapshot of the live threads before recording and joins each new thread before loading the
 * events back.
 */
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
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventRecorderTest {

    @Test
    public void recordsEventsUntilTheDaysUploadAndClearsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        EventRecorder recorder = EventRecorder.getInstance();
        // Events persist between runs, so the test starts from an empty store.
        recorder.clearEvents(context);

        // No upload stored yet: the events are recorded.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        recorder.recordCategory(context, 3);
        recorder.recordEvent(context, 7, "tapped");
        recorder.setLastUploadTime(System.currentTimeMillis(), context);
        recorder.recordCategory(context, 5); // uploaded today: not recorded
        // The recorder writes from threads of its own: wait for those it started.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(10000);
            }
        }

        ArrayList<String> events = recorder.loadEvents(context);
        // Category 3 and event 7 are kept, and category 5, recorded after the upload time was set,
        // is not.
        assertEquals("two events written at once are both kept", 2, events.size());
        JSONArray array = new JSONArray(recorder.toJsonArray(events));
        // The order of the two events is not fixed, so the one carrying "data" is picked wherever
        // it lies.
        JSONObject event = array.getJSONObject(0).has("data") ? array.getJSONObject(0) : array.getJSONObject(1);
        assertEquals(7, event.getInt("category"));
        assertEquals("tapped", event.getString("data"));
        // "T" separates date and time in the stored datetime text.
        assertTrue(event.getString("datetime").contains("T"));

        recorder.clearEvents(context);
        assertTrue(recorder.loadEvents(context).isEmpty());
    }
}
