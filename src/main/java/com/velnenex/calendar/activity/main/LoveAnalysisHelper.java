/*
 * Fills the love card of an analysis screen. Off the main thread it loads love records, takes a
 * summary holding a total count and a fertile-window count, and works out whether today falls in
 * the recovery period. On the main thread it draws those counts, a colored score ring and a title.
 * The recovery status is cached in a Boolean that stays null until it is first computed. Once
 * true, it hides the normal dashboard and overrides the score and title. State 0 makes the
 * dashboard open the love detail screen, while state 1 hides the arrow and links the card to a
 * help page chosen by mode. Pregnancy mode hides the fertile-window count and replaces the rate
 * label with sex advice.
 */
package com.velnenex.calendar.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.CircleProgressbar;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.love.LoveAnalysisOneActivity;
import com.velnenex.calendar.constants.HelpUrl;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.mananger.ModeManager;
import com.velnenex.calendar.mananger.analysis.LoveAnalysisManager;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.WebViewUtils;

import java.util.List;

public class LoveAnalysisHelper extends AnalysisMainBaseHelper {

    private RelativeLayout dashboardLayout;
    private TextView scoreText;
    private TextView unitText;
    private CircleProgressbar progressCircle;
    private TextView yunqiText;
    private TextView loveCountText;
    private ImageView arrowImage;
    private LinearLayout normalLayout;
    private TextView huifuText;
    /**
     * Both managers come from controller singletons when the helper is constructed.
     */
    private final LoveAnalysisManager loveManager = AnalysisController.getInstance().getLoveAnalysisManager();
    private final ModeManager calendarManager = CalendarController.getInstance().getModeManager();
    /**
     * Total love count parsed from loveCounts[0]. resetScore and updateTitle check whether it is
     * above 0 to choose between showing "0" and showing the no-record text.
     */
    public int makeLoveCount;

    /**
     * Summary from getAnalysisSummary: element 0 is the total count and element 1 the
     * fertile-window count, as the labels in showLoveCounts use them.
     */
    private Object[] loveCounts;
    /**
     * Recovery status: null until first computed, then reused.
     */
    private Boolean isHuifuPeriod;
    private List<CalendarRecordModel> records;

    public LoveAnalysisHelper(AnalysisBaseActivity activity, int state) {
        super(activity, state);
    }

