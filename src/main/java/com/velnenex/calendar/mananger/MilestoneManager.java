/*
 * Keeps the baby milestone records in the app's record database and exchanges them with the
 * server. Construction opens the record database, takes its table manager as the DAO, opens
 * milestone.db, and copies its "milestone" rows over when the query for stored milestones returns
 * nothing, so the seed runs only while that query is empty. Local rows carry an is_sync flag:
 * getUnsyncedMilestones selects rows where it is 0, uploadRecords posts records as a JSON array,
 * and markAllSynced sets the column to 1. Query failures are printed and turned into empty lists,
 * and request failures into a null result.
 */
package com.velnenex.calendar.mananger;

import android.content.Context;

import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestBody;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.db.CalendarDbHelper;
import com.velnenex.calendar.db.ConditionList;
import com.velnenex.calendar.db.MilestoneDatabase;
import com.velnenex.calendar.db.ParallelStringList;
import com.velnenex.calendar.db.RecordDatabase;
import com.velnenex.calendar.db.RecordDatabase.RecordOpenHelper;
import com.velnenex.calendar.model.MilestoneModel;
import com.velnenex.period.base.api.ApiResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scoped as a singleton, so the constructor's database setup and seeding check run once per
 * injector rather than at each injection point.
 */
@Singleton
public class MilestoneManager extends CalendarBaseManager {

    private RecordDatabase db;
    /**
     * Table manager taken from db's open helper; every query, save and column update in this class
     * goes through it.
     */
    private CalendarDbHelper milestoneDao;
    /**
     * Source of the seed rows only; read once in seedMilestones.
     */
    private MilestoneDatabase dbHelper3;

    @Inject
    public MilestoneManager(Context context) {
        super(context);

        // Opened with the application context from CalendarApp, not with the context passed in.
        db = new RecordDatabase(CalendarApp.getContext(), null);
        // The cast requires db's open helper to be a RecordOpenHelper; this assignment must come
        // before getMilestones below, which uses milestoneDao.
        milestoneDao = ((RecordOpenHelper) db.getOpenHelper()).getTableManager();

        dbHelper3 = new MilestoneDatabase(context, "milestone.db");

        // A failed query also returns an empty list, so a query error leads to seeding as well.
        if (getMilestones().size() == 0) {
            seedMilestones();
        }
    }

    private void seedMilestones() {
        // Copy the milestones from the bundled milestone.db into the record database.
        List<MilestoneModel> m = dbHelper3.loadMilestones("milestone");
        for (MilestoneModel entry : m) {
            // Rows are saved one at a time; an exception from save stops the copy part way and
            // leaves the constructor, with the earlier rows already stored.
            milestoneDao.save(entry);
        }
    }

    public List<MilestoneModel> getMilestones() {
        ParallelStringList condition = new ParallelStringList();
        // This condition goes in the third query argument, while the second, which getIdByLevel
        // and getUnsyncedMilestones use for their filters, is null here.
        condition.add("id", "true");
        List<MilestoneModel> list = new ArrayList<>();
        try {
            // On SQLException the empty list created above is returned, so callers never receive
            // null.
            list = milestoneDao.queryRecords(MilestoneModel.class, null, condition, false, 0L, 0L);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return list;
    }

    public int getIdByLevel(int level) {
        ConditionList condition = new ConditionList();
        condition.add("level", String.valueOf(level), "=");
        List<MilestoneModel> list = new ArrayList<>();
        try {
            list = milestoneDao.queryRecords(MilestoneModel.class, condition, null, false, 0L, 0L);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        // When several rows share the level only the first one returned counts; no match or a
        // query error gives 0.
        if (list.size() > 0) {
            return list.get(0).getId();
        }
        return 0;
    }

    public void saveMilestone(MilestoneModel m) {
        milestoneDao.save(m);
    }

    public List<MilestoneModel> getUnsyncedMilestones() {
        ConditionList condition = new ConditionList();
        // The flag is compared against the string "0".
        condition.add("is_sync", "0", "=");
        List<MilestoneModel> list = new ArrayList<>();
        try {
            list = milestoneDao.queryRecords(MilestoneModel.class, condition, null, false, 0L, 0L);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return list;
    }

    public void markAllSynced() {
        // Passes no row condition; call it only after an upload has succeeded, since rows marked 1
        // are no longer returned by getUnsyncedMilestones.
        milestoneDao.updateColumn(MilestoneModel.class, "is_sync", String.valueOf(1));
    }

    public HttpResult<ApiResponse> fetchMilestones() {
        HttpResult<ApiResponse> result = null;
        // The request sends no parameters.
        HashMap<String, String> params = new HashMap<>();
        try {
            // A new client is created per call, unlike uploadRecords, which uses the caller's
            // client.
            HttpClient httpClient = new HttpClient();
            result = requestWithinParseJson(
                    httpClient,
                    ApiEndpoint.babyMilestone.getUrl(),
                    ApiEndpoint.babyMilestone.getMethod(),
                    new MapRequestParams(params),
                    ApiResponse.class
            );
        } catch (Exception e1) {
            // Any exception ends here and the method returns null.
            e1.printStackTrace();
        }
        return result;
    }

    public HttpResult<ApiResponse> uploadRecords(HttpClient httpClient, List<MilestoneModel> list) {
        JSONArray jsonArray = new JSONArray();
        try {
            // Each record becomes an object with timeline_id, post_date, picture and content; no
            // other fields are sent.
            for (MilestoneModel o : list) {
                JSONObject json = new JSONObject();
                json.put("timeline_id", o.getTimeline_id());
                json.put("post_date", o.getPost_date());
                json.put("picture", o.getPicture());
                json.put("content", o.getContent());
                jsonArray.put(json);
            }
        } catch (JSONException e) {
            // A JSONException stops the loop; the objects already added are still sent, while the
            // one being built is dropped.
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<>();
        // The array text becomes the request body, with the empty map passed alongside it.
        JsonRequestBody mapRequestParams = new JsonRequestBody(jsonArray.toString(), params);

        HttpResult<ApiResponse> result = null;
        try {
            result = requestWithinParseJson(
                    httpClient,
                    ApiEndpoint.babyMilestoneDetail.getUrl(),
                    ApiEndpoint.babyMilestoneDetail.getMethod(),
                    mapRequestParams,
                    ApiResponse.class
            );
        } catch (HttpException e) {
            // Only HttpException, ParseException and IOException are caught, each giving a null
            // result; runtime exceptions reach the caller.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
