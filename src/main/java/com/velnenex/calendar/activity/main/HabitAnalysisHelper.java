/*
 * Fills the habit card of an analysis screen. Off the main thread it computes a habit score, its
 * conclusion texts, an analysis map and a completion count, and on the main thread it draws a
 * score ring, colored score text and a record-count line. The constructor's state picks the mode:
 * 0 makes the header open the habit detail screen and hands the map to the caller; 1 hides the
 * arrow and hands over only the completion count. When refreshView runs in a state other than 0 it
 * also links the card to a help page. score, habitValues and recordCount are written by loadData
 * or fetchHabitData, and the drawing methods read them afterwards, so one of those two must run
 * first.
 */
package com.velnenex.calendar.activity.main;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.CircleProgressbar;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.HabitAnalysisOneActivity;
import com.velnenex.calendar.constants.HelpUrl;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.mananger.ModeManager;
import com.velnenex.calendar.mananger.analysis.HabitAnalysisManager;
import com.velnenex.calendar.mananger.analysis.LifeWayAnalysisManager;
import com.velnenex.calendar.model.LifeWayModel;
import com.velnenex.calendar.util.ThreadLocalStringBuilder;
import com.velnenex.calendar.util.WebViewUtils;

import java.util.HashMap;

public class HabitAnalysisHelper extends AnalysisMainBaseHelper implements View.OnClickListener {

    private RelativeLayout headLayout;
    public TextView scoreText;
    private TextView scoreUnitText;
    private CircleProgressbar progressCircle;
    private TextView contentText;
    private ImageView arrowImage;
    /**
     * Habit score. A value of 0 or below is drawn as "no record"; any other value picks one of
     * three color bands.
     */
    public int score;
    /**
     * Conclusion texts for score. Element 0 becomes the card title when score is positive.
     */
    private String[] habitValues;
    /**
     * Number of habit completions, shown as the record count and delivered to the callback in
     * state 1.
     */
    public int recordCount;

    private LifeWayAnalysisManager habitManager;

    public HabitAnalysisHelper(AnalysisBaseActivity activity, int state) {
        super(activity, state);
    }

    @Override
    public void initView() {
        headLayout = (RelativeLayout) findViewById(R.id.rl_habit_head_layout);
        scoreText = (TextView) findViewById(R.id.tv_habit_score);
        scoreUnitText = (TextView) findViewById(R.id.tv_habit_circle_unit);
        progressCircle = (CircleProgressbar) findViewById(R.id.progress_habit);
        contentText = (TextView) findViewById(R.id.tv_habit_content);
        arrowImage = (ImageView) findViewById(R.id.iv_content_arrow);
        // Any state other than 0 or 1 leaves the arrow as the layout sets it and does not make the
        // header clickable.
        if (state == 0) {
            arrowImage.setVisibility(View.VISIBLE);
            headLayout.setOnClickListener(this);
        } else if (state == 1) {
            arrowImage.setVisibility(View.GONE);
        }
    }

    private LifeWayModel lifeWayModel;

    @Override
    public void loadData(final LoadCallback callback) {
        DisposableManager.subscribeWithCache(new SingleValueSource<Object>() {

            @Override
            protected Object startOnNext() {
                HabitAnalysisManager habitManager = AnalysisController.getInstance().getHabitAnalysisManager();
                ModeManager calendarManager = CalendarController.getInstance().getModeManager();

                score = habitManager.getHabitScore(calendarManager.isPregnant());
                habitValues = habitManager.getScoreConclusion(score, false);
                HashMap hashMap = habitManager.getHabitAnalysis(calendarManager.isPregnant(), score);
                recordCount = habitManager.countHabitCompletions();
                return hashMap;
            }

        }, new LoggingObserver<Object>("AnalysisMainActivity", "initHabitData") {

            @Override
            public void onNext(Object value) {
                // A null map delivers nothing, so the callback is never called in that case.
                if (value != null) {
                    if (state == 0) {
                        showHabitData((HashMap) value);
                        callback.onLoaded(value);
                    } else if (state == 1) {
                        // State 1 does not draw anything here and reports only the completion
                        // count.
                        callback.onLoaded(recordCount);
                    }
                }
            }
        });

    }

    public void showHabitData(HashMap hashMap) {
        if (hashMap != null) {
            refreshView();
            contentText.setText(Html.fromHtml(ThreadLocalStringBuilder.getInstance()
                    .concat("近30天记录 <font color=#888888>", String.valueOf(recordCount), "次</font> ")));
        }
    }

    private void refreshView() {
        int color = 0;
        helperTitle = "习惯：无";
        // A score of 0 or below hides the unit and leaves the title as "习惯：无". The ring is not
        // filled on this path.
        if (score <= 0) {
            SkinManager.getInstance().setTextColor(scoreText, R.color.black_b);
            scoreText.setText(getResources().getText(R.string.no_record_score));
            scoreUnitText.setVisibility(View.GONE);
        } else {
            helperTitle = ThreadLocalStringBuilder.getInstance().concat("习惯：", habitValues[0]);
            int resultScore = Math.round(score);
            // Example bands: 59 gives color 0, 72 gives 1, and 85 or more gives 2. Math.round
            // leaves the int score unchanged.
            if (resultScore < 60) {
                color = 0;
            } else if (resultScore >= 60 && score < 85) {
                color = 1;
            } else if (resultScore >= 85) {
                color = 2;
            }
            setScoreColor(resultScore, color);
            refreshTextViewInProgress(score, scoreText);
        }
        // State 0 passes no listener, because its header already opens the detail screen. Other
        // states open the habit help page.
        initHelper(activity.findViewById(R.id.include_id_habit), state == 0 ? null : new View.OnClickListener() {
            public void onClick(View view) {
                WebViewUtils.openWebViewWithOption(application, HelpUrl.HABIT.getUrl(), "习惯参考");
            }
        });
    }

    /**
     * The ring and both text views share the same color index, so the score and its unit always
     * match the ring.
     */
    public void setScoreColor(int score, int state) {
        fillCircleProgress(progressCircle, score, state);

        int color = getTextColor(state);
        SkinManager.getInstance().setTextColor(scoreText, color);
        SkinManager.getInstance().setTextColor(scoreUnitText, color);
    }

    @Override
    public void onClick(View v) {
        if (v == headLayout) {
            HabitAnalysisOneActivity.enter(application, new AnalysisEntryParams());
        }
    }

    /**
     * Synchronous form of the loadData computation. It fills the same shared fields and returns
     * the map without touching any views.
     */
    public HashMap fetchHabitData() {
        HabitAnalysisManager habitManager = AnalysisController.getInstance().getHabitAnalysisManager();
        ModeManager calendarManager = CalendarController.getInstance().getModeManager();

        score = habitManager.getHabitScore(calendarManager.isPregnant());
        habitValues = habitManager.getScoreConclusion(score, false);
        recordCount = habitManager.countHabitCompletions();
        return habitManager.getHabitAnalysis(calendarManager.isPregnant(), score);
    }
}
