/*
 * Drives the panel load through CalendarRouterMainStub.panelManagerlInit with the SERVER_CALENDAR
 * host pointed at a LoopbackServer, then reads the lists held by the PanelManager singleton. The
 * first test answers the diary panel request and checks both the query it was sent with and the
 * order of the resulting vipPanels. The second lets the load run, inflates the calendar layout and
 * checks which panel views PanelHelper puts in it for modes 0 and 2. Both tests poll for up to
 * about 5 seconds (200 rounds of 25 ms), as the lists are filled while the test thread waits.
 */
package com.velnenex.calendar.util.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenex.account.LoopbackServer;
import com.velnenex.calendar.R;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.ModeManager;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.procotol.router.stub.CalendarRouterMainStub;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.period.base.api.HostConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * When the app (re)loads the panels through the calendar protocol, the bundled order is
 * replaced by a newer one from the server's diary panel config; the calendar shows the panels
 * listed for the user's mode.
 */
@RunWith(AppProcessRunner.class)
@Config(application = Application.class)
public class PanelConfigTest {

    @Test
    public void theServersPanelOrderReplacesTheBundledOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CalendarRouterMainStub calendar = TestSettings.startCalendar(app);
        try (LoopbackServer server = new LoopbackServer()) {
            HostConfig.hosts.put("SERVER_CALENDAR", server.url());
            // The answer holds an empty list under each of several keys, ids 2 and 1 under key
            // 110, and a timestamp; the test expects id 2 and then id 1 to come out as vipPanels
            // in that order.
            server.answer("/v2/diary_panel", "{\"code\":0,\"data\":{\"0\":[],\"2\":[],\"11\":[],\"12\":[],\"13\":[],"
                    + "\"3\":[],\"4\":[],\"110\":[{\"id\":2},{\"id\":1}],\"timestamp\":\"1700000000\"}}");

            // The host was registered just above, so the request goes to the loopback server.
            calendar.panelManagerlInit();

            PanelManager panels = PanelManager.getInstance();
            // Stops as soon as vipPanels holds two entries; if that never happens the loop ends
            // after about 5 seconds and the size assertion below fails rather than hanging.
            for (int i = 0; i < 200 && panels.vipPanels.size() != 2; i++) {
                Thread.sleep(25);
            }
            // The request line is the failure message; the first request of this process must ask
            // with timestamp=0.
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("GET /v2/diary_panel?timestamp=0"));
            assertEquals(2, panels.vipPanels.size());
            // The order follows the server's list, id 2 first, not the bundled order.
            assertEquals("FlowView", panels.vipPanels.get(0).className);
            assertEquals("YimaView", panels.vipPanels.get(1).className);
        }
    }

    @Test
    public void theCalendarShowsThePanelsListedForTheUsersMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CalendarRouterMainStub calendar = TestSettings.startCalendar(app);
        try (LoopbackServer server = new LoopbackServer()) {
            HostConfig.hosts.put("SERVER_CALENDAR", server.url());
            // No answer is set for the panel path in this test; the wait ends early once
            // extraPanels is non-empty, and otherwise after about 5 seconds with no failure.
            calendar.panelManagerlInit();
            PanelManager panels = PanelManager.getInstance();
            for (int i = 0; i < 200 && panels.extraPanels.isEmpty(); i++) {
                Thread.sleep(25);
            }
        }
        // The server is already closed here, so PanelHelper works from what PanelManager holds.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View calendarView = LayoutInflater.from(activity).inflate(R.layout.layout_calendar_new, null);
        PanelHelper helper = new PanelHelper(activity, calendarView);
        // The assertions look for panel views inside this container after each setCalendarModel.
        ViewGroup shown = (ViewGroup) calendarView.findViewById(R.id.ll_panel_layout_main);
        ModeManager mode = CalendarController.getInstance().getModeManager();

        // In mode 0 the container holds the liuliangthree button and no linearPaper row.
        mode.changeMode(0);
        helper.setCalendarModel(CalendarHelper.getDayModel(app, Calendar.getInstance()));
        assertNotNull(shown.findViewById(R.id.liuliangthree));
        assertNull(shown.findViewById(R.id.linearPaper));

        // Trying to conceive: the ovulation strip row is among its panels.
        mode.changeMode(2);
        // The day is set again after changeMode(2); the test relies on this call to show mode 2's
        // panels in the same container.
        helper.setCalendarModel(CalendarHelper.getDayModel(app, Calendar.getInstance()));
        assertNotNull(shown.findViewById(R.id.linearPaper));
    }
}
