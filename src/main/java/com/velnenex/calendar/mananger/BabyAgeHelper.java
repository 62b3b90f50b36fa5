/*
 * Reads and writes the baby's birthday through CalendarSettingsApi and turns a birth date string
 * into age figures for display. The instance methods only delegate to the settings object, so each
 * read reflects the value the settings return at that moment. Each static age method parses a
 * "yyyy/M/d" string, passes the parsed date and the current time to DateUtils.calculateAge, and
 * branches on the year, month and day counts it returns. getMonthRangeText takes a month index
 * such as the one getBabyAgeMonthIndex returns and gives the calendar span of that month of life.
 */
package com.velnenex.calendar.mananger;

import android.content.Context;

import com.oblatia.app.common.util.DateUtils;
import com.velnenex.calendar.api.CalendarSettingsApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 宝宝年龄相关工具
 */
public class BabyAgeHelper {
	public static final String[] weekLabels = {"", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            ""};

	private Context context;
    private CalendarSettingsApi settings;
	/**
	 * Both references are kept as given; every birthday read and write below goes through
	 * settings.
	 */
	public BabyAgeHelper(Context context,CalendarSettingsApi settings){
		this.context = context;
        this.settings = settings;
	}
	
	/** The birthday and gender are read from the settings on every call: nothing is cached to reload. */
	public void refresh() {
	}

	public Calendar getCalendar() {
		// Delegates to settings.getBabyBirthday2() on every call; the seven alias getters at the
		// end of the class all end up here.
		return this.settings.getBabyBirthday2();
	}
	
	public void setCalendar(Calendar cal) {
        // Persists through settings.saveBabyOutDate; setBabyBirthday is an alias of this method.
        settings.saveBabyOutDate(cal);
	}
	
	public int getPeriodLength() {
		// Despite the name, this returns settings.getBabyGender2(); getBabyGender delegates here.
		return this.settings.getBabyGender2();
	}

    /** 距今的天数，当天为 1 */
    public static long daysSince(Calendar cal) {
        Calendar now = Calendar.getInstance();
        // Elapsed milliseconds from the given time to now; a time in the future gives a negative
        // value.
        long millisSincePublish = (long) (now.getTimeInMillis() - cal.getTimeInMillis());
        // Integer division truncates toward zero, so the +1 makes the first 24 hours day 1: a
        // birth 36 hours ago gives 129600000 / 86400000 = 1, plus 1 = 2, and a time less than 24
        // hours in the future also gives 1.
        return millisSincePublish / (24l * 60 * 60 * 1000) + 1;
    }

    /** 距今的月数 */
    public static int monthsSince(Calendar cal) {
        Calendar now = Calendar.getInstance();
        int startYear = cal.get(Calendar.YEAR);
        int nowYear = now.get(Calendar.YEAR);
        int startMonth = cal.get(Calendar.MONTH);
        int nowMonth = now.get(Calendar.MONTH);
        // Counts month boundaries only and ignores the day of month: a start on the 31st of
        // January and a now on the 1st of February give 0 * 12 + 1 - 0 = 1.
        int res = (nowYear - startYear) * 12 + nowMonth - startMonth;
        return res;
    }

    public static String getByIndexOrLast(int index, String[] array) {
        // Any index below 0 or at or past the end falls back to the last element, so the array
        // must not be empty: for length 0 the fallback itself reads index -1 and throws.
        if (index < 0 || index >= array.length) return array[array.length - 1];
        return array[index];
    }

