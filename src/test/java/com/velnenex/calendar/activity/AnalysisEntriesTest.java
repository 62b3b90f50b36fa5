/*
 * Robolectric tests that seed records and then check what the analysis screens show and which
 * screens their taps open. Records reach the app either straight through a screen's or app-wide
 * controller, or by tapping the calendar and symptom screens as a user would. A test then opens
 * the analysis screen, waits for its loads and compares a figure, a row count or a row order
 * against numbers worked out by hand. The helper next() checks and builds each screen a tap
 * starts, and layout() forces lists to make their rows. The tests share TopicAnalysisTest's open,
 * record, dump and texts helpers and AnalysisScreensTest's settle and period helpers. One test
 * swaps in a held RxJava io scheduler and restores it in a finally block, so later tests load
 * normally.
 */
package com.velnenex.calendar.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.activity.babasymp.BabySymptomAnalysisActivity;
import com.velnenex.calendar.activity.period.MenstrualAnalysisOneActivity;
import com.velnenex.calendar.activity.symptom.SymptomActivity;
import com.velnenex.calendar.activity.weight.WeightAnalysisOneActivity;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.ChouchouModel;
import com.velnenex.calendar.model.LactationModel;
import com.velnenex.calendar.model.SymptomBabyModel;
import com.velnenex.calendar.model.SymptomModel;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.menstrualcycle.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The analyses, their record lists and the baby screens with entries of their own (jobs 19, 22,
 * 24, 28, 31, 33, 34, 38), each read back as figures that can be checked by hand.
 */
@RunWith(AppProcessRunner.class)
public class AnalysisEntriesTest {

    /** The charts' image views need the app's image loader, started again as TopicAnalysisTest starts it. */
    @Before
    public void startImageLoader() {
        // A fresh TopicAnalysisTest instance is made only to run its setup method, so both classes
        // start the loader the same way.
        new TopicAnalysisTest().startImageLoader();
    }

    /** The screen the last tap started, opened as Android opens it. */
    private static <T extends Activity> T next(Class<T> screen) {
        // Takes the oldest start still queued on the application, so successive calls walk through
        // the taps in order.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails the test when the tap opened some other screen than the one expected.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building from the started intent hands its extras to the screen, and setup runs it
        // through create, start and resume.
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        // Screens begin loading as they are created, so the caller gets one whose first results
        // have arrived.
        AnalysisScreensTest.settle();
        return activity;
    }

