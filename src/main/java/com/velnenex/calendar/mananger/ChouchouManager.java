/*
 * Keeps ChouchouModel records in the local database reached through getDbHelper(), and lists,
 * uploads and deletes them through remote endpoints; each record holds a time in epoch seconds, a
 * color, a shape, a delete flag and a syncStatus. Most display queries start from baseCondition()
 * and then add narrower time bounds. baseCondition() keeps only rows from the start of the
 * birthday day held by CalendarController up to now, and drops deleted rows and rows whose
 * syncStatus is 2. getColumns and groupByDay split an ascending list into per-day buckets, and
 * uploadRecords runs groupByDay before posting unsynced records as a JSON array. Query failures
 * are printed and give an empty list, while the network methods give null on the exceptions they
 * catch.
 */
package com.velnenex.calendar.mananger;

import android.content.Context;

import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestBody;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.ConditionList;
import com.velnenex.calendar.db.ParallelStringList;
import com.velnenex.calendar.model.ChouchouColumnModel;
import com.velnenex.calendar.model.ChouchouModel;
import com.velnenex.calendar.model.ChouchouRecordModel;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.period.base.api.ApiResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:臭臭管理类
 * 描述：封装访问所需的方法
 */
public class ChouchouManager extends CalendarBaseManager {


    @Inject
    public ChouchouManager(Context mContext) {
        super(mContext);
    }

    /**
     * The mode argument is not read, so this builds the same manager as the injected constructor.
     */
    public ChouchouManager(Context mContext, int mode) {
        super(mContext);
    }

    /**
     * 写入臭臭记录
     *
     * @param time       记录的时间
     * @param color      颜色
     * @param shape      形状
     * @param isDelete   是否已经被删除
     * @param syncStatus 同步状态
     */
    public void insert(long time, int color, int shape, int isDelete, int syncStatus) {
        // Saves a new row exactly as given, with no duplicate check before saving. syncStatus is
        // stored as passed, and 0 is the value that getUnsynced later picks up for upload.
        ChouchouModel model = new ChouchouModel();
        model.setDatetime(time);
        model.setColor(color);
        model.setShape(shape);
        model.setIs_delete(isDelete);
        // 这个状态标记是否同步到了远端
        model.setSyncStatus(syncStatus);
        getDbHelper().save(model);
    }

    /**
     * 基本查询条件，时间和没有被删除
     *
     * @return 没有被删除
     */
    private ConditionList baseCondition() {
        // All times are compared in seconds, since each bound divides milliseconds by 1000. The
        // lower bound is the start of the birthday day and the upper bound is now, truncated to
        // the second. Callers add further datetime conditions to this same list, so the window
        // they get is the overlap of all the bounds.
        ConditionList list = new ConditionList();
        // 早于最早时间的不显示
        list.add("datetime", String.valueOf(DateUtil.getDayStart(CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday()).getTimeInMillis() / 1000), ">=");
        // 晚于当前时间的不显示
        list.add("datetime", "" + Calendar.getInstance().getTimeInMillis() / 1000, "<=");
        // Rows with syncStatus 2 are left out of every list built from here; getSynced is the
        // query that returns them.
        list.add("syncStatus", String.valueOf(2), "!=");
        // 已经被删除的不显示
        list.add("is_delete", "0", "=");
        return list;
    }

