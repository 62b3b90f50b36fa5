/*
 * Opens each recording screen the way the calendar panels would and performs the user's taps. It
 * then reads back what was stored through CalendarController's record manager or the screen's own
 * controller. Saves can finish off the main thread, so settle polls a condition while running
 * main-looper and delayed tasks, and each test asserts again afterwards. Tests for a born baby
 * first set the birthday through DataSaver. The breastfeeding tests find their tab fragments with
 * breastTab and bottleTab, which return null until the fragment has a view.
 */
package com.velnenex.calendar.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.fragment.PingweiFragment;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.ChouchouModel;
import com.velnenex.calendar.model.GrowthModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.panel.PaperView;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.menstrualcycle.iconfont.DataSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording screens opened from the calendar panels, in the app as McApplication starts it: mood diary,
 * sleep, ovulation paper, baby stool, growth and breastfeeding.
 */
@RunWith(AppProcessRunner.class)
public class RecordingScreensTest {

    /** Lets background saves finish and their results reach the main thread. */
    private static void settle(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 50 rounds of 40 ms, about two seconds, ending as soon as done returns true; the
        // loop ends quietly either way, so a condition that never holds shows up only in the
        // caller's assert.
        for (int i = 0; i < 50 && !done.call(); i++) {
            // Delayed UI tasks are run as well as queued ones, then the main looper is idled so
            // callbacks they post also run before the next check.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets work on other threads move on between rounds.
            Thread.sleep(40);
        }
    }

    @Test
    public void addedSleepIsSavedOnThatDay() throws Exception {
        // Yesterday is used, with the segment running from 01:00 to 07:30 on that day.
        final Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.MINUTE, 0);
        Calendar end = (Calendar) day.clone();
        end.set(Calendar.HOUR_OF_DAY, 7);
        end.set(Calendar.MINUTE, 30);
        // The day, both ends and the position travel as intent extras that AddSleepingActivity
        // reads when it is built.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSleepingActivity.class)
                .putExtra(AddSleepingActivity.CURRENT_CALENDAR, day)
                .putExtra(AddSleepingActivity.START_CALENDAR, start)
                .putExtra(AddSleepingActivity.END_CALENDAR, end)
                .putExtra(AddSleepingActivity.POSITION, -1);
        AddSleepingActivity activity = Robolectric.buildActivity(AddSleepingActivity.class, intent).setup().get();
        // The title bar's right button saves; it is asserted to be shown before it is clicked.
        assertTrue(activity.getTitleBar().getRightTextButton().isShown());
        activity.getTitleBar().getRightTextButton().performClick();
        settle(() -> {
            CalendarRecordModel record = CalendarController.getInstance().getRecordManager().getRecord(day);
            return record != null && record.getSleepingRecordModels() != null && !record.getSleepingRecordModels().isEmpty();
        });
        CalendarRecordModel record = CalendarController.getInstance().getRecordManager().getRecord(day);
        assertEquals(1, record.getSleepingRecordModels().size());
        // 01:00 to 07:30 is 6.5 h, and 6.5 × 3600 × 1000 = 23,400,000 ms; delta 0 demands exactly
        // that difference between the stored end and start.
        assertEquals(6.5 * 3600 * 1000, record.getSleepingRecordModels().get(0).end - record.getSleepingRecordModels().get(0).start, 0);

        // The day's list: the row's content opens the segment to edit, its delete button removes it.
        SleepingActivity list = Robolectric.buildActivity(SleepingActivity.class,
                new Intent().putExtra(SleepingActivity.CalendarRecord, record)).setup().get();
        // With one segment saved, the first swipeView in the list is that segment's row.
        ViewGroup row = (ViewGroup) list.findViewById(R.id.swipeView);
        row.getChildAt(0).performClick();
        // getNextStartedActivity reports the edit screen the content tap asked for, without
        // building it.
        assertEquals(AddSleepingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        row.getChildAt(1).performClick();
        // The delete also lands later, so the wait polls until the day's list is empty; getRecord
        // is expected to still return the day's record afterwards.
        settle(() -> CalendarController.getInstance().getRecordManager().getRecord(day).getSleepingRecordModels().isEmpty());
        assertTrue(CalendarController.getInstance().getRecordManager().getRecord(day).getSleepingRecordModels().isEmpty());
    }

