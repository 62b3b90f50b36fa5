/*
 * Keeps the local store of feeding records and keeps it in step with the server. Local rows carry
 * an opt state: 0 waits for upload, 1 is synced, 2 is soft-deleted and waits for a remote delete.
 * Most queries pass through applyFilter or applyValidConditions, which drop soft-deleted rows and,
 * when a baby start date is known, limit the calendar day to the range from that start day up to
 * today. syncAll pushes local changes (opt 0 rows in one batch, opt 2 rows one request each), and
 * syncPages pulls server pages into processSyncList, where pending local edits are kept.
 */
package com.velnenex.calendar.mananger;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.JsonRequestBody;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.ParallelStringList;
import com.velnenex.calendar.model.LactationModel;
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
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance; the startTime field is rewritten by every filter build, so all callers see
 * the latest baby start time.
 */
@Singleton
public class LactationManager extends CalendarBaseManager {

    private final static int DEFAULT_LIMIT = 20;
    private final static String DATE_PATTERN = "yyyy-MM-dd";
    private final static String TIME_PATTERN = "HH:mm:ss";
    /**
     * Millisecond start of the baby-age range; zero means no range, so the calendar bounds are
     * left out.
     */
    private long startTime;
    private long syncTime;

    @Inject
    public LactationManager(Context context) {
        // The base manager must be set up first, since initStartTime reads from the controller and
        // later calls use getDbHelper.
        super(context);
        initStartTime();
    }

    private void initStartTime(){
        // Reads the baby-age start from the controller; filters call this again before each query,
        // so a changed start date takes effect without rebuilding the manager.
        startTime = CalendarController.getInstance().getBabyAgeHelper().getStartCalendar().getTimeInMillis();
    }

    /**
     * 保存数据
     *
     * @param lactationModel
     */
    public void saveModel(@NonNull LactationModel lactationModel) {
        // Writes the model through the db helper without reading the stored opt first; use
        // saveKeepOpt when a stored opt must survive.
        getDbHelper().save(lactationModel);
    }