    @Override
    public void initView() {
        dashboardLayout = (RelativeLayout) findViewById(R.id.rl_love_dashboard);
        scoreText = (TextView) findViewById(R.id.tv_love_dashboard_score);
        unitText = (TextView) findViewById(R.id.tv_love_dashboard_unit);
        progressCircle = (CircleProgressbar) findViewById(R.id.pb_love_dashboard);
        yunqiText = (TextView) findViewById(R.id.tvYunqiLove);
        loveCountText = (TextView) findViewById(R.id.tvLoveCount);
        arrowImage = (ImageView) findViewById(R.id.iv_love_content_arrow);
        View ps = findViewById(R.id.tv_analysis_love_ps);
        normalLayout = (LinearLayout)findViewById(R.id.ll_love_dashboard_normal);
        huifuText = (TextView)findViewById(R.id.tv_love_dashboard_huifuqi);
        if (state == 0) {
            dashboardLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Logger2.log("jkfx-aafx");
                    LoveAnalysisOneActivity.enter(application, new AnalysisEntryParams());
                }
            });
        } else if (state == 1) {
            arrowImage.setVisibility(View.GONE);
        }

        // Starts its own asynchronous load, so its onNext can land before or after the one from
        // loadData.
        checkHuifuPeriod();

        if (calendarManager.isPregnant()) {
            yunqiText.setVisibility(View.GONE);
            ps.setVisibility(View.GONE);
        } else  {
            yunqiText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 计算是否处于恢复期，并切换仪表盘的显示
     */
    private void checkHuifuPeriod() {
        DisposableManager.subscribeWithCache(new SingleValueSource<Boolean>() {

                                                 @Override
                                                 protected Boolean startOnNext() {
                                                     return isHuifuPeriodDay();
                                                 }
                                             },
                new LoggingObserver<Boolean>(getRxJavaKey(), "calulateIsInHuifuqi") {
                    @Override
                    public void onNext(Boolean value) {
                        // A null result is only logged, and the dashboard layout stays as it was.
                        if (value == null) {
                            Logger2.log("calendar_dev", "---- 计算是否恢复期出现错误了 -----");
                        } else {
                            isHuifuPeriod = value;
                            if (isHuifuPeriod) {
                                huifuText.setVisibility(View.VISIBLE);
                                normalLayout.setVisibility(View.GONE);
                                unitText.setVisibility(View.GONE);
                            } else  {
                                huifuText.setVisibility(View.GONE);
                                normalLayout.setVisibility(View.VISIBLE);
                                // Only an INVISIBLE unit is made visible. A GONE unit, such as
                                // after showNoRecord, or after resetScore with no love records,
                                // stays hidden.
                                if (unitText.getVisibility() != View.GONE) {
                                    unitText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
    }

    private boolean isHuifuPeriodDay() {
        // Computed once and cached. The background task, updateDefaultTitle and the help click all
        // read the same value.
        if (isHuifuPeriod == null) {
            isHuifuPeriod = CalendarHelper.isTodayEligible();
        }
        return isHuifuPeriod;
    }

    @Override
    public void loadData(final LoadCallback callback) {
        DisposableManager.subscribeWithCache(new SingleValueSource<Object>() {

                                                 @Override
                                                 protected Object startOnNext() {
                                                     // records and loveCounts are set here, off the main
                                                     // thread, and onNext reads them next.
                                                     records = loveManager.getLoveRecords();
                                                     loveCounts = loveManager.getAnalysisSummary(records);
                                                     return loveCounts;
                                                 }
                                             },
                new LoggingObserver<Object>(getRxJavaKey(), "initLoveData") {
                    @Override
                    public void onNext(Object value) {
                        // An empty record list draws the placeholder state. Otherwise the counts
                        // and the score are drawn.
                        if (records.size() == 0) {
                            showNoRecord();
                        }else {
                            refreshLoveData();
                        }
                        initHelper(activity.findViewById(R.id.include_id_love), state == 0 ? null : new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Recovery wins over pregnancy, which wins over the default. In
                                // recovery the postpartum page opens with the title 产后爱爱 even in
                                // pregnancy mode; pregnancy alone gives 孕期爱爱; otherwise the
                                // fertility page opens with 易孕指数.
                                String url = isHuifuPeriodDay() ? HelpUrl.POSTPARTUM_LOVE.getUrl() : isPregnancyMode() ?
                                        HelpUrl.PREGNANCY_LOVE.getUrl() : HelpUrl.FERTILITY.getUrl();
                                String title = isPregnancyMode() ? "孕期爱爱" : "易孕指数";
                                title = isHuifuPeriodDay() ? "产后爱爱" : title;
                                WebViewUtils.openWebViewWithOption(application, url, title);
                            }
                        });
                        callback.onLoaded(value);
                    }
                });
    }

    private void showNoRecord() {
        // In pregnancy mode the title carries sex advice even with no records. Otherwise it reads
        // "无".
        helperTitle = String.format("爱爱：%s", isPregnancyMode() ? loveManager.getSexAdvice() : "无");
        SkinManager.getInstance().setTextColor(scoreText, R.color.black_b);
        scoreText.setText(getResources().getText(R.string.no_record_score));
        unitText.setVisibility(View.GONE);
        setAnalyTextViewDataByHtml(loveCountText, "爱爱次数","0次");
        setAnalyTextViewDataByHtml(yunqiText, "易孕期爱爱", "0次");
        // In the recovery period this overrides the title set above and resets the score display.
        updateDefaultTitle();
    }

    private void showLoveCounts() {
        // Converts the element through its string form. Text that is not an integer throws
        // NumberFormatException out of onNext before the score is drawn.
        makeLoveCount = Integer.valueOf(loveCounts[0] + "");
        Logger2.log("setMakeLoveNumber：同房次数-》" + loveCounts[0] + ",易孕期同房->>" + loveCounts[1]);
        setAnalyTextViewDataByHtml(loveCountText, "爱爱次数", String.format("%s次", String.valueOf(loveCounts[0])));
        setAnalyTextViewDataByHtml(yunqiText, "易孕期爱爱", String.format("%s次", String.valueOf(loveCounts[1])));
    }

    /**
     * 加载爱爱评分，并更新标题
     */
    private void loadLoveNumber() {
        // The highest rate, computed with false, serves both as the score and as the key for the
        // title label.
        updateTitle(AnalysisController.getInstance().getLoveAnalysisManager().calcHighestRate(false));
    }

    /**
     * 根据评分，设置更新对应的标题
     *
     * @param yunqi 评分
     */
    private void updateTitle(int yunqi) {
        try {
            String tip;
            if (isPregnancyMode()) {
                tip = loveManager.getSexAdvice();
            } else {
                tip = loveManager.getRateLabel(yunqi);
                // A rate of 0 with no love count reads "无", but a rate of 0 with some count keeps
                // the manager's label.
                if (yunqi == 0 && this.makeLoveCount <= 0) {
                    tip = "无";
                }
            }
            helperTitle = String.format("爱爱：%s", tip);
            updateScore(yunqi);
            // Runs after updateScore, so in the recovery period the reset replaces whatever was
            // just drawn. Any exception is printed and the remaining steps are skipped.
            updateDefaultTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新爱爱这个数据
     */
    public void refreshLoveData() {
        showLoveCounts();
        loadLoveNumber();
    }

    /**
     * 更新评分
     */
    public void updateScore(int yunqi) {
        try {
            // At 90 and above the color index is 2 while preparing and 0 otherwise. 16 to 89 gives
            // 1. 1 to 15 inverts the first case, giving 0 while preparing and 2 otherwise.
            int colorIndex = 3;
            // Examples: 95 gives 2 while preparing and 0 otherwise, 40 gives 1, and 10 gives 0
            // while preparing and 2 otherwise.
            if (yunqi >= 90) {
                if (calendarManager.isPreparing()) {
                    colorIndex = 2;
                } else {
                    colorIndex = 0;
                }
            } else if (yunqi > 15) {
                colorIndex = 1;
            } else if (yunqi <= 15 && yunqi > 0) {
                if (calendarManager.isPreparing()) {
                    colorIndex = 0;
                } else {
                    colorIndex = 2;
                }
            }
            // A score of 0 or below never reaches setScoreColor here. resetScore paints it with
            // index 3 instead.
            if (yunqi > 0) {
                setScoreColor(yunqi, colorIndex);
                refreshTextViewInProgress(yunqi, scoreText);
                unitText.setVisibility(View.VISIBLE);
            } else {
                resetScore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateDefaultTitle() {
        if (isHuifuPeriodDay()) {
            helperTitle = "爱爱：无";
            resetScore();
        }
    }

    private void resetScore() {
        // Pauses the base helper's reset-text handler before the score text is written directly
        // below.
        pauseResetTextHandler();
        setScoreColor(0, 3);
        SkinManager.getInstance().setTextColor(scoreText, R.color.black_b);
        // With recorded love the score reads "0" with its unit. With none it shows the no-record
        // text and hides the unit.
        if (makeLoveCount > 0) {
            scoreText.setText("0");
            unitText.setVisibility(View.VISIBLE);
            SkinManager.getInstance().setTextColor(unitText, R.color.black_b);
        } else {
            scoreText.setText(getResources().getText(R.string.no_record_score));
            unitText.setVisibility(View.GONE);
        }
    }

    /**
     * 根据分数高低设置圆弧和文字颜色
     *
     * @param score 分数
     * @param state 状态
     */
    private void setScoreColor(int score, int state) {
        // The ring and both text views take the same color index, so the score and its unit always
        // match the ring.
        fillCircleProgress(progressCircle, score, state);
        int textColor = getTextColor(state);
        SkinManager.getInstance().setTextColor(scoreText, textColor);
        SkinManager.getInstance().setTextColor(unitText, textColor);
    }

}