    @Test
    public void theSleepListOpenedWithoutADayCloses() {
        // Without the CalendarRecord extra the screen has nothing to list and is finishing right
        // after setup.
        assertTrue(Robolectric.buildActivity(SleepingActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void recordedStoolIsSaved() throws Exception {
        // Stool is recorded for a born baby: her birthday is set as the mode settings set it.
        Calendar birthday = Calendar.getInstance();
        // Sixty days old, so today falls after the birthday the stool screen needs.
        birthday.add(Calendar.DAY_OF_YEAR, -60);
        DataSaver.getInstance(RuntimeEnvironment.getApplication()).setBabyoutDate(birthday);
        final ChouchouActivity activity = Robolectric.buildActivity(ChouchouActivity.class).setup().get();
        // The first option of each grid is tapped; the assertion below expects shape 1 from the
        // first shape option.
        pickFirst(activity, R.id.grid_color);
        pickFirst(activity, R.id.grid_shape);
        activity.findViewById(R.id.btn_record).performClick();
        // getAllRecords stays empty until the background save has stored the record.
        settle(() -> !activity.mController.getAllRecords().isEmpty());
        List<ChouchouModel> saved = activity.mController.getAllRecords();
        assertEquals(1, saved.size());
        assertEquals(1, saved.get(0).getShape());
    }

    @Test
    public void diaryTextIsSavedWhenLeaving() throws Exception {
        final Calendar today = Calendar.getInstance();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // enterActivity only starts an intent from host; the shadow keeps it, and it is then used
        // to build the diary screen itself.
        MooddiaryActivity.enterActivity(host, CalendarRecordModel.TYPE_NORMAL, today);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MooddiaryActivity diary = Robolectric.buildActivity(MooddiaryActivity.class, started).setup().get();
        // The edit field may appear only after setup, so its presence is waited for.
        settle(() -> diary.findViewById(R.id.edit_id) != null);
        ((EditText) diary.findViewById(R.id.edit_id)).setText("a quiet day");
        // Leaving by back is what stores the text, so the poll below waits on findRecord for
        // today, which may return null until the save lands.
        diary.onBackPressed();
        settle(() -> {
            CalendarRecordModel record = CalendarController.getInstance().getRecordManager().findRecord(today);
            return record != null && "a quiet day".equals(record.getmExtend());
        });
        assertEquals("a quiet day", CalendarController.getInstance().getRecordManager().findRecord(today).getmExtend());
    }

    @Test
    public void ovulationPaperPickedFromThePanelIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The panel is built directly with its host and today's day model, as the calendar sets
        // them, before its paper row is tapped.
        PaperView panel = new PaperView(host);
        panel.setActivity(host);
        panel.setCalendarModel(CalendarHelper.getDayModel(app, Calendar.getInstance()));
        // The tap starts PaperActivity through the host; the started intent is caught and used to
        // build that screen.
        panel.findViewById(R.id.linearPaper).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        PaperActivity paper = Robolectric.buildActivity(PaperActivity.class, started).setup().get();
        // The third result row is tapped, and the value 3 is expected in today's record once the
        // screen is left.
        paper.findViewById(R.id.linearThree).performClick();
        paper.onBackPressed();
        final Calendar today = Calendar.getInstance();
        settle(() -> {
            CalendarRecordModel record = CalendarController.getInstance().getRecordManager().findRecord(today);
            return record != null && record.getmOvulationTestPaper() == 3;
        });
        assertEquals(3, CalendarController.getInstance().getRecordManager().findRecord(today).getmOvulationTestPaper());
    }

    @Test
    public void aTappedTestStripResultIsMarked() {
        // Started from the application; the intent it produces is taken from the shadow and built
        // into the screen.
        PaperActivity.enterActivity(RuntimeEnvironment.getApplication(), 0, null);
        PaperActivity paper = Robolectric.buildActivity(PaperActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ViewGroup row = (ViewGroup) paper.findViewById(R.id.linearThree);
        row.performClick();
        // The row's third child is its check mark; getCreatedFromResId tells which drawable was
        // set, and paper_check is expected after the tap.
        assertEquals(R.drawable.paper_check, shadowOf(((android.widget.ImageView) row.getChildAt(2)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bottleFeedIsSavedAndListed() throws Exception {
        // getIntent takes the screen's time in milliseconds since the epoch.
        final LactationActivity lactation = Robolectric.buildActivity(LactationActivity.class,
                LactationActivity.getIntent(RuntimeEnvironment.getApplication(), System.currentTimeMillis())).setup().get();
        // The tab fragment's view may be made after setup, so bottleTab is polled until it returns
        // one.
        settle(() -> bottleTab(lactation) != null);
        // Saving the form with its first values is enough to store one feed.
        bottleTab(lactation).getView().findViewById(R.id.btn_fragmentqinwei_showdong_save).performClick();
        settle(() -> !lactation.controller.getAllLactations().isEmpty());
        assertEquals(1, lactation.controller.getAllLactations().size());
    }

    @Test
    public void aBreastFeedTimeOpenedAgainKeepsItsSeconds() throws Exception {
        final LactationActivity lactation = Robolectric.buildActivity(LactationActivity.class,
                LactationActivity.getIntent(RuntimeEnvironment.getApplication(), System.currentTimeMillis())).setup().get();
        settle(() -> breastTab(lactation) != null);
        android.view.View tab = breastTab(lactation).getView();
        // The left-side time row opens a dialog with two wheels; items 5 and 30 are picked, for 5
        // min 30 s.
        tab.findViewById(R.id.rl_fragmentqinwei_showdong_left).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((com.oblatia.framework.ui.widgets.wheel.WheelView) picker.findViewById(R.id.pop_wv_period)).setCurrentItem(5);
        ((com.oblatia.framework.ui.widgets.wheel.WheelView) picker.findViewById(R.id.pop_wv_circle)).setCurrentItem(30);
        picker.findViewById(R.id.dialog_btnOk).performClick();
        // Opened again and confirmed as it stands.
        tab.findViewById(R.id.rl_fragmentqinwei_showdong_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        // Reopening and confirming without turning the wheels must keep the 30 seconds, giving
        // "05分30秒".
        assertEquals("05分30秒", ((android.widget.TextView) tab.findViewById(R.id.tv_fragmentqinwei_showdong_left)).getText().toString());
    }

    /** The breastfeeding tab of the breastfeeding screen, once its view is made. */
    private static com.velnenex.calendar.fragment.QinweiFragment breastTab(LactationActivity lactation) {
        // Returns the first QinweiFragment that has a view; null means none has one yet, which
        // callers of settle wait on.
        for (android.support.v4.app.Fragment fragment : lactation.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.velnenex.calendar.fragment.QinweiFragment && fragment.getView() != null) {
                return (com.velnenex.calendar.fragment.QinweiFragment) fragment;
            }
        }
        return null;
    }

    /** The bottle-feeding tab of the breastfeeding screen, once its view is made. */
    private static PingweiFragment bottleTab(LactationActivity lactation) {
        // Same search as breastTab, for PingweiFragment.
        for (android.support.v4.app.Fragment fragment : lactation.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PingweiFragment && fragment.getView() != null) {
                return (PingweiFragment) fragment;
            }
        }
        return null;
    }

    /** Taps the first option of a colour or shape grid, as the user does before recording. */
    private static void pickFirst(ChouchouActivity activity, int gridId) {
        RecyclerView grid = (RecyclerView) activity.findViewById(gridId);
        // A RecyclerView makes no item views until it is measured and laid out, so it gets a 1000
        // × 1000 box; without it findViewHolderForAdapterPosition(0) gives null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shape).performClick();
    }

    @Test
    public void growthPickedOnTheGrowthScreenIsSaved() throws Exception {
        // Growth is kept from the baby's birthday on: it is set as the mode settings set it.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.DAY_OF_YEAR, -60);
        DataSaver.getInstance(RuntimeEnvironment.getApplication()).setBabyoutDate(birthday);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GrowthActivity.enterActivity(host, Calendar.getInstance());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class, started).setup().get();
        // The height picker is confirmed without turning, so its first value is saved; the
        // assertion expects 55.0.
        growth.findViewById(R.id.ll_height).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        // The title bar's right button saves the growth entry.
        growth.getTitleBar().getRightTextButton().performClick();
        settle(() -> !growth.mController.getGrowthModels().isEmpty());
        List<GrowthModel> saved = growth.mController.getGrowthModels();
        assertEquals(1, saved.size());
        // A delta of 0.01 allows for a stored height that is not exactly 55.0.
        assertEquals(55.0, saved.get(0).getHeight(), 0.01);
    }

    @Test
    public void growthIsSavedOnTheDayTheScreenWasOpenedFor() throws Exception {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.DAY_OF_YEAR, -60);
        DataSaver.getInstance(RuntimeEnvironment.getApplication()).setBabyoutDate(birthday);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar day = Calendar.getInstance();
        GrowthActivity.enterActivity(host, day);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The panel that opened it moves its day on.
        day.add(Calendar.DAY_OF_YEAR, -7);
        final GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class, started).setup().get();
        growth.findViewById(R.id.ll_height).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        growth.getTitleBar().getRightTextButton().performClick();
        settle(() -> !growth.mController.getGrowthModels().isEmpty());
        Calendar saved = Calendar.getInstance();
        // getCalendar holds seconds, hence × 1000; only the date is compared with today's.
        saved.setTimeInMillis(growth.mController.getGrowthModels().get(0).getCalendar() * 1000);
        assertTrue(CalendarHelper.isSameCalendarDate(Calendar.getInstance(), saved));
    }

    @Test
    public void weightPickedAfterAnEarlierWeightBelowTheWheelIsTheOneShown() throws Exception {
        Calendar birthday = Calendar.getInstance();
        // Twenty days old, and 1.8 kg is stored as the last weight before the picker opens.
        birthday.add(Calendar.DAY_OF_YEAR, -20);
        DataSaver.getInstance(RuntimeEnvironment.getApplication()).setBabyoutDate(birthday);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GrowthActivity.enterActivity(host, Calendar.getInstance());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class, started).setup().get();
        // A baby born small: the last weight recorded, 1.8 kg, is under the wheel's 2 kg.
        growth.mController.saveLastWeight("1.8");
        growth.findViewById(R.id.ll_weight).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        com.oblatia.framework.ui.widgets.wheel.WheelView wheel = (com.oblatia.framework.ui.widgets.wheel.WheelView)
                picker.findViewById(com.oblatia.framework.ui.R.id.pop_wv_left);
        // Item i of the left wheel stands for 2 + i whole kilograms, so item 0 is 2. The shown
        // weight must be that number with one decimal, such as 2.3 for item 0.
        String whole = String.valueOf(2 + wheel.getCurrentItem());
        picker.findViewById(R.id.dialog_btnOk).performClick();
        String shown = ((android.widget.TextView) growth.findViewById(R.id.tv_weight)).getText().toString();
        assertTrue(shown, shown.matches(whole + "\\.\\d"));
    }

    @Test
    public void aBabyDiaryHoldingThreePhotosTakesNoMore() throws Exception {
        final Calendar today = Calendar.getInstance();
        // Today's record is saved holding three comma-separated image names before the diary
        // opens.
        CalendarRecordModel record = CalendarController.getInstance().getRecordManager().obtainRecord(today);
        record.setmBabyImage("a.jpg,b.jpg,c.jpg");
        CalendarController.getInstance().getRecordManager().saveRecord(record);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MooddiaryActivity.enterActivity(host, CalendarRecordModel.TYPE_BABY, today);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MooddiaryActivity diary = Robolectric.buildActivity(MooddiaryActivity.class, started).setup().get();
        settle(() -> diary.findViewById(R.id.mooddiary_takephoto_iv) != null);
        // With three images already stored, the photo tap is expected only to show the limit toast
        // read below.
        diary.findViewById(R.id.mooddiary_takephoto_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast is the app's own: its text sits in a window of its own or in a system toast.
        java.util.List<String> shown = new java.util.ArrayList<>();
        // The app's toast can be a view added to the window manager, so every window view is
        // searched for tvToast.
        for (android.view.View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(diary.getWindowManager())).getViews()) {
            android.view.View text = window.findViewById(R.id.tvToast);
            if (text != null) {
                shown.add(((android.widget.TextView) text).getText().toString());
            }
        }
        // A system toast is checked as well; its view is read only when one is set.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            shown.add(((android.widget.TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString());
        }
        // The gathered texts go into the failure message, so a mismatch shows what was displayed.
        assertTrue(shown.toString(), shown.contains("最多只能添加三张图片哦~"));
    }

    @Test
    public void anEarlierDiaryShownInTodaysRowKeepsItsDateSize() throws Exception {
        // One diary five days ago gives an earlier row beside today's; an index left at -1 below
        // means the list lacked that kind of row.
        TopicAnalysisTest.record(5, r -> r.setmExtend("walked in the park"));
        MyRecordsActivity activity = TopicAnalysisTest.open(MyRecordsActivity.class);
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.lv_my_records);
        android.widget.Adapter adapter = list.getAdapter();
        int today = -1;
        int earlier = -1;
        // Later rows overwrite earlier ones, so each index ends as the last row of its kind.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((com.velnenex.calendar.model.AllRecordModel) adapter.getItem(i)).isToday()) {
                today = i;
            } else {
                earlier = i;
            }
        }
        // A fresh view for the earlier diary gives the plain date size to compare with.
        float plain = ((android.widget.TextView) adapter.getView(earlier, null, list).findViewById(R.id.tv_diary_date)).getTextSize();
        // Scrolling reuses today's row for the earlier diary.
        android.view.View row = adapter.getView(earlier, adapter.getView(today, null, list), list);
        // The reused row held today's date style; the earlier diary must get the plain size back.
        assertEquals(plain, ((android.widget.TextView) row.findViewById(R.id.tv_diary_date)).getTextSize(), 0.01f);
    }

    @Test
    public void aPausedFeedOverAnHourShowsItsWholeTotal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Both sides paused: 50 min on the left and 20 min on the right, as the timer leaves them.
        com.velnenex.calendar.util.PreferenceUtils.putString("jishiqi_status" + app.getString(R.string.left),
                "{\"jishiqiStatus\":2,\"beginTime\":" + now + ",\"alreadyTime\":3000,\"allTime\":" + now + ",\"realAlreadyTime\":3000}", app);
        // The status is stored as JSON under a key built from the side's label; status 2 is the
        // paused state, and 3000 s = 50 min and 1200 s = 20 min.
        com.velnenex.calendar.util.PreferenceUtils.putString("jishiqi_status" + app.getString(R.string.right),
                "{\"jishiqiStatus\":2,\"beginTime\":" + now + ",\"alreadyTime\":1200,\"allTime\":" + now + ",\"realAlreadyTime\":1200}", app);
        final LactationActivity lactation = Robolectric.buildActivity(LactationActivity.class,
                LactationActivity.getIntent(app, now)).setup().get();
        settle(() -> breastTab(lactation) != null);
        android.widget.TextView total = (android.widget.TextView) breastTab(lactation).getView().findViewById(R.id.tv_fragmentqinwei_alltime);
        // 50 + 20 = 70 minutes, shown as minutes past 60 rather than rolled into hours: "70:00".
        assertEquals("70:00", total.getText().toString());
    }

    @Test
    public void manualFeedEnteredInAHalfHourZoneKeepsItsSeconds() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30, a half-hour offset; the old default is restored in finally so
        // later tests run in their own zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            final LactationActivity lactation = Robolectric.buildActivity(LactationActivity.class,
                    LactationActivity.getIntent(RuntimeEnvironment.getApplication(), System.currentTimeMillis())).setup().get();
            settle(() -> breastTab(lactation) != null);
            android.view.View form = breastTab(lactation).getView().findViewById(R.id.include_qinwei_shoudong);
            // Left side 5 min 30 s, then the last side, as the user picks them on the wheels.
            form.findViewById(R.id.rl_fragmentqinwei_showdong_left).performClick();
            ((com.velnenex.calendar.dialog.DualWheelDialog) ShadowDialog.getLatestDialog()).onConfirmed(5, 30);
            // The last-side row needs a value too, and 0, 0 is confirmed for it.
            form.findViewById(R.id.rl_fragmentqinwei_showdong_last).performClick();
            ((com.velnenex.calendar.dialog.DualWheelDialog) ShadowDialog.getLatestDialog()).onConfirmed(0, 0);
            form.findViewById(R.id.btn_fragmentqinwei_showdong_save).performClick();
            settle(() -> !lactation.controller.getAllLactations().isEmpty());
            // 5 min 30 s = 330 s must be stored unchanged under the half-hour offset.
            assertEquals(330, lactation.controller.getAllLactations().get(0).getQinweiLeftSecond());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

}
