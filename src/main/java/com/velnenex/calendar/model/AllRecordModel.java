/*
 * Extends a stored day record with what a record list shows for that day: date labels, the day's
 * place in a period, whether it is today, and a pregnancy value. Nothing here computes these
 * values. Whoever builds the list creates the model empty or from a CalendarRecordModel, then
 * fills each value it needs through the setters.
 */
package com.velnenex.calendar.model;

import java.util.Calendar;

/**
 * One day's record as the record lists show it: the stored record plus its list labels and its
 * place in a period.
 */
public class AllRecordModel extends CalendarRecordModel {
    private String strOldDate;
    /**
     * Holds the year as a number, though the other date labels are strings.
     */
    private int strYear;
    private String strMonth;
    private String strDay;
    private String strWeek;
    /**
     * Kept as a ready-made text label and left null until a setter fills it.
     */
    private String strMenstrualIndex;
    /**
     * Flags and numbers default to false or 0, so an unfilled model reads as not today and neither
     * a period start nor a period end.
     */
    private boolean today;
    private int mState;
    private int mDay;
    private boolean mIsMenstrualStart;
    private boolean mIsMenstrualEnd;
    private int pregnancy;

    public AllRecordModel() {
        super();
    }

    /**
     * Takes over only what the CalendarRecordModel copy constructor copies; the list fields here
     * start unset.
     */
    public AllRecordModel(CalendarRecordModel model) {
        super(model);
    }

    public String getStrOldDate() { return strOldDate; }
    public void setStrOldDate(String strOldDate) { this.strOldDate = strOldDate; }
    public int getStrYear() { return strYear; }
    public void setStrYear(int strYear) { this.strYear = strYear; }
    public String getStrMonth() { return strMonth; }
    public void setStrMonth(String strMonth) { this.strMonth = strMonth; }
    public String getStrWeek() { return strWeek; }
    public void setStrWeek(String strWeek) { this.strWeek = strWeek; }
    public String getStrDay() { return strDay; }
    public void setStrDay(String strDay) { this.strDay = strDay; }
    public String getStrMenstrualIndex() { return strMenstrualIndex; }
    public void setStrMenstrualIndex(String strMenstrualIndex) { this.strMenstrualIndex = strMenstrualIndex; }
    public boolean isToday() { return today; }
    public void setToday(boolean today) { this.today = today; }
    public int getmState() { return mState; }
    public void setmState(int mState) { this.mState = mState; }
    public int getmDay() { return mDay; }
    public void setmDay(int mDay) { this.mDay = mDay; }
    public boolean ismIsMenstrualStart() { return mIsMenstrualStart; }
    public void setmIsMenstrualStart(boolean start) { this.mIsMenstrualStart = start; }
    public boolean ismIsMenstrualEnd() { return mIsMenstrualEnd; }
    public void setmIsMenstrualEnd(boolean end) { this.mIsMenstrualEnd = end; }
    public int getPregnancy() { return pregnancy; }
    public void setPregnancy(int pregnancy) { this.pregnancy = pregnancy; }
}