    public static String getBabyAgeText(String lastBirthDate) throws Exception{
        String ageStr = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");
        // parse throws ParseException for text that does not match the pattern, which leaves
        // through the declared throws Exception; the single-letter M and d accept month and day
        // with or without a leading zero.
        Date nowDate2 = sdf.parse(lastBirthDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate2);
        // sdf.getCalendar() is the formatter's calendar, which parse has just set to the parsed
        // date, so it serves as the birth date; indices 0, 1 and 2 of the result are read as
        // years, months and days.
        int[] age = DateUtils.calculateAge(sdf.getCalendar(),
                Calendar.getInstance());
        int yearAge = age[0];
        int monthAge = age[1];
        int dayAge = age[2];

        // At exactly three years the result is "-1" whenever the month count is above 0 or the day
        // count is 0 or more, so 3 years 0 months 0 days already returns "-1".
        if(yearAge > 3 || (yearAge == 3 && (monthAge > 0 || dayAge >=0))){
            ageStr = "-1";
        }else{
            // 满1岁：按岁、月显示

            if (yearAge >= 1) {
                if (dayAge > 0) {
                    // 有多出的天数
                    if(monthAge == 12){
                        // A 12-month remainder with extra days is shown as the next whole year: 1
                        // year 12 months 3 days gives yearAge + 1 = 2.
                        ageStr = ""+(yearAge + 1) + "";
                    }else if(monthAge == 0){
                        ageStr = "" + yearAge + "";
                    }else{
                        ageStr = "" + yearAge + "" + monthAge + "";
                    }
                } else {
                    // 没有多出的天数
                    if(monthAge == 0){
                        ageStr = "" + yearAge + "";
                    }else{
                        ageStr = "" + yearAge + "" + monthAge + "";
                    }
                }
            } else {
                // Under one year, one or more months are shown as months plus any extra days;
                // otherwise only days are shown.
                if (monthAge >= 1) {
                    // 满1个月：按月、天显示
                    if (dayAge > 0) {
                        ageStr = "" + monthAge + "" + dayAge + "";
                    } else {
                        ageStr = "" + monthAge + "";
                    }

                } else {
                    // 不满1个月：按天显示
                    if (dayAge > 0) {
                        ageStr = "今天宝宝已出生" + dayAge + "";
                    } else if (dayAge == 0) {
                        ageStr = "今天宝宝出生第一天";
                    }
                }
            }
        }
        // An empty string comes back when the year and month counts are 0 and the day count is
        // negative, since neither day branch matches.
        return ageStr;
    }

    /**
     * Same parsing and age branching as getBabyAgeText; only the fixed text joined around the
     * numbers differs, in the two under-one-month cases.
     */
    public static String getBabyAgeValue(String lastBirthDate) throws Exception{
        String ageStr = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");
        Date nowDate2 = sdf.parse(lastBirthDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate2);
        int[] age = DateUtils.calculateAge(sdf.getCalendar(),
                Calendar.getInstance());
        int yearAge = age[0];
        int monthAge = age[1];
        int dayAge = age[2];

        if(yearAge >3 || (yearAge == 3 && (monthAge > 0 || dayAge >=0))){
            ageStr = "-1";
        }else{
            // 满1岁：按岁、月显示

            if (yearAge >= 1) {
                if (dayAge > 0) {
                    // 有多出的天数
                    if(monthAge == 12){
                        ageStr = ""+(yearAge + 1) + "";
                    }else if(monthAge == 0){
                        ageStr = "" + yearAge + "";
                    }else{
                        ageStr = "" + yearAge + "" + monthAge + "";
                    }
                } else {
                    // 没有多出的天数
                    if(monthAge == 0){
                        ageStr = "" + yearAge + "";
                    }else{
                        ageStr = "" + yearAge + "" + monthAge + "";
                    }
                }
            } else {
                if (monthAge >= 1) {
                    // 满1个月：按月、天显示
                    if (dayAge > 0) {
                        ageStr = "" + monthAge + "" + dayAge + "";
                    } else {
                        ageStr = "" + monthAge + "";
                    }

                } else {
                    // 如果小于1个月
                    if (dayAge > 0) {
                        ageStr = "" + dayAge + "";
                    } else if (dayAge == 0) {
                        ageStr = "";
                    }
                }
            }
        }
        return ageStr;
    }

