/*
 * Sends diary-record requests to the server through CalendarBaseManager.requestWithoutParse and
 * returns the unparsed HttpResult. Two methods read records, one by timestamp and one by a
 * caller-built query string, and one posts a JSON array of records. Each method prints and
 * swallows exceptions: the read methods then return null, while postSyncRecords returns an empty
 * HttpResult.
 */
package com.velnenex.calendar.sync;

import android.content.Context;

import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestBody;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.api2.RecordApiUrls;
import com.velnenex.calendar.mananger.CalendarBaseManager;
import com.velnenex.period.base.api.ApiEndpoint;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncRecordManager extends CalendarBaseManager {
    public SyncRecordManager(Context context)
    {
        super(context);
    }

    /**
     * 从服务端获取记录
     * @param time
     */
    public HttpResult getSyncRecords(String time){
        HttpResult result = null;
        Logger2.debug("app_calendar","\u4ece\u670d\u52a1\u7aef\u83b7\u53d6\u8bb0\u5f55\u6570\u636e getSyncRecord");

        try {
            JSONObject mainObj = new JSONObject();

            // The read requests carry an empty JSON object as body.
            JsonRequestBody requestBody = new JsonRequestBody(mainObj.toString(), null);

            // A null or empty time is sent as timestamp 0; other values are encoded with the
            // single-argument URLEncoder.encode, which uses the platform's default charset.
            if(StringUtils.isEmpty(time)){
                time = "0";
            }else{
                time = URLEncoder.encode(time);
            }

            result = requestWithoutParse(new HttpClient(),
                    ApiEndpoint.DIARY_NODE_GET.getUrl()+"?timestamp="+time,
                    ApiEndpoint.DIARY_NODE_GET.getMethod(),
                    requestBody);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从服务端获取记录
     * @param req
     */
    public HttpResult queryRecords(String req){
        HttpResult result = null;
        try {
            JSONObject mainObj = new JSONObject();

            JsonRequestBody requestBody = new JsonRequestBody(mainObj.toString(), null);

            // req is appended after the question mark unencoded, so the caller must pass an
            // already encoded query string.
            result = requestWithoutParse(new HttpClient(),
                    RecordApiUrls.RECORD_QUERY.getUrl()+"?"+req,
                    RecordApiUrls.RECORD_QUERY.getMethod(),
                    requestBody);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 上传记录到服务端
     * @param docArray
     * @param timestamp
     */
    public HttpResult postSyncRecords(JSONArray docArray,String timestamp){
        HttpResult result = new HttpResult<>();
        Logger2.debug("app_calendar","\u8bb0\u5f55\u6570\u636e\u4e0a\u4f20 postSyncRecord");

        try {
            Map<String, String> query = new HashMap<>();
            query.put("timestamp", timestamp);

            // The records go in the body and the timestamp as a query parameter; a null docArray
            // throws here and the method returns the empty initial result.
            JsonRequestBody requestBody = new JsonRequestBody(docArray.toString(), query);

            result = requestWithoutParse(new HttpClient(),
                    ApiEndpoint.DIARY_NODE_POST.getUrl(),
                    ApiEndpoint.DIARY_NODE_POST.getMethod(),
                    requestBody);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
