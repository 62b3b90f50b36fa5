/*
 * Builds growth-curve chart data for one measurement type (height, weight or head) from
 * GrowthManager records, and turns the manager's latest statuses into short Chinese labels and
 * summaries. configure or configureWithBirthday must run first: it stores the type and month step,
 * then rebuilds the x-axis labels, three standard-value series and the data points. These live in
 * shared list fields that the getters return. With the birthday flag set, the points come from
 * past records filtered against the baby's birthday and keep their models; otherwise they come
 * from the manager's chart records. The status and summary methods query the manager directly and
 * need no prior configure.
 */
package com.velnenex.calendar.controller;

import com.oblatia.sdk.core.Logger;
import com.velnenex.calendar.mananger.GrowthManager;
import com.velnenex.calendar.model.GrowthModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.period.base.controller.SyController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.PeriodType;

public class GrowthAnalysisController extends SyController {
    public static final String TAG = GrowthAnalysisController.class
            .getSimpleName();
    /**
     * Values for growthType; loadChartData uses them to choose whether it reads height, weight or
     * head from each record.
     */
    public static final int TYPE_HEIGHT = 0;
    public static final int TYPE_WEIGHT = 1;
    public static final int TYPE_HEAD = 2;

    /** Max display days(Month mode) */
    public static final int MAX_DISPLAY_DAYS = 7;

    /** Days for one week */
    public static final int DAYS_PER_WEEK = 7;

    /** Height or Weight or Head **/
    protected int growthType;
    /** X-axis labels **/
    private List<String> xLabels;
    /** All data points **/
    private List<DataPoint> dataPoints;
    /** Standard high values */
    private List<Float> highValues;
    /** Standard medium values */
    private List<Float> mediumValues;
    /** Standard low values */
    private List<Float> lowValues;
    /** Step value for offset(month) on X axis **/
    private int monthStep = 1;

    /**
     * Records that feed dataPoints: the filtered past records when withBirthday is set, otherwise
     * the chart records. The list is cleared at the start of every load.
     */
    private List<GrowthModel> allRecords = new ArrayList<GrowthModel>();

    /**
     * Each entry is the exclusive end of a range that starts at the previous entry, or at the
     * birthday for the first entry.
     */
    private ArrayList<Calendar> boundaries = new ArrayList<Calendar>();

    /**
     * Number of records in each range, keyed by that range's end Calendar; ranges with no records
     * get no key.
     */
    private HashMap<Calendar, Integer> boundaryCounts = new HashMap<Calendar, Integer>();

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Chooses the record source and whether DataPoints keep their model; it is only set through
     * configureWithBirthday and stays set across later configure calls.
     */
    private boolean withBirthday = false;

    /** Upper and lower bound of Y input bound */
    private float upperBound;
    private float lowerBound;

    /**
     * Set by the inject adapter before use; every chart and status method depends on it.
     */
    @Inject
    GrowthManager mGrowthManager;

    /**
     * Chart records for the current type and step; there is one x label per entry, so xLabels is
     * never shorter than this list.
     */
    private List<GrowthModel> currentRecords;

    /**
     * Rebuilds all chart lists synchronously. monthSteps multiplies each x index into a month
     * offset, so a step of 2 yields positions at 0, 2, 4 months and so on.
     */
    public void configure(int type, int monthSteps) {
        growthType = type;
        this.monthStep = monthSteps;
        refresh();
    }

    /**
     * The flag is stored before configure so that the rebuild already uses it.
     */
    public void configureWithBirthday(int type, int monthSteps,
                                      boolean withbirthday) {
        this.withBirthday = withbirthday;
        configure(type, monthSteps);
    }

    private void refresh() {
        prepareData();
    }

    private void prepareData() {
        loadChartData();

    }