    public static int getBabyAgeMonthIndex(String lastBirthDate)throws Exception{
        int monthIndex = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");
        Date nowDate2 = sdf.parse(lastBirthDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate2);
        int[] age = DateUtils.calculateAge(sdf.getCalendar(),
                Calendar.getInstance());
        int yearAge = age[0];
        int monthAge = age[1];
        int dayAge = age[2];
        // Age zero counts as month 1, the same result as any age under one month with days left
        // over.
        if(yearAge== 0 && monthAge== 0 && dayAge == 0){
            monthIndex = 1;
        }else if(yearAge >3){
            monthIndex = -1;
        }else{
            // Leftover days round up to the next month of life: 1 year 2 months 5 days gives 12 +
            // 2 + 1 = 15, while 2 months 0 days gives 2.
            if(dayAge > 0){
                monthIndex = yearAge *12 + monthAge + 1;
            }else{
                monthIndex = yearAge *12 + monthAge;
            }
        }
        return monthIndex;
    }

    public static String getMonthRangeText(String lastBirthDate,int monthIndex)throws Exception{
        // Days in each month from January to December at indices 0 to 11, with February fixed at
        // 28.
        char[] monthDay = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        String ageStr = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");
        Date nowDate2 = sdf.parse(lastBirthDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate2);

        // The formatter's calendar holds the parsed birth date, so month is 1-based (January = 1)
        // and day is the birth day of the month.
        calendar = sdf.getCalendar();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Shifts the birth month by the month index modulo 12, with 0 standing for December: birth
        // month 3 with monthIndex 2 gives (3 + 2 - 1) % 12 = 4, and birth month 11 with monthIndex
        // 2 gives 12 % 12 = 0.
        int nowIndex = (month + monthIndex % 12 - 1) % 12;
        // A birth on day 1 makes each month of life one whole calendar month, closed by the table
        // entry before nowIndex: nowIndex 2 gives "(2.1~2.31)" from monthDay[1] = 28, written out
        // as "(2.1~2.28)".
        if(day == 1){
            if(nowIndex == 0){
                ageStr="("+12 +"."+day+"~"+12+"."+(int) monthDay[nowIndex]+")";
            }else{
                ageStr="("+nowIndex +"."+day+"~"+nowIndex+"."+(int) monthDay[nowIndex-1]+")";
            }
        }else if(day > 1 && day <=31){
            // For month 1 the span ends at monthDay[1] = 28 of month 2: day 20 gives
            // "(1.20~2.28)".
            if(nowIndex == 1){
                ageStr="("+nowIndex +"."+day+"~"+(nowIndex+1)+"."+(int) monthDay[nowIndex]+")";
            }else if(nowIndex == 2 && day>28){
                ageStr="("+nowIndex +"."+(int) monthDay[nowIndex -1]+"~"+(nowIndex+1)+"."+(day -1)+")";
            }else if(nowIndex == 0){
                // nowIndex 0 stands for December, so the span crosses into month 1: day 10 gives
                // "(12.10~1.9)".
                ageStr="("+12 +"."+day+"~"+(nowIndex+1)+"."+(day -1)+")";
            }else{
                // Otherwise the span runs from the birth day to the day before it in the next
                // month: nowIndex 4 and day 15 give "(4.15~5.14)".
                ageStr="("+nowIndex+"."+day+"~"+(nowIndex+1)+"."+(day-1)+")";
            }
        }
        // Stays empty only if the parsed day falls outside 1 to 31.
        return ageStr;
    }

	

    // The names the other callers use for the methods above.

    public Calendar getBabyBirthday() {
        return getCalendar();
    }

    public Calendar getBirthday() {
        return getCalendar();
    }

    public Calendar getBirthdayCalendar() {
        return getCalendar();
    }

    public Calendar getBabyBirthCalendar() {
        return getCalendar();
    }

    public Calendar getBirthDate() {
        return getCalendar();
    }

    public Calendar getStartCalendar() {
        return getCalendar();
    }

    public Calendar getForecastDate() {
        return getCalendar();
    }

    public void setBabyBirthday(Calendar cal) {
        setCalendar(cal);
    }

    public int getBabyGender() {
        return getPeriodLength();
    }
}
