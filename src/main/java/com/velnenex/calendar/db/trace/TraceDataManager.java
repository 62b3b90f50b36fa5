/*
 * Singleton trace manager built on CalendarBaseManager. It either saves one TraceDataModel through
 * the base class's database helper or posts a JSON array of trace objects to the diaryIncrPost
 * endpoint.
 */
package com.velnenex.calendar.db.trace;

import android.content.Context;

import com.google.gson.JsonArray;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestBody;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.mananger.CalendarBaseManager;
import com.velnenex.period.base.api.ApiResponse;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TraceDataManager extends CalendarBaseManager {
    @Inject
    public TraceDataManager(Context context) {
        super(context);
    }

    /**
     * 将单次埋文数据存入DB
     */
    public void uploadTrace(TraceDataModel model) {
        // The model is handed to the base class's database helper. No HTTP request is made here.
        getDbHelper().save(model);
    }

    public HttpResult<ApiResponse> postTraces(HttpClient client, JsonArray array) {
        // The whole array becomes one JSON request body.
        JsonRequestBody body = new JsonRequestBody(array.toString(), null);
        HttpResult<ApiResponse> response = null;
        try {
            // Returns null when an HTTP, parsing or IO error occurs. The exception is only
            // printed, so a caller cannot distinguish these cases.
            response = requestWithinParseJson(client, ApiEndpoint.diaryIncrPost.getUrl(), ApiEndpoint.diaryIncrPost.getMethod(), body, ApiResponse.class);
        } catch (HttpException | ParseException | IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
