/*
 * Models one menstrual period as a start and end Calendar and records changes to them into a
 * TraceDataComposite. Each constructor first builds the trace composite, then init clones the
 * given dates, pins the start to 00:00 and the end to 23:59, and passes them through the setters.
 * When a setter sees a different day, it stores a yyyyMMdd primaryKey and adds began or finished
 * entries to the composite. Duration and next-start figures come from CalendarHelper and from the
 * cycle manager reached through the CalendarController singleton.
 */
package com.velnenex.calendar.model;

import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.trace.TraceDataComposite;
import com.velnenex.calendar.db.trace.Traceable;
import com.velnenex.calendar.db.trace.TraceDataComponent;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatter;
import com.velnenex.calendar.util.DateUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MenstrualModel implements Traceable,Serializable{
    private static final  String SETTING_FILE = "data_saver";
    private Calendar startCalendar;
    private Calendar endCalendar;
    private boolean bShowTongjingQingwei = false;
    private boolean bShowTongjingYanzhong = false;

    /**
     * Receives the began and finished entries that the setters add, so it must exist before any
     * setter runs.
     */
    TraceDataComposite traceDataComposite;
    /**
     * Stays null until a setter sees a date change with a positive millisecond value, then holds
     * that date as yyyyMMdd.
     */
    private String primaryKey;

    public MenstrualModel() {
        initTraceData(false);
    }

    /**
     * @param startDate
     * @param duration
     */
    public MenstrualModel(String startDate,int duration){
        // Trace setup comes first because init calls the setters, which write to
        // traceDataComposite.
        initTraceData(false);
        // Parses in the default locale's date style. A string that does not match throws
        // ParseException, init is skipped, and both dates stay null.
        DateFormat format = DateFormat.getDateInstance();
        try {
            Date db_date_start = format.parse(startDate);
            Calendar calendarStart=null;
            calendarStart = Calendar.getInstance();
            calendarStart.setTime(db_date_start);
            Calendar endCalendar = (Calendar) calendarStart.clone();
            // The end lies duration days after the start, so day 10 with duration 5 gives day 15;
            // init then moves it to 23:59.
            endCalendar.add(Calendar.DAY_OF_YEAR,duration);
            init(calendarStart, endCalendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    public static  final String TEMP_YYYY_MM_DD = "yyyy-M-d";
    public static  final   String TEMP_YYYY_MM_DD_mm = "yyyy-M-d HH:mm";
    /**
     * @param db_date_start
     * @param duration
     */
    public MenstrualModel(String db_date_start,int duration,boolean isTemp){
        // isTemp becomes the composite's initial begin-trace flag; otherwise this works like the
        // two-argument String constructor.
        initTraceData(isTemp);
        DateFormat format = DateFormat.getDateInstance();

        try {
            Date db_date0 = format.parse(db_date_start);
            Calendar calendarStart=null;
            calendarStart = Calendar.getInstance();
            calendarStart.setTime(db_date0);

            Calendar endCalendar = (Calendar) calendarStart.clone();
            endCalendar.add(Calendar.DAY_OF_YEAR,duration);
            init(calendarStart, endCalendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds from existing Calendars with tracing off. init clones them, so the caller's objects
     * keep their hour and minute.
     */
    public MenstrualModel(Calendar startCalendar, Calendar endCalendar) {
        initTraceData(false);
        init(startCalendar, endCalendar);
    }

    /**
     * The flag sets whether the composite starts with tracing on.
     */
    public MenstrualModel(Calendar startCalendar, Calendar endCalendar,boolean is_menstruation_began_ ) {
        initTraceData(is_menstruation_began_);
        init(startCalendar, endCalendar);
    }

    /**
     * Creates the composite keyed by the simple class name and sets whether it begins tracing.
     */
    private void initTraceData(boolean is_menstruation_began_){
        traceDataComposite = new TraceDataComposite(this);
        traceDataComposite.setKey(getClass().getSimpleName());
        traceDataComposite.setBeginTrace(is_menstruation_began_);
    }


    /**
     * A null argument clears the matching field through its setter, which also records the change
     * when a date was set before.
     */
    private void init(Calendar startCalendar,Calendar endCalendar){
        if (startCalendar != null){
            Calendar startCalendarClone = (Calendar) startCalendar.clone();
            // Only hour and minute are reset; seconds and milliseconds carry over from the
            // argument.
            startCalendarClone.set(Calendar.HOUR_OF_DAY, 0);
            startCalendarClone.set(Calendar.MINUTE, 0);
            setStartCalendar(startCalendarClone);
        }else{
            setStartCalendar(null);
        }

        if (endCalendar != null){
            Calendar endCalendarClone = (Calendar) endCalendar.clone();
            endCalendarClone.set(Calendar.HOUR_OF_DAY, 23);
            endCalendarClone.set(Calendar.MINUTE, 59);
            setEndCalendar(endCalendarClone);
        }else{
            setEndCalendar(null);
        }


    }


    /**
     * Returns a clone, so callers cannot shift the stored start, or null when it is unset.
     */
    public Calendar getStartCalendar() {
        return startCalendar==null?null:(Calendar) startCalendar.clone();
    }

    public String getStartCalendarStr() {
        // Each of these string getters returns an empty string, not null, when the date is unset.
        return startCalendar==null?"":DateFormatter.getInstance().format("M.d", startCalendar);
    }

    public String getStartCalendarStr2() {
        return startCalendar==null?"":DateFormatter.getInstance().format("MM-dd", startCalendar);
    }
    public String getStartCalendarMonth() {
        return startCalendar==null?"":DateFormatter.getInstance().format("MM月dd日", startCalendar);
    }
    public String getStartCalendarYear() {
        return startCalendar==null?"":DateFormatter.getInstance().format("yyyy年", startCalendar);
    }

    public String getStartCalendarYearNot(){
        return startCalendar==null?"":DateFormatter.getInstance().format("yyyy", startCalendar);
    }

    public String getStartCalendarStrFull() {
        return startCalendar==null?"":DateFormatter.getInstance().format("yyyy年M月d日", startCalendar);
    }
    /**
     * A new SimpleDateFormat with Locale.CHINA is built on each call, and an invalid pattern makes
     * its constructor throw IllegalArgumentException.
     */
    public String getStartCalendarStr(String DateFormat) {
        String temp = "";
        if(startCalendar==null){
            temp = "";
        }else{
            Date date = startCalendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat(DateFormat, Locale.CHINA);
            temp = sdf.format(date);
        }
        return temp;
    }
    public String getEndCalendarStr() {
        return endCalendar==null?"":DateFormatter.getInstance().format("M.d", endCalendar);
    }

    public String getEndCalendarStrFull() {
        return endCalendar==null?"":DateFormatter.getInstance().format("yyyy年M月d日", endCalendar);
    }
    public String getEndCalendarStr(String DateFormat) {
        String temp = "";
        if(endCalendar==null){
            temp = "";
        }else{
            Date date = endCalendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat(DateFormat, Locale.CHINA);
            temp = sdf.format(date);
        }
        return temp;
    }
    public Calendar getEndCalendar() {
        return endCalendar==null?null:(Calendar)endCalendar.clone();
    }

    /**
     * Compares by day through equalsCalendar, so setting the same day again adds no trace entry
     * and keeps primaryKey. On a change, a new positive date is recorded as began, then a previous
     * positive date is recorded as the reverse entry. The second branch runs last, so when both
     * exist primaryKey ends up as the previous date. The given reference is stored without
     * cloning.
     */
    public void setStartCalendar(Calendar startCalendar) {
        if(!equalsCalendar(this.startCalendar,startCalendar)){
            if(startCalendar!=null && startCalendar.getTimeInMillis()>0){
                primaryKey = DateFormatter.getInstance().format("yyyyMMdd", startCalendar);// 设置新月经的key值
                traceDataComposite.addComposite("is_menstruation_began",true+"",false+"");
            }

            if(this.startCalendar!=null && this.startCalendar.getTimeInMillis()>0){
                primaryKey = DateFormatter.getInstance().format("yyyyMMdd",this.startCalendar);
                traceDataComposite.addComposite("is_menstruation_began",false+"",true+"");
            }
        }
        this.startCalendar = startCalendar;
    }

    /**
     * Follows the same rules as setStartCalendar, using the is_menstruation_finished entry.
     */
    public void setEndCalendar(Calendar endCalendar) {
        if(!equalsCalendar(this.endCalendar,endCalendar)){
            if(endCalendar!=null && endCalendar.getTimeInMillis()>0){
                primaryKey = DateFormatter.getInstance().format("yyyyMMdd", endCalendar);// 设置新月经的key值
                traceDataComposite.addComposite("is_menstruation_finished",true+"",false+"");
            }

            if(this.endCalendar!=null && this.endCalendar.getTimeInMillis()>0){
                primaryKey = DateFormatter.getInstance().format("yyyyMMdd", this.endCalendar);
                traceDataComposite.addComposite("is_menstruation_finished",false+"",true+"");
            }
        }

        this.endCalendar = endCalendar;
    }

    /**
     * Two nulls count as equal and one null as different; otherwise DateUtil.compareDate decides.
     */
    private boolean equalsCalendar(Calendar c1, Calendar c2){
        return  c1 == null && c2==null || c1!=null&&c2!= null && DateUtil.compareDate(c1, c2) == 0;
    }

    /**
     * Returns false when no start is set; otherwise it returns CalendarHelper.isSameDay on a clone
     * of the start.
     */
    public boolean isStartCalendar(Calendar calendar){
        return getStartCalendar()!=null?CalendarHelper.isSameDay(getStartCalendar(),calendar):false;
    }


    @Override
    public String toString() {
        String tmp = "-->";
        if(startCalendar!=null){
            tmp+="开始于："+startCalendar.getTime().toLocaleString();
        }
        if(endCalendar!=null){
            tmp+="<<-->>结束于："+endCalendar.getTime().toLocaleString();
        }
        return tmp;
    }

    /**
     * 当有开始无结束，实时获取默认周期的长度,其他情况获取相间天数的长度
     * @return
     */
    public int getMenstrualDuration(){
        int len;
        // With an end, the length is the CalendarHelper interval plus one. Without one, it falls
        // back to the cycle manager's period duration, read fresh on each call.
        if(endCalendar!=null){
            len = CalendarHelper.getIntervalDays(startCalendar,endCalendar)+1;
        }else{
            len = CalendarController.getInstance().getCycleManager().getPeriodDuration();
        }
        return len;
    }

    /**
     * 当有开始无结束，实时获取默认周期的长度,其他情况获取相间天数的长度
     * @return
     */
    public int getMenstrualActualDuration(){
        int len ;
        if(endCalendar!=null){
            // While now is still before the end, the count stops at today, so a running period
            // reports only the days so far.
            Calendar now = Calendar.getInstance();
            if(CalendarHelper.isBefore(now,endCalendar)){
                len = CalendarHelper.getIntervalDays(startCalendar,now)+1;
            }else{
                len = CalendarHelper.getIntervalDays(startCalendar,endCalendar)+1;
            }
        }else{
            len = CalendarController.getInstance().getCycleManager().getPeriodDuration();
        }
        return len;
    }

    /**
     * 获取系统默认的月经长度
     * @return
     */
    public int getDefaultDuration(){
        return CalendarController.getInstance().getCycleManager().getPeriodDuration();
    }


    @Override
    public TraceDataComponent getTraceDataModel() {
        return this.traceDataComposite;
    }

    /**
     * Turns recording in the composite on; stopTrace turns it off.
     */
    @Override
    public void beginTrace() {
        this.traceDataComposite.setBeginTrace(true);
    }

    @Override
    public void stopTrace() {
        this.traceDataComposite.setBeginTrace(false);
    }

    @Override
    public String getPrimaryKey() {
        return primaryKey;
    }

    public boolean isbShowTongjingQingwei() {
        return bShowTongjingQingwei;
    }

    public void setbShowTongjingQingwei(boolean bShowTongjingQingwei_) {
        this.bShowTongjingQingwei = bShowTongjingQingwei_;
    }

    public boolean isbShowTongjingYanzhong() {
        return bShowTongjingYanzhong;
    }

    public void setbShowTongjingYanzhong(boolean bShowTongjingYanzhong_) {
        this.bShowTongjingYanzhong = bShowTongjingYanzhong_;
    }

    public int getNexStartTimeNum() {
        int nextStartTimeNum = 0;
        Calendar calendar ;
        // Prefers the next recorded start, then the predicted one, and a null from either lookup
        // moves on to the next fallback.
        calendar = CalendarController.getInstance().getCycleManager().getNextStartCalendar(this.startCalendar);
        if (calendar == null) {
            calendar = CalendarController.getInstance().getCycleManager().getPredictedNextStart(this.startCalendar);
        }
        if (calendar == null) {
            // With no next start known, this counts days from the start to now and adds one, while
            // the other branch counts to the next start without adding one.
            nextStartTimeNum = CalendarHelper.getDaysBetween(this.startCalendar, Calendar.getInstance()) + 1;
        } else {
            nextStartTimeNum = CalendarHelper.getDaysBetween(this.startCalendar, calendar);
        }
        return nextStartTimeNum;
    }

    public boolean isLatestMenstrual(){
        // Passes a clone of the start, so the cycle manager works on a copy.
        return CalendarController.getInstance().getCycleManager().isLatestMenstrual(this.getStartCalendar());
    }
}
