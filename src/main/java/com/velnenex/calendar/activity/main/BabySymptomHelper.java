/*
 * Shows the baby symptom card on an analysis screen: a total count with a severity colour, the
 * number of distinct symptom types, and the first entry of the symptom list. refresh decides
 * whether to load. loadSymptoms reads symptom and tongjing lists in a SingleValueSource and stores
 * symptomCount, symptomTypeCount and latestSymptom in fields, which the observer's onNext then
 * reads to fill the views and the header. STATE_ZERO makes the card open
 * BabySymptomAnalysisActivity on click, while STATE_ONE shows it without the arrow and hint.
 */
package com.velnenex.calendar.activity.main;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.views.CircleProgressbar;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.babasymp.BabySymptomAnalysisActivity;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.mananger.analysis.SymptomAnalysisManager;
import com.velnenex.calendar.mananger.analysis.TongjingAnalysisManager;
import com.velnenex.calendar.model.SymptomAnalysisModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.ThreadLocalStringBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.PeriodType;

public class BabySymptomHelper extends AnalysisMainBaseHelper implements
        View.OnClickListener {

    private RelativeLayout container;
    private TextView scoreView;
    private TextView unitView;
    private CircleProgressbar progressBar;
    private TextView contentView;
    private ImageView arrowView;
    private TextView detailView;
    /**
     * First entry of the symptom list from the last load, or null if that list was empty; it
     * drives the detail line.
     */
    private SymptomAnalysisModel latestSymptom = null;
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;

    /**
     * Written by the background computation in loadSymptoms and read by its onNext; recomputed on
     * every load.
     */
    public int symptomCount;
    private int symptomTypeCount;

    public BabySymptomHelper(AnalysisBaseActivity activity, int state) {
        super(activity, state);
    }

    @Override
    public void initViews() {
        container = (RelativeLayout) findViewById(R.id.rl_symp_baby_layout);
        scoreView = (TextView) findViewById(R.id.tv_symp_baby_score);
        unitView = (TextView) findViewById(R.id.tv_symp_baby_unit);
        progressBar = (CircleProgressbar) findViewById(R.id.progress_symp_baby);
        // The ring always stays full; only its colour type changes with severity, through
        // setProgress.
        progressBar.setProgress(100f);
        contentView = (TextView) findViewById(R.id.tv_symp_baby_content);
        arrowView = (ImageView) findViewById(R.id.iv_symp_baby_content_arrow);
        detailView = (TextView) findViewById(R.id.tv_symp_baby_content_detail);
        // Only STATE_ZERO makes the whole card clickable; STATE_ONE just hides the arrow, and
        // other states change neither.
        if (state == STATE_ZERO) {
            container.setOnClickListener(this);
        } else if (state == STATE_ONE) {
            arrowView.setVisibility(View.GONE);
        }
    }

    public void refresh(int data, final LoadCallback cb) {
        // A data value of 0 loads unconditionally. A value of 1 shows the card and loads only in
        // mode 3 while the baby is under three full years old, and otherwise hides the card. Any
        // other value leaves the card untouched.
        if (data == 0) {
            loadSymptoms(cb);
        } else if (data == 1) {
            Calendar birthday = CalendarController.getInstance().getConfig()
                    .getBabyBirthday();
            if (CalendarController.getInstance().getModeManager().getMode() == 3) {
                if (DateUtil.getPeriod(birthday, Calendar.getInstance(),
                        PeriodType.yearMonthDay()).getYears() < 3) {
                    container.setVisibility(View.VISIBLE);
                    loadSymptoms(cb);
                    return;
                }
            }
            container.setVisibility(View.GONE);
        }
    }

    /**
     * 宝宝出生是否超过30天
     */
    private boolean isOverThirtyDays(Calendar birthday) {
        // Counts whole days from the birthday to now, so exactly 30 days gives false and 31 gives
        // true.
        return DateUtil.getPeriod(birthday, Calendar.getInstance(),
                PeriodType.days()).getDays() > 30;
    }

    private void loadSymptoms(final LoadCallback cb) {

        // The start date comes from the baby age helper, not from the configured birthday that
        // refresh checks, and monthCount is fixed here before the load starts.
        final Calendar startDate = DateUtil
                .toCalendar(CalendarController.getInstance().getBabyAgeHelper().getBirthDate());
        final int monthCount = DateUtil.getMonthsSince(startDate);
        DisposableManager.subscribeWithCache(new SingleValueSource<Object>() {
            @Override
            protected Object startOnNext() {

                Set<Integer> tmp = new HashSet<>();
                symptomCount = 0;
                latestSymptom = null;
                List<SymptomAnalysisModel> symptomList;
                List<SymptomAnalysisModel> tongjingList;
                SymptomAnalysisManager symptomManager = SymptomAnalysisManager
                        .getInstance();
                TongjingAnalysisManager tongjingManager = TongjingAnalysisManager
                        .getInstance();
                // After 30 days both lists cover the recent window; before that they run from the
                // birth date, which matches the prefix chosen in onNext.
                if (isOverThirtyDays(startDate)) {
                    symptomList = symptomManager.getRecentList();
                    tongjingList = tongjingManager.getRecentList();
                } else {
                    symptomList = symptomManager.getListSince(startDate);
                    tongjingList = tongjingManager.getListSince(startDate);
                }
                // Only models with a positive count add to the total and to the type set, and a
                // type seen in both lists counts once. For example, counts 2 and 0 for types 1 and
                // 2, plus a tongjing count of 3 for type 1, give symptomCount 5 and
                // symptomTypeCount 1.
                for (SymptomAnalysisModel model : symptomList) {
                    if (model.mCount > 0) {
                        symptomCount += model.mCount;
                        tmp.add(model.mType);
                    }
                }
                for (SymptomAnalysisModel model : tongjingList) {
                    if (model.mCount > 0) {
                        symptomCount += model.mCount;
                        tmp.add(model.mType);
                    }
                }
                symptomTypeCount = tmp.size();
                if (symptomList.size() > 0) {
                    latestSymptom = symptomList.get(0);
                }
                // The lists are handed on under keys 4 and 5 and reach the caller through
                // cb.onLoaded.
                Map<Integer, List<SymptomAnalysisModel>> data = new HashMap<>();
                data.put(4, symptomList == null ? new ArrayList<SymptomAnalysisModel>() : symptomList);
                data.put(5, tongjingList == null ? new ArrayList<SymptomAnalysisModel>() : tongjingList);
                return data;
            }
        }, new LoggingObserver<Object>(getRxJavaKey(), "initLogic") {
            @Override
            public void onNext(Object data) {

                String prefix = isOverThirtyDays(startDate) ? "近30天记录" : "宝宝出生日至今记录";

                contentView.setText(buildContent(prefix, String.valueOf(symptomTypeCount), "处"));
                scoreView.setText(String.valueOf(symptomCount));
                StringBuilder sb = ThreadLocalStringBuilder
                        .getInstance().getBuilderWithCapacity(8);
                sb.append("宝宝症状：");
                unitView.setVisibility(View.VISIBLE);
                // Bands by total: 0 or less shows the word in place of the number and hides the
                // unit, 1 to 3 is green, 4 to 10 orange, and above 10 red. For example, a total of
                // 5 gives orange with progress type 1.
                if (symptomCount <= 0) {
                    helperTitle = sb.append("无").toString();
                    setProgress(100, 2);
                    scoreView.setText("无");
                    scoreView.setTextColor(getResources().getColor(R.color.green_bar_color));
                    unitView.setVisibility(View.GONE);
                } else if (symptomCount <= 3) {
                    helperTitle = sb.append("较少").toString();
                    setProgress(100, 2);
                    scoreView.setTextColor(getResources().getColor(R.color.green_bar_color));
                    unitView.setTextColor(getResources().getColor(R.color.green_bar_color));
                } else if (symptomCount > 3 && symptomCount <= 10) {
                    helperTitle = sb.append("一般").toString();
                    setProgress(100, 1);
                    scoreView.setTextColor(getResources().getColor(R.color.orange_bar_color));
                    unitView.setTextColor(getResources().getColor(R.color.orange_bar_color));
                } else {
                    helperTitle = sb.append("较多").toString();
                    setProgress(100, 0);
                    scoreView.setTextColor(getResources().getColor(R.color.red_bar_color));
                    unitView.setTextColor(getResources().getColor(R.color.red_bar_color));
                }
                if (latestSymptom != null) {
                    detailView.setText(buildContent(latestSymptom.name, String.valueOf(latestSymptom.mCount), "次"));
                    detailView.setVisibility(View.VISIBLE);
                } else {
                    detailView.setVisibility(View.GONE);
                }
                // The callback fires before the header is built and receives the map returned by
                // startOnNext.
                cb.onLoaded(data);

                initHelper(findViewById(R.id.rl_symp_baby_head),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BabySymptomAnalysisActivity.enter(application,new AnalysisEntryParams());
                            }
                        });

                // STATE_ONE clears the hint and hides the header arrow; other states show the
                // baby's age in months as computed when the load started.
                if (state == STATE_ONE) {
                    getHelper().setHint("");
                    getHelper().setArrowHidden(true);
                } else {
                    getHelper().setHint(String.format("当前宝宝%d个月", monthCount));
                }

                // A copy of the start date moved on three years. When CalendarHelper.dayDifference
                // between today and that date is positive, the hint is cleared again, overriding
                // the month hint.
                Calendar threeEnd = (Calendar) startDate.clone();
                threeEnd.add(Calendar.YEAR, 3);
                if (CalendarHelper.dayDifference(Calendar.getInstance(),
                        threeEnd) > 0) {
                    getHelper().setHint("");
                }

            }
        });
    }

    /**
     * Appends the prefix, then a space-separated count and unit coloured black_b as one span. For
     * example, prefix P, count 3 and unit U give "P 3 U" with only the part after P coloured.
     */
    public SpannableStringBuilder buildContent(String prefix, String count, String units) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(prefix);
        SpannableString formatValue = new SpannableString(" " + count + " " + units);
        formatValue.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_b)), 0, formatValue.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(formatValue);
        return builder;
    }

    /**
     * Forwards to the base class's fillCircleProgress; callers pass total 100 with type 2, 1 or 0
     * in step with the green, orange and red text colours.
     */
    public void setProgress(int total, int type) {
        fillCircleProgress(progressBar, total, type);
    }


    @Override
    public void onClick(View v) {
        BabySymptomAnalysisActivity.enter(application,new AnalysisEntryParams());

    }

}