    /**
     * Load data for charts and setup data sets by the checking status.
     */
    private void loadChartData() {

        long beginTime = System.currentTimeMillis();
        // Only allRecords is reused; the five chart lists below are replaced with new objects, so
        // lists obtained from earlier getter calls keep the old data.
        allRecords.clear();

        currentRecords = mGrowthManager.getChartRecords(growthType,
                monthStep);

        // x轴加上宝宝出生前的日期
        if (withBirthday) {
            List<GrowthModel> pastRecords = mGrowthManager.getPastRecords();
            // The past records are copied into allRecords, so the removals below change only
            // allRecords and not the manager's list.
            allRecords.addAll(pastRecords);
            Iterator<GrowthModel> iterator = allRecords.iterator();
            Calendar birthDay = getBabyBirthday();
            Calendar todayClone = null;
            // Null entries are skipped and stay in the list. A record is dropped when
            // CalendarHelper.dayDifference from its date to the birthday, whose time of day is
            // cleared, is positive. Timestamps are in seconds, hence the multiplication by 1000L.
            while (iterator.hasNext()) {
                GrowthModel growthModel = iterator.next();
                if (null == growthModel) {
                    continue;
                }

                // A single Calendar is created on the first non-null record and reused for all the
                // others.
                if (null == todayClone) {
                    todayClone = (Calendar) Calendar.getInstance().clone();
                }
                todayClone.setTimeInMillis(growthModel.getCalendar() * 1000L);
                if (CalendarHelper.dayDifference(todayClone, birthDay) > 0) {
                    iterator.remove();
                }
            }
        }

        xLabels = new ArrayList<String>();
        dataPoints = new ArrayList<DataPoint>();
        highValues = new ArrayList<Float>();
        mediumValues = new ArrayList<Float>();
        lowValues = new ArrayList<Float>();

        // Initialize
        xLabels.clear();
        dataPoints.clear();
        highValues.clear();
        mediumValues.clear();
        lowValues.clear();

        // Assign x labels
        for (int i = 0; i < currentRecords.size(); i++) {
            xLabels.add(getAxisLabel(i, currentRecords.get(i).isToday()));
        }

        // 最后一段不满足7天时，x轴填充满
        if (monthStep == 2 && currentRecords.size() < MAX_DISPLAY_DAYS) {
            for (int i = currentRecords.size(); i < MAX_DISPLAY_DAYS; i++) {
                xLabels.add(getAxisLabel(i, false));
            }
        }

        // Each standard series gets one value per x label, padded ones included. The month offset
        // is i * monthStep, so index 3 at step 2 asks for the standard at 6 months after birth,
        // expressed in days; the record argument does not change the result.
        for (int i = 0; i < xLabels.size(); i++) {
            GrowthModel record = i < currentRecords.size() ? currentRecords.get(i) : null;
            // Load high values
            highValues.add(mGrowthManager.getStandardValue(growthType,
                    getDaysSinceBirth(i * monthStep, record),
                    "high"));
            // Load medium values
            mediumValues.add(mGrowthManager.getStandardValue(growthType,
                    getDaysSinceBirth(i * monthStep, record),
                    "medium"));
            // Load low values
            lowValues.add(mGrowthManager.getStandardValue(growthType,
                    getDaysSinceBirth(i * monthStep, record),
                    "low"));
        }

        // With the birthday flag set the chart records are not added, so the points come only from
        // the filtered past records.
        if (!withBirthday) {
            allRecords.addAll(currentRecords);
        }

        Logger.e("GrowthTrace", "==== allRecordsList = " + allRecords.size());

        for (int i = 0; i < allRecords.size(); i++) {
            GrowthModel currentRecord = allRecords.get(i);
            double value = 0d;
            // An unknown growthType leaves value at 0, so no points are added.
            switch (growthType) {
                case TYPE_HEIGHT:
                    value = currentRecord.getHeight();
                    break;
                case TYPE_WEIGHT:
                    value = currentRecord.getWeight();
                    break;
                case TYPE_HEAD:
                    value = currentRecord.getHead();
                    break;
                default:
                    break;
            }
            // Values of zero or below are treated as missing and produce no point, so dataPoints
            // can be shorter than allRecords and its indexes need not line up with x labels.
            if (value > 0) {
                if (withBirthday) {
                    dataPoints.add(new DataPoint((float) value, currentRecord.isToday(), currentRecord));
                } else {
                    dataPoints.add(new DataPoint((float) value, currentRecord.isToday()));
                }
            }
        }

        // Only writes the birthday to the log; no chart state changes.
        if (withBirthday) {
            logBabyBirthday();
        }


        long endTime = System.currentTimeMillis();
        Logger.log(TAG, "setupXAxisLabel() use "
                + (endTime - beginTime) + " milliseconds!");
    }

    private void logBabyBirthday() {
        Calendar babyBirthday = getBabyBirthday();
        String dateString = dateFormat.format(babyBirthday.getTime());
        Logger.e("GrowthTrace", "===  babyBirthday == " + dateString);
    }

    private Calendar getBabyBirthday() {
        // Hour, minute and second are cleared, but milliseconds are left as they are.
        Calendar babyBirthday = CalendarController.getInstance().getBabyAgeHelper().getBirthday();
        babyBirthday.set(Calendar.HOUR_OF_DAY, 0);
        babyBirthday.set(Calendar.MINUTE, 0);
        babyBirthday.set(Calendar.SECOND, 0);
        return babyBirthday;
    }

