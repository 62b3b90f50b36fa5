/*
 * Stores the analysis of period aspects (start timing, duration, flow, pain) as status codes plus
 * values, and turns them into exception flags, localized warning text and signed parameters. Each
 * setter fills one aspect. The isException checks decide whether a description getter returns
 * text, and the getParamFor methods return day offsets: delays and extensions keep the stored
 * value, while early starts and shortenings negate it. A static helper estimates days past the
 * predicted start using the menstrual manager.
 */
package com.velnenex.calendar.model;

import android.content.Context;

import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.util.CalendarHelper;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 月经分析Model
 * 用来盛装数据，已有判断，返回对应 文案,
 * 只区分到startException 或durationException
 */
public class MenstrualAnalysisModel implements Serializable {

    /*start*/
    public int pStartStatus = -1;

    /**
     * Checks read this offset by absolute value, so this class does not fix its sign.
     */
    public int day = 0;

    /*duration*/
    public int pDurStatus = 0;
    /**
     * The stored day difference for the duration status; mDuration holds the actual period length
     * that isExceptionForPDur tests.
     */
    public int durDay = 0;
    public int mDuration = 0;

    /*flow*/
    public int pFlowStatus = 0; // 0 未填写,1-3对应 P_FLOW_LESS 等
    public int flowValue = 0;

    /*tongjing*/
    public int pTongjingStatus = 0; // 0 未填写
    public int tongjingValue = 0;

    /**
     * 月经首日状态
     */
    public static final int P_START_NO_RECORD = -1;
    public static final int P_START_PREGNANCY_END = 0;
    public static final int P_START_NORMAL = 1;
    public static final int P_START_DELAY = 2;
    public static final int P_START_AHEAD = 3;
    public static final int P_START_AT_YUCE = 4;
    /**
     * 月经持续天数状态
     */
    public static final int P_DUR_NO_RECORD = 0;
    public static final int P_DUR_NORMAL = 1;
    public static final int P_DUR_SHORTEN = 2;
    public static final int P_DUR_EXTENDED = 3;

    /**
     * 月经经量状态
     */
    public static final int P_FLOW_NO_RECORD = 0;
    public static final int P_FLOW_LESS = 1;
    public static final int P_FLOW_NORMAL = 2;
    public static final int P_FLOW_MUCH = 3;
    /**
     * 痛经状态
     */
    public static final int P_TONGJING_NO_RECORD = 0;
    public static final int P_TONGJING_PAINLESS = 1;
    public static final int P_TONGJING_PAINLIGHT = 2;
    public static final int P_TONGJING_MODERATE = 3;
    public static final int P_TONGJING_SERIOUS = 4;

    public MenstrualAnalysisModel() {
    }

    public void setPStartData(int pStartStatus, int day) {
        this.pStartStatus = pStartStatus;
        this.day = day;
    }

