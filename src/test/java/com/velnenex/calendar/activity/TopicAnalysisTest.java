/*
 * Checks the analysis screens for periods, love, weight, habits, temperature, sleep, symptoms,
 * lactation, pregnancy, growth and stool. Each test seeds data through record,
 * AnalysisScreensTest.addPeriod or a manager, then opens the screen with open. Screen text is read
 * through texts and dump, which walk the visible views of the decor view in layout order, and
 * rowOf finds a clickable row from its label. The @Before method restarts the image loader for
 * every test, and the package-level helpers are shared with the other test classes here.
 */
package com.velnenex.calendar.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.sdk.common.image.ImageLoader;
import com.velnenex.account.LoopbackServer;
import com.velnenex.calendar.R;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.activity.lifeway.LifeWayAnalysisActivity;
import com.velnenex.calendar.activity.period.MenstrualAnalysisOneActivity;
import com.velnenex.calendar.activity.period.MenstrualExceptionPresenter;
import com.velnenex.calendar.activity.weight.WeightAnalysisOneActivity;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.RecordManager;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.period.base.api.HostConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The topic analyses the hub opens, their record lists and advice,
 * in the app as McApplication starts it.
 */
@RunWith(AppProcessRunner.class)
public class TopicAnalysisTest {

    /**
     * Starts the app's image loader again, as on a device: at the app's start it fails under Robolectric,
     * whose ApplicationInfo names no native library folder, and the charts' image views need it.
     */
    @Before
    public void startImageLoader() {
        // Pointing nativeLibraryDir at the files folder gives ImageLoader.init an existing path to
        // work with.
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
        ImageLoader.init(app, false);
    }

    /** Saves a day's record, changed by the given step, as the calendar's panels do. */
    static void record(int daysAgo, java.util.function.Consumer<CalendarRecordModel> change) {
        // obtainRecord gives the day's record object, which the step changes before saveRecord
        // stores it; daysAgo 0 means today.
        RecordManager records = CalendarController.getInstance().getRecordManager();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        CalendarRecordModel record = records.obtainRecord(day);
        change.accept(record);
        records.saveRecord(record);
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup runs the screen to resumed; settle then lets its loading finish before the screen
        // is read.
        T activity = Robolectric.buildActivity(screen).setup().get();
        AnalysisScreensTest.settle();
        return activity;
    }

