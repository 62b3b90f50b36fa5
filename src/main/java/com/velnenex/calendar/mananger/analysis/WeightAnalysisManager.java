/*
 * Derives weight views from the day records of the CalendarController singleton: a filtered weight
 * list with BMI labels, a first-record BMI string, a header array of texts and a status code, and
 * a daily chart series running from sixty days ago to today. Every BMI is weight divided by the
 * square of the height field, which initHeight reads from the controller config. In pregnancy mode
 * the records are split by their day count against the pregnancy calendar. getWeightAnalysisStatus
 * also stores the two records it compares in afterRecord and beforeRecord, which the getters
 * return later. The list-based queries rebuild the weight list on every call rather than reading
 * weightRecords, and the methods at the end only forward to the ones above.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.app.common.util.DateUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.CalendarBaseManager;
import com.velnenex.calendar.mananger.RecordManager;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.RCVDataModel;
import com.velnenex.calendar.model.WeightAnalysisModel;
import com.velnenex.calendar.model.WeightRecordModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * MethodName：WeightAnalysisManager
 * Description：体重图
 */
public class WeightAnalysisManager extends CalendarBaseManager {
    private Context mContext;
    /**
     * Taken once from CalendarController.getInstance() in the constructor; config, mode and
     * pregnancy data are all read through it, except in getBodyHeight.
     */
    private CalendarController calendarController;
    /**
     * Only getWeightRecordList reads records through this; getWeightAnalysisData asks
     * calendarController for its record manager on each call instead.
     */
    private RecordManager recordController;
    /**memcache*/
    private List<WeightRecordModel> weightRecords;
    /**
     * Set only by getWeightAnalysisStatus in pregnancy mode: the first record whose day count
     * against the pregnancy calendar is negative. It is null until that call, and calls outside
     * pregnancy mode leave its last value in place.
     */
    private WeightRecordModel afterRecord;
    /**
     * Set alongside afterRecord: the record at index 0 of the weight list when that record's day
     * count is not negative, otherwise null.
     */
    private WeightRecordModel beforeRecord;
    /**
     * Config height divided by 100; a stored 160 gives 1.6, so 56 kg gives 56 / 2.56 = 21.875.
     * Zero or below means no height, and each BMI method then returns its unknown value.
     */
    private float height;
    /**体重的分析结果*/
    private Object[] cachedResult;
    /**
     * initHeight runs last, so height is set and both caches are cleared before any query.
     */
    public WeightAnalysisManager(Context context) {
        super(context);
        this.mContext = context;
        calendarController = CalendarController.getInstance();
        if (calendarController != null) {
            recordController    = calendarController.getRecordManager();
        }
        initHeight();
    }

    public WeightRecordModel getAfterRecord() {
        return afterRecord;
    }

    public WeightRecordModel getBeforeRecord() {
        return beforeRecord;
    }

    public void clearCache(){
        weightRecords = null;
        cachedResult  = null;
    }
    /****************************Section1 体重页面**********************************************/
    public List<WeightRecordModel> getWeightRecordList() {
        // Builds a fresh list in getRecords order on every call. Each kept entry gets a cloned
        // calendar, so later changes to it leave the source record untouched, plus the weight
        // string as mDuration, the label from getBmiLabel and the rounded BMI from getBmi; with no
        // height these are "-" and 0.
        Logger2.log("getRecordLists","recordController getWeightRecordLists");
        weightRecords = new ArrayList<>();
        weightRecords.clear();
        List<CalendarRecordModel> recordModals =  recordController.getRecords();
        int size = recordModals.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                // The && stops before parsing an empty string; a weight of "0" or a negative one
                // is left out.
                if (!StringUtils.isEmpty(recordModals.get(i).getmWeight())&&Double.parseDouble(recordModals.get(i).getmWeight())>0) {
                    WeightRecordModel weightRecordModel = new WeightRecordModel();
                    weightRecordModel.mStartCalendar = (Calendar) recordModals.get(i).getmCalendar().clone();
                    weightRecordModel.mDuration = recordModals.get(i).getmWeight();
                    weightRecordModel.mBMI = getBmiLabel(weightRecordModel.mDuration);
                    try {
                        weightRecordModel.BmiValue = getBmi(Float.parseFloat(weightRecordModel.mDuration));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    weightRecords.add(weightRecordModel);
                }
            }
        }

