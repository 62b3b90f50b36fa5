package com.velnenex.calendar.activity.main;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.views.CircleProgressbar;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.controller.CalendarController;

/**
 * Base of the cards on the analysis screens: holds the screen, the page state and the card's
 * title, and fills the common texts.
 */
public class AnalysisMainBaseHelper {

    /** Receives the result of a card's load. */
    public interface LoadCallback {
        void onLoaded(Object result);
    }

    /** A load callback that the analysis hub counts toward its rank request. */
    public interface AnalysisCallback extends LoadCallback {
    }

    protected final AnalysisBaseActivity activity;

    protected final Context application;

    /** 0 on the hub (a tap opens the topic analysis), 1 on the topic screen itself. */
    protected int state;

    protected String helperTitle;

    /** The card's head row, once initHelper has built it. */
    public HabitHeadHelper helper;

    private String rxJavaKey;

    private final Handler textHandler = new Handler(Looper.getMainLooper());

    public AnalysisMainBaseHelper(AnalysisBaseActivity activity) {
        this(activity, 0);
    }

    public AnalysisMainBaseHelper(AnalysisBaseActivity activity, int state) {
        this.activity = activity;
        this.application = activity.getApplicationContext();
        this.state = state;
        this.rxJavaKey = getClass().getSimpleName();
    }

    /** Finds the card's views; a card binds its own. */
    public void initView() {
    }

    /** Finds the card's views; a card binds its own. */
    public void initViews() {
    }

    /** Loads the card's data; a card without data of its own reports at once with none. */
    public void loadData(LoadCallback callback) {
        if (callback != null) {
            callback.onLoaded(null);
        }
    }

    /** Loads the card's head row; a card without one reports at once with no data. */
    public void refreshHead(LoadCallback callback) {
        if (callback != null) {
            callback.onLoaded(null);
        }
    }

    public HabitHeadHelper getHelper() {
        return helper;
    }

    public void initRxJavaKey(String key) {
        rxJavaKey = key;
    }

    public String getRxJavaKey() {
        return rxJavaKey;
    }

    public View findViewById(int id) {
        return activity.findViewById(id);
    }

    public Resources getResources() {
        return activity.getResources();
    }

    public String getString(int id) {
        return activity.getString(id);
    }

    public boolean isPregnancyMode() {
        return CalendarController.getInstance().getModeManager().isPregnancyMode();
    }

    /** Colour of a score: 0 good (green), 1 fair (orange), 2 poor (red), else plain. */
    public int getTextColor(int level) {
        switch (level) {
            case 0:
                return R.color.green_bar_color;
            case 1:
                return R.color.orange_bar_color;
            case 2:
                return R.color.red_bar_color;
            default:
                return R.color.black_b;
        }
    }

    /** Fills the ring to value (of 100) in the colour of level (0 good, 1 fair, 2 poor, 3 empty). */
    public void fillCircleProgress(CircleProgressbar progressBar, int value, int level) {
        if (progressBar != null) {
            progressBar.setColorType(level);
            progressBar.setProgress(value);
        }
    }

    /** Shows "label value" with the value in bold. */
    public static void setAnalyTextViewDataByHtml(TextView view, String label, String value) {
        if (view != null) {
            view.setText(Html.fromHtml(label + "<b>" + value + "</b>"));
        }
    }

    /** Counts the text up from 0 to score. */
    public void refreshTextViewInProgress(final int score, final TextView view) {
        pauseResetTextHandler();
        final int step = Math.max(1, score / 20);
        textHandler.post(new Runnable() {
            int value = 0;

            @Override
            public void run() {
                value = Math.min(score, value + step);
                view.setText(String.valueOf(value));
                if (value < score) {
                    textHandler.postDelayed(this, 20);
                }
            }
        });
    }

    public void pauseResetTextHandler() {
        textHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the card's head row: its title, its arrow (shown on the hub, state 0, where a tap
     * opens the topic) and, where given, the listener of its hint and arrow.
     */
    public void initHelper(View head, View.OnClickListener listener) {
        if (head == null) {
            return;
        }
        helper = new HabitHeadHelper.HabitHeadBuilder().setView(head).setTitle(helperTitle)
                .setHidden(state != 0).setClickListener(listener).build();
        helper.refresh();
    }
}
