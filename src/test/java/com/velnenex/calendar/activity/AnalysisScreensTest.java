package com.velnenex.calendar.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.menstrualcycle.AppProcessRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The period report and its history (jobs 25, 26) and the analysis hub (job 27). */
@RunWith(AppProcessRunner.class)
public class AnalysisScreensTest {

    /** The calendar as the app starts it (the app's start-up is not in the build yet). */
    @Before
    public void startCalendar() {
        AppContextModule.startCalendar(RuntimeEnvironment.getApplication());
    }

    private static void addPeriod(int daysAgo, int length) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -daysAgo);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, length - 1);
        CalendarController.getInstance().getCycleManager().addMenstrual(start, end);
    }

    private static void settle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void periodReportCountsThePeriodsAndTheLongOnes() {
        addPeriod(70, 10);
        addPeriod(40, 5);
        addPeriod(10, 5);
        AnalysisActivity activity = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        settle();
        assertEquals("3", ((TextView) activity.findViewById(R.id.analysis_total_period_txt)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.analysis_days_anomaly_txt)).getText().toString());
    }

    @Test
    public void historyListsEveryRecordedPeriod() {
        addPeriod(40, 5);
        addPeriod(10, 5);
        AnalysisHistoryActivity activity = Robolectric.buildActivity(AnalysisHistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_analysis_history);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void analysisHubOpensWithItsCards() {
        addPeriod(10, 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisMainActivity.class);
        AnalysisMainActivity activity = Robolectric.buildActivity(AnalysisMainActivity.class, intent).setup().get();
        settle();
        assertEquals(false, activity.isFinishing());
    }
}
