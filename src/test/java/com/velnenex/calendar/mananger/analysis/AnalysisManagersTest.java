/*
 * Writes weights and periods through the calendar's managers and reads them back through the
 * analysis managers that AnalysisController hands out. Each test first starts the calendar with
 * TestSettings, then takes its managers from the CalendarController and AnalysisController
 * singletons. The first test covers the weight list, the BMI and its section, and the period
 * summary before and after two periods. The second checks the last point of the weight chart.
 */
package com.velnenex.calendar.mananger.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.RecordManager;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.RCVDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The analyses read the stored records: the weight analysis gives the BMI of the recorded weight
 * and the user's height, and the period analysis knows nothing until a period is recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalysisManagersTest {

    @Test
    public void weightAndPeriodAnalysesReadTheRecords() {
        Application app = RuntimeEnvironment.getApplication();
        TestSettings.startCalendar(app);
        RecordManager records = CalendarController.getInstance().getRecordManager();
        CalendarRecordModel today = records.getOrCreateRecord(Calendar.getInstance());
        today.setmWeight("64");
        records.updateRecord(today);

        WeightAnalysisManager weight = AnalysisController.getInstance().getWeightAnalysisManager();
        // Reads the user's height before any BMI is asked for. The expected 25.0 for 64 kg means
        // the height read here is 1.6 m.
        weight.initHeight();
        // The weight list keeps each weight as a string in mDuration, so it is parsed before
        // comparing.
        assertEquals(64f, Float.parseFloat(weight.getWeightRecords().get(0).mDuration), 0.001f);
        assertEquals(25.0f, weight.getBmi(64f), 0.001f); // 64 / 1.6²
        assertEquals(3, weight.getSection(64f)); // overweight: from 24 to under 27

        MenstrualAnalysisManager periods = AnalysisController.getInstance().getMenstrualAnalysisManager();
        // Before any period is recorded, the first line of the average summary holds the
        // unknown-state text.
        assertTrue(periods.getAverageMenstrual()[0].toString().contains("状况未知"));
        // Two periods, each ending 4 days after its start; the starts, 40 and 12 days ago, are 28
        // days apart. After these, hasRecords holds and the summary no longer shows the
        // unknown-state text.
        CalendarController.getInstance().getCycleManager().addMenstrual(TestSettings.daysAgo(40), TestSettings.daysAgo(36));
        CalendarController.getInstance().getCycleManager().addMenstrual(TestSettings.daysAgo(12), TestSettings.daysAgo(8));
        assertTrue(periods.hasRecords());
        assertFalse(periods.getAverageMenstrual()[0].toString().contains("状况未知"));
    }

    @Test
    public void theWeightChartEndsWithTodaysWeight() {
        Application app = RuntimeEnvironment.getApplication();
        TestSettings.startCalendar(app);
        RecordManager records = CalendarController.getInstance().getRecordManager();
        CalendarRecordModel earlier = records.getOrCreateRecord(TestSettings.daysAgo(3));
        earlier.setmWeight("63");
        records.updateRecord(earlier);
        // The earlier weight of 63, three days back, comes before today's 64 on the chart.
        CalendarRecordModel today = records.getOrCreateRecord(Calendar.getInstance());
        today.setmWeight("64");
        records.updateRecord(today);

        RCVDataModel chart = AnalysisController.getInstance().getWeightAnalysisManager().getChartData(app);
        // The chart ends at today: its last value is today's 64, and that point is not flagged
        // empty.
        int last = chart.values.length - 1;
        assertEquals(64f, chart.values[last], 0.001f);
        assertFalse(chart.booleansEmpty[last]);
    }
}
