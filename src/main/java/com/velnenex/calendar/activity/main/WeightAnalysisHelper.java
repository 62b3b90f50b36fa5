/*
 * Fills the weight part of an analysis screen in two chained asynchronous steps. loadWeightData
 * fetches header texts and shows the title and configured weight, plus duration and weight records
 * when the mode manager is enabled. Its observer then starts loadBmi, which colors and sets the
 * BMI score and finally reports the raw BMI string to the caller's AnalysisCallback. When the mode
 * is not enabled, the producer also posts the current record's weight to the UI thread. initViews
 * must run before loading, since both observers write to the view fields; tapping the header opens
 * the detailed weight screen.
 */
package com.velnenex.calendar.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.weight.WeightAnalysisOneActivity;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.WeightRecordModel;
import com.velnenex.calendar.util.ThreadLocalStringBuilder;

public class WeightAnalysisHelper extends AnalysisMainBaseHelper implements View.OnClickListener {

    private RelativeLayout headerContainer;
    private TextView titleText;
    /**
     * Public, unlike the other views, so code outside this helper can read or change the hint
     * text.
     */
    public TextView hintText;
    private TextView scoreText;
    private TextView descriptionText;
    private ImageView progressImage;
    private TextView durationText;
    private TextView weightTitleText;
    /**
     * Holds the last BMI that parsed successfully; a failed or null value leaves the previous one
     * in place.
     */
    public float bmiValue;

    public WeightAnalysisHelper(AnalysisBaseActivity activity) {
        super(activity);
    }

    public void initViews() {
        headerContainer = (RelativeLayout) findViewById(R.id.rlHeaderContainerWeight);

        // The title and hint are looked up inside the included weight header, which scopes the id
        // lookup to that include rather than the whole activity.
        View includeView = activity.findViewById(R.id.id_weight_include);
        titleText = (TextView) includeView.findViewById(R.id.tv_habit_head_title);
        hintText = (TextView) includeView.findViewById(R.id.tv_habit_head_hint);
        scoreText = (TextView) findViewById(R.id.analy_period_cicle_weight);
        descriptionText = (TextView) findViewById(R.id.analy_des21_weight);
        progressImage = (ImageView) findViewById(R.id.analysis_progress_weight);
        durationText = (TextView) findViewById(R.id.analy_des11_weight);
        weightTitleText = (TextView) findViewById(R.id.tv_weight_title_pb);

        // Only the header container is given this listener, so onClick needs no id check.
        headerContainer.setOnClickListener(this);
    }

