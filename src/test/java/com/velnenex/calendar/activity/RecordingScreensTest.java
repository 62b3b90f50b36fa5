package com.velnenex.calendar.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.ChouchouModel;
import com.velnenex.menstrualcycle.AppProcessRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Recording screens opened from the calendar panels: sleep (job 11) and baby stool (job 19). */
@RunWith(AppProcessRunner.class)
public class RecordingScreensTest {

    /** The calendar as the app starts it (the app's start-up is not in the build yet). */
    @Before
    public void startCalendar() {
        AppContextModule.startCalendar(RuntimeEnvironment.getApplication());
    }

    /** Lets background saves finish and their results reach the main thread. */
    private static void settle(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    @Test
    public void addedSleepIsSavedOnThatDay() throws Exception {
        final Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.MINUTE, 0);
        Calendar end = (Calendar) day.clone();
        end.set(Calendar.HOUR_OF_DAY, 7);
        end.set(Calendar.MINUTE, 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSleepingActivity.class)
                .putExtra(AddSleepingActivity.CURRENT_CALENDAR, day)
                .putExtra(AddSleepingActivity.START_CALENDAR, start)
                .putExtra(AddSleepingActivity.END_CALENDAR, end)
                .putExtra(AddSleepingActivity.POSITION, -1);
        AddSleepingActivity activity = Robolectric.buildActivity(AddSleepingActivity.class, intent).setup().get();
        activity.getTitleBar().getRightTextButton().performClick();
        settle(() -> {
            CalendarRecordModel record = CalendarController.getInstance().getRecordManager().getRecord(day);
            return record != null && record.getSleepingRecordModels() != null && !record.getSleepingRecordModels().isEmpty();
        });
        CalendarRecordModel record = CalendarController.getInstance().getRecordManager().getRecord(day);
        assertEquals(1, record.getSleepingRecordModels().size());
        assertEquals(6.5 * 3600 * 1000, record.getSleepingRecordModels().get(0).end - record.getSleepingRecordModels().get(0).start, 0);
    }

    @Test
    public void recordedStoolIsSaved() throws Exception {
        // Stool is recorded for a born baby: the settings give her birthday.
        CalendarController.getInstance().init(RuntimeEnvironment.getApplication(), new TestSettings() {
            @Override
            public Calendar getBabyBirthday2() {
                return TestSettings.daysAgo(60);
            }
        });
        final ChouchouActivity activity = Robolectric.buildActivity(ChouchouActivity.class).setup().get();
        pickFirst(activity, R.id.grid_color);
        pickFirst(activity, R.id.grid_shape);
        activity.findViewById(R.id.btn_record).performClick();
        settle(() -> !activity.mController.getAllRecords().isEmpty());
        List<ChouchouModel> saved = activity.mController.getAllRecords();
        assertEquals(1, saved.size());
        assertEquals(1, saved.get(0).getShape());
    }

    /** Taps the first option of a colour or shape grid, as the user does before recording. */
    private static void pickFirst(ChouchouActivity activity, int gridId) {
        RecyclerView grid = (RecyclerView) activity.findViewById(gridId);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shape).performClick();
    }
}
