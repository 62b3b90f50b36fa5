package com.velnenex.calendar.util.panel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.velnenex.calendar.R;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.RecordDatabase;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.util.CalendarHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

/** A panel under the calendar saves its record: the third flow level tapped is the day's flow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PanelRecordTest {

    @Test
    public void theFlowPanelSavesTheLevelTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSettings.startCalendar(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowView flow = new FlowView(activity);
        flow.setActivity(activity);
        flow.setCalendarModel(CalendarHelper.getDayModel(app, Calendar.getInstance()));

        flow.findViewById(R.id.liuliangthree).performClick();

        List<CalendarRecordModel> stored = null;
        for (int i = 0; i < 200 && (stored == null || stored.isEmpty()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            stored = new RecordDatabase(app, CalendarController.getInstance().getConfig()).getRecords();
        }
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).getmMenstrual());
    }
}