    public void loadWeightData(final AnalysisCallback callback) {

        DisposableManager.subscribeWithCache(new SingleValueSource() {

            @Override
            protected Object startOnNext() {
                return loadHeaderData();
            }

            protected Object[] loadHeaderData() {
                final CalendarRecordModel model = CalendarController.getInstance().getRecordManager().getRecord(false);
                // With the mode disabled, durationText shows the current record's weight; the
                // update is posted with runOnUiThread so it reaches the view on the UI thread
                // wherever startOnNext runs. With the mode enabled, onNext fills durationText
                // instead.
                if (!CalendarController.getInstance().getModeManager().isEnabled()) {

                    WeightAnalysisHelper.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            showWeightRecord(model);
                        }
                    });
                }
                // The returned array supplies the title in index 0 and, in enabled mode only, the
                // hint in index 1.
                return AnalysisController.getInstance().getWeightAnalysisManager().getHeaderTexts();
            }

        }, new LoggingObserver(getRxJavaKey(),"initWeightData") {
                    @Override
                    public void onNext(Object o) {
                        showHeaderData((Object[]) o);
                    }

                    public void showHeaderData(Object[] o) {
                        float weight = CalendarController.getInstance().getConfig().getWeight();
                        // A configured weight of zero or less counts as missing and shows as --.
                        String bcWeight = weight > 0 ? String.valueOf(weight) : "--";
                        setAnalyTextViewDataByHtml(descriptionText, "", ThreadLocalStringBuilder.getInstance().concat(bcWeight, ""));
                        titleText.setText(ThreadLocalStringBuilder.getInstance().concat("", o[0].toString()));

                        // In enabled mode the weight title is shown and both duration and weight
                        // records are read, each falling back to -- when the manager returns null.
                        if (CalendarController.getInstance().getModeManager().isEnabled()) {
                            weightTitleText.setVisibility(View.VISIBLE);
                            hintText.setText(o[1].toString());
                            WeightRecordModel duraModel = AnalysisController.getInstance().getWeightAnalysisManager().getDurationRecord();
                            String duration = duraModel != null ? String.valueOf(duraModel.getDuration()) : "--";
                            AnalysisMainBaseHelper.setAnalyTextViewDataByHtml(durationText, "", ThreadLocalStringBuilder.getInstance().concat(duration, ""));
                            WeightRecordModel weightModel = AnalysisController.getInstance().getWeightAnalysisManager().getWeightRecord();
                            String weightString = weightModel != null ? String.valueOf(weightModel.getDuration()) : "--";
                            AnalysisMainBaseHelper.setAnalyTextViewDataByHtml(weightTitleText, "", ThreadLocalStringBuilder.getInstance().concat(weightString , ""));
                        } else {
                            weightTitleText.setVisibility(View.GONE);
                        }

                        // BMI loading starts only after the header has been shown, so the caller's
                        // callback fires last.
                        loadBmi(callback);
                    }
                });
    }


    /**
     * Formats the record's weight from a two-part array as whole.fraction, e.g. {"52", "5"} gives
     * 52.5; a null record, a null getmWeight, or an array that is null or not of length two gives
     * --.
     */
    public void showWeightRecord(CalendarRecordModel model) {
        StringBuilder sb = ThreadLocalStringBuilder.getInstance().getBuilder();
        if (model != null && model.getmWeight() != null) {
            String[] weight = model.getWeight();
            if (weight == null || weight.length != 2) {
                sb.append("--");
            } else {
                sb.append(weight[0]).append(".").append(weight[1]);
            }
        } else {
            sb.append("--");
        }
        setAnalyTextViewDataByHtml(durationText, "", sb.append("").toString());
    }

    /***
     * 设置BMI指数的信息
     */
    private void loadBmi(final AnalysisCallback callback) {
        DisposableManager.subscribeWithCache(new SingleValueSource() {

            @Override
            protected Object startOnNext() {
                return loadBmiValue();
            }

            protected String loadBmiValue() {
                return AnalysisController.getInstance().getWeightAnalysisManager().getBmiValue();
            }

        }, new LoggingObserver(getRxJavaKey(),"setBMIValue") {
                    @Override
                    public void onNext(Object o) {
                        showBmi((String) o);
                    }

                    public void showBmi(String value) {
                        // A null BMI string leaves the views untouched and never calls
                        // callback.onLoaded; a string that fails to parse still reaches the
                        // callback after the no-record text is shown.
                        if (value != null) {
                            try {
                                float bmi = Float.parseFloat(value);
                                bmiValue = bmi;
                                // Bands: under 18.5 orange, 18.5 to 23.9 green, 24 up to but not
                                // including 26.9 orange, 27 and above red. A value between these
                                // bounds, such as 23.95 or 26.95, matches no branch and keeps the
                                // current text color.
                                if (bmi < 18.5) {
                                    progressImage.setBackgroundResource(R.drawable.trans);
                                    SkinManager.getInstance().setTextColor(scoreText,R.color.orange_bar_color);
                                } else if (bmi >= 18.5 && bmi <= 23.9) {
                                    progressImage.setBackgroundResource(R.drawable.trans);
                                    SkinManager.getInstance().setTextColor(scoreText,R.color.green_bar_color);
                                } else if (bmi >= 24 && bmi < 26.9) {
                                    progressImage.setBackgroundResource(R.drawable.trans);
                                    SkinManager.getInstance().setTextColor(scoreText,R.color.orange_bar_color);
                                } else if (bmi >= 27) {
                                    progressImage.setBackgroundResource(R.drawable.trans);
                                    SkinManager.getInstance().setTextColor(scoreText,R.color.red_bar_color);
                                }

                                // Step size for fillScoreText's twelve intermediate values
                                // starting at 21.75: a BMI of 27.75 gives 0.5, stepping 21.75,
                                // 22.25 up to 27.25. A BMI at or below 21.75 would give a zero or
                                // negative step, so the step is forced to 1.
                                float progress_20 = (bmi - 21.75f) / 12;
                                if (progress_20 <= 0) {
                                    progress_20 = 1f;
                                }
                                fillScoreText(0, bmi, progress_20);
                            } catch (Exception e) {
                                progressImage.setBackgroundResource(R.drawable.trans);
                                SkinManager.getInstance().setTextColor(scoreText,R.color.black_b);
                                scoreText.setText(getResources().getText(R.string.no_record_score));
                            }

                            callback.onLoaded(value);
                        }
                    }
                });
    }

    /**
     * Recurses thirteen times: for count 0 to 11 it sets 21.75 + count * progress_20 as formatted
     * text, and at count 12 it sets the BMI itself, so the text always ends as
     * String.valueOf(bmi).
     */
    private void fillScoreText(int count, float bmi, float progress_20) {
        if (count >= 12) {
            this.scoreText.setText(String.valueOf(bmi));
            return;
        }
        this.scoreText.setText(ActivityNavigator.formatDecimal(21.75f + count * progress_20));
        fillScoreText(count + 1, bmi, progress_20);
    }

    @Override
    public void onClick(View v) {
        // Opens the detailed weight screen from the application context with a new
        // AnalysisEntryParams.
        WeightAnalysisOneActivity.enter(application,new AnalysisEntryParams());
    }
}
