/*
 * Keeps a baby's height, weight and head-size records in step between the local store behind
 * GrowthManager and the server, and turns them into chart series. Save and update calls parse the
 * user's text on a local task, replace the record for that month, remember the last entered values
 * in LegacySpStore and then push the change over the network. Sync status is 0 for a fresh save
 * and 2 for an update, and records accepted by or received from the server are saved again with
 * status 1. setAnalysisType and resetChart rebuild the label, raw value, adjusted value and
 * standard band lists for one measure type, and the getters expose these lists until the next
 * rebuild. Network steps return at once when no connection is available.
 */
package com.velnenex.calendar.controller;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.util.DateUtils;
import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.mananger.GrowthManager;
import com.velnenex.calendar.message.LoadStateMessage;
import com.velnenex.calendar.model.GrowthHttpModel;
import com.velnenex.calendar.model.GrowthModel;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.NumberParseUtils;
import com.velnenex.period.base.api.ApiResponse;
import com.velnenex.period.base.controller.SyController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class GrowthController extends SyController {
    public static final String TAG = "GrowthController";
    @Inject
    GrowthManager mGrowthManager;

    /**
     * Number of x-axis points a chart aims for. When there are fewer stored records, extrapolated
     * dates pad the chart up to this count; when there are more, each record gets its own point.
     */
    public static final int POINT_COUNT = 7;
    /**
     * Measure selector for computeChartData and getUnit: 0 is height, 1 is weight and 2 is head
     * size. Any other value leaves every record's plotted value at 0.
     */
    public static final int TYPE_HEIGHT = 0;
    public static final int TYPE_WEIGHT = 1;
    public static final int TYPE_HEAD = 2;
    public static final int SAMPLE_COUNT = 7;

    /**
     * The chart series are replaced by computeChartData and stay null until it first runs.
     */
    private List<String> xLabels;
    private List<Float> heights;
    /**
     * Holds the same values as heights, except that non-zero values outside the standard band are
     * moved to one axis step beyond it.
     */
    private List<Float> adjustedHeights;
    /**
     * Upper and lower standard curve values, one per x label.
     */
    private List<Float> highValues;
    private List<Float> lowValues;
    /**
     * Largest high-curve value and smallest low-curve value of the current chart.
     */
    private float maxValue;
    private float minValue;
    /**
     * Reference date for the record window and for the cap on extrapolation. It holds the moment
     * of construction until setBirthDate is called.
     */
    private Calendar birthDate;
    private int analysisType;
    /**
     * Index of the largest raw value in heights, taking the last one on ties. It is -1 until a
     * chart with at least one record has been built.
     */
    private int maxIndex = -1;

    @Inject
    public GrowthController() {
        birthDate = Calendar.getInstance();
    }

    /**
     * Runs on a local task. It drops what deleteRecordInMonth matches for the timestamp, stores
     * the new record with sync status 0, posts a 1003 load-state event and uploads the record as a
     * one-element list. Empty text becomes 0, and a 0 is remembered as an empty last value instead
     * of "0.0". A parsed 75.5 is remembered as "75.5".
     */
    public void saveGrowthInfo(final long timestamp, final String heightText, final String weightText,
                               final String headText) {
        submitLocalTask("save-growth-info", new Runnable() {
            @Override
            public void run() {
                mGrowthManager.deleteRecordInMonth(timestamp);
                double height = StringUtils.isEmpty(heightText)
                        ? 0 : NumberParseUtils.parseLeadingNumber(heightText);
                double weight = StringUtils.isEmpty(weightText)
                        ? 0 : NumberParseUtils.parseLeadingNumber(weightText);
                double head = StringUtils.isEmpty(headText)
                        ? 0 : NumberParseUtils.parseLeadingNumber(headText);

                saveLastHeight(height == 0 ? "" :String.valueOf(height));
                saveLastWeight(weight == 0 ? "" :String.valueOf(weight));
                saveLastHeadSize(head == 0 ? "" :String.valueOf(head));
                GrowthModel growthModel = createGrowthModel(timestamp, height, weight, head, 0);
                // 0 marks a new local record. A successful upload saves a copy of it with status
                // 1.
                growthModel.setSyncStatus(0);
                mGrowthManager.saveRecord(growthModel);
                EventBus.getDefault().post(new LoadStateMessage(1003));
                List<GrowthModel> growthModels = new ArrayList<GrowthModel>();
                growthModels.add(growthModel);
                uploadGrowthRecords(growthModels);
            }
        });
    }
    /**
     * Parses and saves locally the same way as saveGrowthInfo, but marks the record with sync
     * status 2 and posts a 1002 event. Instead of uploading, it passes the record to
     * deleteGrowthRecord, which on server success saves a copy with status 1 and is_delete 1.
     */
    public void updateGrowthInfo(final long timestamp, final String heightText, final String weightText,
                               final String headText) {
        submitLocalTask("save-growth-info", new Runnable() {
            @Override
            public void run() {
                mGrowthManager.deleteRecordInMonth(timestamp);
                double height = StringUtils.isEmpty(heightText)
                        ? 0 : NumberParseUtils.parseLeadingNumber(heightText);
                double weight = StringUtils.isEmpty(weightText)
                        ? 0 : NumberParseUtils.parseLeadingNumber(weightText);
                double head = StringUtils.isEmpty(headText)
                        ? 0 : NumberParseUtils.parseLeadingNumber(headText);

                saveLastHeight(height == 0 ? "" :String.valueOf(height));
                saveLastWeight(weight == 0 ? "" :String.valueOf(weight));
                saveLastHeadSize(head == 0 ? "" :String.valueOf(head));
                GrowthModel growthModel = createGrowthModel(timestamp, height, weight, head, 0);
                growthModel.setSyncStatus(2);
                mGrowthManager.saveRecord(growthModel);
                EventBus.getDefault().post(new LoadStateMessage(1002));
                deleteGrowthRecord(growthModel);
            }
        });
    }



    /**
     * Copies is_delete as given; the caller sets the sync status.
     */
    private  GrowthModel createGrowthModel(long calendar, double height , double weight , double head , int is_delete ){
        GrowthModel item = new GrowthModel();
        item.setCalendar(calendar);
        item.setHeight(height);
        item.setWeight(weight);
        item.setHead(head);
        item.setIs_delete(is_delete);
        return item;
    }

    public List<GrowthModel> getGrowthModels() {
        return mGrowthManager.getAllRecords();
    }

    public GrowthModel getGrowthModel(Calendar calendar) {
        return mGrowthManager.getRecordForDate(calendar);
    }

    /**
     * Returns the chart window in days based on the age the helpers compute from the given
     * birthday: 30 below 3 months, 46 for 3 to 5 months, 60 for 6 to 11 months, and 180 from one
     * full year on. Any exception from the age helpers falls back to 30.
     */
    private int getChartDays(Calendar calendar) {
        int chartDays = 30;
        try {
            if (DateUtil.calculateAge(calendar).getYears() == 0) {
                int month = DateUtil.getAgeInMonths(calendar);
                if (month >=3) {
                    if (month >= 3 && month < 6) {
                        chartDays = 30 + 16;
                    } else if (month >= 6 && month < 12) {
                        chartDays = 30 + 30;
                    }
                }
            } else {
                chartDays = 30 + 30 * 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chartDays;
    }


    /**
     * Takes seconds since the epoch as text. It returns the fixed today label for today, unpadded
     * month/day for earlier days, and an empty string for any later time. Non-numeric text throws
     * NumberFormatException.
     */
    public String formatDateLabel(String millistimes) {
        String dateStr = "";
        Calendar today = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(millistimes) * 1000);
        if (DateUtils.isSameDay(today, calendar)) {
            dateStr = "今天";
        } else if (calendar.before(today)) {
            dateStr = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        }
        return dateStr;
    }

    /**
     * Returns the day number of a timestamp in seconds, counted from the birthday held by the baby
     * age helper and starting at 1 on the birth day. The birthday is moved to midnight
     * (milliseconds are kept), the gap is divided by 86,400,000 with truncation, and 1 is added.
     * For example, 2.5 days after birth midnight gives 2 + 1 = 3. Up to a day before that midnight
     * still gives 1, because the division truncates toward zero.
     */
    public static int getDaysSinceStart(long timesmap) {
        Calendar birthday = CalendarController.getInstance().getBabyAgeHelper().getBirthday();
        birthday.set(Calendar.HOUR_OF_DAY, 0);
        birthday.set(Calendar.MINUTE, 0);
        birthday.set(Calendar.SECOND, 0);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(timesmap * 1000);
        return (int) ((current.getTimeInMillis() - birthday.getTimeInMillis()) / 86400000 + 1);
    }


    /**
     * The three last-value pairs keep the most recent entry per measure under fixed keys; an empty
     * string means that measure was entered as empty or 0.
     */
    public void saveLastHeight(String data) {
        LegacySpStore.saveString("last_record_baby_height" , data);
    }

    public String getLastHeight() {
        return LegacySpStore.getString("last_record_baby_height");
    }

    public void saveLastWeight(String data) {
        LegacySpStore.saveString("last_record_baby_weight" , data);
    }

    public String getLastWeight() {
        return LegacySpStore.getString("last_record_baby_weight");
    }

    public void saveLastHeadSize(String data) {
        LegacySpStore.saveString("last_record_baby_headSize" , data);
    }

    public String getLastHeadSize() {
        return LegacySpStore.getString("last_record_baby_headSize");
    }


    public boolean hasGrowthRecord(long timestamp) {
        return mGrowthManager.hasRecordInMonth(timestamp);
    }

    /**
     * Optionally pulls server records first. It then uploads whatever getUnsyncedRecords returns
     * and passes every record from getSyncedRecords to deleteGrowthRecord.
     */
    public void refreshData(boolean isNeedRequest) {
        if (isNeedRequest) {
            requestGrowthRecords();
        }
        uploadGrowthRecords(mGrowthManager.getUnsyncedRecords());
        List<GrowthModel> hasSynced = mGrowthManager.getSyncedRecords();
        for (GrowthModel item : hasSynced) {
            deleteGrowthRecord(item);
        }
    }

    /**
     * Does nothing when offline. On a successful HTTP result with response code 0, it stores the
     * server records and posts a 1001 load-state event. A missing body or non-zero code is logged,
     * and a failed HTTP result is dropped without a log.
     */
    public void requestGrowthRecords() {
        if (!NetworkUtils.isNetworkAvailable(CalendarApp.getContext())) {
            return;
        }
        submitNetworkTask("request-growth-record", new AsyncRunnable() {
            @Override
            public void run() {
                HttpResult<ApiResponse> httpResult = mGrowthManager.fetchRecords(getHttpHelper());
                if (httpResult.isSuccess()) {
                    if (httpResult.getResult() == null || httpResult.getResult().code != 0) {
                        Logger2.d(TAG, "Upload chouchou error1: "
                                + (httpResult.getResult() == null ? null : httpResult.getResult().getMessage()));
                        return;
                    }
                    // Exceptions from saveServerRecords are caught here and only printed, and in
                    // that case the 1001 event is not posted.
                    try {
                        saveServerRecords(httpResult);
                        EventBus.getDefault().post(new LoadStateMessage(1001));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns at once for a null model or when offline. The request goes through
     * fetchRecordByDate. Only a success with code 0 saves a copy of the model with sync status 1
     * and is_delete forced to 1; on any other outcome the local record is left as it was.
     */
    private void deleteGrowthRecord(final GrowthModel model) {
        if (model == null || !NetworkUtils.isNetworkAvailable(CalendarApp.getContext())) {
            return;
        }
        submitNetworkTask("delete-growth-record", new AsyncRunnable() {
            @Override
            public void run() {
                HttpResult<ApiResponse> httpResult = mGrowthManager.fetchRecordByDate(getHttpHelper(), model);
                if (!httpResult.isSuccess() || httpResult.getResult() == null || httpResult.getResult().code != 0) {
                    return;
                } else {
                    GrowthModel item = createGrowthModel(model.getCalendar(), model.getHeight(), model.getWeight(),model.getHead(),model.getIs_delete());
                    item.setSyncStatus(1);
                    item.setIs_delete(1);
                    mGrowthManager.saveRecord(item);
                }
            }
        });
    }

    /**
     * Returns without a request for an empty list or when offline; records must not be null, since
     * its size is read first. On success with code 0, every sent record is saved again as a copy
     * with sync status 1, and then the response data is stored through saveServerRecords. Other
     * outcomes are only logged.
     */
    public void uploadGrowthRecords(final List<GrowthModel> records) {
        if (records.size() == 0) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(CalendarApp.getContext())) {
            return;
        }
        submitNetworkTask("post-growth-record", new AsyncRunnable() {
            @Override
            public void run() {
                HttpResult<ApiResponse> httpResult = mGrowthManager.uploadRecords(getHttpHelper(), records);
                if (httpResult.isSuccess()) {
                    if (httpResult.getResult() == null || httpResult.getResult().code != 0) {
                        Logger2.info(TAG, "Update growth record failed: "
                                + (httpResult.getResult() == null ? null : httpResult.getResult().getMessage()));
                    } else {
                        for (GrowthModel model : records) {
                            // A new model is built instead of changing the passed one, so the
                            // objects in the caller's list keep their old sync status.
                            GrowthModel item = new GrowthModel();
                            item.setCalendar(model.getCalendar());
                            item.setHeight(model.getHeight());
                            item.setWeight(model.getWeight());
                            item.setHead(model.getHead());
                            item.setIs_delete(model.getIs_delete());
                            item.setSyncStatus(1);
                            mGrowthManager.saveRecord(item);
                        }
                        saveServerRecords(httpResult);
                        Logger2.info(TAG, "Update growth record successed!");
                    }
                } else {
                    Logger2.info(TAG, "Update growth record failed cause of unknown reason!");
                }
            }
        });
    }

    /**
     * Expects the response data to be a JSON array of GrowthHttpModel, and each entry becomes a
     * local record with sync status 1. post_date is parsed with the pattern yy-MM-dd into
     * milliseconds and divided by 1000, so the calendar field holds seconds like the rest of this
     * class. Only the first entry's update_at is kept under growth-timestamp. An empty array saves
     * nothing and leaves that value unchanged.
     */
    private void saveServerRecords(HttpResult<ApiResponse> httpResult) {
        int index = 0;
        List<GrowthHttpModel> arrays = JSON.parseArray(httpResult.getResult().getData().toString(), GrowthHttpModel.class);
        for (GrowthHttpModel model : arrays) {
            GrowthModel item = new GrowthModel();
            item.setCalendar(DateUtil.parseTime(model.getPost_date(), "yy-MM-dd") / 1000);
            item.setHeight(model.data.getHeight());
            item.setWeight(model.data.getWeight());
            item.setHead(model.data.getHead());
            item.setIs_delete(model.getIs_delete());
            item.setSyncStatus(1);
            mGrowthManager.saveRecord(item);
            if (index == 0) {
                LegacySpStore.saveString("growth-timestamp", model.getUpdate_at());
            }
            index++;
        }
    }

    /**
     * Stores the caller's Calendar as given; computeChartData later replaces the field with
     * DateUtil.normalize of it.
     */
    public void setBirthDate(Calendar date) {
        birthDate = date;
    }

    /**
     * Stores the type and rebuilds every chart list for it on the calling thread before returning.
     */
    public void setAnalysisType(int type) {
        analysisType = type;
        updateChart(analysisType);
    }

    private void updateChart(int type) {
        computeChartData(type);
    }

    /**
     * Builds the chart for one measure type. Records come from getRecordsAround, using birthDate
     * and the window that getChartDays returns for the baby age helper's birthday; betweenDays is
     * that window in seconds. With no records, the chart gets seven evenly spaced points from
     * today. With fewer than seven, each record gets a point and extrapolated points follow the
     * last one. With seven or more, there is exactly one point per record. The standard high and
     * low curves set maxValue and minValue, which then bound the adjusted series.
     */
    private void computeChartData(int type) {
        long start = System.currentTimeMillis();
        Calendar today = Calendar.getInstance();
        today = DateUtil.normalize(today);
        Calendar owner = CalendarController.getInstance().getBabyAgeHelper().getBirthday();
        owner = DateUtil.normalize(owner);
        birthDate = DateUtil.normalize(birthDate);
        GrowthModel item = new GrowthModel();
        List<GrowthModel> dbList = mGrowthManager.getRecordsAround(birthDate, getChartDays(owner));

        xLabels = new ArrayList<String>();
        heights = new ArrayList<Float>();
        adjustedHeights = new ArrayList<Float>();
        highValues = new ArrayList<Float>();
        lowValues = new ArrayList<Float>();
        // maxValue restarts at 0. minValue is set from the first point of whichever branch runs,
        // so a minimum from an earlier chart does not carry over.
        maxValue = 0;
        // The window in seconds; 30 days give 2,592,000.
        int betweenDays = getChartDays(owner) * 24 * 3600;
        item.setCalendar(today.getTimeInMillis() / 1000);
        // With no records, the points start today and step by a sixth of the window, so the
        // seventh point lands exactly at the window's end. For a 30-day window the step is 432,000
        // s, which is five days.
        if (dbList.size() == 0) {
            long todayLong = today.getTimeInMillis() / 1000;
            long stepLong = (betweenDays) / 6;
            for (int i = 0; i < POINT_COUNT; i++) {
                xLabels.add(formatDateLabel(String.valueOf(i * stepLong + todayLong)));
                float hv = mGrowthManager.getStandardValue(type, getDaysSinceStart(i * stepLong + todayLong), "high");
                highValues.add(hv);
                if (hv > maxValue) {
                    maxValue = hv;
                }
                hv = mGrowthManager.getStandardValue(type, getDaysSinceStart(i * stepLong + todayLong), "low");
                lowValues.add(hv);
                if (i == 0) {
                    minValue = hv;
                } else if (hv < minValue) {
                    minValue = hv;
                }
            }
        } else if (dbList.size() < POINT_COUNT) {
            for (int i = 0; i < dbList.size(); i++) {
                xLabels.add(formatDateLabel(String.valueOf(dbList.get(i).getCalendar())));
                float hv = mGrowthManager.getStandardValue(type, getDaysSinceStart(dbList.get(i).getCalendar()), "high");
                highValues.add(hv);
                if (hv > maxValue) {
                    maxValue = hv;
                }
                hv = mGrowthManager.getStandardValue(type, getDaysSinceStart(dbList.get(i).getCalendar()), "low");
                lowValues.add(hv);
                if (i == 0) {
                    minValue = hv;
                } else if (hv < minValue) {
                    minValue = hv;
                }
            }
            long start_step = DateUtil.toSeconds(dbList.get(0).getCalendar() * 1000);
            long step = 0;
            long end = 0;
            // A single record has no gap to measure, so the step is a sixth of half the window.
            // For 30 days that is 1,296,000 / 6 = 216,000 s, or two and a half days.
            if (dbList.size() == 1) {
                end = DateUtil.toSeconds(dbList.get(0).getCalendar() * 1000);
                step = (betweenDays / 2) / (POINT_COUNT - 1);
            } else {
                end = DateUtil.toSeconds(dbList.get(dbList.size() - 1).getCalendar() * 1000);
                // Otherwise the step is the average gap from the first to the last record; for
                // example, three records spanning 10 days give a 5-day step.
                step = (end - start_step) / (dbList.size() - 1);
            }
            // If continuing at that step would end past birthDate plus half the window, the step
            // becomes the unused part of the whole window split over the missing points. For a
            // 30-day window, a 10-day span and 4 missing points, that is (30 − 10) / 4 = 5 days.
            long interval = end + step * (POINT_COUNT - dbList.size());
            if (interval > (birthDate.getTimeInMillis() / 1000 + betweenDays / 2)) {
                step = ((betweenDays - (end - start_step)) / (POINT_COUNT - dbList.size()));
            }
            for (int i = 0; i < POINT_COUNT - dbList.size(); i++) { // 在最后一个点后面计算剩下的点位
                xLabels.add(formatDateLabel(String.valueOf(end + step * (i + 1))));
                float hv = mGrowthManager.getStandardValue(type, getDaysSinceStart(end + step * (i + 1)), "high");
                highValues.add(hv);
                if (hv > maxValue) {
                    maxValue = hv;
                }
                hv = mGrowthManager.getStandardValue(type, getDaysSinceStart(end + step * (i + 1)), "low");
                lowValues.add(hv);
                // There is no i == 0 reset here, because minValue already holds the minimum of the
                // real points and the extrapolated lows can only lower it.
                if (hv < minValue) {
                    minValue = hv;
                }
            }
        } else {
            for (int i = 0; i < dbList.size(); i++) {
                xLabels.add(formatDateLabel(String.valueOf(dbList.get(i).getCalendar())));
                float hv = mGrowthManager.getStandardValue(type, getDaysSinceStart(dbList.get(i).getCalendar()), "high");
                highValues.add(hv);
                if (hv > maxValue) {
                    maxValue = hv;
                }
                hv = mGrowthManager.getStandardValue(type, getDaysSinceStart(dbList.get(i).getCalendar()), "low");
                lowValues.add(hv);
                if (i == 0) {
                    minValue = hv;
                } else if (hv < minValue) {
                    minValue = hv;
                }
            }
        }
        // A quarter of the band height, used as the overshoot for out-of-band values; max 80 and
        // min 60 give 5.
        float stepValue = (maxValue - minValue) / 4.0F;
        setAxisStep(stepValue);
        for (GrowthModel mGrowthModel : dbList) {
            double value = 0;
            switch (type) {
                case (TYPE_HEIGHT):
                    value = mGrowthModel.getHeight();
                    break;
                case TYPE_WEIGHT:
                    value = mGrowthModel.getWeight();
                    break;
                case TYPE_HEAD:
                    value = mGrowthModel.getHead();
                    break;
                default:
                    break;
            }
            heights.add((float) value);
            // Zero means the measure was not entered, so it stays 0. A non-zero value above the
            // band becomes maxValue + step, and one below it becomes minValue − step. With max 80,
            // min 60 and step 5, a 90 plots as 85 and a 50 as 55, while heights keeps 90 and 50.
            if (value != 0) {
                if (value > maxValue) {
                    value = maxValue + stepValue;
                } else if (value < minValue) {
                    value = minValue - stepValue;
                }
            }
            adjustedHeights.add((float) value);
        }
        if (heights.size() > 0) {
            maxIndex = 0;
            for (int i = 0; i < heights.size(); i++) {
                // Because of >=, ties move maxIndex to the later index, so the last of several
                // equal maxima wins.
                if (heights.get(i) >= heights.get(maxIndex)) {
                    maxIndex = i;
                }
            }
        }
        Logger2.info(TAG, "setupXAxisLabel() use " + (System.currentTimeMillis() - start) + " milliseconds!");
    }

    private void setAxisStep(float stepValue) {
    }

    /**
     * Empties four of the lists and then rebuilds through setAnalysisType. It needs a prior chart,
     * because the lists are null before the first computation and clear would throw.
     */
    public void resetChart(int type) {
        xLabels.clear();
        heights.clear();
        highValues.clear();
        lowValues.clear();
        setAnalysisType(type);
    }

    /**
     * The getters hand out the live lists. A rebuild through setAnalysisType replaces them, so a
     * held reference keeps the old chart, while resetChart empties the old lists first.
     */
    public List<String> getXLabels() {
        return xLabels;
    }

    public List<Float> getHeights() {
        return heights;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }


    /**
     * Unit text per measure: kg for weight, and cm for height, head size and any unknown type.
     */
    private String getUnit(int type) {
        String unit = "cm";
        switch (type) {
            case TYPE_HEIGHT:
                unit = "cm";
                break;
            case TYPE_WEIGHT:
                unit = "kg";
                break;
            case TYPE_HEAD:
                unit = "cm";
                break;
            default:
                break;
        }
        return unit;
    }

}
