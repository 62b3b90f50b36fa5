/*
 * Holds one diary entry that calculateAveragePeriod serializes with fastjson, marking a date as a
 * period start or end.
 */
package com.velnenex.calendar.mananger.js;

import java.io.Serializable;

public class DiarysModel implements Serializable {
    /**
     * 日期
     */
    public String date;
    /**
     * 是否为月经期第一天
     */
    public boolean is_menstruation_began;
    /**
     * 是否为月经期最后一天
     */
    public boolean is_menstruation_finished;

}