    /**
     * 获取最晚的时间戳
     *
     * @return 取得一个最后的时间戳
     */
    public ChouchouModel getLatest() {
        // Sorts by datetime with the flag "false", which the comment below says puts the newest
        // first, and takes the first row. It returns null when nothing matches or when the query
        // throws SQLException, because models then stays empty.
        ConditionList list = baseCondition();
        ParallelStringList pList = new ParallelStringList();
        // false为目前最新，true为目前最旧
        pList.add("datetime", "false");
        List<ChouchouModel> models = new ArrayList<>();
        try {
            models = (List<ChouchouModel>) getDbHelper().
                    queryRecords(ChouchouModel.class, list, pList, false, 0, 0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models.size() > 0 ? models.get(0) : null;
    }

    /**
     * 取最近24小时的臭臭
     * 如果最早的日期还在最近的范围内，以最早的为取值开始时间
     *
     * @return 最近的24小时内的臭臭的列表
     */
    public List<ChouchouModel> getRecent() {
        // The extra lower bound is the later of the birthday day start and one day before now,
        // both in milliseconds before dividing by 1000. For example, if the birthday day began 6
        // hours ago, only those 6 hours are searched; otherwise the full 24 hours are.
        ConditionList list = baseCondition();
        // 最早的日期
        Calendar earliestDatey = DateUtil.getDayStart(CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday());
        Calendar now = Calendar.getInstance();
        list.add("datetime", "" + Math.max(earliestDatey.getTimeInMillis(), DateUtil.addDays(now
                , -1).getTime()) / 1000, ">=");
        list.add("datetime", "" + now.getTimeInMillis() / 1000, "<=");
        ParallelStringList pList = new ParallelStringList();
        pList.add("datetime", "false");
        List<ChouchouModel> models = new ArrayList<>();
        try {
            models = (List<ChouchouModel>) getDbHelper().
                    queryRecords(ChouchouModel.class, list, pList, false, 0, 0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * 获取指定日期的臭臭
     *
     * @param calendar 指定的日期
     * @return 指定日期的臭臭列表
     */
    public List<ChouchouModel> getByDay(Calendar calendar) {
        ConditionList list = baseCondition();
        // Works on clones, so the caller's Calendar is not changed. The day start keeps the
        // clone's milliseconds, which the division by 1000 then drops.
        Calendar startCal = (Calendar) calendar.clone();
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        Calendar endCal = (Calendar) calendar.clone();
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        // 60分即为次日0时
        endCal.set(Calendar.MINUTE, 60);
        endCal.set(Calendar.SECOND, 0);
        // The start bound is written as greater than start minus one second, which is the same as
        // at or after the start second. With the exclusive end at the next midnight, a day
        // starting at second S gives S <= datetime < S+86400 on a 24-hour day. baseCondition still
        // clips this window to the birthday span and to now.
        list.add("datetime", "" + (startCal.getTimeInMillis() / 1000 - 1), ">");
        list.add("datetime", "" + endCal.getTimeInMillis() / 1000, "<");
        ParallelStringList pList = new ParallelStringList();
        pList.add("datetime", "false");
        List<ChouchouModel> models = new ArrayList<>();
        try {
            models = (List<ChouchouModel>) getDbHelper().
                    queryRecords(ChouchouModel.class, list, pList, false, 0, 0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * 某时间是否存在未删除的记录
     * @param time 指定的时间
     * @return 是否存在
     */
    public boolean existsAt(long time) {
        // Matches the exact second only. Unlike baseCondition it sets no birthday or now bound, so
        // a future time can match, while deleted rows and rows with syncStatus 2 never count.
        ConditionList list = new ConditionList();
        list.add("datetime", String.valueOf(time), "=");
        list.add("syncStatus", String.valueOf(2), "!=");
        list.add("is_delete", "0", "=");
        List<ChouchouModel> models = new ArrayList<>();
        try {
            models = (List<ChouchouModel>) getDbHelper().
                    queryRecords(ChouchouModel.class, list, null, false, 0, 0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models.size() != 0;
    }

    /**
     * 请求远端的臭臭数据
     *
     * @param page 当前页面
     * @return 返回的response
     */
    public HttpResult<ApiResponse> requestPage(int page) {
        // Only page 1 sends the locally stored timestamp, and only when it is non-empty; later
        // pages send just the page number.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        if(page == 1){
            String timestamp = LegacySpStore.getString("bbshit-timestamp");
            if(!StringUtils.isEmpty(timestamp)){
                params.put("timestamp", timestamp);
            }
        }
        HttpResult<ApiResponse> response = null;
        try {
            // Any exception, including network and parse errors, is printed and leaves response
            // null, so callers must handle a null result.
            response = requestWithinParseJson(new HttpClient(),
                    ApiEndpoint.PageUrls.getUrl(),
                    ApiEndpoint.PageUrls.getMethod(),
                    new MapRequestParams(params),
                    ApiResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 构建并上传从记录
     *
     * @param httpClient 请求的客户端
     * @param unsynced   未上传的记录
     * @param timestamp  时间戳
     * @return 上传的响应返回
     */
    public HttpResult<ApiResponse> uploadRecords(HttpClient httpClient, List<ChouchouModel> unsynced, String timestamp) {
        JSONObject object = new JSONObject();
        JSONArray logJson = new JSONArray();
        // 按天分组
        List<ChouchouRecordModel> groups = groupByDay(unsynced);
        // Each entry carries only color, shape and datetime. A JSONException ends the loop, and
        // the array built so far is still uploaded.
        try {
            for (ChouchouRecordModel group : groups) {
                for (ChouchouModel model : group.getChouchouList()) {
                    JSONObject json = new JSONObject();
                    json.put("color", model.getColor());
                    json.put("shape", model.getShape());
                    json.put("datetime", model.getDatetime());
                    logJson.put(json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        // The timestamp goes in the side map rather than the array, and it is left out when empty.
        if(!StringUtils.isEmpty(timestamp)){
            map.put("timestamp",timestamp);
        }
        JsonRequestBody params = new JsonRequestBody(logJson.toString(),map);
        HttpResult<ApiResponse> result = null;
        // HttpException, ParseException and IOException are printed and give a null result; other
        // runtime exceptions reach the caller.
        try {
            result = requestWithinParseJson(httpClient,
                    ApiEndpoint.UploadUrls.getUrl(),
                    ApiEndpoint.UploadUrls.getMethod(),
                    params,
                    ApiResponse.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 请求每条记录删除
     *
     * @param httpClient 请求的客户端
     * @param dateTime   指定的时间，接口约定根据按时间删除
     * @return 接口响应的变成对象
     */
    public HttpResult<ApiResponse> requestDelete(HttpClient httpClient, long dateTime) {
        // Only the datetime in seconds is sent to identify the record. The local row is not
        // touched here, and any exception gives null.
        HashMap<String, String> params = new HashMap<>();
        params.put("datetime", String.valueOf(dateTime));
        HttpResult<ApiResponse> response = null;
        try {
            response = requestWithinParseJson(httpClient,
                    ApiEndpoint.DeleteUrls.getUrl(),
                    ApiEndpoint.DeleteUrls.getMethod(),
                    new MapRequestParams(params),
                    ApiResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 根据时间戳排序取到指定的记录列表
     *
     * @param isAsc 是否按时间戳升序
     * @return 返回排序好的ChouchouModel列表
     */
    public List<ChouchouModel> getFromToday(boolean isAsc) {
        // Returns the baseCondition window sorted by datetime. isAsc true passes "true" to the
        // sort, which getLatest's comment says puts the oldest first, and getColumns relies on
        // that order.
        ConditionList conditionList = baseCondition();
        conditionList.add("datetime", String.valueOf(DateUtil.getDayStart(CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday()).getTimeInMillis() / 1000), ">=");
        ParallelStringList listAsc = new ParallelStringList();
        listAsc.add("datetime", isAsc ? "true" : "false");
        List<ChouchouModel> countList = new ArrayList<>();
        try {
            countList = getDbHelper().queryRecords(
                    ChouchouModel.class, conditionList, listAsc, false, 0, 0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return countList;
    }

    /**
     * 得到日历要标注的的列
     *
     * @return 返回日历列表
     */
    public List<ChouchouColumnModel> getColumns() {
        // 分析连续的天数，统计每天的记录数
        List<ChouchouColumnModel> columns = new ArrayList<>();
        // Needs the ascending order from getFromToday(true). Each record is only compared with the
        // next midnight after the current bucket's day, so an earlier record arriving out of order
        // would be counted into the current bucket.
        List<ChouchouModel> records = getFromToday(true);
        // 特殊处理当只有一条的时候
        if (records.size() == 1) {
            ChouchouColumnModel columnModel = new ChouchouColumnModel();
            columnModel.setCalendar(records.get(0).getDatetime());
            columnModel.setCount(1);
            columns.add(columnModel);
        }
        if (records.size() > 0) {
            // tempCal holds midnight of the current bucket's day. Its milliseconds are already
            // zero, because the value came from whole seconds times 1000.
            long oriDate = records.get(0).getDatetime();
            int count = 1;
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTimeInMillis(oriDate * 1000);
            tempCal.set(Calendar.HOUR_OF_DAY, 0);
            tempCal.set(Calendar.MINUTE, 0);
            tempCal.set(Calendar.SECOND, 0);
            ChouchouColumnModel columnModel = new ChouchouColumnModel();
            columnModel.setCalendar(records.get(0).getDatetime());
            // Worked trace with records at day A 08:00, day A 20:00 and day B 09:00. At i=1, A
            // 20:00 is before the midnight after A, so count becomes 2. At i=2, B 09:00 is past
            // that midnight, so (A, 2) is added and a new bucket starts; being the last record, it
            // is added as (B, 1). Days with no records get no column.
            for (int i = 1; i < records.size(); i++) {
                if (records.get(i).getDatetime() < DateUtil.addDays(tempCal, 1).getTime() / 1000) {
                    // 记录的时间戳在明天0时0分0秒之前的记录
                    count += 1;
                    if (i == records.size() - 1) {
                        // When the last record falls on the bucket's day, the column's calendar
                        // moves to that record's time, still within the same day, and the column
                        // is added because the loop ends.
                        columnModel.setCalendar(records.get(i).getDatetime());
                        columnModel.setCount(count);
                        columns.add(columnModel);
                    }
                } else {
                    // 记录的时间戳则进入了下一个暂存单位
                    columnModel.setCount(count);
                    columns.add(columnModel);
                    count = 1;
                    columnModel = new ChouchouColumnModel();
                    columnModel.setCalendar(records.get(i).getDatetime());
                    // A new bucket that starts on the last record is closed at once with count 1.
                    // Otherwise tempCal moves to that record's midnight for the comparisons that
                    // follow.
                    if (i == records.size() - 1) {
                        columnModel.setCalendar(records.get(i).getDatetime());
                        columnModel.setCount(1);
                        columns.add(columnModel);
                    } else {
                        // 下一个暂存单位的时间
                        tempCal.setTimeInMillis(columnModel.getCalendar() * 1000);
                        tempCal.set(Calendar.HOUR_OF_DAY, 0);
                        tempCal.set(Calendar.MINUTE, 0);
                        tempCal.set(Calendar.SECOND, 0);
                    }
                }
            }
        }
        return columns;
    }

    /**
     * 按时间把记录分组
     *
     * @param records 未分组的列表
     * @return 分组好的列表
     */
    public List<ChouchouRecordModel> groupByDay(List<ChouchouModel> records) {
        // 分析连续的天数，按天分组
        List<ChouchouRecordModel> columns = new ArrayList<>();
        // 特殊处理当只有一条的时候
        if (records.size() == 1) {
            // A single record is handled only here, because the block below requires more than
            // one; an empty list returns an empty list.
            ChouchouRecordModel columnModel = new ChouchouRecordModel();
            columnModel.chouchouList.add(records.get(0));
            columns.add(columnModel);
        }
        if (records.size() > 1) {
            // Expects records in ascending datetime order. Each record joins the open group while
            // it is before the next midnight after the day of the group's first record; otherwise
            // it opens a new group.
            long oriDate = records.get(0).getDatetime();
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTimeInMillis(oriDate * 1000);
            tempCal.set(Calendar.HOUR_OF_DAY, 0);
            tempCal.set(Calendar.MINUTE, 0);
            tempCal.set(Calendar.SECOND, 0);
            ChouchouRecordModel columnModel = new ChouchouRecordModel();
            // 添加第一个
            columnModel.chouchouList.add(records.get(0));
            for (int i = 1; i < records.size(); i++) {
                if (records.get(i).getDatetime() < DateUtil.addDays(tempCal
                        , 1).getTime() / 1000) {
                    // 记录的时间戳在明天0时0分0秒之前的记录
                    columnModel.chouchouList.add(records.get(i));
                    // The open group is added to the result only when the last record is reached
                    // or a new day starts, so the final group is always added and no empty group
                    // is created.
                    if (i == records.size() - 1) {
                        columns.add(columnModel);
                    }
                } else {
                    // 记录的时间戳则进入了下一个暂存单位
                    columns.add(columnModel);
                    columnModel = new ChouchouRecordModel();
                    columnModel.chouchouList.add(records.get(i));
                    if (i == records.size() - 1) {
                        columns.add(columnModel);
                    } else {
                        // 下一个暂存单位的时间
                        tempCal.setTimeInMillis(records.get(i).getDatetime() * 1000);
                        tempCal.set(Calendar.HOUR_OF_DAY, 0);
                        tempCal.set(Calendar.MINUTE, 0);
                        tempCal.set(Calendar.SECOND, 0);
                    }
                }
            }
        }
        // 对分组进行逆序，组内的记录也逆序
        for (int i = 0; i < columns.size(); i++) {
            Collections.reverse(columns.get(i).chouchouList);
        }
        Collections.reverse(columns);
        return columns;
    }

    /**
     * 取出未同步的记录列表
     *
     * @return 返回未同步的记录
     */
    public List<ChouchouModel> getUnsynced() {
        // Does not use baseCondition: only the birthday lower bound and syncStatus 0 apply, so
        // deleted rows and rows later than now are included.
        ConditionList list = new ConditionList();
        // 最早的日期
        list.add("datetime", String.valueOf(DateUtil.getDayStart(CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday()).getTimeInMillis() / 1000), ">=");
        // 状态是有修改才需要重新上传
        list.add("syncStatus", String.valueOf(0), "=");
        List<ChouchouModel> models = new ArrayList<>();
        try {
            models = (List<ChouchouModel>) getDbHelper().
                    queryRecords(ChouchouModel.class, list, null, false, 0, 0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * 取出已同步的记录列表
     *
     * @return 返回已同步的记录
     */
    public List<ChouchouModel> getSynced() {
        // Returns the syncStatus 2 rows that baseCondition hides, from the birthday day start
        // onward, with no delete filter and no upper time bound.
        ConditionList list = new ConditionList();
        // 最早的日期
        list.add("datetime", String.valueOf(DateUtil.getDayStart(CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday()).getTimeInMillis() / 1000), ">=");
        list.add("syncStatus", String.valueOf(2), "=");
        List<ChouchouModel> models = new ArrayList<>();
        try {
            models = (List<ChouchouModel>) getDbHelper().
                    queryRecords(ChouchouModel.class, list, null, false, 0, 0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * 更新记录
     *
     * @param model 要更新的记录
     */
    public void update(ChouchouModel model) {
        // Passes the model to the same save call that insert uses. Any exception is printed and
        // swallowed, so the caller cannot tell whether the save happened.
        try {
            getDbHelper().save(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取今天已记录的臭臭的数量
     *
     * @return 返回今日数量
     */
    public int getTodayCount() {
        // The window runs from today's midnight to the next midnight and is further clipped by
        // baseCondition to now and to the birthday span. The result is the size of the fetched
        // list, so it is 0 if the query fails.
        Calendar tageCal = DateUtil.getDayStart(Calendar.getInstance());
        ConditionList list = baseCondition();
        // 记录的时间戳在今天0时0分0秒之后
        list.add("datetime", String.valueOf(tageCal.getTimeInMillis() / 1000), ">=");
        // 记录的时间戳在明天0时0分0秒之前
        list.add("datetime", String.valueOf(DateUtil.addDays(tageCal, 1).getTime() / 1000), "<");
        List<ChouchouModel> models = new ArrayList<>();
        try {
            models = (List<ChouchouModel>) getDbHelper().
                    queryRecords(ChouchouModel.class, list, null, false, 0, 0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models.size();
    }

    /**
     * 获取昨天记录的臭臭数量
     *
     * @return 返回该数量
     */
    public int getYesterdayCount() {
        // Counts from the midnight one day before today's midnight up to, but not including,
        // today's midnight, within the baseCondition limits.
        Calendar tageCal = DateUtil.getDayStart(Calendar.getInstance());
        ConditionList list = baseCondition();
        //记录的时间戳在昨天0时0分0秒之后
        list.add("datetime", String.valueOf(DateUtil.addDays(tageCal, -1).getTime() / 1000), ">=");
        //记录的时间戳在今天0时0分0秒之前
        list.add("datetime", String.valueOf(tageCal.getTimeInMillis() / 1000), "<");
        List<ChouchouModel> models = new ArrayList<>();
        try {
            models = (List<ChouchouModel>) getDbHelper().
                    queryRecords(ChouchouModel.class, list, null, false, 0, 0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models.size();
    }

    /**
     * 获取一周范围内的记录数除以7并向上取整的值
     *
     * @return 返回该值
     */
    public String getWeekCount() {
        // One week back from today's midnight plus one day is the midnight six days ago. With the
        // end bound before tomorrow's midnight, the window spans seven calendar days including
        // today, but it starts no earlier than the birthday day start.
        Calendar tageCal = DateUtil.getDayStart(Calendar.getInstance());
        // 一周范围起点的时间戳
        long mondayTimeStamp = DateUtil.addDays(DateUtil.addWeeks(tageCal
                , -1), 1).getTime() / 1000;
        // 最早日期0时的时间戳
        long todayTimeStamp = DateUtil.getDayStart(CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday()).getTimeInMillis() / 1000;
        // 记录的时间戳需要在显示范内内
        ConditionList list = baseCondition();
        // 最早不能早于最早时间
        list.add("datetime", String.valueOf(Math.max(mondayTimeStamp, todayTimeStamp)), ">=");
        // 记录时间需在明天0时0分0秒之前
        list.add("datetime", String.valueOf(DateUtil.addDays(tageCal, 1).getTime() / 1000), "<");
        List<ChouchouModel> models = new ArrayList<>();
        try {
            models = (List<ChouchouModel>) getDbHelper().
                    queryRecords(ChouchouModel.class, list, null, false, 0, 0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The count is divided by 7 as a float and rounded up, then returned as a string. For
        // example, 10 records give 1.43 and return "2", 7 records return "1", and 0 records return
        // "0".
        int count = (int) Math.ceil(models.size() / 7f);
        return String.valueOf(count);
    }

}
