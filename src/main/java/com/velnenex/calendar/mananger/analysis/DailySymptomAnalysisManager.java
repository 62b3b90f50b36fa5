/*
 * Runs the shared symptom analysis in FLAG_PART mode behind a lazily created single instance and
 * adds summaries that span three analyses. getModelsByType chooses a date range from the mode
 * manager and fetches matching results from the daily, tongjing and custom managers.
 * getSymptomCount, getTotalCount and getDistinctCount reduce those lists to one number, and
 * getSymptomTitle turns a number into a title. getRecordHint builds the label for whichever range
 * is in use.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.storage.LegacySpStore;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.PregnancyManager;
import com.velnenex.calendar.model.SymptomAnalysisModel;
import com.velnenex.calendar.util.DateUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DailySymptomAnalysisManager extends BaseSymptomAnalysisManager {
    /**
     * Preference key from which getChangeModeTime reads a time in milliseconds.
     */
    private static final String changeModeTimeKey = "key_change_mode_time";
    private static DailySymptomAnalysisManager instance;

    public DailySymptomAnalysisManager(Context context) {
        super(context, SymptomAnalysisModel.FLAG_PART);
    }

    /**
     * Creates the instance with the application context on the first call and returns that same
     * object afterwards.
     */
    public static DailySymptomAnalysisManager getInstance() {
        if (instance == null) {
            instance = new DailySymptomAnalysisManager(AppContext.getContext());
        }
        return instance;
    }

    public String getSymptomTitle(int count, Context context) {
        String title = context.getResources().getString(R.string.symptom);
        // A count of zero or below returns the plain title. Counts of 1 to 3, 4 to 10 and above 10
        // each add a different suffix; for example, 7 takes the sym_gq_four_ten suffix.
        if (count > 0) {
            if (count <= 3) {
                title = title + context.getResources().getString(R.string.sym_lq_three);
            } else if (count > 3 && count <= 10) {
                title = title + context.getResources().getString(R.string.sym_gq_four_ten);
            } else {
                title = title + context.getResources().getString(R.string.sym_g_ten);
            }
        }
        return title;
    }

    public int getSymptomCount(boolean isCount) {
        // Builds all three lists anew on every call, so getTotalCount and getDistinctCount each
        // run the full analysis again.
        HashMap<Integer, List<SymptomAnalysisModel>> modes = getModelsByType();
        List<SymptomAnalysisModel> latestPeriodModels0 = modes.get(0);
        List<SymptomAnalysisModel> latestPeriodModels1 = modes.get(1);
        List<SymptomAnalysisModel> latestPeriodModels2 = modes.get(2);

        int symptomCount = 0;
        for (SymptomAnalysisModel model : latestPeriodModels0) {
            symptomCount += model.mCount;
        }
        for (SymptomAnalysisModel model : latestPeriodModels1) {
            symptomCount += model.mCount;
        }
        for (SymptomAnalysisModel model : latestPeriodModels2) {
            symptomCount += model.mCount;
        }
        // True sums every entry's count, and false counts the entries. For example, lists with
        // counts [3, 1], [2] and [] give 6 or 3. Each list went through the threshold-1 filter, so
        // every entry counted here has a count of at least one.
        return isCount ? symptomCount : latestPeriodModels0.size() + latestPeriodModels1.size() + latestPeriodModels2.size();
    }

    /**
     * Keys 0, 1 and 2 hold the results of the trend manager, the tip manager and
     * CustomSymptomAnalysisManager, always over the same date range. In pregnancy mode, the range
     * runs from the pregnancy start while within 30 days of it, else the last 30 days. In period
     * mode, the range is the current period if one is recorded, else the last 30 days. Otherwise
     * it is the current period, which is empty when no period start exists.
     */
    public HashMap<Integer, List<SymptomAnalysisModel>> getModelsByType() {
        boolean hasRecord = false;
        boolean isEnterYunQi = CalendarController.getInstance().getModeManager().isEnterYunQi();
        boolean isEnterJingQi = CalendarController.getInstance().getModeManager().isEnterJingQi();
        List<SymptomAnalysisModel> latestPeriodModels0;
        List<SymptomAnalysisModel> latestPeriodModels1;
        List<SymptomAnalysisModel> latestPeriodModels2;
        // The lists come from the managers held by AnalysisController and
        // CustomSymptomAnalysisManager, not from this instance's own fields.
        DailySymptomAnalysisManager symptomAnalysisManager = AnalysisController.getInstance().getDailySymptomAnalysisManager();
        TongjingSymptomAnalysisManager tongjingManager = AnalysisController.getInstance().getTongjingSymptomAnalysisManager();
        CustomSymptomAnalysisManager customSymptomManager = CustomSymptomAnalysisManager.getInstance();
        if (isEnterYunQi) {
            hasRecord = isInRecentPeriodWindow();
            if (hasRecord) {
                PregnancyManager kManager = CalendarController.getInstance().getPregnancyManager();
                // The pregnancy manager derives the range start from the due date; the range end
                // is the current time.
                Calendar starTime = kManager.getDateMinusFullTerm(kManager.getDueDate());
                latestPeriodModels0 = symptomAnalysisManager.getModelsBetween(starTime, Calendar.getInstance());
                latestPeriodModels1 = tongjingManager.getModelsBetween(starTime, Calendar.getInstance());
                latestPeriodModels2 = customSymptomManager.getModelsBetween(starTime, Calendar.getInstance());
            } else {
                latestPeriodModels0 = symptomAnalysisManager.getLastMonthModels();
                latestPeriodModels1 = tongjingManager.getLastMonthModels();
                latestPeriodModels2 = customSymptomManager.getLastMonthModels();
            }
        } else if (isEnterJingQi) {
            hasRecord = CalendarController.getInstance().getCycleManager().hasPeriodRecord();
            if (hasRecord) {
                latestPeriodModels0 = symptomAnalysisManager.getCurrentPeriodModels();
                latestPeriodModels1 = tongjingManager.getCurrentPeriodModels();
                latestPeriodModels2 = customSymptomManager.getCurrentPeriodModels();
            } else {
                latestPeriodModels0 = symptomAnalysisManager.getLastMonthModels();
                latestPeriodModels1 = tongjingManager.getLastMonthModels();
                latestPeriodModels2 = customSymptomManager.getLastMonthModels();
            }
        } else {
            latestPeriodModels0 = symptomAnalysisManager.getCurrentPeriodModels();
            latestPeriodModels1 = tongjingManager.getCurrentPeriodModels();
            latestPeriodModels2 = customSymptomManager.getCurrentPeriodModels();
        }
        // Every branch above assigns all three lists with results that are never null, so each key
        // maps to a list and getSymptomCount can iterate without checks.
        HashMap<Integer, List<SymptomAnalysisModel>> modes = new HashMap<>();
        modes.put(0, latestPeriodModels0);
        modes.put(1, latestPeriodModels1);
        modes.put(2, latestPeriodModels2);
        return modes;
    }

    public int getTotalCount() {
        return getSymptomCount(true);
    }

    public int getDistinctCount() {
        return getSymptomCount(false);
    }

    private Calendar getChangeModeTime() {
        long time = LegacySpStore.getLong(changeModeTimeKey, -1L);
        Calendar changeModeTime = DateUtil.getDayStart(Calendar.getInstance());
        changeModeTime.setTimeInMillis(time);
        return changeModeTime;
    }

    // True while less than 30 days have passed since the pregnancy start date
    private boolean isInRecentPeriodWindow() {
        PregnancyManager kManager = CalendarController.getInstance().getPregnancyManager();
        Calendar nowTime = Calendar.getInstance();
        Calendar starTime = kManager.getDateMinusFullTerm(kManager.getDueDate());
        // The window ends 30 days after the derived start, so a current time before that end
        // counts as inside the window.
        starTime.add(Calendar.DAY_OF_YEAR, 30);
        return nowTime.before(starTime);
    }

    /**
     * The label choice follows getModelsByType. In pregnancy mode it names the range from the
     * pregnancy start while inside the 30-day window, and otherwise the last 30 days. In any other
     * state it names the range since the latest period start when a period is recorded, and
     * otherwise the last 30 days.
     */
    public String getRecordHint(int recordDays) {
        CalendarController.getInstance().getPregnancyManager();
        String pregnancyModeString = "近30天记录 ";
        if (isInRecentPeriodWindow()) {
            pregnancyModeString = "孕期开始日至今记录 ";
        }
        String periodModeString = "近30天记录 ";
        if (CalendarController.getInstance().getCycleManager().hasPeriodRecord()) {
            periodModeString = "最近一次月经开始日至今记录 ";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (CalendarController.getInstance().getModeManager().isEnterYunQi()) {
            builder.append(pregnancyModeString);
        } else {
            builder.append(periodModeString);
        }
        // Appends recordDays as given, followed by a unit character, then flattens the builder to
        // a plain string.
        builder.append(recordDays + "处");
        return builder.toString();
    }
}
