/*
 * Builds each panel view on a plain Robolectric Activity for a chosen day, taps its controls as a
 * user would, then checks the row in RecordDatabase, the cycle or pregnancy manager, or the screen
 * or dialog the tap opened. Saves run as background tasks, so await idles the main looper and
 * polls for about 5 seconds before failing. setUp starts the calendar and creates the activity
 * that show gives to every panel, so it must run first. The two tip tests also attach the activity
 * to ViewEventBus and build a CalendarPopupManager, then look for the tip text among the window
 * manager's views.
 */
package com.velnenex.calendar.util.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblatia.framework.ui.views.ViewEventBus;
import com.velnenex.calendar.R;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.activity.PaperActivity;
import com.velnenex.calendar.activity.love.LoveRecordActivity;
import com.velnenex.calendar.activity.symptom.SymptomActivity;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.SleepingController;
import com.velnenex.calendar.db.RecordDatabase;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.LoveModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.period.base.view.MarkView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The panels under the calendar show a day's record and save what is tapped, each by its own
 * rule: a flow level, a period of the set length, mood counts, love records, an ovulation strip
 * picked on its own screen, the baby's birth, a temperature with the calendar's tip on it,
 * symptoms confirmed on their own screen with the tip on the calendar once it closes.
 * Each test is a fresh app process, as the calendar's stores live in process-wide singletons.
 */
@RunWith(AppProcessRunner.class)
@Config(application = Application.class)
public class PanelRecordTest {
    /**
     * Set anew in setUp for each test; app supplies the strings and the calendar config, activity
     * hosts every panel and dialog.
     */
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test reads CalendarController's singleton, so the calendar is started before any
        // panel or manager is touched.
        TestSettings.startCalendar(app);
        // setup() takes the activity through create, start and resume, so panels and dialogs have
        // a live host.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The panel as the calendar shows it under the given day. */
    private <T extends BasePanelView> T show(T panel, Calendar day) {
        // Sets the host activity, then the day model built by CalendarHelper.getDayModel; the
        // panel comes back with its own type so tests can reach its members.
        panel.setActivity(activity);
        panel.setCalendarModel(CalendarHelper.getDayModel(app, day));
        return panel;
    }