    /**
     * Check if this date falls within the range [from, to)
     *
     * @param {Calendar} date - date
     * @param {Calendar} from - range start date
     * @param {Calendar} to - range end date
     */
    public boolean isDateInRange(Calendar date, Calendar from, Calendar to) {
        boolean result = false;
        if (date != null && from != null && to != null) {
            // Each Calendar is normalised to the start of its day, so only calendar days count: a
            // date on the same day as to is outside the range, and one on the same day as from is
            // inside. Any null argument gives false.
            date = CalendarHelper.startOfDay(date);
            from = CalendarHelper.startOfDay(from);
            to = CalendarHelper.startOfDay(to);
            long dateMillis = date.getTimeInMillis();
            if (from.getTimeInMillis() <= dateMillis
                    && to.getTimeInMillis() > dateMillis) {
                result = true;
            }
        }
        return result;
    }

    private void computeBoundaryCounts() {
        Calendar now = Calendar.getInstance();
        Calendar babyBirthday = getBabyBirthday();
        int size = allRecords.size();
        int boundarySize = boundaries.size();
        // Range i runs from boundary i-1 (or from the birthday when i is 0) up to boundary i,
        // exclusive. Example: a birthday on day 0 with boundaries on days 30 and 60 gives ranges
        // [0,30) and [30,60), and a record on day 30 counts only in the second range.
        for (int i = 0; i < boundarySize; i++) {
            Calendar minCalendar = i == 0 ? babyBirthday : boundaries.get(i - 1);
            Calendar maxCalendar = boundaries.get(i);

            Logger.e("GrowthTrace", "===  minCalendar == " + dateFormat.format(minCalendar.getTime()));
            Logger.e("GrowthTrace", "===  maxCalendar == " + dateFormat.format(maxCalendar.getTime()));

            int count = 0;
            for (int j = 0; j < size; j++) {
                GrowthModel dataPoint = allRecords.get(j);

                // Each record gets a fresh clone of the current time, which is then set to its
                // seconds timestamp.
                Calendar cal = (Calendar) now.clone();
                cal.setTimeInMillis(dataPoint.getCalendar() * 1000L);

                Logger.e("GrowthTrace", "===  这个点的时间 == " + dateFormat.format(cal.getTime()));
                if (isDateInRange(
                        cal, minCalendar, maxCalendar
                )) {
                    count++;
                }
            }
            Logger.e("GrowthTrace", "=== 第 " + i + " 区间的个数 === " + count);

            // Only non-empty ranges are stored, keyed by the same Calendar object that is held in
            // boundaries.
            if (count > 0) {
                boundaryCounts.put(maxCalendar, count);
            }
        }
    }

    /**
     * Returns the count of the first boundary, in list order, for which dayDifference from the
     * record's date is positive. When no boundary matches, the record's own Calendar is used as
     * the key.
     */
    private int getCountForModel(GrowthModel model) {
        Calendar cal = (Calendar) Calendar.getInstance().clone();
        cal.setTimeInMillis(model.getCalendar() * 1000L);
        for (Calendar boundary : boundaries) {
            if (CalendarHelper.dayDifference(cal, boundary) > 0) {
                return boundaryCounts.get(boundary);
            }
        }
        return boundaryCounts.get(cal);
    }

    /**
     * Uses the same search as getCountForModel but returns the matching boundary, or the record's
     * own Calendar when no boundary matches.
     */
    private Calendar findNextBoundary(GrowthModel model) {
        Calendar cal = (Calendar) Calendar.getInstance().clone();
        cal.setTimeInMillis(model.getCalendar() * 1000L);
        for (Calendar boundary : boundaries) {
            if (CalendarHelper.dayDifference(cal, boundary) > 0) {
                cal = boundary;
                break;
            }
        }
        return cal;
    }

    /**
     * Inner class to define data point
     */
    private class DataPoint {
        /**
         * Value of this point
         */
        private float value;
        /**
         * Flag to mark if this point represent current date
         */
        private boolean today;
        /**
         * Set only by the three-argument constructor, which loadChartData uses when withBirthday
         * is set; otherwise it stays null.
         */
        private GrowthModel model;

        DataPoint(float value, boolean today) {
            this.value = value;
            this.today = today;
        }

        DataPoint(float value, boolean today, GrowthModel model) {
            this(value, today);
            this.model = model;
        }

        public GrowthModel getModel() {
            return model;
        }