    public void setPDurData(int pDurStatus, int durDay, int mDuration) {
        this.pDurStatus = pDurStatus;
        this.durDay = durDay;
        this.mDuration = mDuration;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setPFlowData(int pFlowStatus, int flowValue) {
        this.pFlowStatus = pFlowStatus;
        this.flowValue = flowValue;
    }

    public void setPTongjingData(int pTongjingStatus, int tongjingValue) {
        this.pTongjingStatus = pTongjingStatus;
        this.tongjingValue = tongjingValue;
    }

    //获取 对应的是否异常
    public boolean isExceptionForPStart() {
        // Only a delayed or early start counts, and only by a week or more. DELAY with day 7 or -7
        // is an exception; day 6 is not.
        return (pStartStatus == P_START_DELAY || pStartStatus == P_START_AHEAD) && Math.abs(day) >= 7;
    }

    public String getExceptionDesForPTime(Context context) {
        // Any start exception, or a shortened or extended duration status, yields the same
        // time-change text; otherwise the result is "".
        return isExceptionForPStart()||isExceptionForPDurWithoutDay() ? context.getString(R.string.p_time_change) : "";
    }

    public String getExceptionDesForPFlow(Context context) {
        if (isExceptionForFlow()) {
            if (pFlowStatus == P_FLOW_LESS) {
                return context.getString(R.string.p_flow_exception) + context.getString(R.string.p_flow_less);
            } else if (pFlowStatus == P_FLOW_MUCH) {
                return context.getString(R.string.p_flow_exception) + context.getString(R.string.p_flow_much);
            }
        }
        return "";
    }

    public String getExceptionDesForPTongjing(Context context) {
        if (isExceptionForTongjing()) {
            if (pTongjingStatus == P_TONGJING_SERIOUS) {
                return context.getString(R.string.p_tongjing_serious) + context.getString(R.string.p_tongjingw_exception);
            } else if (pTongjingStatus == P_TONGJING_MODERATE) {
                return context.getString(R.string.p_tongjing_moderate) + context.getString(R.string.p_tongjingw_exception);
            } else if (pTongjingStatus == P_TONGJING_PAINLIGHT) {
                return context.getString(R.string.p_tongjing_painlight) + context.getString(R.string.p_tongjingw_exception);
            } else if (pTongjingStatus == P_TONGJING_PAINLESS) {
                return context.getString(R.string.p_tongjing_painless) + context.getString(R.string.p_tongjingw_exception);
            }
        }
        return "";
    }

    /**
     * Uses the same 7-day threshold as isExceptionForPStart, and an early start negates the stored
     * value: AHEAD with 8 gives -8. Under 7 days, or any other status, gives 0.
     */
    public int getParamForPStart() {
        int day = 0;
        if (Math.abs(this.day) >= 7) {
            if (pStartStatus == P_START_DELAY) {
                day = this.day;
            } else if (pStartStatus == P_START_AHEAD) {
                day = -this.day;
            }
        }
        return day;
    }

    /**
     * Gated by mDuration falling outside 3 to 7, not by the status. mDuration 9 with EXTENDED and
     * durDay 2 gives 2, while mDuration 5 gives 0 whatever the status.
     */
    public int getParamForPDur() {
        int day = 0;
        if (isExceptionForPDur()) {
            if (pDurStatus == P_DUR_SHORTEN) {
                day = -this.durDay;
            } else if (pDurStatus == P_DUR_EXTENDED) {
                day = this.durDay;
            }
        }
        return day;
    }

    public int getParamForPFlow() {
        return this.flowValue;
    }

    public int getParamForPTongjing() {
        return this.tongjingValue;
    }


    public boolean isExceptionForPDur() {
        // The valid range is 3 to 7 inclusive. Values of 2 or 8 count as exceptions, and so does
        // the default 0.
        if (mDuration < 3 || mDuration > 7) {
            return true;
        }
        return false;
    }

    /**
     * Any positive extension counts, but other statuses need more than 4 days. SHORTEN with durDay
     * 5 is true; with 4 it is false.
     */
    public boolean isDayException() {
        if (pDurStatus == P_DUR_EXTENDED) {
            return durDay > 0;
        } else {
            return durDay > 4;
        }
    }

    public boolean isExceptionForPDurWithoutDay() {
        return pDurStatus == P_DUR_SHORTEN || pDurStatus == P_DUR_EXTENDED;
    }

    /**
     * Statuses 1 and 3, and any code outside the defined set, count as exceptions.
     */
    public boolean isExceptionForFlow() {
        //正常和未填写都不显示异常
        return pFlowStatus != P_FLOW_NORMAL && pFlowStatus != P_FLOW_NO_RECORD;
    }

    /**
     * Only moderate and serious pain count; painless and light return false.
     */
    public boolean isExceptionForTongjing() {
        return pTongjingStatus == P_TONGJING_MODERATE || pTongjingStatus == P_TONGJING_SERIOUS;
    }

    //暂时不用，废弃
    @Deprecated
    public String getMenstrualStartToEnd() {
        //获取 周期
        String strMenstrual = "";
        try {
            MenstrualManager menstrualManager =  CalendarController.getInstance().getMenstrualManager();
            MenstrualModel mostRecentlyModel = menstrualManager.getMostRecentModel() ;
            if(mostRecentlyModel != null) {
                strMenstrual = mostRecentlyModel.getStartCalendar() != null ? mostRecentlyModel.getStartCalendarStr() : "";
                strMenstrual = strMenstrual + "-";
                if(mostRecentlyModel.getEndCalendar() != null) {
                    Calendar todayCalendar  = Calendar.getInstance();
                    if(menstrualManager.isInPregnancy()){
                        //如果今天在怀孕期间内，则比对明天的日期和结束时间
                        todayCalendar.add(Calendar.DAY_OF_YEAR,1);
                    }
                    // If today is still before the end date, the end is left blank, giving
                    // "start-". During pregnancy, tomorrow is compared instead.
                    if(todayCalendar.before(mostRecentlyModel.getEndCalendar())){
                        strMenstrual = strMenstrual + "";
                    }else {
                        strMenstrual = strMenstrual + mostRecentlyModel.getEndCalendarStr();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMenstrual;
    }

    /**
     * Returns 0 unless the manager reports a delay. Otherwise the predicted start is the last
     * start plus one cycle length, measured against now with getDaysBetween. The add runs on a
     * clone, so the calendar returned by the manager is not shifted.
     */
    public static int getDelayDaysAfterYuce(){
        // 经期迟到时，按周期推算预测开始日期，返回其到今天的天数
        if(CalendarController.getInstance().getMenstrualManager().isDelayed()){
            int cycle = CalendarController.getInstance().getMenstrualManager().getCycle();
            Calendar yuceStartCalendar = (Calendar) CalendarController.getInstance().getMenstrualManager().getLastStartCalendar().clone();
            yuceStartCalendar.add(Calendar.DAY_OF_YEAR,cycle);
            int delayDays = CalendarHelper.getDaysBetween(yuceStartCalendar, Calendar.getInstance());
            return delayDays;
        }
        return 0;
    }
    
    /**
     * Any status other than NORMAL or EXTENDED, including NO_RECORD, takes the shortened branch.
     */
    public String getDurationResult(){
        String result = "";
        if(pDurStatus == MenstrualAnalysisModel.P_DUR_NORMAL){
            result = "时长稳定";
        }else if(pDurStatus == MenstrualAnalysisModel.P_DUR_EXTENDED){
            result = "延长"+durDay+"天";
        }else {
            result = "缩短"+durDay+"天";
        }
        return result;
    }
}
