package com.velnenex.calendar.util.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velnenex.account.AccountTests;
import com.velnenex.account.StandInSignIn;
import com.velnenex.calendar.R;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.activity.symptom.SymptomActivity;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.PeriodDatabase;
import com.velnenex.calendar.db.RecordDatabase;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.DateModel;
import com.velnenex.calendar.sync.SynchroController;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.view.CalendarView;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.menstrualcycle.StandInStart;
import com.velnenex.menstrualcycle.ui.HomeActivity;
import com.velnenex.menstrualcycle.ui.identity.ModeChangeActivity;
import com.velnenex.ui.activity.user.SynchroNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The panels under Home's calendar as a user taps them: a day is tapped on the month page, then
 * the panel's rows, as a finger would; what shows and what the user's record file holds is read,
 * and read again by a new Home. The app's servers are the stand-in, so its syncs run as on a phone.
 */
@RunWith(AppProcessRunner.class)
@Config(shadows = StandInStart.class)
public class PanelScreenTest {

    /** Runs the main looper and leaves the calendar's IO tasks and syncs time to finish. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    /** A new Home as the launcher opens it, its one-time login prompt put away, the day tapped on its month page. */
    private static Activity homeOn(Calendar day) throws Exception {
        ShadowDialog.reset();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing()) {
            prompt.dismiss();
        }
        settle();
        tapDay(home, day);
        return home;
    }

    private static void views(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    /** The shown view with this id on the screen. */
    private static View shown(Activity screen, int id) {
        List<View> all = new ArrayList<>();
        views(screen.getWindow().getDecorView(), View.class, all);
        for (View view : all) {
            if (view.getId() == id && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) shown(screen, id)).getText().toString();
    }

    /** A finger's tap, DOWN and UP, at the middle of the view, once scrolled into the window. */
    private static void tap(View view) throws InterruptedException {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** A field of the month page's own rows and cells, which it keeps to itself. */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Taps the day's cell on the month page that shows it, as a finger would. */
    private static void tapDay(Activity home, Calendar day) throws Exception {
        List<View> months = new ArrayList<>();
        views(home.getWindow().getDecorView(), CalendarView.class, months);
        for (View month : months) {
            CalendarView calendar = (CalendarView) month;
            Object[] rows = (Object[]) field(calendar, "weekRows");
            for (int r = 0; r < rows.length; r++) {
                Object[] cells = rows[r] == null ? new Object[0] : (Object[]) field(rows[r], "cells");
                for (int c = 0; c < cells.length; c++) {
                    DateModel date = (DateModel) field(cells[c], "date");
                    String type = String.valueOf(field(cells[c], "type"));
                    if (!type.contains("NEXT") && !type.contains("PAST") && date.year == day.get(Calendar.YEAR)
                            && date.month == day.get(Calendar.MONTH) + 1 && date.day == day.get(Calendar.DAY_OF_MONTH)) {
                        float x = c * (calendar.getCellWidth() + CalendarView.cellGap) + calendar.getCellWidth() / 2;
                        float y = r * (calendar.getCellHeight() + CalendarView.cellGap) + calendar.getCellHeight() / 2;
                        long now = SystemClock.uptimeMillis();
                        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                        settle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no month page shows " + day.getTime());
    }

    /** The day's row in the user's record file, or null. */
    private static CalendarRecordModel stored(Calendar day) {
        for (CalendarRecordModel record : new RecordDatabase(RuntimeEnvironment.getApplication(),
                CalendarController.getInstance().getConfig()).getRecords()) {
            if (CalendarHelper.isSameCalendarDate(record.getmCalendar(), day)) {
                return record;
            }
        }
        return null;
    }

    private static Activity opened(Class<? extends Activity> type) throws InterruptedException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " opened", next);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return screen;
    }

    @After
    public void stopServer() {
        StandInStart.server().stop();
    }

    @Test
    public void thePregnancySwitchOnTodayOpensTheModeChoice() throws Exception {
        StandInSignIn.awaitVirtualId(RuntimeEnvironment.getApplication(), StandInStart.server());
        CalendarController.getInstance().getCycleManager().addMenstrual(TestSettings.daysAgo(25), TestSettings.daysAgo(21));
        Activity home = homeOn(Calendar.getInstance());

        assertEquals("怀孕了", text(home, R.id.pregant_title));
        tap(shown(home, R.id.radiogroup_pregnancy));

        assertNotNull(opened(ModeChangeActivity.class));
    }

    @Test
    public void theRowsAPanelClicksAreThereForAFinger() throws Exception {
        Activity home = homeOn(TestSettings.daysAgo(1));
        // Home's start selects today by itself: no period start was marked, so none is told
        assertFalse(ShadowToast.showedToast(home.getString(R.string.panel_hint_period_start)));
        List<View> all = new ArrayList<>();
        views(shown(home, R.id.ll_panel_layout), View.class, all);
        for (View view : all) {
            if (view.hasOnClickListeners() && view.isShown()) {
                assertTrue(view + " is laid out", view.getHeight() > 0 && view.getWidth() > 0);
            }
        }

        tap(shown(home, R.id.linearTemperature));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv));
        tap(shown(home, R.id.rl_symptom_layout));
        assertNotNull(opened(SymptomActivity.class));
    }

    @Test
    public void theFlowOnTheDayThePeriodSwitchStartsIsSaved() throws Exception {
        // The user the app's start makes up on the server, whose syncs then bring the day back;
        // the periods are loaded before that user's id comes, as on a first start.
        CalendarController.getInstance().getCycleManager();
        StandInSignIn.awaitVirtualId(RuntimeEnvironment.getApplication(), StandInStart.server());
        Calendar day = TestSettings.daysAgo(3);
        Activity home = homeOn(day);
        tap(shown(home, R.id.radiogroup_yima));
        tapDay(home, day);
        tap(shown(home, R.id.liuliangthree));
        tap(shown(home, R.id.checkHappy));

        assertNotNull(stored(day));
        assertEquals(2, stored(day).getmMenstrual());
        // the period too is in the user's own file, which a new start of the app reads
        assertTrue(CalendarHelper.isSameCalendarDate(day, new PeriodDatabase(home).getMenstruals().get(0).getStartCalendar()));
        Activity again = homeOn(day);
        assertTrue(((CheckBox) shown(again, R.id.liuliangthree)).isChecked());
        assertTrue(((CheckBox) shown(again, R.id.checkHappy)).isChecked());

        // synced (the first sync only fetches), then a first sign-in as a new account, whose
        // sync screen brings the period into that account's file
        SynchroController.getInstance().doSync(true, false, null);
        SynchroController.getInstance().doSync(true, false, null);
        StandInSignIn.signIn(again.getApplication(), "13800000023");
        opened(SynchroNewActivity.class);
        assertTrue(AccountTests.waitFor(() -> CalendarController.getInstance().getCycleManager().getMenstrualList2().size() == 1));
        assertTrue(CalendarHelper.isSameCalendarDate(day, new PeriodDatabase(home).getMenstruals().get(0).getStartCalendar()));
    }

    @Test
    public void theSymptomsTickedShowUnderTheirOwnNames() throws Exception {
        Calendar day = TestSettings.daysAgo(2);
        Activity home = homeOn(day);
        tap(shown(home, R.id.rl_symptom_layout));
        Activity symptoms = opened(SymptomActivity.class);
        CheckBox headache = (CheckBox) symptoms.findViewById(R.id.chk_uncomfort_headache);
        CheckBox acne = (CheckBox) symptoms.findViewById(R.id.chk_uncomfort_acne);
        headache.performClick();
        acne.performClick();
        symptoms.findViewById(R.id.baselayout_tv_right).performClick();
        settle();

        String ticked = headache.getText() + "," + acne.getText();
        assertEquals(ticked, text(home, R.id.tv_symptom_content));
        assertNotNull(stored(day));
        Activity again = homeOn(day);
        assertEquals(ticked, text(again, R.id.tv_symptom_content));
    }

    @Test
    public void theFirstTapInsideTheOnlyPeriodShowsTheOneTimeHint() throws Exception {
        StandInSignIn.awaitVirtualId(RuntimeEnvironment.getApplication(), StandInStart.server());
        CalendarController.getInstance().getCycleManager().addMenstrual(TestSettings.daysAgo(10), TestSettings.daysAgo(6));
        Activity home = homeOn(TestSettings.daysAgo(8));
        assertTrue(ShadowToast.showedToast(home.getString(R.string.calenar_first_title)));
    }
}