        public float getValue() {
            return value;
        }

        public boolean isToday2() {
            return today;
        }
    }

    /**
     * Get the past days between the date specified by an offset(within month)
     * and baby's birthday
     *
     * @param offset       - offset in month
     * @param currentModel - record at this position (unused)
     * @return days between given date and baby's birthday
     */
    private int getDaysSinceBirth(int offset, GrowthModel currentModel) {
        // Both this and getBabyBirthday() read the birthday from getBabyAgeHelper(), but only
        // getBabyBirthday() has its time of day cleared.
        Calendar birthday = CalendarController.getInstance().getBabyAgeHelper().getBirthday();

        // Calendar.add moves by calendar months and clamps to the last day of the target month, so
        // an offset of 1 from a birthday on the 31st lands on the 30th when the next month has 30
        // days. DateUtil.getPeriod then counts the gap as a days-only period.
        Calendar mentruationDate = (Calendar) birthday.clone();
        mentruationDate.add(Calendar.MONTH, offset);

        return DateUtil.getPeriod(birthday,
                mentruationDate, PeriodType.days()).getDays();
    }

    /**
     * Get an x-axis label for a date specified by an offset(within month)
     *
     * @param offset - offset in month
     * @param isToday - flag to indicate if the given date is today
     * @return the x-axis label
     */
    private String getAxisLabel(int offset, boolean isToday) {
        String label = "";
        // Offset 0 always reads as birth, even when isToday is set. The month text is offset times
        // monthStep, so when loadChartData passes index 3 at a step of 2, the label is 6 months.
        if (offset == 0) {
            label = "出生";
        } else if (isToday) {
            label = "今天";
        } else {
            label = offset * monthStep + "月";
        }
        return label;
    }

    /**
     * 返回x轴位置对应的label
     *
     * @param listSize 加上宝宝出生前数据源的个数
     */
    private String getAxisLabelFor(int i, int listSize) {
        String label = "";
        // Position listSize is kept for the today label, so later positions subtract one. With
        // listSize 3 and a step of 1, the labels are birth, 1 month, 2 months, today, and then 3
        // months at position 4.
        if (i == 0) {
            label = "出生";
        } else if (i < listSize) { // 非"出生"和"今天"的情况
            label = i * monthStep + "月";
        } else if (i == listSize) { // "今天"情况
            label = "今天";
        } else {
            label = (i - 1) * monthStep + "月";
        }
        return label;
    }

    /**
     * Reset data
     */
    public void clearData() {
        // These lists exist only after the first configure, so calling this method earlier fails
        // on null; refresh then replaces them with newly built lists.
        xLabels.clear();
        dataPoints.clear();
        highValues.clear();
        mediumValues.clear();
        lowValues.clear();
        refresh();
    }

    public List<String> getXLabels() {
        return xLabels;
    }

    public List<Float> getCopiedValues() {
        List<Float> copied = new ArrayList<Float>();
        // Builds a new list of point values in allRecords order; changes to it do not affect
        // dataPoints.
        for (DataPoint point : dataPoints) {
            copied.add(point.getValue());
        }
        return copied;
    }

    public float getUpperBound() {
        return upperBound;
    }

    public float getLowerBound() {
        return lowerBound;
    }


    /** get latest growth record */
    public GrowthModel getLatestRecord() {
        return mGrowthManager.getLatestRecord();
    }

    /** return latest growth height record */
    public double getLatestHeight() {
        return mGrowthManager.getLatestHeight();
    }

    /** return latest growth weight record */
    public double getLatestWeight() {
        return mGrowthManager.getLatestWeight();
    }

    /** return latest growth head record */
    public double getLatestHead() {
        return mGrowthManager.getLatestHead();
    }


    /**
     * return growth status label
     *
     * @return string
     */
    public String getStatusSummary() {
        String result = "";
        // Uses the latest values rather than a record count: if all three are exactly 0, there are
        // counted as no records.
        if (isNoRecords()) {
            result = "无";
        } else {
            GrowthModel.Status height = mGrowthManager.getHeightStatus();
            GrowthModel.Status weight = mGrowthManager.getWeightStatus();
            GrowthModel.Status head = mGrowthManager.getHeadStatus();
            // The healthy label needs each of the three statuses to be NORMAL or NOT_RECORDED; any
            // other status, such as LOW or HIGH, gives the attention label.
            if ((height.equals(GrowthModel.Status.NORMAL) || height
                    .equals(GrowthModel.Status.NOT_RECORDED))
                    && (weight.equals(GrowthModel.Status.NORMAL) || weight
                    .equals(GrowthModel.Status.NOT_RECORDED))
                    && (head.equals(GrowthModel.Status.NORMAL) || head
                    .equals(GrowthModel.Status.NOT_RECORDED))) {
                result = "健康";
            } else {
                result = "注意";
            }
        }
        return result;
    }