    /** Waits, running the main looper, until the panel's save (an IO task) shows as expected. */
    private static void await(Callable<Boolean> saved) throws Exception {
        // 200 rounds of 25 ms give roughly 5 seconds; each round first runs what is queued on the
        // main looper, so callbacks posted back by the save run before the check.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (saved.call()) {
                return;
            }
            Thread.sleep(25);
        }
        // Reached only when no round saw the expected state.
        throw new AssertionError("the panel's save did not show");
    }

    /** The day's record as stored in the user's record database, or null. */
    private CalendarRecordModel stored(Calendar day) {
        // Reads through a new RecordDatabase on each call and matches days by date alone, so the
        // time of day of either calendar does not matter.
        for (CalendarRecordModel record : new RecordDatabase(app, CalendarController.getInstance().getConfig()).getRecords()) {
            if (CalendarHelper.isSameCalendarDate(record.getmCalendar(), day)) {
                return record;
            }
        }
        // Null means the day has no stored row, which the love test uses to see a cleared day
        // dropped.
        return null;
    }

    private static void confirmLatestDialog(int buttonId) {
        // Takes the most recently shown dialog, so it is called right after the tap that opens it;
        // no dialog fails the assertion instead of throwing a NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(buttonId).performClick();
    }

    @Test
    public void theFlowPanelSavesTheLevelTapped() throws Exception {
        final Calendar today = Calendar.getInstance();
        FlowView flow = show(new FlowView(activity), today);

        // The assertion below expects this button to be stored as flow level 2.
        flow.findViewById(R.id.liuliangthree).performClick();

        // Waiting for a non-null row first keeps the next line from dereferencing null.
        await(() -> stored(today) != null);
        assertEquals(2, stored(today).getmMenstrual());
    }

    @Test
    public void thePeriodPanelMarksAPeriodOfTheSetLengthFromTheDay() throws Exception {
        final Calendar day = TestSettings.daysAgo(2);
        YimaView yima = show(new YimaView(activity), day);

        // One tap on the group marks a period starting on the shown day.
        yima.findViewById(R.id.radiogroup_yima).performClick();

        // Example: the day is two days ago; the period found starts 0 days from it and ends 4 days
        // after it, five days counted inclusively.
        await(() -> CalendarController.getInstance().getCycleManager().findModelOn(day) != null);
        MenstrualModel period = CalendarController.getInstance().getCycleManager().findModelOn(day);
        assertEquals(0, CalendarHelper.daysBetween(day, period.getStartCalendar()));
        assertEquals(4, CalendarHelper.daysBetween(day, period.getEndCalendar()));
    }

    @Test
    public void theMoodPanelCountsTapsAndALongPressTakesOneBack() throws Exception {
        final Calendar today = Calendar.getInstance();
        MoodView mood = show(new MoodView(activity), today);
        // Reads the happy count at checkHappy's position among the record's extra ids, or 0 while
        // the day has no row.
        final Callable<Integer> happy = () -> {
            CalendarRecordModel record = stored(today);
            return record == null ? 0 : record.getTotalByPosition(record.getPosition(R.id.checkHappy, record.getExIds()));
        };

        // Each click adds one, 0 to 1 and then 1 to 2, and each count is awaited before the next
        // click.
        mood.findViewById(R.id.checkHappy).performClick();
        await(() -> happy.call() == 1);
        mood.findViewById(R.id.checkHappy).performClick();
        await(() -> happy.call() == 2);
        // a finger held on the mood until the long press, then lifted
        activity.setContentView(mood.rootView);
        View check = mood.findViewById(R.id.checkHappy);
        long down = SystemClock.uptimeMillis();
        // Down at (5, 5); the main looper then runs 100 ms past the long press timeout so the long
        // press fires before the up.
        check.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        check.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        // The counter on screen already reads 1 after the long press, down from 2, and the stored
        // count follows once the save lands.
        assertEquals(1, ((MarkView) mood.findViewById(R.id.txt_mood_happy_num)).getNumber());
        await(() -> happy.call() == 1);
    }

    @Test
    public void theLovePanelAddsTheDialogsChoiceShowsItAndClearsTheDayWhenSwitchedOff() throws Exception {
        final Calendar today = Calendar.getInstance();
        LoveView love = show(new LoveView(activity), today);

        // Turning love on opens a dialog; confirming it with ok_tv is expected to store one record
        // with the SEX_NONE method.
        love.findViewById(R.id.radiobtn_sexual).performClick();
        confirmLatestDialog(R.id.ok_tv);
        await(() -> stored(today) != null && stored(today).getLoveList().size() == 1);
        assertEquals(LoveModel.SEX_NONE, stored(today).getLoveList().get(0).loveMethod);

        // A second panel for the same day reads the saved record, so its result text must equal
        // the stored record's description.
        LoveView shown = show(new LoveView(activity), today);
        assertEquals(stored(today).getLoveDesc(), ((TextView) shown.findViewById(R.id.tv_love_result)).getText().toString());
        // Tapping the result starts LoveRecordActivity, read here from the activity's shadow.
        shown.findViewById(R.id.rl_love_result).performClick();
        assertEquals(LoveRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Switching love off again clears the day's only record.
        shown.findViewById(R.id.radiobtn_sexual).performClick();
        // With its only record cleared, the day is left empty and so is no longer stored.
        await(() -> stored(today) == null);
    }

    @Test
    public void theOvulationStripPanelSavesTheResultPickedOnItsScreen() throws Exception {
        final Calendar today = Calendar.getInstance();
        PaperView paper = show(new PaperView(activity), today);

        // The row starts PaperActivity; the captured intent is replayed into a real PaperActivity
        // so the pick runs on that screen.
        paper.findViewById(R.id.linearPaper).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaperActivity.class.getName(), opened.getComponent().getClassName());
        PaperActivity strips = Robolectric.buildActivity(PaperActivity.class, opened).setup().get();
        // The stored result is expected to be 3, and it is checked only after onBackPressed leaves
        // the screen.
        strips.findViewById(R.id.linearThree).performClick();
        strips.onBackPressed();

        await(() -> stored(today) != null);
        assertEquals(3, stored(today).getmOvulationTestPaper());
    }

    @Test
    public void theSleepPanelShowsTheSleepSavedForItsOwnDayOnly() throws Exception {
        final Calendar day = TestSettings.daysAgo(1);
        final Calendar dayBefore = TestSettings.daysAgo(2);
        // Example: 01:00 to 03:00 on the shown day is two hours, the label awaited below.
        SleepingView sleep = show(new SleepingView(activity), day);
        final TextView duration = (TextView) sleep.findViewById(R.id.tv_sleeping_duration);

        // A sleep saved for the shown day, as its add screen saves it, shows on the panel.
        SleepingController.getInstance().saveSleepingRecord(day, hour(day, 1), hour(day, 3), -1);
        await(() -> "2小时".equals(duration.getText().toString()));
        // One saved for another day leaves the panel and the day's record as they were.
        SleepingController.getInstance().saveSleepingRecord(dayBefore, hour(dayBefore, 1), hour(dayBefore, 8), -1);
        await(() -> stored(dayBefore) != null);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals("2小时", duration.getText().toString());
        // Start times are compared in whole minutes, millis divided by 60000, since hour() leaves
        // the seconds and milliseconds of the day it cloned.
        assertEquals(hour(day, 1).getTimeInMillis() / 60000, sleep.recordModel.getSleepingRecordModels().get(0).start / 60000);
    }

    private static Calendar hour(Calendar day, int hour) {
        // Cloning leaves the caller's day unchanged; only the hour and minute are set.
        Calendar time = (Calendar) day.clone();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        return time;
    }

    @Test
    public void theBabyOutPanelEndsThePregnancyOnTheDayAndSwitchesToTheBabyMode() throws Exception {
        Calendar today = Calendar.getInstance();
        // Example: a start 250 days ago plus 280 days puts the due date 30 days ahead, so the
        // pregnancy is running today.
        Calendar start = TestSettings.daysAgo(250);
        Calendar due = (Calendar) start.clone();
        due.add(Calendar.DAY_OF_YEAR, 280);
        CalendarController.getInstance().getPregnancyManager().addPregnancy(start, due, due, false, true);
        BabyOutView babyOut = show(new BabyOutView(activity), today);

        // Tapping the group opens a confirm dialog; after btnOK the pregnancy is expected to be
        // marked baby-out, end today, and the mode to be 3.
        babyOut.findViewById(R.id.radiogroup_baby_born).performClick();
        confirmLatestDialog(R.id.btnOK);

        PregnancyModel pregnancy = CalendarController.getInstance().getPregnancyManager().getPregnancies().get(0);
        assertTrue(pregnancy.isBabyOut());
        assertEquals(0, CalendarHelper.daysBetween(today, pregnancy.getCalendarEnd()));
        assertEquals(3, CalendarController.getInstance().getModeManager().getMode());
    }

    @Test
    public void theTemperaturePanelSavesTheDialogsChoiceThenTheCalendarShowsItsTip() throws Exception {
        final Calendar today = Calendar.getInstance();
        // A plain view set as the activity's content serves as the popup manager's anchor.
        View anchor = new View(activity);
        activity.setContentView(anchor);
        // The app's screens attach themselves to the tip bar as they start.
        ViewEventBus.getInstance().attach(activity);
        CalendarPopupManager popups = new CalendarPopupManager(activity, anchor);
        TempView temperature = show(new TempView(activity), today);

        temperature.findViewById(R.id.linearTemperature).performClick();
        // The dialog's preset value is confirmed unchanged, so only the form of the stored
        // temperature is checked: digits, a point, digits.
        confirmLatestDialog(R.id.ok_tv);

        await(() -> stored(today) != null && stored(today).getmTemperature() != null);
        assertTrue(stored(today).getmTemperature(), stored(today).getmTemperature().matches("\\d+\\.\\d+"));
        // Once saved, the panel asks the calendar's popup manager for its tip, shown in a bar.
        barShows(app.getString(R.string.temperature_home_content_not_prepare_pregnancy_normal));
        popups.unregister();
    }

    /** Waits until a window of the app holds the tip bar with this text. */
    private void barShows(String tip) throws Exception {
        await(() -> {
            boolean shown = false;
            // Counts a window only when it is a ViewGroup, still attached, whose first child is a
            // TextView showing exactly the tip, so a detached bar left from earlier does not
            // match.
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
                shown |= window instanceof ViewGroup && window.isAttachedToWindow() && ((ViewGroup) window).getChildAt(0) instanceof TextView
                        && tip.equals(((TextView) ((ViewGroup) window).getChildAt(0)).getText().toString());
            }
            return shown;
        });
    }

    @Test
    public void symptomsConfirmedOnTheirScreenGetTheCalendarsTipWhenItCloses() throws Exception {
        // Four earlier days, one to four days ago, are stored with the first symptom flag set
        // before today's pick is made.
        for (int day = 1; day <= 4; day++) {
            CalendarRecordModel record = CalendarController.getInstance().getRecordManager().getOrCreateRecord(TestSettings.daysAgo(day));
            record.getmSymptom().symptomArray[0] = true;
            CalendarController.getInstance().getRecordManager().updateRecord(record);
        }
        View anchor = new View(activity);
        activity.setContentView(anchor);
        ViewEventBus.getInstance().attach(activity);
        CalendarPopupManager popups = new CalendarPopupManager(activity, anchor);
        // The tap starts SymptomActivity through the app context, so the intent is read from the
        // application's shadow rather than the activity's.
        show(new SymptomView(activity), Calendar.getInstance()).findViewById(R.id.rl_symptom_layout).performClick();
        // the symptom screen comes in front; headache is ticked and confirmed, and the screen closes
        ActivityController<SymptomActivity> screen = Robolectric.buildActivity(SymptomActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ((CheckBox) screen.get().findViewById(R.id.chk_uncomfort_headache)).setChecked(true);
        // baselayout_tv_right confirms the pick; pause, stop and destroy then close the screen,
        // and the tip is awaited only after that.
        screen.get().findViewById(R.id.baselayout_tv_right).performClick();
        screen.pause().stop().destroy();

        barShows("最近头疼有些频繁哦");
        popups.unregister();
    }
}
