/*
 * Holds a pair of can-do and cannot-do texts with a position id and a period code, which the
 * PERIOD_ constants list as 1 to 4. The period field is read and written through getMenstrual and
 * setMenstrual, and no getPeriod or setPeriod pair exists. toString prints all four fields.
 */
package com.velnenex.calendar.model;

/**
 * 首页日历下层 -- 小工具 --- 可做 & 不可做
 */
public class HomeToolTodayCanDu {

    /**
     * 当前status  1
     */
    public static final int PERIOD_current = 1;
    /** 2days later **/
    public static final int PERIOD_two_days_later = 2;
    /** 3 - 7 days **/
    public static final int PERIOD_calc_first_3_7_days = 3;
    /** 1,2 days **/
    public static final int PERIOD_calc_first_2_days = 4;


    private String cando;
    private String cannotdo;
    /** 位置 id **/
    private int identify;
    /** period 1 2 3 4 **/
    private int period;

    public HomeToolTodayCanDu() {
    }

    public String getCando() {
        return cando;
    }

    public void setCando(String cando) {
        this.cando = cando;
    }

    public String getCannotdo() {
        return cannotdo;
    }

    public void setCannotdo(String cannotdo) {
        this.cannotdo = cannotdo;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public int getMenstrual() {
        return period;
    }

    /**
     * No range check: any int is stored, so values outside 1 to 4 pass through unchanged.
     */
    public void setMenstrual(int period) {
        this.period = period;
    }

    @Override
    public String toString() {
        // The value set through setMenstrual appears here under the label period.
        return "HomeToolTodayCanDu{" +
                "cando='" + cando + '\'' +
                ", cannotdo='" + cannotdo + '\'' +
                ", identify=" + identify +
                ", period=" + period +
                '}';
    }
}
