/*
 * Exercises reminders under AppProcessRunner in Robolectric, across their store, the list screen,
 * the editors, alarm scheduling and the receiver. The weekly helper inserts a reminder through
 * ReminderController for the current user, and each test then does one of four things with it:
 * reads it back through ReminderDao, finds it as a ReminderMainModel row in ReminderActivity's
 * list, drives an editor's picker dialogs, or sends its intent to ReminderReceiver. Alarms are
 * checked through the shadow AlarmManager, notifications through the shadow NotificationManager,
 * and started screens through the shadow application. The list checks scan every adapter row for
 * their own title or type rather than trusting a position.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.application.McApplicationController;
import com.velnenex.menstrualcycle.receiver.ReminderReceiver;
import com.velnenex.menstrualcycle.reminder.ReminderDao;
import com.velnenex.period.base.activity.DymAlertDialogActivity;
import com.velnenex.ui.activity.user.controller.UserController;

import com.oblatia.framework.ui.widgets.wheel.WheelView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.velnenex.menstrualcycle.AppProcessRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders: list, editors, custom alarms, their store, scheduling and firing. */
@RunWith(AppProcessRunner.class)
public class ReminderTest {

    /**
     * The Robolectric application, used as the context for every controller, DAO and
     * system-service call in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every store call below passes this id, so writes and reads reach the same user's rows.
     */
    private int user() {
        return UserController.getInstance().getUserIdentity(app);
    }

    /**
     * Builds a type-1017 model with all seven computeDate fields set to 1, a time of 21:30, the
     * current calendar and the given open flag, then inserts it and returns the same object.
     * Callers rely on the insert writing the new id back into this model, which the id check at 67
     * and the intents built from model.id depend on.
     */
    private ReminderModel weekly(String content, boolean open) {
        ReminderModel model = new ReminderModel();
        model.type = 1017;
        model.content = content;
        model.computeDate = "1:1:1:1:1:1:1";
        model.setReminderTime(21, 30);
        model.calendar = Calendar.getInstance();
        model.open = open;
        ReminderController.getInstance().insertReminder(app, model, true, user());
        return model;
    }

