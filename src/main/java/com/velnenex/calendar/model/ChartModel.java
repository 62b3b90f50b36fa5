/*
 * Holds one calendar day's record: its date, four contraception flags, a predicted period length
 * kept as text, evaluation scores, a period state code and display strings. sexingTakeMeasures
 * folds the flags into one answer, while getDuration and getContent read the same mDuration text,
 * one as a number and one as display text.
 */
package com.velnenex.calendar.model;

import com.oblatia.app.common.util.ActivityNavigator;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 某一天的 数据
 */
public class ChartModel implements Serializable {

    public Calendar mStartCalendar = Calendar.getInstance();//日期

    public boolean mSexingCondom;//安全套

    public boolean mSexingNone;// 不采取

    public boolean mSexingVitro;//体外射精

    public boolean mSexingAcyeterion;//安全期

    public String mDuration = "0";//预测例假持续天数

    private float mEvaluateDuration = -1;//例假持续天数 判定结果

    private float mEvaluatescreenPoint = 0;//月经筛查

    public int period_type;//标识当前周期状态

    public String content = "";
    /** 年历出已填数字 **/
    public String year_calendar = "";
    /**
     * 是否为预测的例假
     */
    public boolean isPredictiveMenstrual = false;

    /**
     * 描述
     */
    public String desc = "";
    public boolean isSuggestLove;

    public boolean sexingTakeMeasures() {
        // True when any of the three method flags is set, or whenever mSexingNone is false, so a
        // day with every flag false also counts as taking measures.
        return mSexingAcyeterion || mSexingCondom || mSexingVitro
                || !mSexingNone;
    }

    public float getDuration() {
        // Null or empty text gives 0; any other non-numeric text makes parseFloat throw.
        return mDuration != null && !mDuration.equals("") ? Float
                .parseFloat(mDuration) : 0;
    }

    public String getContent(int durationDistance) {
        return durationDistance > 0 ? ActivityNavigator.formatDuration(mDuration) :
                mDuration;
    }

    public float getmEvaluatescreenPoint() {
        return mEvaluatescreenPoint;
    }

    public void setmEvaluatescreenPoint(float mEvaluatescreenPoint) {
        this.mEvaluatescreenPoint = mEvaluatescreenPoint;
    }

    public float getmEvaluateDuration() {
        return mEvaluateDuration;
    }

    public void setmEvaluateDuration(float mEvaluateDuration) {
        this.mEvaluateDuration = mEvaluateDuration;
    }
}
