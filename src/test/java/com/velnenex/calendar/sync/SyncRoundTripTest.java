package com.velnenex.calendar.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatia.framework.storage.LegacySpStore;
import com.velnenex.account.AccountTests;
import com.velnenex.account.StandInSignIn;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.ChouchouController;
import com.velnenex.calendar.mananger.PregnancyManager;
import com.velnenex.calendar.mananger.RecordManager;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.ChouchouModel;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.ui.activity.user.SynchroNewActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import standin.server.StandInServer;

/**
 * End to end, a weight saved on the calendar and a baby's stool are synced to
 * the stand-in server, and a second, fresh install signed in with the same phone gets both back
 * through the post-login sync. Each step runs in its own Robolectric sandbox (a new app process
 * with no data); the server outlives the first one, as a real server does, and the second step
 * finds it by its address.
 */
@RunWith(AppProcessRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SyncRoundTripTest {
    private static final String SERVER = "standin.server.url";
    private static final String PHONE = "13800000001";
    /** A stool record's time in seconds (2024-01-01 08:00 UTC), the same in both installs. */
    private static final long STOOL_TIME = 1704096000L;

    /** A fresh install pointed at the server, with the calendar started as the app does, then the login. */
    private static Application startSignedIn(String server) throws Exception {
        Application app = StandInSignIn.pointAt(server);
        // The calendar's graph, then its listener with the app's own settings.
        TestSettings.startCalendar(app).initCalendarListener();
        StandInSignIn.signIn(app, PHONE);
        return app;
    }

    @Test
    public void step1_aWeightAndABabysStoolAreSynced() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty(SERVER, server.url());
        Application app = startSignedIn(server.url());
        SynchroController sync = SynchroController.getInstance();
        // The timer's first run after start: nothing synced yet, so the server's days are fetched.
        sync.doSync(true, false, null);

        RecordManager records = CalendarController.getInstance().getRecordManager();
        CalendarRecordModel today = records.getOrCreateRecord(Calendar.getInstance());
        today.setmWeight("52.5");
        records.updateRecord(today);
        assertEquals(1, SyncPreferences.getInstance(app).getUnSyncCount());
        // The calendar leaves the screen: the change is posted.
        sync.doSync(false, false, null);
        assertEquals(0, SyncPreferences.getInstance(app).getUnSyncCount());
        // A due date picked as the mode screen saves it; the timer's sync then brings the
        // weight's day, none of the pregnancy's own, back from the server, and posts the switches.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_YEAR, 200);
        PregnancyManager pregnancies = CalendarController.getInstance().getPregnancyManager();
        pregnancies.addPregnancyLogged(pregnancies.getStartByYuchan((Calendar) due.clone()), due);
        sync.doSync(true, false, null);
        assertEquals(1, pregnancies.getPregnancies().size());

        // A baby's stool saved as its screen saves it, then the backup on the account's sync
        // screen, which sends the baby logs too.
        ChouchouController stool = new ChouchouSyncHelper().mChouchouController;
        ChouchouModel record = new ChouchouModel();
        record.setDatetime(STOOL_TIME);
        record.setColor(2);
        record.setShape(3);
        stool.saveRecord(record, false);
        assertTrue(AccountTests.waitFor(() -> stool.isRecordExists(STOOL_TIME)));
        sync.executeSyncTask(true, 0, null);
        // The server's answer to the upload is kept as the stool sync time.
        assertTrue(AccountTests.waitFor(() -> LegacySpStore.getString("bbshit-timestamp") != null));
        // marked synced on the one row of its time, not on a copy
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(STOOL_TIME * 1000);
        assertEquals(1, stool.getRecordsByDate(day).size());
    }

    @Test
    public void step2_aFreshInstallSignedInAsTheSameUserGetsItBack() throws Exception {
        String server = System.getProperty(SERVER);
        assertNotNull("step 1 runs first and leaves the server running", server);
        Application app = startSignedIn(server);
        RecordManager records = CalendarController.getInstance().getRecordManager();

        // The server counts the user's diaries, so the login opens the sync screen, which restores.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SynchroNewActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(SynchroNewActivity.class, next).setup();
        assertTrue(AccountTests.waitFor(() -> "52.5".equals(records.getRecordOn(Calendar.getInstance()).getmWeight())));
        ChouchouController stool = new ChouchouSyncHelper().mChouchouController;
        assertTrue(AccountTests.waitFor(() -> stool.isRecordExists(STOOL_TIME)));
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(STOOL_TIME * 1000);
        assertEquals(3, stool.getRecordsByDate(day).get(0).getShape());
        assertEquals(1, CalendarController.getInstance().getPregnancyManager().getPregnancies().size());
    }
}