    /**
     * Gives the tests the shadow of the system AlarmManager, so they can read the alarms the app
     * scheduled and the PendingIntents behind them.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void storeKeepsRemindersInItsDatabaseFile() {
        ReminderModel model = weekly("喝水时间到了", true);
        // A positive id shows the insert filled model.id, and the DAO read by that id and user
        // must return the same content.
        assertTrue(model.id > 0);
        ReminderModel read = new ReminderDao(app).queryById(model.id, user());
        assertEquals("喝水时间到了", read.content);
        assertTrue(app.getDatabasePath("reminder.db").exists());
    }

    @Test
    public void listShowsTheCustomAlarms() {
        weekly("吃叶酸啦", true);
        // setup() runs create, start and resume, so the list adapter is filled as it would be on
        // screen.
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listViewReminder);
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // The |= keeps found true once any row matches; the instanceof test skips rows of
            // other types before the cast.
            found |= row instanceof ReminderMainModel && "吃叶酸啦".equals(((ReminderMainModel) row).title);
        }
        assertTrue(found);
    }

    @Test
    public void periodEndEditorOpensItsTimePicker() {
        MenstrualEndReminderActivity activity = Robolectric.buildActivity(MenstrualEndReminderActivity.class).setup().get();
        activity.findViewById(R.id.linearTimeDelay).performClick();
        // getLatestDialog returns the last dialog shown, and the click on the delay row must have
        // opened the one that holds the hour wheel.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pop_wv_hour));
    }

    @Test
    public void periodRemindersStayOnLeavingTheEditorAndLeaveTheListInPregnancy() {
        Robolectric.buildActivity(ReminderActivity.class).setup();
        // The start editor goes through its whole life to destroy, and afterwards a type-1010
        // reminder must exist and be open.
        Robolectric.buildActivity(MenstrualStartReminderActivity.class).setup().pause().stop().destroy();
        assertTrue(ReminderController.getInstance().queryReminders(app, 1010, user()).get(0).open);

        // After the mode manager switches to mode 1, a freshly built list must hold no type-1010
        // row.
        com.velnenex.calendar.controller.CalendarController.getInstance().getModeManager().changeMode(1);
        ListView list = (ListView) Robolectric.buildActivity(ReminderActivity.class).setup().get().findViewById(R.id.listViewReminder);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            assertFalse(row instanceof ReminderMainModel && ((ReminderMainModel) row).type == 1010);
        }
    }

    @Test
    public void customAlarmIsSavedAndScheduledForTheReceiver() {
        CAlarmActivity activity = Robolectric.buildActivity(CAlarmActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.calarm_et_title)).setText("晚上散步半小时");
        activity.findViewById(R.id.calarm_rl_time_start).performClick();
        // An hour ahead: the picker starts at this minute, which the scheduler may already count as past.
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_wv_hour))
                .setCurrentItem((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24);
        // Confirming the picker and then idling the main looper runs any work the dialog posted,
        // before finish is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.reminder_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.calarm_tv_finish).performClick();

        List<ReminderModel> saved = ReminderController.getInstance().queryReminders(app, 1017, user());
        // The newest reminder is taken as the last one the query returns.
        assertEquals("晚上散步半小时", saved.get(saved.size() - 1).content);
        // The scheduled PendingIntent must carry action "1017" and name ReminderReceiver
        // explicitly, so the alarm reaches that receiver.
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("1017", fired.getAction());
        assertEquals(ReminderReceiver.class.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void schedulingSkipsPastTimesAndDuplicates() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.HOUR, -1);
        // An hour in the past must be refused with false.
        assertFalse(McApplicationController.getInstance().registerAlarmInService(app, "1010", past, 7L, "x", false, 0L));
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR, 1);
        assertTrue(McApplicationController.getInstance().registerAlarmInService(app, "1010", soon, 7L, "x", false, 0L));
        // The same time and arguments a second time return false, and only one alarm remains
        // scheduled.
        assertFalse(McApplicationController.getInstance().registerAlarmInService(app, "1010", soon, 7L, "x", false, 0L));
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void firedAlarmNotifiesOnlyForAnOpenReminder() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ReminderModel closed = weekly("关掉的提醒", false);
        // The intent from buildIntent is addressed to ReminderReceiver explicitly; idling the
        // looper lets the receiver run before the count is read.
        app.sendBroadcast(ReminderServiceController.getInstance().buildIntent("1017", closed.id, closed.content, Calendar.getInstance())
                .setClass(app, ReminderReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // A closed reminder fires without any notification.
        assertEquals(0, shadowOf(nm).size());

        ReminderModel open = weekly("该喝水了", true);
        app.sendBroadcast(ReminderServiceController.getInstance().buildIntent("1017", open.id, open.content, Calendar.getInstance())
                .setClass(app, ReminderReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).size());
        // The one notification for the open reminder must open an activity when tapped.
        assertTrue(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).isActivityIntent());
    }

    @Test
    public void firedAlarmShowsADialogWhileTheAppIsInFront() {
        Robolectric.buildActivity(ReminderActivity.class).setup();
        // With the list screen in front, its own queued starts are cleared, so the next start read
        // is the one the receiver makes.
        shadowOf(app).clearNextStartedActivities();
        ReminderModel open = weekly("该吃药了", true);
        app.sendBroadcast(ReminderServiceController.getInstance().buildIntent("1017", open.id, open.content, Calendar.getInstance())
                .setClass(app, ReminderReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DymAlertDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The receiver passes the reminder content to the dialog screen under the extra
        // "content_key".
        assertEquals("该吃药了", dialog.getStringExtra("content_key"));
    }

    @Test
    public void deletingAnAlarmWhoseTitleWasEditedClosesTheEditor() {
        ReminderModel model = weekly("每天晚上散步", true);
        // The editor built next is expected to open on this model, since the delete at 175 must
        // remove it from the store.
        CAlarmActivity.enterActivity(app, model);
        CAlarmActivity activity = Robolectric.buildActivity(CAlarmActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.calarm_et_title)).setText("走");
        // The title bar's right icon asks for confirmation, and btnOK in that dialog confirms the
        // delete.
        activity.getTitleBar().getRightIconButton().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReminderController.getInstance().queryReminders(app, 1017, user()).isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneOffAlarmPastOnAMonthsLastDayShowsTheNextMonthsFirstDay() {
        ReminderModel model = weekly("月底的提醒", true);
        // Only the in-memory model gets all-zero fields here; the DAO update at 192 writes them
        // and the calendar below to the store.
        model.computeDate = "0:0:0:0:0:0:0";
        Calendar lastDay = Calendar.getInstance();
        lastDay.add(Calendar.YEAR, -1);
        // Worked case: January 31 of last year at 08:00, with the reminder time 21:30 from the
        // helper. The expected list text "02-1  21:30" is the first day of the next month at that
        // time, with two spaces between date and time.
        lastDay.set(Calendar.MONTH, Calendar.JANUARY);
        lastDay.set(Calendar.DAY_OF_MONTH, 31);
        lastDay.set(Calendar.HOUR_OF_DAY, 8);
        model.calendar = lastDay;
        // Saved on that day at 08:00 (the controller stamps a custom alarm with the saving time).
        new ReminderDao(app).update(model, user());
        ListView list = (ListView) Robolectric.buildActivity(ReminderActivity.class).setup().get().findViewById(R.id.listViewReminder);
        String shown = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof ReminderMainModel && "月底的提醒".equals(((ReminderMainModel) row).title)) {
                shown = ((ReminderMainModel) row).time;
            }
        }
        assertEquals("02-1  21:30", shown);
    }

    @Test
    public void periodStartReminderComesBeforeTheNextPredictedStartOfAnOldPeriod() {
        com.velnenex.calendar.controller.CalendarController.getInstance().getCycleManager()
                .addMenstrual(com.velnenex.calendar.TestSettings.daysAgo(40), com.velnenex.calendar.TestSettings.daysAgo(36));
        int cycle = com.velnenex.calendar.controller.CalendarController.getInstance().getCycleManager().getCycleLength();
        assertTrue(cycle > 21 && cycle < 40);
        // Next predicted start: 40 days ago plus two cycles; one day of advance, reminded the day before that.
        Calendar reminder = StartReminderController.getInstance().getNextStartCalendar("1", "20:00");
        // For a 28-day cycle, the next predicted start is 2×28−40 = 16 days ahead, and the
        // reminder falls 16−2 = 14 days from today. The "1" and "20:00" arguments are the advance
        // and the time of day.
        assertEquals(2 * cycle - 40 - 2, com.velnenex.calendar.util.CalendarHelper.daysBetween(Calendar.getInstance(), reminder));
    }
}
