/*
 * Declares the dependency-injection module whose injects list names the activities, fragments,
 * views, adapters, sync helpers and data classes whose @Inject fields the graph may fill through
 * CalendarApp.inject. Dagger 1 performs members injection only for classes registered in some
 * module's injects list. For any other class, ObjectGraph.inject throws, and CalendarApp.inject
 * catches and prints that, so the object's @Inject fields stay unset. complete = false lets the
 * module depend on bindings it does not declare itself, supplied by other modules or by @Inject
 * constructors such as CalendarApp's. library = true stops the graph from reporting bindings that
 * no listed class uses.
 */
package com.velnenex.calendar.app;

import android.content.Context;

import com.velnenex.calendar.activity.AddSleepingActivity;
import com.velnenex.calendar.activity.AnalysisMainActivity;
import com.velnenex.calendar.activity.CalendarFragment;
import com.velnenex.calendar.activity.ChouchouActivity;
import com.velnenex.calendar.activity.ChouchouAllRecordActivity;
import com.velnenex.calendar.activity.ChouchouAnalysisActivity;
import com.velnenex.calendar.activity.GrowthActivity;
import com.velnenex.calendar.activity.GrowthAllRecordActivity;
import com.velnenex.calendar.activity.GrowthAnalysisActivity;
import com.velnenex.calendar.activity.GrowthDetailActivity;
import com.velnenex.calendar.activity.HabitAnalysisOneActivity;
import com.velnenex.calendar.activity.HabitAnalysisSuggestActivity;
import com.velnenex.calendar.activity.LactationActivity;
import com.velnenex.calendar.activity.LactationAllRecordActivity;
import com.velnenex.calendar.activity.LactationAnalysisActivity;
import com.velnenex.calendar.activity.LactationTutorialActivity;
import com.velnenex.calendar.activity.MilestoneActivity;
import com.velnenex.calendar.activity.MilestoneEditActivity;
import com.velnenex.calendar.activity.SleepingActivity;
import com.velnenex.calendar.activity.SymptomsAnalysisOneActivity;
import com.velnenex.calendar.activity.SymptomsDetailActivity;
import com.velnenex.calendar.activity.babasymp.BabySymptomAnalysisActivity;
import com.velnenex.calendar.activity.love.LoveAnalysisLandscapeActivity;
import com.velnenex.calendar.activity.love.LoveAnalysisOneActivity;
import com.velnenex.calendar.activity.main.AnalysisMainChouchouHelper;
import com.velnenex.calendar.activity.main.AnalysisMainGrowthHelper;
import com.velnenex.calendar.activity.main.AnalysisMainLactationHelper;
import com.velnenex.calendar.activity.period.MenstrualAnalysisLandscapeActivity;
import com.velnenex.calendar.activity.period.MenstrualAnalysisOneActivity;
import com.velnenex.calendar.activity.symptom.SymptomActivity;
import com.velnenex.calendar.activity.symptom.SymptomBabyActivity;
import com.velnenex.calendar.activity.symptom.SymptomPregnancyActivity;
import com.velnenex.calendar.activity.temp.TemperatureAnalysisOneActivity;
import com.velnenex.calendar.activity.tool.PregnancyCalendarActivity;
import com.velnenex.calendar.activity.weight.WeightAnalysisOneActivity;
import com.velnenex.calendar.adapter.ChouchouAllRecordAdapter;
import com.velnenex.calendar.adapter.ChouchouRecentRecordAdapter;
import com.velnenex.calendar.adapter.LactationAllRecordAdapter;
import com.velnenex.calendar.adapter.LactationCurrDayRecordAdapter;
import com.velnenex.calendar.db.trace.TraceDataControl;
import com.velnenex.calendar.fragment.GrowthChartFragment;
import com.velnenex.calendar.fragment.PingweiFragment;
import com.velnenex.calendar.fragment.QinweiFragment;
import com.velnenex.calendar.sync.ChouchouSyncHelper;
import com.velnenex.calendar.sync.GrowthSyncHelper;
import com.velnenex.calendar.sync.LactationSyncHelper;
import com.velnenex.calendar.util.panel.ChouchouView;
import com.velnenex.calendar.util.panel.GrowthView;
import com.velnenex.calendar.util.panel.LactationView;
import com.velnenex.calendar.view.CalendarView;

import dagger.Module;

@Module(
        complete = false,
        injects = {
                CalendarFragment.class,
                AnalysisMainActivity.class,
                GrowthView.class,
                GrowthActivity.class,
                GrowthChartFragment.class,
                GrowthAnalysisActivity.class,
                GrowthDetailActivity.class,
                GrowthAllRecordActivity.class,
                ChouchouView.class,
                ChouchouActivity.class,
                ChouchouAnalysisActivity.class,
                ChouchouAllRecordActivity.class,
                ChouchouAllRecordAdapter.class,
                ChouchouRecentRecordAdapter.class,
                AnalysisMainChouchouHelper.class,
                AnalysisMainGrowthHelper.class,
                MilestoneActivity.class,
                MilestoneEditActivity.class,

                LactationActivity.class,
                LactationTutorialActivity.class,
                LactationAnalysisActivity.class,
                QinweiFragment.class,
                PingweiFragment.class,
                LactationView.class,
                LactationAllRecordAdapter.class,
                LactationAllRecordActivity.class,
                LactationCurrDayRecordAdapter.class,

                GrowthSyncHelper.class,
                ChouchouSyncHelper.class,
                LactationSyncHelper.class,
                AnalysisMainLactationHelper.class,

                SymptomsAnalysisOneActivity.class,
                BabySymptomAnalysisActivity.class,
                LoveAnalysisOneActivity.class,
                SymptomsDetailActivity.class,
                WeightAnalysisOneActivity.class,
                HabitAnalysisOneActivity.class,
                HabitAnalysisSuggestActivity.class,
                SymptomsDetailActivity.class,

                MenstrualAnalysisOneActivity.class,
                MenstrualAnalysisLandscapeActivity.class,
                TemperatureAnalysisOneActivity.class,
                LactationAnalysisActivity.class,
                LoveAnalysisLandscapeActivity.class,

                SymptomActivity.class,
                SymptomPregnancyActivity.class,
                SymptomBabyActivity.class,

                SleepingActivity.class,
                AddSleepingActivity.class,
                SymptomBabyActivity.class,
                CalendarView.class,
                TraceDataControl.class,
                PregnancyCalendarActivity.class,
        },
        library = true
)

public class BeanModule {
    // Holds whatever Context the caller passes, whether activity or application, exactly as given.
    // Unlike CalendarApp.init, it is not converted to the application context, so the Context
    // lives as long as this module instance does.
    private final Context context;

    // The module needs a Context at construction, so the caller builds it by hand and supplies it
    // when creating the ObjectGraph that includes it.
    public BeanModule(Context context) {
        this.context = context;
    }

}