    /** The texts of every shown view with this id, in layout order. */
    static List<String> texts(Activity activity, int id) {
        List<String> found = new ArrayList<>();
        // Starting from the decor view covers the title bar as well as the content.
        collect(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    /** Collects the texts of the shown views with this id, or of every shown text for id 0. */
    private static void collect(android.view.View view, int id, List<String> found) {
        // A hidden or gone view ends the walk for its whole subtree, so texts inside hidden
        // containers are never collected.
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        // Id 0 matches every TextView, which dump relies on; buttons count too, being TextViews.
        if ((id == 0 || view.getId() == id) && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void periodAnalysisListsTheCyclesAndTheLastLength() {
        AnalysisScreensTest.addPeriod(40, 7);
        AnalysisScreensTest.addPeriod(10, 7);
        MenstrualAnalysisOneActivity activity = open(MenstrualAnalysisOneActivity.class);
        // Periods 40 and 10 days ago, 7 days each, give two list rows, and the last one's length
        // shows as "7天".
        assertEquals(2, texts(activity, R.id.period_analysis_item_tv).size());
        assertEquals("7天", ((TextView) activity.findViewById(R.id.period_analy_yima_time_tv)).getText().toString());
    }

    @Test
    public void periodAnalysisShowsTheExplanationsAdviceCard() throws Exception {
        AnalysisScreensTest.addPeriod(40, 7);
        AnalysisScreensTest.addPeriod(10, 7);
        MenstrualAnalysisOneActivity activity = open(MenstrualAnalysisOneActivity.class);
        try (LoopbackServer server = new LoopbackServer()) {
            // HostConfig.hosts is pointed at the LoopbackServer so the presenter's request reaches
            // it; try-with-resources closes the server.
            HostConfig.hosts.put("SERVER_CALENDAR", server.url());
            server.answer("/v2/menstrual_analysis", new JSONObject().put("volume", new JSONObject()
                    .put("item", new JSONArray().put("作息不规律")).put("title", "经量调理").put("url", "")).toString());
            new MenstrualExceptionPresenter(activity).loadException();
            AnalysisScreensTest.settleUntil(() -> texts(activity, R.id.methodTv).contains("经量调理"));
            // singletonList demands exactly one card with that title, not merely its presence.
            assertEquals(java.util.Collections.singletonList("经量调理"), texts(activity, R.id.methodTv));
        }
    }

    @Test
    public void periodChartIsDrawnIntoItsMeasuredContainer() {
        AnalysisScreensTest.addPeriod(40, 7);
        AnalysisScreensTest.addPeriod(10, 7);
        MenstrualAnalysisOneActivity activity = open(MenstrualAnalysisOneActivity.class);
        // The chart's container, as the loader takes it: in a RelativeLayout, with a height.
        android.widget.RelativeLayout holder = new android.widget.RelativeLayout(activity);
        android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
        container.setId(R.id.container_chart);
        // The minimum height of 300 gives the container a measured height to draw into.
        container.setMinimumHeight(300);
        holder.addView(container, new android.widget.RelativeLayout.LayoutParams(-1, -2));
        activity.addContentView(holder, new ViewGroup.LayoutParams(-1, -1));
        new com.velnenex.calendar.activity.period.PeriodChartLoader(activity).refreshChart();
        AnalysisScreensTest.settleUntil(() -> container.getChildCount() > 0);
        // Exactly one child is expected once the chart has been added.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void loveAnalysisCountsTheRecordedLove() {
        AnalysisScreensTest.addPeriod(10, 5);
        // One love record two days ago, inside the period that began 10 days ago, gives the count
        // of 1.
        record(2, r -> r.setmLove(1));
        Activity activity = open(com.velnenex.calendar.activity.love.LoveAnalysisOneActivity.class);
        assertEquals("爱爱次数1次", ((TextView) activity.findViewById(R.id.tvLoveCount)).getText().toString());
        // each state row is its label alone, with none of the screen's own views in it
        ViewGroup states = (ViewGroup) activity.findViewById(R.id.ll_analysis_state);
        assertTrue(states.getChildCount() > 0);
        assertEquals(1, ((ViewGroup) states.getChildAt(0)).getChildCount());
    }

    @Test
    public void theMiddleFertileDayBeforeAPregnancyKeepsItsOdds() {
        // A period 33 days ago and a pregnancy whose due date puts its start 30 days ago: the odds
        // take the fertile days before a pregnancy from its start, so 44 days ago, fertile by the
        // period, is the sixth of those days.
        AnalysisScreensTest.addPeriod(33, 5);
        Calendar start = TestSettings.daysAgo(30);
        Calendar due = (Calendar) start.clone();
        // 280 days after the start gives the due date passed twice to addPregnancy.
        due.add(Calendar.DAY_OF_YEAR, 280);
        CalendarController.getInstance().getPregnancyManager().addPregnancy(start, due, due, false, true);
        com.velnenex.calendar.model.ChartModel day = com.velnenex.calendar.controller.AnalysisController.getInstance()
                .getLoveAnalysisManager().buildChartModel(RuntimeEnvironment.getApplication(), null, TestSettings.daysAgo(44));
        assertEquals(1, day.period_type);
        // period_type 1 and duration "90" are the odds expected for that sixth fertile day.
        assertEquals("90", day.mDuration);
    }

    @Test
    public void analysisHubRatesTheLoveDaysWithTheAppsOwnScript() {
        AnalysisScreensTest.addPeriod(20, 5);
        // Love on each of the 19 days since the period that began 20 days ago covers the whole
        // cycle up to yesterday.
        for (int d = 1; d <= 19; d++) {
            record(d, r -> r.setmLove(1));
        }
        AnalysisMainActivity activity = Robolectric.buildActivity(AnalysisMainActivity.class).setup().get();
        // The dashboard score may fill in after setup, so texts is polled for "90".
        AnalysisScreensTest.settleUntil(() -> texts(activity, R.id.tv_love_dashboard_score).contains("90"));
        // The cycle's ovulation day is among the love days: the bundled odds script rates it 90.
        assertEquals(dump(activity), "90", texts(activity, R.id.tv_love_dashboard_score).get(0));
    }

    @Test
    public void weightEnteredOnTheWeightAnalysisIsSavedForToday() {
        // The entry starts from the last weight recorded (the first entry ever fails: see the report).
        record(3, r -> r.setWeight("51", "5"));
        WeightAnalysisOneActivity activity = open(WeightAnalysisOneActivity.class);
        activity.findViewById(R.id.ll_weight_current).performClick();
        AnalysisScreensTest.settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming without turning the picker keeps the last weight, 51 and 5, for today.
        dialog.findViewById(R.id.ok_tv).performClick();
        AnalysisScreensTest.settle();
        CalendarRecordModel today = CalendarController.getInstance().getRecordManager().findRecord(Calendar.getInstance());
        // Weight is held as two strings, the whole part at index 0 and the decimal part at index
        // 1.
        assertEquals("51", today.getWeight()[0]);
        assertEquals("5", today.getWeight()[1]);
    }

    @Test
    public void habitAnalysisCountsEachHabitOverThirtyDays() {
        for (int d = 1; d <= 3; d++) {
            record(d, r -> r.setmHabitBreakFast(true));
        }
        HabitAnalysisOneActivity activity = open(HabitAnalysisOneActivity.class);
        // Three breakfast days out of the 30 counted; trim drops spacing around the text.
        assertEquals("3/30", texts(activity, R.id.tv_habit_progress).get(0).trim());
    }

    @Test
    public void aHabitOpensItsAdvice() {
        HabitAnalysisOneActivity habits = open(HabitAnalysisOneActivity.class);
        // rowOf climbs from the label to the nearest ancestor that has a click listener.
        View fruitRow = rowOf(habits.getWindow().getDecorView(), "水果");
        fruitRow.performClick();
        HabitAnalysisSuggestActivity advice = Robolectric.buildActivity(HabitAnalysisSuggestActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The advice screen is built from the intent the row's click started.
        assertEquals("水果", ((TextView) advice.findViewById(R.id.tv_suggest_title)).getText().toString());
    }

    /** The clickable row that shows this habit's name. */
    private static View rowOf(View view, String name) {
        // Depth-first search: the first matching label wins, and the climb stops at the label
        // itself or the nearest ancestor with a click listener.
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = rowOf(((android.view.ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void allHabitRecordsListEveryHabitDay() {
        record(1, r -> r.setmHabitBreakFast(true));
        record(20, r -> r.setmHabitFruit(true));
        HabitAnalysisOneActivity habits = open(HabitAnalysisOneActivity.class);
        // The title bar's right text opens the all-records screen.
        habits.getTitleBar().getRightTextView().performClick();
        com.velnenex.calendar.activity.lifeway.LifeWayAllRecordActivity all = Robolectric.buildActivity(
                com.velnenex.calendar.activity.lifeway.LifeWayAllRecordActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Habits on days 1 and 20 give two rows once the habit tab's list has loaded.
        AnalysisScreensTest.settleUntil(() -> habitDays(all) == 2);
        assertEquals(2, habitDays(all));
    }

    /** The days listed by the habit tab of the all-records screen. */
    private static int habitDays(android.support.v4.app.FragmentActivity screen) {
        for (android.support.v4.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.velnenex.calendar.activity.lifeway.HabitAllFragment && fragment.getView() != null) {
                android.widget.ListView list = (android.widget.ListView) fragment.getView().findViewById(R.id.lv_all_sleep_habit);
                // Headers and footers are subtracted so only day rows count; -1 means the habit
                // tab has no view yet.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
            }
        }
        return -1;
    }

    @Test
    public void habitRecordListsTheDaysHabits() {
        AnalysisScreensTest.addPeriod(10, 5);
        // Two habits on one day are joined into a single row as "早饭、水果", in the order asserted
        // below.
        record(8, r -> { r.setmHabitBreakFast(true); r.setmHabitFruit(true); });
        record(40, r -> r.setmHabitSport(true));
        HabitAnalysisRecordActivity activity = open(HabitAnalysisRecordActivity.class);
        // Every day with a habit, also before the current period.
        assertEquals(java.util.Arrays.asList("早饭、水果", "运动"), texts(activity, R.id.duration_id));
    }

    @Test
    public void lifestyleCountsTheCyclesHabits() {
        AnalysisScreensTest.addPeriod(40, 5);
        AnalysisScreensTest.addPeriod(10, 5);
        record(2, r -> r.setmHabitBreakFast(true));
        record(3, r -> r.setmHabitBreakFast(true));
        LifeWayAnalysisActivity activity = open(LifeWayAnalysisActivity.class);
        // Only days 2 and 3 lie in the current cycle, which began 10 days ago, so 2 tasks are
        // counted.
        assertEquals("2", texts(activity, R.id.tv_complete_task_count).get(0));
    }

    @Test
    public void temperatureAnalysisReadsTodaysFever() {
        // Today's temperature is stored as whole part 38 and decimal part 6.
        record(0, r -> r.setTemperature("38", "6"));
        Activity activity = open(com.velnenex.calendar.activity.temp.TemperatureAnalysisOneActivity.class);
        String shown = dump(activity);
        assertTrue(shown, shown.contains("今天发烧"));
        // The advice of the temperature analysis' own state, not of the love analysis' code 2.
        assertTrue(shown, texts(activity, R.id.tv_advices_title).contains("体温不正常"));
    }

    @Test
    public void temperatureAnalysisFindsTheRiseWithTheAppsOwnScript() {
        // Nine low readings since the period began, then three high ones up to today: the bundled
        // temperatureAnalysis.js reads the rise as ovulation.
        AnalysisScreensTest.addPeriod(11, 5);
        for (int daysAgo = 11; daysAgo >= 0; daysAgo--) {
            // Days more than 2 ago get decimal 4 and the last three days get 9: twelve readings
            // from 11 days ago to today.
            String decimal = daysAgo > 2 ? "4" : "9";
            record(daysAgo, r -> r.setTemperature("36", decimal));
        }
        Activity activity = open(com.velnenex.calendar.activity.temp.TemperatureAnalysisOneActivity.class);
        // The script's result may arrive after setup, so the value is polled until it reads
        // "排卵体温".
        AnalysisScreensTest.settleUntil(() -> "排卵体温".equals(
                ((TextView) activity.findViewById(R.id.tv_temp_value)).getText().toString()));
        assertEquals(dump(activity), "排卵体温", ((TextView) activity.findViewById(R.id.tv_temp_value)).getText().toString());
    }

    @Test
    public void sleepLandscapeStartedWithItsSleepsOpens() {
        com.velnenex.calendar.model.LifeWayModel sleeps = new com.velnenex.calendar.model.LifeWayModel();
        CalendarRecordModel night = CalendarController.getInstance().getRecordManager().obtainRecord(Calendar.getInstance());
        // One sleep from 0 to 450 × 60 × 1000 = 27,000,000 ms, or 7 h 30 min.
        night.setSleepingRecordModels(new ArrayList<>(java.util.Collections.singletonList(
                new com.velnenex.calendar.model.SleepingRecordModel(0, 450 * 60 * 1000L))));
        sleeps.sleepModels.add(night);
        // Nothing in the app opens it: started as its enter() starts it, from a screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SleepAnalysisLandscapeActivity.enter(caller, sleeps);
        SleepAnalysisLandscapeActivity activity = Robolectric.buildActivity(SleepAnalysisLandscapeActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        String shown = dump(activity);
        // The screen must show its duration label and not finish itself for the sleeps it was
        // given.
        assertTrue(shown, shown.contains("睡眠时长") && !activity.isFinishing());
    }

    @Test
    public void aSleepRowShowsHowLongTheSleepLasted() {
        Application app = RuntimeEnvironment.getApplication();
        View row = new com.velnenex.calendar.activity.lifeway.SleepRecordAdapter(app, java.util.Collections.singletonList(
                new com.velnenex.calendar.model.SleepingRecordModel(0, 450 * 60 * 1000L))).getView(0, null, new android.widget.FrameLayout(app));
        // 450 minutes is 7 hours 30 minutes, written in the row as "7小时30分钟".
        assertEquals("7小时30分钟", ((TextView) row.findViewById(R.id.duration_id)).getText().toString());
    }

    @Test
    public void symptomAnalysisCountsTheSymptomsSinceThePeriod() {
        AnalysisScreensTest.addPeriod(10, 5);
        record(2, r -> {
            com.velnenex.calendar.model.SymptomModel symptoms = new com.velnenex.calendar.model.SymptomModel();
            // The first symptom flag set on one day gives the "1处" count read below.
            symptoms.symptomArray[0] = true;
            r.setmSymptom(symptoms);
        });
        Activity activity = open(SymptomsAnalysisOneActivity.class);
        String shown = dump(activity);
        assertTrue(shown, ((TextView) activity.findViewById(R.id.tv_symp_content)).getText().toString().contains("1处"));
    }

    @Test
    public void babySymptomAnalysisCountsTheRecordedSymptom() {
        bornDaysAgo(60);
        // Both days lie in the last 30 days, which the screen counts, but not in the last week.
        for (int d : new int[]{10, 20}) {
            record(d, r -> {
                com.velnenex.calendar.model.SymptomBabyModel symptoms = new com.velnenex.calendar.model.SymptomBabyModel();
                symptoms.babyArray[0] = true;
                r.setSymptomBabyModel(symptoms);
            });
        }
        Activity activity = open(com.velnenex.calendar.activity.babasymp.BabySymptomAnalysisActivity.class);
        String shown = dump(activity);
        assertTrue(shown, ((TextView) activity.findViewById(R.id.tv_symp_baby_content)).getText().toString().contains("1 处"));
        // Two days with the same symptom give a score of 2, while the content counts one kind, "1
        // 处".
        assertEquals(shown, "2", ((TextView) activity.findViewById(R.id.tv_symp_baby_score)).getText().toString());
    }

    @Test
    public void lactationAnalysisShowsTheFeeds() {
        // The first screen is opened only to reach its controller for saving; a second instance
        // then reads the saved feed.
        LactationAnalysisActivity first = open(LactationAnalysisActivity.class);
        com.velnenex.calendar.model.LactationModel feed = new com.velnenex.calendar.model.LactationModel();
        long now = System.currentTimeMillis();
        feed.setCalendar(now - 86400000L);
        feed.setBeginTime(now - 86400000L);
        // A feed yesterday lasting 600,000 ms, 10 minutes, with a bottle dose of 90.
        feed.setEndTime(now - 86400000L + 600000L);
        feed.setWeiyangType(2);
        feed.setPingweiType(1);
        feed.setPingweiDose(90);
        first.mController.saveLactation(feed);
        Activity activity = open(LactationAnalysisActivity.class);
        String shown = dump(activity);
        assertTrue(shown, !shown.contains("还没有哺乳记录"));
    }

    @Test
    public void pregnancyListShowsTheRecordedPregnancy() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -400);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, 280);
        // The pregnancy began 400 days ago and was due 280 days later, so it lies in the past; the
        // list must show it as one row after the headers.
        CalendarController.getInstance().getPregnancyManager().addPregnancy(start, end, end, true, false);
        PregnancyMoreRecordActivity activity = open(PregnancyMoreRecordActivity.class);
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.ll_pregnancy);
        assertEquals(dump(activity), 1, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void lactationSuggestionsShowFromTheSecond() {
        ArrayList<com.velnenex.calendar.model.LactationHealthAnalyzerModel> suggestions = new ArrayList<>();
        for (String title : new String[]{"first", "second"}) {
            com.velnenex.calendar.model.LactationHealthAnalyzerModel model = new com.velnenex.calendar.model.LactationHealthAnalyzerModel();
            model.setWeiyangTypeTitle(title);
            model.setSuggest(title + " advice");
            model.setFrom("source");
            suggestions.add(model);
        }
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), LactationSuggestActivity.class)
                .putExtra(LactationSuggestActivity.INTENT_DATA_KEY, suggestions);
        LactationSuggestActivity activity = Robolectric.buildActivity(LactationSuggestActivity.class, intent).setup().get();
        String shown = dump(activity);
        // The list is shown from its second item on, so only "second advice" may appear.
        assertTrue(shown, shown.contains("second advice") && !shown.contains("first advice"));
    }

    @Test
    public void adviceScreenStartedByAndroidShowsTheFirstAdvice() {
        // Opened with no intent extras, the screen must still show "怀孕几率为零" as its first advice.
        AnalysisAdviceBaseActivity activity = open(AnalysisAdviceBaseActivity.class);
        assertEquals(dump(activity), "怀孕几率为零", texts(activity, R.id.advice11).get(0));
    }

    @Test
    public void growthCurvesShowTheRecordedGrowth() {
        bornDaysAgo(60);
        GrowthActivity.enterActivity(RuntimeEnvironment.getApplication(), Calendar.getInstance());
        GrowthActivity recording = Robolectric.buildActivity(GrowthActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Growth is kept by day: the start of yesterday, as the growth screen saves it.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        // saveGrowthInfo takes the day in seconds since the epoch, then three measurements as
        // strings; 60.5 is the one looked for on the curves screen.
        recording.mController.saveGrowthInfo(yesterday.getTimeInMillis() / 1000, "60.5", "6.2", "40.1");
        AnalysisScreensTest.settleUntil(() -> !recording.mController.getGrowthModels().isEmpty());
        Activity activity = open(GrowthAnalysisActivity.class);
        String shown = dump(activity);
        assertTrue(shown, shown.contains("60.5"));
    }

    @Test
    public void stoolAnalysisCountsYesterday() {
        bornDaysAgo(60);
        ChouchouActivity recording = Robolectric.buildActivity(ChouchouActivity.class).setup().get();
        com.velnenex.calendar.model.ChouchouModel stool = new com.velnenex.calendar.model.ChouchouModel();
        // Yesterday in seconds: now / 1000 − 86,400.
        stool.setDatetime(System.currentTimeMillis() / 1000 - 86400);
        stool.setColor(1);
        stool.setShape(1);
        recording.mController.saveRecord(stool, false);
        // The wait confirms the stool record is stored before the analysis screen opens.
        AnalysisScreensTest.settleUntil(() -> !recording.mController.getAllRecords().isEmpty());
        Activity activity = open(ChouchouAnalysisActivity.class);
        String shown = dump(activity);
        assertTrue(shown, ((TextView) activity.findViewById(R.id.tv_label_yesterday)).getText().toString().contains("1"));
    }

    /** The baby's birthday, set as the mode settings set it. */
    static void bornDaysAgo(int days) {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.DAY_OF_YEAR, -days);
        DataSaver.getInstance(RuntimeEnvironment.getApplication()).setBabyoutDate(birthday);
    }

    /** Every shown text of the screen, for the failure messages. */
    static String dump(Activity activity) {
        List<String> shown = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), 0, shown);
        // Texts are joined with " | " so a failure message shows the whole screen.
        return String.join(" | ", shown);
    }

    @Test
    public void symptomCardOfALongPregnancyCountsTheLastThirtyDays() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -100);
        Calendar due = (Calendar) start.clone();
        due.add(Calendar.DAY_OF_YEAR, 280);
        CalendarController.getInstance().getPregnancyManager().addPregnancy(start, due, due, false, true);
        // The mode is changed after the pregnancy is added, before the hub opens.
        CalendarController.getInstance().getModeManager().changeMode(1);
        AnalysisMainActivity activity = Robolectric.buildActivity(AnalysisMainActivity.class).setup().get();
        // Waits for a non-empty first text as well, since a card that exists but is still empty
        // would pass the first check alone.
        AnalysisScreensTest.settleUntil(() -> !texts(activity, R.id.tv_symp_content).isEmpty()
                && !texts(activity, R.id.tv_symp_content).get(0).isEmpty());
        // The pregnancy began 100 days ago, so the card counts the last 30 days, not the pregnancy.
        assertTrue(dump(activity), texts(activity, R.id.tv_symp_content).get(0).startsWith("近30天记录"));
    }

    @Test
    public void periodAnalysisLeftAtOnceWatchesNoTilt() {
        Application app = RuntimeEnvironment.getApplication();
        // Auto-rotation on and an accelerometer present give the screen what it needs to watch for
        // tilt.
        android.provider.Settings.System.putInt(app.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        AnalysisScreensTest.addPeriod(40, 7);
        AnalysisScreensTest.addPeriod(10, 7);
        record(38, r -> r.setmLove(1));
        record(8, r -> r.setmLove(1));
        org.robolectric.android.controller.ActivityController<MenstrualAnalysisOneActivity> screen =
                Robolectric.buildActivity(MenstrualAnalysisOneActivity.class).setup();
        // The user leaves before the two seconds after which tilting opens the landscape chart.
        screen.pause().stop();
        // Three seconds pass the two-second delay; no sensor listener may remain after pause and
        // stop.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void aSymptomRowReusedWhileItsBarFillsShowsItsOwnCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<com.velnenex.calendar.model.SymptomAnalysisModel> symptoms = new ArrayList<>();
        // Two rows with counts 10 and 1; the first bar fills toward 10.
        for (int count : new int[]{10, 1}) {
            com.velnenex.calendar.model.SymptomAnalysisModel symptom = new com.velnenex.calendar.model.SymptomAnalysisModel(0, 0);
            symptom.name = com.velnenex.calendar.model.SymptomAnalysisModel.getDescRes(0, 0);
            symptom.icon = com.velnenex.calendar.model.SymptomAnalysisModel.getIconRes(activity, 0, 0);
            symptom.mCount = count;
            symptoms.add(symptom);
        }
        com.velnenex.calendar.adapter.SymptomProgressListAdapter adapter =
                new com.velnenex.calendar.adapter.SymptomProgressListAdapter(activity, symptoms, 0);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        View row = adapter.getView(0, null, parent);
        // 60 ms lets the first bar's fill begin before its view is reused.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        // Scrolled on while the first bar still fills: its view shows the second symptom.
        row = adapter.getView(1, row, parent);
        // Two seconds let any fill still running end; the reused bar must show 1, not 10.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, ((android.widget.ProgressBar) row.findViewById(R.id.pb_sym_progress)).getProgress());
    }

    /** A growth record of yesterday, saved on the growth screen; returns that screen's chart controller. */
    private static com.velnenex.calendar.controller.GrowthController growthOfYesterday() {
        bornDaysAgo(60);
        GrowthActivity.enterActivity(RuntimeEnvironment.getApplication(), Calendar.getInstance());
        GrowthActivity recording = Robolectric.buildActivity(GrowthActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        recording.mController.saveGrowthInfo(yesterday.getTimeInMillis() / 1000, "60.5", "6.2", "40.1");
        AnalysisScreensTest.settleUntil(() -> !recording.mController.getGrowthModels().isEmpty());
        // The birth date is set to today after saving, and the chart tests then read their scales
        // from this controller.
        recording.mController.setBirthDate(Calendar.getInstance());
        return recording.mController;
    }

    @Test
    public void theWeightChartAfterTheHeightChartKeepsTheWeightScale() {
        com.velnenex.calendar.controller.GrowthController chart = growthOfYesterday();
        chart.setAnalysisType(com.velnenex.calendar.controller.GrowthController.TYPE_WEIGHT);
        // The weight scale's top is read, the type switched to height and back, and the top must
        // come out the same.
        float weightTop = chart.getMaxValue();
        chart.setAnalysisType(com.velnenex.calendar.controller.GrowthController.TYPE_HEIGHT);
        chart.setAnalysisType(com.velnenex.calendar.controller.GrowthController.TYPE_WEIGHT);
        assertEquals(weightTop, chart.getMaxValue(), 0.001f);
    }

    @Test
    public void theGrowthChartsLowEndReachesTheRecordsOwnDay() {
        com.velnenex.calendar.controller.GrowthController chart = growthOfYesterday();
        chart.setAnalysisType(com.velnenex.calendar.controller.GrowthController.TYPE_HEIGHT);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // The standard "low" height for the record's day is the lower bound the chart's minimum
        // must reach, so that day's low curve stays in range.
        float lowThatDay = new com.velnenex.calendar.mananger.GrowthManager(RuntimeEnvironment.getApplication()).getStandardValue(
                com.velnenex.calendar.controller.GrowthController.TYPE_HEIGHT,
                com.velnenex.calendar.controller.GrowthController.getDaysSinceStart(yesterday.getTimeInMillis() / 1000), "low");
        assertTrue(chart.getMinValue() + " > " + lowThatDay, chart.getMinValue() <= lowThatDay);
    }
}
