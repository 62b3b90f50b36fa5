/*
 * Temperature payload with due date, duration, circle and mode. It also holds per-day diary
 * entries with menstruation start and finish flags, a love-making flag, a date and a temperature,
 * the last two as text.
 */
package com.velnenex.calendar.model;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 基础体温 js 返回对象
 */

public class TemperatureJsModel {
    public static class TemperatureDiariesModel{
        public boolean is_menstruation_began;
        public boolean is_menstruation_finished;
        public boolean is_made_love;
        public String date;
        public String temperature;
    }
    public String duedate = "";
    public int duration;
    public int circle;
    public int mode;
    public List<TemperatureDiariesModel> diaries = new ArrayList<>();
}
