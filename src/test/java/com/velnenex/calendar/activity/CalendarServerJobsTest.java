/*
 * Starts the app under AppProcessRunner with StandInStart as a shadow, so each test takes its
 * server from StandInStart.server() and stops it in a finally block. The first test gets a virtual
 * id and signs in. It then opens the home screen, waits for CalendarJsManager to report the
 * average script as enabled, records three periods and turns the prediction on in the mode
 * settings. Finally it waits for the static averagePeriod to be filled. The second test seeds a
 * tool and a knowledge item on the server, then reads them back through the pregnancy fragment's
 * grid and through a KnowledgeResult event posted on EventBus.
 */
package com.velnenex.calendar.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velnenex.account.StandInSignIn;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.knowledge.KnowledgeController;
import com.velnenex.calendar.activity.knowledge.event.KnowledgeResult;
import com.velnenex.calendar.activity.tool.PregnancyCalendarFragment;
import com.velnenex.calendar.mananger.js.CalendarJsManager;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.menstrualcycle.StandInStart;
import com.velnenex.menstrualcycle.ui.HomeActivity;
import com.velnenex.menstrualcycle.ui.identity.ModeSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The calendar's jobs that ask its server, with the app started against the stand-in server: the
 * average cycle by the bundled script (job 48), the tools grid (job 39) and the knowledge list (job 40).
 */
@RunWith(AppProcessRunner.class)
@Config(shadows = StandInStart.class)
public class CalendarServerJobsTest {

    @Before
    public void startImageLoader() {
        // The method only touches the application, so calling it on a new TopicAnalysisTest
        // instance gives the image views of these screens the same working image loader.
        new TopicAnalysisTest().startImageLoader();
    }

    @Test
    public void theBundledScriptAveragesTheCycleOnceThePredictionIsTurnedOn() throws Exception {
        StandInServer server = StandInStart.server();
        try {
            // The virtual id is awaited before signIn is called with the phone number; the test
            // keeps that order of calls.
            StandInSignIn.awaitVirtualId(RuntimeEnvironment.getApplication(), server);
            StandInSignIn.signIn(RuntimeEnvironment.getApplication(), "13800000000");
            CalendarJsManager scripts = CalendarJsManager.getInstance(RuntimeEnvironment.getApplication());
            // Once the calendar shows, the app asks the script service which scripts are in use:
            // the stand-in keeps the app's own.
            Robolectric.buildActivity(HomeActivity.class).setup();
            // One settleUntil may end before the flag turns on, so it is tried up to five times;
            // the assert after the loop reports the case where it never does.
            for (int i = 0; i < 5 && !scripts.isAverageServerEnabled(); i++) {
                AnalysisScreensTest.settleUntil(scripts::isAverageServerEnabled);
            }
            assertTrue(scripts.isAverageServerEnabled());
            // Starts 96, 68 and 28 days ago; the second numbers (5, 10, 5) differ without changing
            // the expected 34, which comes only from the two gaps between starts.
            AnalysisScreensTest.addPeriod(96, 5);
            AnalysisScreensTest.addPeriod(68, 10);
            AnalysisScreensTest.addPeriod(28, 5);
            ModeSettingActivity settings = TopicAnalysisTest.open(ModeSettingActivity.class);
            // The prediction row has to be shown for the signed-in user before its switch is
            // tapped.
            assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_mode_setting_prediction).getVisibility());
            settings.findViewById(R.id.sb_mode_prediction).performClick();
            // averagePeriod is a static field, so the wait reads it directly; any positive value
            // ends the wait, and the exact number is checked after.
            AnalysisScreensTest.settleUntil(() -> CalendarJsManager.averagePeriod > 0);
            // Gaps of 28 and 40 days: 34 on average.
            assertEquals(34, CalendarJsManager.averagePeriod);
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running into
            // later tests.
            server.stop();
        }
    }

    @Test
    public void toolsAndKnowledgeComeFromTheCalendarServer() throws Exception {
        StandInServer server = StandInStart.server();
        try {
            server.addTool("孕期工具", "产检时间表", "/tools/checkup");
            server.addKnowledge(1, "孕早期饮食", "/knowledge/1");
            // A bare FragmentActivity hosts the fragment. commitNow adds it at once, so its views
            // exist when the grid is looked up.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PregnancyCalendarFragment()).commitNow();
            View grid = host.findViewById(R.id.id_pregnancy_rv);
            // Each poll lays the grid out again before reading the screen, so rows that arrived
            // since the last poll become views that dump can see.
            AnalysisScreensTest.settleUntil(() -> {
                AnalysisEntriesTest.layout(grid);
                return TopicAnalysisTest.dump(host).contains("产检时间表");
            });
            assertTrue(TopicAnalysisTest.dump(host), TopicAnalysisTest.dump(host).contains("产检时间表"));

            KnowledgeSink sink = new KnowledgeSink();
            // The sink is registered before the load starts, so a result posted at once is still
            // delivered, and it is unregistered once it has arrived.
            EventBus.getDefault().register(sink);
            KnowledgeController.getInstance().loadKnowledgeList(1);
            AnalysisScreensTest.settleUntil(() -> sink.got != null);
            EventBus.getDefault().unregister(sink);
            assertEquals("孕早期饮食", sink.got.data.get(0).title);
        } finally {
            server.stop();
        }
    }

    /** Takes the knowledge list the controller posts. */
    public static class KnowledgeSink {
        /**
         * volatile because the event can be delivered on another thread than the one polling it
         * through settleUntil.
         */
        volatile KnowledgeResult got;

        /**
         * This EventBus finds handlers by the onEvent name, so the method must keep that name and
         * stay public.
         */
        public void onEvent(KnowledgeResult result) {
            got = result;
        }
    }
}
