/*
 * Serializable value holder for one chart column: time is the label drawn under it, cycleDay and
 * periodDay set the heights of the two bars, and isStarting makes the cycle label show the
 * in-progress text. Unset ints stay 0 and time stays null.
 */
package com.velnenex.calendar.view.charview;

import java.io.Serializable;

public class PeriodAnalysisColumnarModel implements Serializable {
    /**
     * 时间
     */
    private String time;
    /**
     * 周期天数
     */
    private int cycleDay;
    /**
     * 经期天数
     */
    private int periodDay;
    /**
     * 是否还在进行中
     */
    private boolean isStarting;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCycleDay() {
        return cycleDay;
    }

    public void setCycleDay(int cycleDay) {
        this.cycleDay = cycleDay;
    }

    public int getPeriodDay() {
        return periodDay;
    }

    public void setPeriodDay(int periodDay) {
        this.periodDay = periodDay;
    }

    public boolean isStarting() {
        return isStarting;
    }

    public void setStarting(boolean starting) {
        isStarting = starting;
    }
}