        return weightRecords;
    }

    public String getFirstBmi(){

        // Uses index 0 of the rebuilt list, the first record in getRecords order with a positive
        // weight. For 60 kg at 1.65 the quotient 22.038 is formatted as "22.0", parsed back and
        // concatenated to "22.0". No record, no height or any exception gives "无".
        List<WeightRecordModel> wts = getWeightRecordList();
        WeightRecordModel wt = null;
        try {
            if (wts.size()>0)
               wt =  wts.get(0);
            if (wt!=null) {
                String bmi = wt.mDuration;
                if (height <= 0)
                    return "无";
                else {
                    double res = Double.parseDouble(bmi) / (height * height);
                    return "" + Double.parseDouble(new DecimalFormat("#0.0").format(res));
                }
            }else
                return "无";
        } catch (Exception e) {
            return "无";
        }
    }

    public void initHeight() {
        // Height is read only here, so a config change reaches the BMI methods only after this
        // runs again.
        height = calendarController.getConfig().getHeight() / 100.0f;
        clearCache();
    }

    public String getHeightText(){
        if(hasHeight()){
            // Returns the raw config height, e.g. 160, not the divided field.
            return calendarController.getConfig().getHeight()+"";
        }else{
            return "0";
        }
    }

    public boolean hasHeight(){
        return height > 0;
    }

    public boolean isWeightRecordEmpty() {
        return getWeightRecordList().size() == 0;
    }

    public int getPregnancyStatus() {
        // The loop stops at the first record whose day count is negative, so afterFirst can only
        // be -1 or 0. It is -1 when the list is empty or index 0 is already negative. Counts [5,
        // 2, -3] give afterFirst 0 and beforeFirst 2, so 0; [-3, 4] give 1; [5, 2] give -1.
        // Outside pregnancy mode the result is always 0.
        if (calendarController.getModeManager().isPregnancyMode()) {
            Calendar cal = calendarController.getPregnancyManager().getPregnancyCalendar();
            List<WeightRecordModel> tempList = getWeightRecordList();
            int afterFirst = -1, beforeFirst = -1;
            for (int i = 0; i < tempList.size(); i++) {
                int dayFarmMens = CalendarHelper.daysBetween(cal, tempList.get(i).mStartCalendar);
                if (dayFarmMens < 0) { // 这一天已经开始上次例假
                    beforeFirst = i;
                    break;
                }
                if (afterFirst == -1) {
                    afterFirst = i;
                }
            }

            if (afterFirst == -1) {
                return 1;
            } else if (beforeFirst == -1)
                return -1;

            return 0; // 正常
        } else {
            return 0; //正常
        }
    }
    /**
     * 根据体重数据判断，返回 [文案, 文案, 图标, 状态]
     * 状态：
     * 1. 偏瘦
     * 2. 身材良好
     * 3. 肥胖
     * 4~7. 孕期按孕前BMI分级
     * 0. 其他
     */
    public Object[] getWeightAnalysisStatus() {
        // obj holds two texts, a drawable id and the status. obj[3] is written at the end on every
        // path, including after a caught exception.
        Object[] obj = new Object[4];
        int recordStatus = 0;
        if (calendarController.getModeManager().isPregnancyMode()) {
            // 分析的对比，怀孕后需要考虑月经记录
            Calendar cal = calendarController.getPregnancyManager().getPregnancyCalendar();
            List<WeightRecordModel> tempList = getWeightRecordList();
            int afterFirst = -1, beforeFirst = -1;
            afterRecord = null;
            beforeRecord = null;
            for (int i = 0; i < tempList.size(); i++) {
                WeightRecordModel itemWeightRecordModel = tempList.get(i);
                int dayFarmMens = CalendarHelper.daysBetween(cal, itemWeightRecordModel.mStartCalendar);
                if (dayFarmMens < 0) { // 这一天已经开始上次例假
                    // afterRecord takes the first record dated before the pregnancy calendar, and
                    // beforeRecord takes the first dated on or after it. Both fields are reset
                    // first, so each is null when nothing matches now.
                    afterRecord = itemWeightRecordModel;
                    beforeFirst = i;
                    break;
                }
                if (afterFirst == -1) {
                    afterFirst = i;
                }
            }

            if (afterFirst != -1) {
                beforeRecord = tempList.get(afterFirst);
            }
            // Both indices stay -1 only for an empty list, since index 0 always sets one of them.
            if (afterFirst == -1 && beforeFirst == -1) {
                obj[0] = "怀孕后增重未知"; // 文案
                obj[1] = ""; // 文案
                obj[2] = R.drawable.trans;
            } else if (beforeFirst == -1) {
                obj[0] = "怀孕前体重未知";
                obj[1] = "";
                obj[2] = R.drawable.trans;
            } else if (afterFirst == -1) {
                obj[0] = "怀孕后体重未知";
                obj[1] = "";
                obj[2] = R.drawable.trans;
            } else {
                float beforeVal = tempList.get(beforeFirst).getDuration();
                float afterVal = tempList.get(afterFirst).getDuration();
                // afterFirst is index 0 and beforeFirst the first negative record, so the change
                // is index 0 minus that record. For 58.4 and 55 this is about 3.4, a gain. For
                // 55.3 and 55 it is 0.3, which lies in the open range -1 to 1 and gets a literal
                // "0" put before the formatted value. Zero counts as a gain.
                float floatVal = afterVal - beforeVal;
                if (floatVal > -1 && floatVal < 1) {
                    obj[0] = floatVal >= 0 ? "孕期已增重" + "0" + ActivityNavigator.formatFloat(floatVal) + "kg" : "孕期已减重" + "0" + ActivityNavigator.formatFloat(Math.abs(floatVal)) + "kg";
                } else {
                    obj[0] = floatVal >= 0 ? "孕期已增重" + ActivityNavigator.formatFloat(floatVal) + "kg" : "孕期已减重" + ActivityNavigator.formatFloat(Math.abs(floatVal)) + "kg";
                }
                obj[2] = R.drawable.trans;
                if (height <= 0) {
                    obj[1] = "";
                } else {
                    // BMI uses beforeVal, rounded to one decimal: 55 kg at 1.60 gives 21.48, then
                    // 21.5, so status 5. After rounding no value lies between 23.9 and 24 or
                    // between 26.9 and 27, so one branch always applies.
                    double res = beforeVal / (height * height);
                    double bmi = Double.parseDouble(new DecimalFormat("#0.0").format(res));
                    if (bmi < 18.5) {
                        obj[1] = "孕期宜增重12~15kg"; // 文案
                        recordStatus = 4;
                    } else if (bmi <= 23.9 && bmi >= 18.5) {
                        obj[1] = "孕期宜增重10~12kg"; // 文案
                        recordStatus = 5;
                    } else if (bmi <= 26.9 && bmi >= 24) {
                        obj[1] = "孕期宜增重7~10kg"; // 文案
                        recordStatus = 6;
                    } else if (bmi >= 27) {
                        obj[1] = "孕期宜增重<6kg"; // 文案
                        recordStatus = 7;
                    }
                }
            }
        } else {
            // Outside pregnancy mode only index 0 of the list is rated.
            List<WeightRecordModel> wts = getWeightRecordList();
            if (wts.size() > 0) {
                // A parse failure is swallowed here, leaving both texts and the drawable null and
                // the status 0.
                try {
                    if (height <= 0) {
                        obj[0] = "身材状况未知";
                        obj[1] = "身材状况未知";
                        obj[2] = R.drawable.trans;
                    } else {
                        String bmi = wts.get(0).mDuration;
                        double res = Double.parseDouble(bmi) / (height * height);
                        double bmi_res = Double.parseDouble(new DecimalFormat("#0.0").format(res));
                        // Status codes here are 1, 2, 0 and 3; the 24.0 to 26.9 band sets texts
                        // but leaves status 0. They differ from getBmiStatus codes, where 1 is
                        // standard and 2 is thin.
                        if (bmi_res < 18.5) {
                            // 偏瘦
                            obj[0] = "身材偏瘦";
                            recordStatus = 1;
                            obj[1] = "再肉一点气色多一些哦~"; // 文案
                            obj[2] = R.drawable.trans;
                            recordStatus = 1;
                        } else if (bmi_res <= 23.9) {
                            obj[0] = "身材保持良好";
                            recordStatus = 2;
                            obj[1] = "哇哦！你简直是魔鬼身材！"; // 文案
                            obj[2] = R.drawable.trans;
                            recordStatus = 2;
                        } else if (bmi_res <= 26.9) {
                            obj[0] = "身材偏胖";
                            obj[1] = "小心漂亮衣服穿不下咯~"; // 文案
                            obj[2] = R.drawable.trans;
                        } else {
                            obj[0] = "身材肥胖";
                            recordStatus = 3;
                            obj[1] = "注意肉肉蹉跎成伤悲咯~"; // 文案
                            obj[2] = R.drawable.trans;
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                obj[0] = "身材状况未知";
                obj[1] = "身材状况未知";
                obj[2] = R.drawable.trans;
            }
        }
        obj[3] = recordStatus;
        // The same array is kept and returned, so a caller's changes to it also show in
        // cachedResult until clearCache or the next call replaces it.
        cachedResult = obj;
        return cachedResult;
    }

    private String getBmiLabel(String weight){
        // Maps getBmiStatus codes to labels: 0 gives "-", 1 standard, 2 thin, 3 overweight, 4
        // obese. getBmiStatus only returns 0 to 4, so the empty default is never returned.
        int diff = getBmiStatus(Float.parseFloat(weight));
        String value = "";
        switch (diff){
            case 0:
                value = "-";
                break;
            case 1:
                value = "标准";
                break;
            case 2:
                value = "偏瘦";
                break;
            case 3:
                value = "偏胖";
                break;
            case 4:
                value = "肥胖";
                break;
        }
        return value;
    }

    /**
     * 根据BMI判断体重状态
     */
    public int getBmiStatus(float weight) {
        // Works on the BMI already rounded by getBmi. The >=27 test comes before the fall-through,
        // so 24.3 ends in 3 and 27.0 in 4, while 23.9 is still 1.
        int recordStatus = 0;
        if (height <= 0) {
            recordStatus = 0;
        } else {
            float bmi = getBmi(weight);
            if (bmi < 18.5) {
                recordStatus = 2; // 偏瘦
            } else if (bmi >= 18.5 && bmi <= 23.9) {
                recordStatus = 1;// 标准
            } else if(bmi>=27) {
                recordStatus = 4; //肥胖
            }else{
                recordStatus = 3; // 偏胖
            }
        }
        return recordStatus;
    }
    /**
     * 保留一位小数
     */
    public float getBmi(float weight){
        // Divides in float, then rounds half up to one decimal through BigDecimal; 60 kg at 1.65
        // gives 22.038, returned as 22.0. The zero for no height is never rated by getBmiStatus,
        // which checks height first.
        if (height <= 0) {
            return 0;
        } else {
            BigDecimal bmi = new BigDecimal (weight / (height * height));
            return bmi.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        }
    }
    /**
     * 体重分析
     */
    public RCVDataModel getWeightAnalysisData(Context context) {
        // Builds one chart point per day from sixty days ago through today. Days with a weight use
        // it; empty days carry the previous point's value, or before any point the seed record's
        // weight, and are flagged empty. A lone point is padded to two, then all are copied into
        // parallel arrays with their min and max. Any exception is printed and the model returned
        // as far as it was filled.
        RCVDataModel rcvDataModel = new RCVDataModel();
        try {
            List<WeightAnalysisModel> weightCache = new ArrayList<>();
            Calendar cal = null;
            if (calendarController.getModeManager().isPregnancyMode()) {// 怀孕后状态
                // cal stays null outside pregnancy mode; each use below sits under a
                // pregnancy-mode check.
                cal = calendarController.getPregnancyManager().getPregnancyCalendar();
            }
            // 获取60天的数据
            Calendar now = (Calendar) Calendar.getInstance().clone();
            Calendar startDate = (Calendar) now.clone();
            // startDate keeps the current time of day, shifted back 60 days.
            startDate.add(Calendar.DAY_OF_YEAR, -(60));
            Logger2.log("getRecordLists","recordController getWeightAnalysisList");
            List<CalendarRecordModel> recordModals =  calendarController.getRecordManager().getRecords();
            if (recordModals == null||recordModals.size()==0){
                return rcvDataModel;
            }
            CalendarRecordModel lastRecordModal = null;
            int lastDiff = 0;
            // lastRecordModal is the latest record dated before the window with a non-empty
            // weight. It seeds days before the first real point in the window.
            for (int i=recordModals.size()-1;i>=0;i--){//倒序 最新值
                CalendarRecordModel thisDay = recordModals.get(i);
                if(StringUtils.isEmpty(thisDay.getmWeight()))continue;
                int diff = CalendarHelper.dayDifference(thisDay.getmCalendar(), startDate);
                // Only positive differences count, and a later candidate replaces the kept one
                // only with a strictly smaller difference, so among equal differences the one met
                // first in this reverse walk, the higher index, stays.
                if (diff <= 0 || (lastRecordModal != null && diff >= lastDiff)) continue;
                lastDiff = diff;
                lastRecordModal = thisDay;
            }

            // The loop runs dis + 1 times, today included; a difference of 60 gives 61 days.
            int dis = CalendarHelper.dayDifference(startDate, Calendar.getInstance());
            for (int i=0;i<=dis;i++){
                Calendar thisDay = (Calendar) startDate.clone();
                thisDay.add(Calendar.DAY_OF_YEAR, i);
                CalendarRecordModel point = null;
                // Each day scans every record, so the work grows as days times records. Only
                // emptiness is checked, unlike getWeightRecordList, so a stored "0" still becomes
                // a point; the first matching record wins.
                for (CalendarRecordModel calendarRecordModel : recordModals) {
                    if(!CalendarHelper.isSameCalendarDate(calendarRecordModel.getmCalendar(), thisDay)){
                        continue;
                    }
                    if(StringUtils.isEmpty(calendarRecordModel.getmWeight())){//判空
                        continue;
                    }
                    point = calendarRecordModel;
                    break;
                }
                if(point!=null){
                    WeightAnalysisModel model = new WeightAnalysisModel();
                    model.values = StringUtils.toFloat(point.getmWeight());
                    // Labels are month/day without padding, e.g. "3/7".
                    model.lables = DateFormatter.getInstance().format("M/d", point.getmCalendar().getTime());
                    model.week_day = DateUtils.getWeekDay(point.getmCalendar());
                    model.timestamp = point.getmCalendar().getTimeInMillis();
                    model.booleansEmpty = false;//有记录
                    if (calendarController.getModeManager().isPregnancyMode()){
                        // A day count of zero or more from the pregnancy calendar gets the after
                        // text, a negative one the before text.
                        if (CalendarHelper.dayDifference(cal, point.getmCalendar()) >= 0)
                            model.des = context.getString(R.string.weight_preg_after);
                        else
                            model.des = context.getString(R.string.weight_preg_before);
                    }
                    weightCache.add(model);
                }else{
                    WeightAnalysisModel model;
                    int siz = weightCache.size();
                    // With no earlier point in the window, the last known weight is shown and
                    // flagged empty. If no record before the window has a weight, these days are
                    // skipped entirely.
                    if(siz==0 && lastRecordModal!=null){
                        model = new WeightAnalysisModel();//前面的都没数据 取之前最近的值
                        model.values = StringUtils.toFloat(lastRecordModal.getmWeight());
                        model.lables = DateFormatter.getInstance().format("M/d", thisDay.getTime());
                        model.week_day = DateUtils.getWeekDay(thisDay);
                        model.timestamp = thisDay.getTimeInMillis();
                        model.booleansEmpty = true;
                        if (calendarController.getModeManager().isPregnancyMode()){
                            // The description follows the date of the carried record, not of the
                            // day being filled.
                            if (CalendarHelper.dayDifference(cal, lastRecordModal.getmCalendar()) >= 0)
                                model.des = context.getString(R.string.weight_preg_after);
                            else
                                model.des = context.getString(R.string.weight_preg_before);
                        }
                        weightCache.add(model);
                    }else if(siz>0){
                        // Repeats the last point's value, whether that point was real or itself
                        // carried.
                        WeightAnalysisModel preModel = weightCache.get(siz-1);
                        float preValue = preModel.values;//拿到前一个值
                        model = new WeightAnalysisModel();
                        model.values = preValue;
                        model.lables = DateFormatter.getInstance().format("M/d", thisDay.getTime());
                        model.week_day = DateUtils.getWeekDay(thisDay);
                        model.timestamp = thisDay.getTimeInMillis();
                        model.booleansEmpty = true;
                        if (calendarController.getModeManager().isPregnancyMode()){
                            if (CalendarHelper.dayDifference(cal, thisDay) >= 0)
                                model.des = context.getString(R.string.weight_preg_after);
                            else
                                model.des = context.getString(R.string.weight_preg_before);
                        }
                        weightCache.add(model);
                    }
                }
            }
            int size = weightCache.size();
            // A single point is padded with a copy dated one day earlier, so the chart always gets
            // at least two points when any exist. The copy's label follows its own date.
            if(size==1){//只有一个值
                WeightAnalysisModel preModel = weightCache.get(0);//拿到那个值
                long tt = preModel.timestamp;
                Calendar fir = Calendar.getInstance();
                fir.setTimeInMillis(tt);
                fir.add(Calendar.DAY_OF_YEAR,-1);
                WeightAnalysisModel model = new WeightAnalysisModel();
                model.values = preModel.values;
                model.lables = DateFormatter.getInstance().format("M/d", fir.getTime());
                model.week_day = DateUtils.getWeekDay(fir);
                model.timestamp = fir.getTimeInMillis();
                model.booleansEmpty = true;
                if (calendarController.getModeManager().isPregnancyMode()){
                    if (CalendarHelper.dayDifference(cal, fir) >= 0)
                        model.des = context.getString(R.string.weight_preg_after);
                    else
                        model.des = context.getString(R.string.weight_preg_before);
                }
                weightCache.add(0,model);
                size = 2;
            }
            // With size 0 every array is empty, minValue stays 100 and maxValue stays 0.
            rcvDataModel.booleansEmpty = new Boolean[size];
            rcvDataModel.lables = new String[size];
            rcvDataModel.values = new Float[size];
            rcvDataModel.week_day = new String[size];
            rcvDataModel.timestamp = new long[size];
            rcvDataModel.weightDes = new String[size];
            rcvDataModel.unit = "KG";
            rcvDataModel.circleUnit = "日";
            float max = 0.0f;
            float min = 100.f;
            for (int i=0;i<size;i++){
                WeightAnalysisModel each = weightCache.get(i);
                rcvDataModel.booleansEmpty[i]=each.booleansEmpty;
                rcvDataModel.lables[i] = each.lables;
                rcvDataModel.values[i] = each.values;
                if(each.values>max){
                    max = each.values;
                }
                // i == 0 seeds min with the first value, so the start of 100 only survives an
                // empty series; max starts at 0 and rises with any positive value.
                if(i==0||each.values<min){
                    min = each.values;
                }
                rcvDataModel.week_day[i] = each.week_day;
                rcvDataModel.timestamp[i] = each.timestamp;
                rcvDataModel.weightDes[i] = each.des;
            }

            rcvDataModel.minValue = min;
            rcvDataModel.maxValue = max;
            return rcvDataModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rcvDataModel;
    }

    // The names the analysis screens use for the methods above.

    public void clearRecordCache() {
        clearCache();
    }

    public RCVDataModel getChartData(Context context) {
        return getWeightAnalysisData(context);
    }

    public WeightRecordModel getCurrentWeightRecord() {
        // Returns beforeRecord as the last pregnancy-mode getWeightAnalysisStatus call left it,
        // null before any such call.
        return getBeforeRecord();
    }

    public WeightRecordModel getPrePregnancyWeightRecord() {
        // Returns afterRecord, which only getWeightAnalysisStatus sets.
        return getAfterRecord();
    }

    public List<WeightRecordModel> getWeightRecords() {
        return getWeightRecordList();
    }

    public boolean isDataEmpty() {
        return isWeightRecordEmpty();
    }

    public String getBmiValue() {
        return getFirstBmi();
    }

    public Object[] getHeadData() {
        // Each call recomputes the header and overwrites afterRecord and beforeRecord.
        return getWeightAnalysisStatus();
    }

    public int getSection(Float weight) {
        // Returns getBmiStatus codes, where 1 is standard and 2 thin, not the header status codes.
        return getBmiStatus(weight);
    }

    public Object[] getHeaderTexts() {
        // Same computation as getHeadData, with the same overwriting of the stored records.
        return getWeightAnalysisStatus();
    }

    public String getBmi() {
        return getFirstBmi();
    }

    /** 0 normal; in pregnancy mode 1 without a weight since the pregnancy began, -1 without one before it. */
    public int getEmptyState() {
        return getPregnancyStatus();
    }

    /** The latest weight recorded before the pregnancy began. */
    public WeightRecordModel getDurationRecord() {
        // afterRecord is only set by getWeightAnalysisStatus, so that call must come first.
        return getAfterRecord();
    }

    /** The latest weight recorded since the pregnancy began. */
    public WeightRecordModel getWeightRecord() {
        return getBeforeRecord();
    }

    public String getBodyHeight() {
        // Reads getUserHeight2 through a fresh getInstance call rather than the stored controller,
        // and unlike getHeightText it does not check hasHeight.
        return String.valueOf(CalendarController.getInstance().getConfig().getUserHeight2());
    }
}