    /** Lays a list out on a tall screen, so that every row it holds is made. */
    static void layout(View list) {
        // Lists make only the rows that fit their height, and an unlaid list has no children at
        // all; 4000 px is tall enough that child counts equal row counts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The start of the day this many days ago. */
    private static Calendar startOfDay(int daysAgo) {
        // Zeroing the time fields gives midnight, so the minute offsets passed to feed land at
        // fixed times of that day.
        Calendar day = TestSettings.daysAgo(daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** A feed saved as the breastfeeding screen saves it, at this minute of that day. */
    private static void feed(LactationAnalysisActivity screen, int daysAgo, int minute, int weiyangType, int dose) {
        Calendar day = startOfDay(daysAgo);
        // For example, minute 60 gives 01:00 of that day, and minutes 1 to 3 keep today's feeds
        // apart and before now.
        day.add(Calendar.MINUTE, minute);
        LactationModel feed = new LactationModel();
        feed.setCalendar(day.getTimeInMillis());
        feed.setBeginTime(day.getTimeInMillis());
        // 600000 ms, so each feed ends ten minutes after it begins.
        feed.setEndTime(day.getTimeInMillis() + 600000L);
        feed.setWeiyangType(weiyangType);
        // Type 2 feeds get pingwei type 1 and the dose; type 1 feeds instead get 600 seconds on
        // the left side.
        feed.setPingweiType(weiyangType == 2 ? 1 : 0);
        feed.setPingweiDose(dose);
        feed.setQinweiLeftSecond(weiyangType == 1 ? 600 : 0);
        // Saved through the screen's own controller, so the record takes the same path as one
        // entered on that screen.
        screen.mController.saveLactation(feed);
    }

    @Test
    public void lactationAnalysisAveragesTodaysBottleFeedsAndOffersMoreAdvice() {
        // The baby is made 90 days old, and the mode manager is switched to mode 3 before any
        // screen opens.
        TopicAnalysisTest.bornDaysAgo(90);
        CalendarController.getInstance().getModeManager().changeMode(3);
        // This first screen is used only for its controller; the figures are read from a second
        // one opened after the saves.
        LactationAnalysisActivity first = TopicAnalysisTest.open(LactationAnalysisActivity.class);
        // Two type 2 feeds of 90 and 120 and one type 1 feed with dose 0; only the first two make
        // the 105 average: (90 + 120) / 2.
        feed(first, 0, 1, 2, 90);
        feed(first, 0, 2, 2, 120);
        feed(first, 0, 3, 1, 0);
        LactationAnalysisActivity activity = TopicAnalysisTest.open(LactationAnalysisActivity.class);
        TextView formula = (TextView) activity.findViewById(R.id.tv_laber_naipin);
        // Loads finish on other threads, so the test polls until the label holds the figure, then
        // asserts it with a dump of the screen on failure.
        AnalysisScreensTest.settleUntil(() -> formula.getText().toString().contains("105"));
        // Formula feeds of 90 and 120 ml today: 105 ml a feed.
        assertTrue(TopicAnalysisTest.dump(activity), formula.getText().toString().contains("105"));
        // Bottle and breast feeds: two kinds of advice, the first shown and the rest behind "more".
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_anymore_suggest).getVisibility());
        assertEquals("更多建议", ((TextView) activity.findViewById(R.id.tv_anymore_suggest)).getText().toString());
    }

    @Test
    public void lactationAllRecordsListsEachDaysFeeds() {
        // Feeds are saved one, two and three days ago at 01:00, each type 2 with 90.
        LactationAnalysisActivity analysis = TopicAnalysisTest.open(LactationAnalysisActivity.class);
        for (int daysAgo = 1; daysAgo <= 3; daysAgo++) {
            feed(analysis, daysAgo, 60, 2, 90);
        }
        // The title bar's right text is the way into the full record list.
        analysis.getTitleBar().getRightTextView().performClick();
        LactationAllRecordActivity all = next(LactationAllRecordActivity.class);
        ListView list = (ListView) all.findViewById(R.id.lv_all_lactation);
        // More than two adapter items means the day rows have arrived, not just the fixed rows.
        AnalysisScreensTest.settleUntil(() -> list.getAdapter().getCount() > 2);
        layout(list);
        // The header, three days of one feed each, and the hidden empty tip.
        assertEquals(5, list.getChildCount());
        // Yesterday is the newest of the three days, so its date must head the first day row,
        // child 1, just after the header at child 0.
        String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(startOfDay(1).getTime());
        String firstDay = ((TextView) list.getChildAt(1).findViewById(R.id.tv_header)).getText().toString();
        assertTrue(firstDay, firstDay.startsWith(yesterday));
    }

    @Test
    public void weightAnalysisShowsTheBmiOfTheWeightAndHeightEntered() {
        TopicAnalysisTest.record(3, r -> r.setWeight("50", "0"));
        WeightAnalysisOneActivity activity = TopicAnalysisTest.open(WeightAnalysisOneActivity.class);
        // Confirming the height dialog without turning its picker keeps its starting value, which
        // the next assertion shows is 160.0.
        activity.findViewById(R.id.ll_height).performClick();
        Dialog heights = ShadowDialog.getLatestDialog();
        heights.findViewById(R.id.dialog_btnOk).performClick();
        AnalysisScreensTest.settle();
        assertEquals("160.0", ((TextView) activity.findViewById(R.id.tv_height_value)).getText().toString());
        TextView bmi = (TextView) activity.findViewById(R.id.analy_period_cicle);
        // 50 / 1.6² = 19.53, which the screen shows to one decimal as 19.5.
        AnalysisScreensTest.settleUntil(() -> "19.5".equals(bmi.getText().toString()));
        // 50 kg at 1.60 m: 50 / 2.56 = 19.5, a good figure.
        assertEquals(TopicAnalysisTest.dump(activity), "19.5", bmi.getText().toString());
        assertTrue(TopicAnalysisTest.texts(activity, R.id.analy_period_res_).get(0).contains("身材保持良好"));
        activity.findViewById(R.id.weight_analysis_land_tv).performClick();
        // isFinishing false means the landscape screen did not close itself while it was being
        // created.
        assertFalse(next(com.velnenex.calendar.activity.weight.WeightAnalysisLandscapeActivity.class).isFinishing());
    }

    @Test
    public void weightLandscapeOpensBeforeAnyWeightIsRecorded() {
        // No weight is recorded here, so the landscape screen must start with empty data and still
        // stay open.
        WeightAnalysisOneActivity activity = TopicAnalysisTest.open(WeightAnalysisOneActivity.class);
        activity.findViewById(R.id.weight_analysis_land_tv).performClick();
        assertFalse(next(com.velnenex.calendar.activity.weight.WeightAnalysisLandscapeActivity.class).isFinishing());
    }

    @Test
    public void periodRecordsListTheOngoingPeriodFirstAndTheLandscapeItsCycles() {
        // The periods start 96, 68 and 28 days ago, so the gaps between starts are 28 and 40 days,
        // and the last one, five days long, has no later start.
        AnalysisScreensTest.addPeriod(96, 5);
        AnalysisScreensTest.addPeriod(68, 10);
        AnalysisScreensTest.addPeriod(28, 5);
        MenstrualAnalysisOneActivity analysis = TopicAnalysisTest.open(MenstrualAnalysisOneActivity.class);
        analysis.getTitleBar().getRightTextView().performClick();
        Activity records = next(com.velnenex.calendar.activity.period.MenstrualAnalysisRecordActivity.class);
        // Newest first: the period of 28 days ago goes on, the one before lasted 40 days, the first 28.
        List<String> rows = TopicAnalysisTest.texts(records, 0);
        // Order is checked by where each text first appears among the row texts.
        assertTrue(rows.toString(), rows.indexOf("进行中") < rows.indexOf("40") && rows.indexOf("40") < rows.indexOf("28"));
        analysis.findViewById(R.id.period_analy_land_tv).performClick();
        Activity landscape = next(com.velnenex.calendar.activity.period.MenstrualAnalysisLandscapeActivity.class);
        // The landscape screen must not show the text it uses when there is no period.
        assertFalse(TopicAnalysisTest.dump(landscape), TopicAnalysisTest.dump(landscape).contains("没有记录经期"));
    }

    @Test
    public void symptomRecordsListEachDayAndOpenTheDetail() {
        // One period ten days ago, then symptoms on two days: kinds 0 and 2 three days ago and
        // kind 0 alone six days ago, so kind 0 appears twice.
        AnalysisScreensTest.addPeriod(10, 5);
        TopicAnalysisTest.record(3, r -> {
            SymptomModel symptoms = new SymptomModel();
            symptoms.symptomArray[0] = true;
            symptoms.symptomArray[2] = true;
            r.setmSymptom(symptoms);
        });
        TopicAnalysisTest.record(6, r -> {
            SymptomModel symptoms = new SymptomModel();
            symptoms.symptomArray[0] = true;
            r.setmSymptom(symptoms);
        });
        SymptomsAnalysisOneActivity analysis = TopicAnalysisTest.open(SymptomsAnalysisOneActivity.class);
        analysis.getTitleBar().getRightTextView().performClick();
        Activity records = next(SymptomsAnalysisRecordActivity.class);
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) records.findViewById(R.id.vp_symptoms);
        // By day: two days; over half a year: the two kinds, the first of them twice.
        ListView days = null;
        ListView kinds = null;
        // The pager's children are told apart by their adapter rather than by their order; each
        // page's adapter is wrapped in a HeaderViewListAdapter because the lists have headers, so
        // it is unwrapped first.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ListView page = (ListView) pages.getChildAt(i);
            if (((android.widget.HeaderViewListAdapter) page.getAdapter()).getWrappedAdapter()
                    instanceof com.velnenex.calendar.adapter.SymptomTimeListAdapter) {
                days = page;
            } else {
                kinds = page;
            }
        }
        // Subtracting headers and footers from the adapter count leaves only the data rows.
        assertEquals(2, days.getAdapter().getCount() - days.getHeaderViewsCount() - days.getFooterViewsCount());
        assertEquals(2, kinds.getAdapter().getCount() - kinds.getHeaderViewsCount() - kinds.getFooterViewsCount());
        // Child 1 is the first data row after the header; its count is 2, the two days on which
        // kind 0 was recorded.
        assertEquals("2", ((TextView) kinds.getChildAt(1).findViewById(R.id.duration_id)).getText().toString());
        kinds.performItemClick(kinds.getChildAt(1), 1, 0);
        next(SymptomsDetailActivity.class);
    }

    @Test
    public void symptomAnalysisNamesTheBoxesTickedOnTheCalendar() {
        AnalysisScreensTest.addPeriod(10, 5);
        // The symptoms are entered through the home calendar and its symptom screen, as a user
        // enters them, not through the record helpers.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AnalysisScreensTest.settle();
        home.getWindow().getDecorView().findViewById(R.id.rl_symptom_layout).performClick();
        SymptomActivity symptoms = next(SymptomActivity.class);
        CheckBox headache = (CheckBox) symptoms.findViewById(R.id.chk_uncomfort_headache);
        CheckBox acne = (CheckBox) symptoms.findViewById(R.id.chk_uncomfort_acne);
        headache.performClick();
        acne.performClick();
        // The right button of the symptom screen's title layout saves the ticked boxes.
        symptoms.findViewById(R.id.baselayout_tv_right).performClick();
        AnalysisScreensTest.settle();
        SymptomsAnalysisOneActivity analysis = TopicAnalysisTest.open(SymptomsAnalysisOneActivity.class);
        List<String> names = TopicAnalysisTest.texts(analysis, R.id.tv_complete_task_title);
        // The expected names are read from the boxes' own labels, and the list must hold them in
        // the order headache, then acne.
        assertEquals(java.util.Arrays.asList(headache.getText().toString(), acne.getText().toString()), names);
        ((ViewGroup) analysis.findViewById(R.id.lv_symp_part)).getChildAt(0).performClick();
        TextView description = (TextView) next(SymptomsDetailActivity.class).findViewById(R.id.tv_desc);
        assertTrue(description.getText().toString(), description.getText().toString().startsWith(names.get(0)));
    }

    @Test
    public void babySymptomRecordsListEachDay() {
        TopicAnalysisTest.bornDaysAgo(60);
        // The baby is 60 days old, and baby symptom 0 is recorded 10 and 20 days ago, one row per
        // day.
        for (int d : new int[]{10, 20}) {
            TopicAnalysisTest.record(d, r -> {
                SymptomBabyModel symptoms = new SymptomBabyModel();
                symptoms.babyArray[0] = true;
                r.setSymptomBabyModel(symptoms);
            });
        }
        BabySymptomAnalysisActivity analysis = TopicAnalysisTest.open(BabySymptomAnalysisActivity.class);
        analysis.getTitleBar().getRightTextView().performClick();
        Activity records = next(com.velnenex.calendar.activity.babasymp.BabySymptomAnalysisRecordActivity.class);
        ListView days = (ListView) records.findViewById(R.id.lv);
        // The children come from the layout that setup gives the list, less its header, so there
        // are two rows.
        assertEquals(2, days.getChildCount() - days.getHeaderViewsCount());
    }

    @Test
    public void stoolColoursAllShowAndTheLastCanBeRecorded() {
        TopicAnalysisTest.bornDaysAgo(60);
        ChouchouActivity activity = TopicAnalysisTest.open(ChouchouActivity.class);
        RecyclerView colours = (RecyclerView) activity.findViewById(R.id.grid_color);
        // Twelve colour cells means the grid made every colour, up to position 11, the last.
        layout(colours);
        assertEquals(12, colours.getChildCount());
        // The click goes to the cell's inner shape view, which takes the tap, at the last
        // position, 11.
        colours.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.shape).performClick();
        RecyclerView shapes = (RecyclerView) activity.findViewById(R.id.grid_shape);
        layout(shapes);
        shapes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shape).performClick();
        activity.findViewById(R.id.btn_record).performClick();
        // The save runs asynchronously, so the test polls until the controller holds a record;
        // that single record is get(0).
        AnalysisScreensTest.settleUntil(() -> !activity.mController.getAllRecords().isEmpty());
        ChouchouModel stool = activity.mController.getAllRecords().get(0);
        // Colours are kept by their place in the row, from 0.
        assertEquals(11, stool.getColor());
        activity.findViewById(R.id.ll_all_record).performClick();
        Activity all = next(ChouchouAllRecordActivity.class);
        // The full record list shows the one stool record as its only child.
        assertEquals(1, ((ViewGroup) all.findViewById(R.id.lv)).getChildCount());
    }

    @Test
    public void aFlowRecordedOnTheCalendarTipsTheCyclesStatus() {
        // The period starts yesterday and lasts five days, so today falls inside it.
        AnalysisScreensTest.addPeriod(1, 5);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AnalysisScreensTest.settle();
        home.getWindow().getDecorView().findViewById(R.id.liuliangthree).performClick();
        // Advances the main looper's clock by 700 ms, so that tasks posted with delays up to then
        // run and the tip can be added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Not pregnant: the tip names the cycle's state, not a pregnancy.
        String status = com.velnenex.calendar.controller.AnalysisController.getInstance().getMenstrualAnalysisManager().getStatusCodes()[0].toString();
        View tip = null;
        // Scans the views added to the window manager for a group whose first child is a text
        // view; if several match, the last one is kept.
        for (View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(home.getWindowManager())).getViews()) {
            if (window instanceof ViewGroup && ((ViewGroup) window).getChildAt(0) instanceof TextView) {
                tip = ((ViewGroup) window).getChildAt(0);
            }
        }
        assertNotNull(tip);
        // The manager's first status code must be 月经稳定, and the tip must show exactly that text.
        assertEquals("月经稳定", status);
        assertEquals(status, ((TextView) tip).getText().toString());
    }

    @Test
    public void aTabPickedWhileTheBabySymptomsLoadListsItsSymptoms() {
        TopicAnalysisTest.bornDaysAgo(60);
        TopicAnalysisTest.record(10, r -> {
            SymptomBabyModel symptoms = new SymptomBabyModel();
            symptoms.babyArray[0] = true;
            r.setSymptomBabyModel(symptoms);
        });
        // The records load on the io scheduler, held here until the half-year tab is tapped.
        io.reactivex.schedulers.TestScheduler loading = new io.reactivex.schedulers.TestScheduler();
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> loading);
        Activity records;
        try {
            records = Robolectric.buildActivity(com.velnenex.calendar.activity.babasymp.BabySymptomAnalysisRecordActivity.class).setup().get();
            records.findViewById(R.id.rl_half_year).performClick();
            loading.triggerActions();
        } finally {
            // Restoring the io handler in finally keeps later tests off the held scheduler, even
            // when a step above throws.
            io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Settling delivers the loaded results that were posted back to the main thread.
        AnalysisScreensTest.settle();
        ListView symptoms = (ListView) records.findViewById(R.id.lv);
        layout(symptoms);
        // Row 1 is the first symptom row after the header, and tapping it must start the baby
        // symptom detail screen.
        symptoms.performItemClick(symptoms.getChildAt(1), 1, 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.velnenex.calendar.activity.babasymp.BabySymptomDetailActivity.class.getName(),
                started.getComponent().getClassName());
    }
}