    /**
     * Returns true if no records exist
     *
     * @return boolean
     */
    public boolean isNoRecords() {
        return 0d == getLatestHeight() && 0d == getLatestWeight()
                && 0d == getLatestHead();
    }

    public String getHeightStatusText() {
        return getHeightStatusLabel(mGrowthManager.getHeightStatus());
    }

    public String getHeightStatusLabel(GrowthModel.Status status) {
        String label;
        // Only LOW and HIGH have text; every other status gives an empty string. The weight and
        // head versions below use the same mapping with their own wording.
        switch (status) {
            case LOW:
                label = "略矮";
                break;
            case HIGH:
                label = "略高";
                break;
            default:
                label = "";
                break;
        }
        return label;
    }

    public String getWeightStatusText() {
        return getWeightStatusLabel(mGrowthManager.getWeightStatus());
    }

    public String getWeightStatusLabel(GrowthModel.Status status) {
        String label;
        switch (status) {
            case LOW:
                label = "略轻";
                break;
            case HIGH:
                label = "略重";
                break;
            default:
                label = "";
                break;
        }
        return label;
    }

    public String getHeadStatusText() {
        return getHeadStatusLabel(mGrowthManager.getHeadStatus());
    }

    public String getHeadStatusLabel(GrowthModel.Status status) {
        String label;
        switch (status) {
            case LOW:
                label = "略小";
                break;
            case HIGH:
                label = "略大";
                break;
            default:
                label = "";
                break;
        }
        return label;
    }

    public GrowthModel.Status getHeightStatus() {
        return mGrowthManager.getHeightStatus();
    }

    public GrowthModel.Status getWeightStatus() {
        return mGrowthManager.getWeightStatus();
    }

    public GrowthModel.Status getHeadStatus() {
        return mGrowthManager.getHeadStatus();
    }

    public List<GrowthModel> getAllRecords() {
        return mGrowthManager.getAllRecords();
    }

    public boolean hasHeightRecords() {
        // Scans the manager's records and returns at the first positive height; heights of zero or
        // below are treated as missing.
        for (GrowthModel g : mGrowthManager.getAllRecords()) {
            if (g.getHeight() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasWeightRecords() {
        for (GrowthModel g : mGrowthManager.getAllRecords()) {
            if (g.getWeight() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasHeadRecords() {
        for (GrowthModel g : mGrowthManager.getAllRecords()) {
            if (g.getHead() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isAbnormal(GrowthModel.Status status) {
        boolean result = false;
        // A null status also counts as abnormal, because it matches neither value.
        if (status != GrowthModel.Status.NORMAL
                && status != GrowthModel.Status.NOT_RECORDED) {
            result = true;
        }
        return result;
    }

    public String getOverallSummary() {
        String result = "";
        // Emptiness is judged by record count here, unlike getStatusSummary, which checks the
        // latest values.
        if (getAllRecords().size() == 0) {
            result = "成长曲线";
        } else {
            GrowthModel.Status height = getHeightStatus();
            GrowthModel.Status weight = getWeightStatus();
            GrowthModel.Status head = getHeadStatus();
            boolean isAbnormal = false;
            // The healthy text is chosen directly only when all three statuses are NORMAL.
            // Otherwise the first abnormal status, checked in the order height, weight, head,
            // decides the text, and later ones are not reported. Example: height NOT_RECORDED with
            // weight HIGH gives the weight prefix plus the heavy label. If none is abnormal, a mix
            // of NORMAL and NOT_RECORDED still reads as healthy.
            if (height == GrowthModel.Status.NORMAL
                    && weight == GrowthModel.Status.NORMAL
                    && head == GrowthModel.Status.NORMAL) {
                result = "宝宝健康";
            } else {
                if (isAbnormal(height)) {
                    result = "身高" + getHeightStatusLabel(height);
                    isAbnormal = true;
                } else if (isAbnormal(weight)) {
                    result = "体重" + getWeightStatusLabel(weight);
                    isAbnormal = true;
                } else if (isAbnormal(head)) {
                    result = "头围" + getHeadStatusLabel(head);
                    isAbnormal = true;
                }
                if (!isAbnormal) {
                    result = "宝宝健康";
                }
            }
        }
        return result;
    }
}
