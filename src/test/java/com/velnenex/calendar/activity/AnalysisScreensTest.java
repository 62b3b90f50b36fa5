/*
 * Robolectric tests for the period report and its counts, the period history, the period editor,
 * the period table and the analysis hub's cards. Data is always seeded through
 * CalendarController's managers before a screen is built, and screens are driven by clicks on
 * their views. The class also holds the period and waiting helpers that the other analysis tests
 * share. addPeriod writes periods, and settle and settleUntil let loads on other threads finish
 * before any assertion reads the screen.
 */
package com.velnenex.calendar.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.menstrualcycle.AppProcessRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The period report, its history and editor and the analysis hub, in the app as McApplication starts it. */
@RunWith(AppProcessRunner.class)
public class AnalysisScreensTest {

    /**
     * The period begins daysAgo days before now, at the current time of day, and ends length - 1
     * days later, so both ends count: addPeriod(10, 5) covers the days from ten to six days ago.
     */
    static void addPeriod(int daysAgo, int length) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -daysAgo);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, length - 1);
        CalendarController.getInstance().getCycleManager().addMenstrual(start, end);
    }

    /** Lets background loads finish and their results reach the main thread. */
    static void settle() {
        // Each of the ten rounds runs posted and delayed UI tasks, idles the main looper and then
        // sleeps 30 ms so background threads can post their results; an interrupt is restored
        // rather than swallowed.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets the screen's loads run until the condition holds (at most about five seconds). */
    static void settleUntil(java.util.function.BooleanSupplier done) {
        // The condition is checked before each settle, so settleUntil returns as soon as it holds;
        // if it never holds, it returns quietly and the assertion that follows reports the
        // failure.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void periodReportCountsThePeriodsAndTheLongOnes() {
        // Periods of 10, 5 and 5 days; the report counts three periods, and only the ten-day one
        // as long.
        addPeriod(70, 10);
        addPeriod(40, 5);
        addPeriod(10, 5);
        AnalysisActivity activity = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        settle();
        assertEquals("3", text(activity, R.id.analysis_total_period_txt));
        assertEquals("1", text(activity, R.id.analysis_days_anomaly_txt));
    }

    @Test
    public void historyListsEveryRecordedPeriod() {
        addPeriod(40, 5);
        addPeriod(10, 5);
        AnalysisHistoryActivity activity = Robolectric.buildActivity(AnalysisHistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_analysis_history);
        // The history is checked right after setup with no settle, so its list must already be
        // filled when the screen is created.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aTappedPeriodOpensItsEditorWhichDeletesIt() {
        addPeriod(40, 5);
        addPeriod(10, 5);
        AnalysisActivity report = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        settle();
        RecyclerView list = (RecyclerView) report.findViewById(R.id.analysis_rv);
        // measure(0, 0) passes unspecified specs; the layout then makes the rows, so the view
        // holder for position 0 exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The editor is built from the intent the tap started, so it receives the period the
        // report passed.
        EditMenstrualActivity editor = Robolectric.buildActivity(EditMenstrualActivity.class, started).setup().get();
        // The right title button deletes only after its dialog is confirmed with OK; afterwards
        // one of the two periods is left and the editor is finishing.
        editor.getTitleBar().getRightTextButton().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOK).performClick();
        settle();
        assertTrue(editor.isFinishing());
        assertEquals(1, CalendarController.getInstance().getCycleManager().getMenstrualList2().size());
    }

    @Test
    public void aPeriodEditorRestoredWithoutItsReportTakesANewStartAndDeletes() {
        addPeriod(40, 5);
        addPeriod(10, 5);
        // Started by Android as after the process was killed: enter never ran, so no report listens.
        Intent restored = new Intent(RuntimeEnvironment.getApplication(), EditMenstrualActivity.class)
                .putExtra("model", CalendarController.getInstance().getCycleManager().getMenstrualList2().get(0));
        EditMenstrualActivity editor = Robolectric.buildActivity(EditMenstrualActivity.class, restored).setup().get();
        String shownStart = text(editor, R.id.edit_start_txt);
        editor.findViewById(R.id.edit_start_rl).performClick();
        android.view.View picker = editor.findViewById(R.id.edit_start_datepicker);
        // Confirming the start picker without a change must hide it and leave the shown start as
        // it was.
        picker.findViewById(R.id.menstrual_yes).performClick();
        assertEquals(android.view.View.GONE, picker.getVisibility());
        assertEquals(shownStart, text(editor, R.id.edit_start_txt));
        editor.getTitleBar().getRightTextButton().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        settle();
        assertTrue(editor.isFinishing());
        assertEquals(1, CalendarController.getInstance().getCycleManager().getMenstrualList2().size());
    }

    @Test
    public void aPeriodShortenedInItsEditorLosesTheFlowOfTheDaysCutOff() {
        addPeriod(10, 5);
        com.velnenex.calendar.mananger.RecordManager records = CalendarController.getInstance().getRecordManager();
        // Flow 2 is written on each of the five period days, from ten to six days ago.
        for (int daysAgo = 10; daysAgo >= 6; daysAgo--) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, -daysAgo);
            com.velnenex.calendar.model.CalendarRecordModel record = records.getOrCreateRecord(day);
            record.setmMenstrual(2);
            records.updateRecord(record);
        }
        Intent started = new Intent(RuntimeEnvironment.getApplication(), EditMenstrualActivity.class)
                .putExtra("model", CalendarController.getInstance().getCycleManager().getMenstrualList2().get(0));
        EditMenstrualActivity editor = Robolectric.buildActivity(EditMenstrualActivity.class, started).setup().get();
        editor.findViewById(R.id.edit_end_rl).performClick();
        com.velnenex.calendar.view.MenstrualDatePicker picker =
                (com.velnenex.calendar.view.MenstrualDatePicker) editor.findViewById(R.id.edit_end_datepicker);
        Calendar newEnd = Calendar.getInstance();
        // The end moves from six to eight days ago, so days seven and six fall outside the period.
        newEnd.add(Calendar.DAY_OF_YEAR, -8);
        picker.setSelectedDate(newEnd);
        picker.findViewById(R.id.menstrual_yes).performClick();
        settle();
        for (int daysAgo = 8; daysAgo >= 6; daysAgo--) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, -daysAgo);
            // Day eight keeps flow 2, while the days cut off must read -1.
            assertEquals("flow " + daysAgo + " days ago", daysAgo == 8 ? 2 : -1,
                    records.getOrCreateRecord(day).getmMenstrual());
        }
    }

    @Test
    public void periodTableListsEachCycle() {
        addPeriod(40, 5);
        addPeriod(10, 5);
        com.velnenex.calendar.activity.newperiod.PeriodAnalysisRecordActivity activity =
                Robolectric.buildActivity(com.velnenex.calendar.activity.newperiod.PeriodAnalysisRecordActivity.class).setup().get();
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.period_analy_lv);
        // Rows are made only by layout, and the data arrives later, so each poll lays the list out
        // again before it counts the table's rows.
        settleUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            android.view.ViewGroup table = (android.view.ViewGroup) activity.findViewById(R.id.period_analy_llv);
            return table != null && table.getChildCount() >= 2;
        });
        android.view.ViewGroup table = (android.view.ViewGroup) activity.findViewById(R.id.period_analy_llv);
        assertEquals(2, table.getChildCount());
        // With the prediction switch off, the latest period is not shown as running.
        assertEquals("30", ((TextView) table.getChildAt(0).findViewById(R.id.duration_id)).getText().toString());
    }

    @Test
    public void analysisHubShowsThePeriodCard() {
        addPeriod(40, 5);
        addPeriod(10, 5);
        AnalysisMainActivity activity = Robolectric.buildActivity(AnalysisMainActivity.class).setup().get();
        settleUntil(() -> !text(activity, R.id.periodday_title_tv).isEmpty());
        // Two periods and no pregnancy: the line compares the starts, not "after the pregnancy".
        String title = text(activity, R.id.periodday_title_tv);
        assertTrue(title, title.startsWith("月经"));
    }

    @Test
    public void aTemperatureCardMadeForATopicScreenLoadsItsResult() {
        AnalysisMainActivity activity = Robolectric.buildActivity(AnalysisMainActivity.class).setup().get();
        settle();
        com.velnenex.calendar.activity.main.TemperatureAnalysisHelper card =
                new com.velnenex.calendar.activity.main.TemperatureAnalysisHelper(activity, 1);
        card.bindViews();
        Object[] loaded = {null};
        card.loadTempData(result -> loaded[0] = result);
        settleUntil(() -> loaded[0] != null);
        card.unregister();
        assertTrue(loaded[0] instanceof String);
    }

    @Test
    public void analysisHubShowsAFirstPeriodsStartAsOnTime() {
        // One period and no earlier start: the start reads as stable, not early.
        addPeriod(10, 5);
        AnalysisMainActivity activity = Robolectric.buildActivity(AnalysisMainActivity.class).setup().get();
        // The test waits until the title is filled, because the hub fills it after a background
        // load.
        settleUntil(() -> !text(activity, R.id.periodday_title_tv).isEmpty());
        assertEquals("月经准时", text(activity, R.id.periodday_title_tv));
        assertEquals("经期开始日稳定", text(activity, R.id.periodday_des_tv));
    }

    @Test
    public void periodTableShowsAnAverageAfterAnEarlierPregnancy() {
        // An earlier pregnancy that did not end in a birth, then one period that is over: the
        // table counts that one cycle, and the average is shown.
        Calendar start = Calendar.getInstance();
        // The pregnancy runs from 400 days ago to 200 days later, and end is passed twice with
        // both flags false.
        start.add(Calendar.DAY_OF_YEAR, -400);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, 200);
        CalendarController.getInstance().getPregnancyManager().addPregnancy(start, end, end, false, false);
        addPeriod(10, 5);
        com.velnenex.calendar.activity.newperiod.PeriodAnalysisRecordActivity activity =
                Robolectric.buildActivity(com.velnenex.calendar.activity.newperiod.PeriodAnalysisRecordActivity.class).setup().get();
        settleUntil(() -> !text(activity, R.id.period_averageCircle_tv).isEmpty());
        String average = text(activity, R.id.period_averageCircle_tv);
        // The average must be a positive whole number with no leading zero.
        assertTrue(average, average.matches("[1-9][0-9]*"));
    }
}
