/*
 * Serializable holder of a date string, a symptom string and a show flag.
 */
package com.velnenex.calendar.model;

import java.io.Serializable;

/**
 *
 *
 * 症状总结界面的月视图点击效果类
 *
 */

public class SymptomAnalysisTimeModel implements Serializable {
    public String date = "";//日期
    public String symptom = "";//症状
    public boolean isShow;//是否显示
}
