/*
 * Sends two kinds of analysis requests through the base manager's requestWithoutParse and returns
 * the raw HttpResult without parsing it. postWithParams posts a parameter map to the analysisRank
 * endpoint, and fetch calls the myYqTools endpoint with no parameters. The two public wrappers at
 * the end only delegate to those methods. Each call builds a fresh HttpClient, and any exception
 * is printed and turns into a null result, so callers must check for null.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;

import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.mananger.CalendarBaseManager;

import java.util.HashMap;

public class AnalysisHttpManager extends CalendarBaseManager {

    private static final String TAG = "CALENDAR_TOOL";
    private Context context2;

    public AnalysisHttpManager(Context context) {
        super(context);
        context2 = context;
    }



    public HttpResult postWithParams(HashMap item) {
        HttpResult result = null;
        try {
            HttpClient httpClient = new HttpClient();
            MapRequestParams requestParams = new MapRequestParams(item);
            result = requestWithoutParse(httpClient, ApiEndpoint.analysisRank.getUrl(),
                    ApiEndpoint.analysisRank.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public HttpResult fetch() {
        HttpResult result = null;
        try {
            HttpClient httpClient = new HttpClient();
            result = requestWithoutParse(httpClient, ApiEndpoint.myYqTools.getUrl(),
                    ApiEndpoint.myYqTools.getMethod(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public HttpResult fetchAnalysisRank(java.util.Map<String, String> params) {
        // Copies the typed map into a raw HashMap because postWithParams takes that type, so the
        // caller's map is left as it is.
        return postWithParams(new HashMap(params));
    }

    public HttpResult requestToolData() {
        return fetch();
    }
}
