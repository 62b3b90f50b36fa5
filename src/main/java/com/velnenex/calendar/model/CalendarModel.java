package com.velnenex.calendar.model;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One cell of the calendar: its day, its state and the day's record.
 * status: -2 future, -1 other month, 0 normal, 1 fertile, 2 period, 3 ovulation day.
 * pregnancy: 0 start day, 1 end day with the baby out, 2 other end day, 3 inside, -1 none.
 * pregnancyStatus: 101 early, 102 middle, 103 late, 104 none.
 */
public class CalendarModel {
    public Calendar calendar;
    public int day;
    public int status;
    public CalendarRecordModel record;
    public int pregnancy = -1;
    public int pregnancyStatus = 104;
    public int mRow;
    public boolean isDrawForHuifuqi;
    /** The day a baby was born: the cell shows a pacifier. */
    public boolean isDrawNaizui;

    public void calculateDrawNaizui(CalendarModel model, ArrayList<PregnancyModel> list) {
        model.isDrawNaizui = false;
        if (list == null || model.calendar == null) {
            return;
        }
        for (PregnancyModel pm : list) {
            Calendar end = pm.getCalendarEnd();
            if (pm.isBabyOut() && end != null && end.get(Calendar.YEAR) == model.calendar.get(Calendar.YEAR)
                    && end.get(Calendar.DAY_OF_YEAR) == model.calendar.get(Calendar.DAY_OF_YEAR)) {
                model.isDrawNaizui = true;
                return;
            }
        }
    }

    public DateModel getCustomDate() {
        return DateModel.getCustomDate(calendar);
    }

    public boolean hasRecord() {
        return record != null && record.hasRecord();
    }

    public boolean isInRealMenstrual() {
        return status == 2;
    }

    public boolean isPregnancy() {
        return pregnancy != -1 || pregnancyStatus != 104;
    }

    public boolean isPregnancyEearly() {
        return pregnancyStatus == 101;
    }

    public boolean isPregnancyMiddle() {
        return pregnancyStatus == 102;
    }

    public boolean isPregnancyLater() {
        return pregnancyStatus == 103;
    }

    public boolean isPregnancyEnd() {
        return pregnancy == 1 || pregnancy == 2;
    }
}