    /**
     * 查询最近的那一天
     * @param date  0点的毫秒数
     * @return
     */
    public LactationModel findLatestByCalendar(long date) {
        // Stays null when the day has no valid row or the query throws.
        LactationModel lactationModel = null;
        try {
            // The result is the latest valid record of one day: calendar equals date, the row is
            // not deleted, and beginTime equals the largest beginTime on that day.
            Dao<LactationModel, Integer> dao = getDbHelper().getDao(LactationModel.class);
            QueryBuilder<LactationModel, Integer> queryBuilder = dao.queryBuilder();

            //拿到最新一天的所有
            QueryBuilder<LactationModel, Integer> subQueryBuilder = dao.queryBuilder().selectRaw("MAX(beginTime)");
            // The outer and inner queries get the same date and validity filter, so the MAX is
            // taken only over rows the outer query can return.
            Where<LactationModel, Integer> where = queryBuilder.where();
            Where<LactationModel, Integer> selectWhere = subQueryBuilder.where();
            // whereValid adds an AND before its own clauses, and the trailing and() links to the
            // beginTime IN clause added next.
            whereValid(where.eq("calendar", date)).and();
            whereValid(selectWhere.eq("calendar", date));

            where.in("beginTime", subQueryBuilder);
            lactationModel = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lactationModel;
    }

    /**
     * For a clause that is already started: adds AND first, then the validity filter.
     */
    private Where whereValid(Where where) throws SQLException {
        return applyFilter(where, true);
    }

    /**
     * With and=false the caller must have closed its last clause with and(), or the where must be
     * empty; opt<>2 is then appended directly.
     */
    private Where applyFilter(Where where, boolean and) throws SQLException{
        if(where != null){
            if(and){
                where.and();
            }
            // 排除已删除的 (opt == 2)
            where.ne("opt", 2);
            initStartTime();
            // The range is inclusive, from midnight of the baby start day to midnight today. Both
            // bounds go in as decimal strings of the millisecond values.
            if(startTime != 0){
                where.and().ge("calendar", String.valueOf(startOfDay(CalendarController.getInstance().getBabyAgeHelper().getStartCalendar().getTimeInMillis())));
                where.and().le("calendar", String.valueOf(startOfDay(System.currentTimeMillis())));
            }
        }
        return where;
    }

    /**
     * 排除已删除的
     * @param conditions
     * @return
     */
    private ParallelStringList applyValidConditions(ParallelStringList conditions){
        if(conditions == null){
            conditions = new ParallelStringList();
        }
        // Each entry is column, value and operator; here opt <> "2" drops soft-deleted rows.
        conditions.addWithExtra(
                "opt",
                String.valueOf(2),
                "<>");
        initStartTime();
        if(startTime != 0){
            conditions.addWithExtra(
                    "calendar",
                    String.valueOf(startOfDay(CalendarController.getInstance().getBabyAgeHelper().getStartCalendar().getTimeInMillis())),
                    ">=");
            conditions.addWithExtra(
                    "calendar",
                    String.valueOf(startOfDay(System.currentTimeMillis())),
                    "<=");
        }
        return conditions;
    }

    /**
     * Local midnight in the default time zone. A time of 14:30:15.250 on a day turns into
     * 00:00:00.000 of that same day.
     */
    public long startOfDay(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns the latest valid record of one feeding type (type 0 means any type): first the
     * latest calendar day, then the largest beginTime on that day.
     */
    public LactationModel findLatestByType(int type) {
        LactationModel lactationModel = null;
        try {
            Dao<LactationModel, Integer> dao = getDbHelper().getDao(LactationModel.class);
            QueryBuilder<LactationModel, Integer> queryBuilder = dao.queryBuilder();

            //拿到最新一天的所有
            QueryBuilder<LactationModel, Integer> subQueryBuilder = dao.queryBuilder().selectRaw("MAX(calendar)");
            // Inner query B: the largest beginTime among valid rows of the type whose calendar
            // equals A's result.
            QueryBuilder<LactationModel, Integer> subQueryBuilderBeginTime = dao.queryBuilder().selectRaw("MAX(beginTime)");

            Where<LactationModel, Integer> where = queryBuilder.where();
            Where<LactationModel, Integer> selectWhere = subQueryBuilder.where();
            Where<LactationModel, Integer> beginTimeWhere = subQueryBuilderBeginTime.where();

            // type 为 0 时不限制喂养类型
            if (type != 0) {
                // Each type clause ends with and(), so applyFilter is called below with and=false
                // to avoid a double AND.
                selectWhere.eq("weiyangType", type).and();
                beginTimeWhere.eq("weiyangType", type).and();
                where.eq("weiyangType", type).and();
            }

            applyFilter(selectWhere, false);
            // The trailing and() on these two leaves room for the IN clauses that follow.
            applyFilter(beginTimeWhere, false).and();
            applyFilter(where, false).and();

            // Limits B to the latest day, so its MAX is the last record of that day and not of all
            // time.
            beginTimeWhere.in("calendar", subQueryBuilder);
            where.in("calendar", subQueryBuilder).and().in("beginTime", subQueryBuilderBeginTime);

            // The outer query needs both the latest day and that day's latest beginTime; it
            // returns null if no row matches or the SQL fails.
            lactationModel = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lactationModel;
    }

    /**
     * 根据日期分组获取数据列表，并按beginTime降序排序
     *
     * @return
     */
    @NonNull
    public List<List<LactationModel>> listGroupedHistory(String rawSql) {
        // Holds one list per day; it is returned empty, never null, when nothing matches or the
        // grouping query fails.
        List<List<LactationModel>> childLists = new ArrayList<>();
        List<LactationModel> dates = null;
        try {
            // One grouped row per calendar day, newest day first, with an optional raw HAVING
            // clause.
            dates = listGroupedHaving(rawSql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (dates != null && dates.size() > 0) {
            ParallelStringList orders = new ParallelStringList();
            // The "false" flag paired with beginTime gives the per-day order, newest beginTime
            // first, as stated in the doc comment.
            orders.add("beginTime", "false");
            List<LactationModel> match = null;
            for (LactationModel date : dates) {
                // A second query per day loads all valid rows for that day; days that come back
                // empty or null are skipped.
                match = listByCalendar(orders, date.getCalendar());
                if (match != null && match.size() > 0) {
                    childLists.add(match);
                }
            }
        }
        return childLists;
    }

    /**
     * 根据日期获取记录
     *
     * @param date
     * @return
     */
    @Nullable
    public List<LactationModel> listByCalendar(ParallelStringList orders, long date) {
        // Passing null makes listByCalendarOrdered build a new conditions list, so the caller's
        // objects stay as they were.
        return listByCalendarOrdered(null, orders, date);
    }

    @Nullable
    public List<LactationModel> listByCalendarOrdered(ParallelStringList conditions, ParallelStringList orders, long date) {
        if(conditions == null){
            conditions = new ParallelStringList();
        }
        conditions.add("calendar", String.valueOf(date));
        applyValidConditions(conditions);
        List<LactationModel> list = null;
        try {
            list = getDbHelper().query(LactationModel.class, conditions, orders);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查询当日记录的数量
     *
     * @param date
     * @return
     */
    @NonNull
    public int countByCalendar(long date) {
        ParallelStringList conditions = new ParallelStringList();
        conditions.add("calendar", String.valueOf(date));
        applyValidConditions(conditions);
        try {
            // Counts valid rows whose calendar equals date; the long count is narrowed to int. A
            // SQL error gives 0.
            return (int) getDbHelper().countWhere(LactationModel.class, conditions);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Groups by calendar after the validity filter, so each valid day yields one row. The raw
     * HAVING text is used as is and only when it is not empty.
     */
    private List<LactationModel> listGroupedHaving(String rawSql) throws SQLException {
        Dao<LactationModel, Long> dao = (Dao) getDbHelper().getDao(LactationModel.class);
        QueryBuilder<LactationModel, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.groupBy("calendar");
        Where where = queryBuilder.where();
        applyFilter(where, false);
        if (!StringUtils.isEmpty(rawSql)) {
            queryBuilder.having(rawSql);
        }
        queryBuilder.orderBy("calendar", false);
        return queryBuilder.query();
    }

    /**
     * 删除记录, 打上已删除标记
     *
     * @param lactationModel
     * @throws SQLException
     */
    public void deleteModel(LactationModel lactationModel) throws SQLException {
        // A soft delete: the row stays, with opt 2, until syncAll sends the remote delete; a row
        // already at opt 2 is left alone.
        if (lactationModel.getOpt() != 2){
            updateOpt(lactationModel, 2);
        }
    }

    public void updateOpt(LactationModel lactationModel, int opt) throws SQLException {
        // Sets opt on the given object too, not only in the database, and updates the whole row by
        // id.
        Dao<LactationModel, Integer> dao = getDbHelper().getDao(LactationModel.class);
        lactationModel.setOpt(opt);
        dao.update(lactationModel);
    }

    public int queryOpt(LactationModel lactationModel) throws SQLException {
        Dao<LactationModel, Long> dao = (Dao) getDbHelper().getDao(LactationModel.class);
        QueryBuilder<LactationModel, Long> queryBuilder = dao.queryBuilder();
        // The id used here is beginTime, so records are keyed by start time; only the opt column
        // is read.
        String[] ret = queryBuilder.selectRaw("opt").where().idEq(lactationModel.getBeginTime()).queryRawFirst();
        if (ret != null && ret.length > 0) {
            // Parses the stored opt; -1 below means no local row with this beginTime.
            return Integer.parseInt(ret[0]);
        }
        return -1;
    }

    /**
     * 保存时保留opt字段的值(更新时不用更新opt字段)
     *
     * @param lactationModel
     */
    public void saveKeepOpt(LactationModel lactationModel) {
        // Stays -1 when there is no row or the read fails; then the model's own opt is saved
        // unchanged.
        int opt = -1;
        try {
            opt = queryOpt(lactationModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (opt != -1){
            // Copies the stored state onto the incoming model, so an update does not reset a
            // pending upload or delete mark.
            lactationModel.setOpt(opt);
        }
        getDbHelper().save(lactationModel);
    }

    /**
     * 分页拉取历史数据/当前服务器同步到的最新数据
     *
     * @param page
     * @return
     */
    public HttpResult<ApiResponse> requestLactationPage(int page, String timestamp) {
        // page_id is always sent; timestamp is added only when set, so without it the server is
        // asked for full history.
        Map<String, String> params = new HashMap<>();
        params.put("page_id", String.valueOf(page));
        if (!StringUtils.isNull(timestamp)) {
            params.put("timestamp", timestamp);
        }
        HttpResult<ApiResponse> httpResult = null;
        try {
            // Any exception, runtime ones included, is logged and turns into a null result.
            httpResult = requestWithinParseJson(new HttpClient(), ApiEndpoint.babySuckle.getUrl(),
                    ApiEndpoint.babySuckle.getMethod(), new MapRequestParams(params),
                    ApiResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * 上传数据到云端
     *
     * @param models
     * @return
     */
    public HttpResult<ApiResponse> requestUpload(HttpClient client, List<LactationModel> models) {
        // Models that fail to serialize are left out of the array, so the payload may hold fewer
        // items than models.
        JSONArray array = toJsonArray(models);
        JsonRequestBody body = new JsonRequestBody(array.toString(), null);
        HttpResult<ApiResponse> httpResult = null;
        try {
            httpResult = requestWithinParseJson(client, ApiEndpoint.babySuckleList.getUrl(),
                    ApiEndpoint.babySuckleList.getMethod(), body, ApiResponse.class);
        } catch (HttpException | ParseException | IOException e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * 上传数据, 成功后标记为已同步
     *
     * @param models
     */
    public void uploadAndMark(HttpClient client, List<LactationModel> models) {
        HttpResult<ApiResponse> httpResult = requestUpload(client, models);
        // Nothing is marked unless transport, envelope and data are all present and successful.
        if (!isValidResult(httpResult)){
            return;
        }
        try {
            // Marks each uploaded row as synced (opt 1); an exception stops the loop and leaves
            // the rest unmarked.
            for (LactationModel model: models){
                updateOpt(model, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分页拉取同步数据
     *
     * @param pageId
     */
    public void syncPages(int pageId) {
        // Pulls only what changed since the timestamp saved after the last full pull; an empty
        // value makes it a full pull.
        String syncTime = LegacySpStore.getString("lactation-timestamp");
        syncPage(pageId, syncTime);
    }

    /**
     * 分页拉取同步数据
     * @param pageId
     * @param timestamp
     */
    private void syncPage(int pageId, String timestamp) {
        // Each page is processed, then the next page is asked for recursively, so call depth grows
        // by one per non-empty page.
        HttpResult<ApiResponse> httpResult = requestLactationPage(pageId, timestamp);
        if (!isValidResult(httpResult)) {
            // A failed page ends the pull without saving a new timestamp, so the next sync starts
            // again from the old one.
            return;
        }
        // Records that fail to parse are dropped by listFromJson, so a page counts as empty only
        // if no record parsed.
        List<LactationModel> models = listFromJson(httpResult.getResult().getData().toString());
        if (models.size() > 0) {
            processSyncList(models);
            // 当前页不为空, 请求下一页
            syncPage(pageId + 1, timestamp);
        } else {
            // 拉取完毕, 保存服务端返回的同步时间戳
            if (httpResult.getEntry() != null) {
                if (httpResult.getEntry().responseHeaders != null){
                    // The timestamp comes from the SK-Timestamp response header of the first empty
                    // page and is stored for the next incremental pull.
                    String syncTime = httpResult.getEntry().responseHeaders.get("SK-Timestamp");
                    if (!StringUtils.isNull(syncTime)) {
                        LegacySpStore.putString("lactation-timestamp", syncTime);
                    }
                }
            }
        }
    }

    /**
     * 删除操作远程同步
     * @param lactationModel
     */
    public void deleteRemote(HttpClient client, LactationModel lactationModel) {
        HttpResult<ApiResponse> httpResult = requestDelete(client, lactationModel);
        if (!isValidResult(httpResult)) {
            return;
        }
        try {
            // The response data must be a JSON object with a boolean "result"; a missing key or
            // another type throws, and that is caught, so the local row stays.
            JSONObject jsonObject = new JSONObject(httpResult.getResult().getData().toString());
            boolean success = (boolean) jsonObject.get("result");
            if (success) {
                // On success the soft-deleted row is removed from the local store for good.
                markSynced(lactationModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HttpResult<ApiResponse> requestDelete(HttpClient client, LactationModel lactationModel) {
        Map<String, String> params = new HashMap<>();
        // The server knows a record by its start time in whole seconds; for example 1700000000999
        // ms becomes 1700000000.
        params.put("start_at", String.valueOf(lactationModel.getBeginTime() / 1000));
        HttpResult<ApiResponse> httpResult = null;
        try {
            httpResult = requestWithinParseJson(client, ApiEndpoint.babySuckleDetail.getUrl(), ApiEndpoint.babySuckleDetail.getMethod(),
                    new MapRequestParams(params), ApiResponse.class);
        } catch (HttpException | ParseException | IOException e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * 转为json对象
     *
     * @param lactationModel
     * @return
     */
    @Nullable
    public JSONObject toJson(LactationModel lactationModel) {
        JSONObject jsonObject = null;
        if (lactationModel != null) {
            try {
                jsonObject = new JSONObject();
                // Times go out in seconds by integer division, so the millisecond part is cut:
                // 1500 ms becomes 1.
                jsonObject.put("start_at", lactationModel.getBeginTime() / 1000);
                jsonObject.put("end_at", lactationModel.getEndTime() / 1000);
                jsonObject.put("suckle_type", lactationModel.getWeiyangType());
                // Type 1 sends left and right durations and the last side (1 gives "left", any
                // other value "right"). Type 2 sends bottle kind and amount. Other types send only
                // the shared fields.
                if (lactationModel.getWeiyangType() == 1) {
                    jsonObject.put("left_time", lactationModel.getQinweiLeftSecond());
                    jsonObject.put("right_time", lactationModel.getQinweiRightSecond());
                    jsonObject.put("last_side", lactationModel.getQinweiLastBearing() == 1 ? "left" : "right");
                } else if (lactationModel.getWeiyangType() == 2) {
                    jsonObject.put("bottle_type", lactationModel.getPingweiType());
                    jsonObject.put("bottle_capacity", lactationModel.getPingweiDose());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A partly built object is thrown away, so a caller gets a complete object or
                // null.
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    /**
     * 转为json数组
     *
     * @param lactationModels
     * @return
     */
    public JSONArray toJsonArray(List<LactationModel> lactationModels) {
        JSONArray array = new JSONArray();
        if (lactationModels != null && lactationModels.size() > 0) {
            for (LactationModel model : lactationModels) {
                JSONObject json = toJson(model);
                if (json != null) {
                    array.put(json);
                }
            }
        }
        return array;
    }

    /**
     * 哺乳数据解析转为对象
     *
     * @param json
     * @return
     * @throws JSONException
     */
    @Nullable
    public LactationModel fromJson(String json) throws JSONException {
        LactationModel lactation = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // start_at and end_at are read as seconds and turned into milliseconds; calendar gets
            // the exact start instant, not local midnight.
            long startTime = jsonObject.getLong("start_at");
            long endTime = jsonObject.getLong("end_at");

            startTime = startTime * 1000;
            lactation = new LactationModel();
            lactation.setBeginTime(startTime);
            lactation.setCalendar(startTime);
            // An end_at of 0 means no end, so the end is set equal to the start and the duration
            // is zero.
            if (endTime != 0) {
                endTime = endTime * 1000;
            } else {
                endTime = startTime;
            }
            lactation.setEndTime(endTime);

            int weiyangType = jsonObject.getInt("suckle_type");
            lactation.setWeiyangType(weiyangType);
            if (lactation.getWeiyangType() == 1) {
                int leftSeconds = jsonObject.getInt("left_time");
                int rightSeconds = jsonObject.getInt("right_time");
                String lastSide = jsonObject.getString("last_side");
                lactation.setQinweiLeftSecond(leftSeconds);
                lactation.setQinweiRightSecond(rightSeconds);
                // Any last_side other than "left" (case ignored) is stored as 2.
                lactation.setQinweiLastBearing("left".equalsIgnoreCase(lastSide) ? 1 : 2);
            } else if (lactation.getWeiyangType() == 2) {
                int bottleType = jsonObject.getInt("bottle_type");
                int bottleCapacity = jsonObject.getInt("bottle_capacity");
                lactation.setPingweiType(bottleType);
                lactation.setPingweiDose(bottleCapacity);
            }
            // is_delete of 1 maps to opt 2 (deleted); any other value marks the record as synced
            // (opt 1). A missing key throws and the whole record is dropped.
            int isDelete = jsonObject.getInt("is_delete");
            if (isDelete == 1){
                lactation.setOpt(2);
            } else {
                lactation.setOpt(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any missing or wrongly typed key ends in null, not in a partly filled model.
            lactation = null;
        }
        return lactation;
    }

    @NonNull
    public List<LactationModel> listFromJson(String json) {
        List<LactationModel> lactationModels = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned back into text and parsed again; records that fail are
                // skipped. If the array itself does not parse, the list is returned empty.
                LactationModel model = fromJson(array.get(i).toString());
                if (model != null){
                    lactationModels.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lactationModels;
    }

    /**
     * 同步拉取的数据依次删除/写入本地数据
     * @param models
     */
    public void processSyncList(List<LactationModel> models) {
        for (LactationModel model : models) {
            // -2 marks a failed lookup; it matches neither save case, so such a record is skipped.
            int opt = -2;
            try {
                opt = queryOpt(model);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // A deletion from the server removes the local row whatever its local state, before
            // opt is even checked.
            if (model.getOpt() == 2) {
                getDbHelper().delete(model);
                continue;
            }
            // The server version is written only when there is no local row (-1) or the local row
            // is already synced (1); local rows at 0 or 2 hold unsent edits and are kept.
            switch (opt) {
                case -1: // 本地无记录
                case 1:  // 本地已同步
                    saveModel(model);
                    break;
                default:
                    break;
            }
        }
    }

    public List<LactationModel> listNotSynced() {
        List<LactationModel> models = null;
        try {
            ParallelStringList conditions = new ParallelStringList();
            // Returns every row not at opt 1, soft-deleted rows included, with no date range; the
            // result is null on SQL error.
            conditions.addWithExtra("opt", String.valueOf(1), "<>");
            models = getDbHelper().query(LactationModel.class, conditions, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }

    private void markSynced(LactationModel lactationModel) {
        // A physical delete, used once the server has confirmed a remote deletion.
        getDbHelper().delete(lactationModel);
    }

    public boolean isValidResult(HttpResult<ApiResponse> httpResult) {
        // Needs a successful transport, a non-null envelope that reports success, and non-null
        // data; any failed step gives false.
        return httpResult != null && httpResult.isSuccess() && httpResult.getResult() != null && httpResult.getResult().isSuccess() && httpResult.getResult().getData() != null;
    }

    /**
     * 全量同步未同步的数据
     */
    public boolean syncAll() {
        // Returns true whenever there were pending rows, even if the requests then failed.
        List<LactationModel> notSyncedRecords = listNotSynced();
        if (notSyncedRecords != null && notSyncedRecords.size() > 0) {
            List<LactationModel> uploadList = null;
            for (LactationModel model : notSyncedRecords) {
                switch (model.getOpt()) {
                    // Opt 0 rows are collected and sent in one batch, while each opt 2 row gets
                    // its own delete request.
                    case 0:
                        if (uploadList == null) {
                            uploadList = new ArrayList<>();
                        }
                        uploadList.add(model);
                        break;
                    case 2:
                        // 删除操作单独请求
                        deleteRemote(new HttpClient(), model);
                        break;
                    default:
                        break;
                }
            }
            // 批量上传未同步的记录
            if (uploadList != null && uploadList.size() > 0) {
                // One client is made for the batch; each delete above made its own client.
                uploadAndMark(new HttpClient(), uploadList);
            }
            return true;
        }
        return false;
    }

    /**
     * 查询24小时内数据
     *
     * @return
     */
    public List<LactationModel> listRecent(ParallelStringList orders) {
        return listWithinDay(null, orders);
    }

    public List<LactationModel> listWithinDay(ParallelStringList conditions, ParallelStringList orders) {
        // A rolling 24-hour window back from now, not the calendar day.
        return listWithinHours(24, conditions, orders);
    }

    /**
     * Keeps valid rows whose beginTime is later than now minus the given hours; for example,
     * hours=24 at 10:00 today keeps rows after 10:00 yesterday. The given conditions list is
     * extended in place.
     */
    public List<LactationModel> listWithinHours(int hours, ParallelStringList conditions, ParallelStringList orders) {
        Calendar point = Calendar.getInstance();
        point.add(Calendar.HOUR_OF_DAY, -hours);
        if(conditions == null){
            conditions = new ParallelStringList();
        }
        conditions.addWithExtra("beginTime", String.valueOf(point.getTimeInMillis()), ">");
        applyValidConditions(conditions);
        List<LactationModel> list = null;
        try {
            list = getDbHelper().query(LactationModel.class, conditions, orders);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public int countWithinHours(int hours, ParallelStringList conditions){
        Calendar point = Calendar.getInstance();
        // Same rolling window as listWithinHours, but it returns only the count and gives 0 on SQL
        // error.
        point.add(Calendar.HOUR, -hours);
        if(conditions == null){
            conditions = new ParallelStringList();
        }
        conditions.addWithExtra("beginTime", String.valueOf(point.getTimeInMillis()), ">");
        applyValidConditions(conditions);
        try {
            return (int)getDbHelper().countWhere(LactationModel.class, conditions);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int countWithinDays(int days, ParallelStringList conditions){
        Calendar point = Calendar.getInstance();
        // The cut-off is the current instant minus the given days, not midnight, so with days=7 at
        // 15:00 a record dated midnight seven days ago is not counted.
        point.add(Calendar.DAY_OF_YEAR, -days);
        if(conditions == null){
            conditions = new ParallelStringList();
        }
        conditions.addWithExtra("calendar", String.valueOf(point.getTimeInMillis()), ">=");
        applyValidConditions(conditions);
        try {
            return (int)getDbHelper().countWhere(LactationModel.class, conditions);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int countAll(ParallelStringList conditions) {
        if(conditions == null){
            conditions = new ParallelStringList();
        }
        // Counts all valid rows within the baby-age range, plus any extra conditions passed in.
        applyValidConditions(conditions);
        try {
            return (int)getDbHelper().countWhere(LactationModel.class, conditions);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 对SparseArray按key排序
     */
    public <T> SparseArray<T> sortByKey(SparseArray<T> sparseArray) {
        List<Integer> list = new ArrayList<>();
        SparseArray<T> temp = new SparseArray<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            T value = sparseArray.valueAt(i);
            list.add(key);
            temp.put(key, value);
        }
        Collections.sort(list);
        sparseArray.clear();
        for (int j = 0; j < list.size(); j++) {
            int key1 = list.get(j);
            T value1 = temp.get(key1);
            sparseArray.put(key1, value1);
        }
        return sparseArray;
    }

    public List<LactationModel> listAllDisplay() throws SQLException {
        List<LactationModel> list = new ArrayList<>();
        // One representative row for each feeding type used in the last seven days, oldest first.
        List<LactationModel> recentTypes = listGroupedLastWeek("weiyangType", null);
        if (recentTypes != null) {
            for (LactationModel rawModel: recentTypes){
                if (rawModel.getWeiyangType() == 2) {
                    // A bottle feed is replaced by one row for each bottle kind used in those
                    // seven days; rows with pingweiType 0 are left out.
                    List<LactationModel> subrecentTypes = listGroupedLastWeek("pingweiType", "pingweiType != 0");
                    if (subrecentTypes != null && subrecentTypes.size() > 0) {
                        list.addAll(subrecentTypes);
                    }
                } else {
                    list.add(rawModel);
                }
            }
        }
        return list;
    }

    /**
     * 查询最近使用过的分类数据
     * @param column 分类字段
     * @return
     * @throws SQLException
     */
    private List<LactationModel> listGroupedLastWeek(String column, String having) throws SQLException {
        // Groups valid rows of the last seven days by the given column, so each value that was
        // used yields one row. An optional HAVING filter is applied to the groups.
        Dao<LactationModel, Long> dao = (Dao) getDbHelper().getDao(LactationModel.class);
        QueryBuilder<LactationModel, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.groupBy(column);
        Where where = queryBuilder.where();
        where = applyFilter(where, false);
        // 查询时间为7天内
        Calendar calendar = java.util.Calendar.getInstance();
        calendar.add(java.util.Calendar.DAY_OF_YEAR, -7);
        where.and().ge("calendar", startOfDay(calendar.getTimeInMillis()));
        if (!StringUtils.isEmpty(having)){
            queryBuilder.having(having);
        }
        queryBuilder.orderBy("calendar", true); // 升序
        return queryBuilder.query();
    }

    /**
     * 根据文件名获取资源id
     *
     * @param context
     * @param imageName
     * @return
     */
    public int getDrawableId(Context context, String imageName) {
        // Stays 0 when no drawable has that name or when the lookup throws.
        int rId = 0;
        try {
            Context ctx = context.getApplicationContext();
            rId = context.getResources().getIdentifier(imageName, "drawable", ctx.getPackageName());
        } catch (Exception e) {
        }
        return rId;
    }

    public boolean existsBeginTime(long beginTime){
        boolean exists = false;
        try {
            // Checks whether a valid, non-deleted row in range already has this start time; a SQL
            // error counts as not existing.
            QueryBuilder<LactationModel, Integer> queryBuilder = getDbHelper().getDao(LactationModel.class).queryBuilder();
            Where<LactationModel, Integer> where = queryBuilder.where();
            where.eq("beginTime", beginTime);
            where = whereValid(where);
            // After the beginTime match and the validity filter, the count of matching rows
            // decides the result.
            long count = queryBuilder.countOf();
            if (count > 0){
                exists = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return exists;
    }
}
