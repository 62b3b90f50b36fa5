/*
 * Each upload either takes a ready JSON string or builds one, then passes it to upload. upload
 * sends it through the inherited requestWithoutParse, using the EventAPI entry's URL and method.
 * Request parameters come from BizHttpManager each time getHttpBizProtocol is called, so the token
 * of whoever is signed in at that moment is used. Failures turn into an empty HttpResult, so
 * callers must check the result instead of catching exceptions.
 */
package com.oblatia.app.common.event;

import android.content.Context;

import com.oblatia.app.common.http.BizHttpManager;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestBody;

import org.json.JSONObject;

/**
 * Uploads event logs, device information and push statistics to the EventAPI endpoints, each as
 * one JSON body.
 */
public class EventManager extends FrameworkManager {
    private final Context context;
    private final BizHttpManager httpManager;

    public EventManager(Context context) {
        this.context = context;
        this.httpManager = new BizHttpManager(context);
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        // Builds fresh parameters on each call instead of caching them.
        return BizHttpManager.createRequestParams(context, httpManager);
    }

    /**
     * An empty result, not a failure thrown, when the request fails.
     */
    private HttpResult upload(EventAPI api, String json) {
        try {
            return requestWithoutParse(new HttpClient(), api.getUrl(), api.getMethod(), new JsonRequestBody(json, null));
        } catch (Exception e) {
            e.printStackTrace();
            return new HttpResult();
        }
    }

    /**
     * Built with org.json, where putting a null value leaves the key out. For example,
     * (1,2,3,"p","u",null) gives
     * {"notify_type":1,"push_type":2,"click_type":3,"push_id":"p","user_ids":"u"}.
     */
    private static String pushJson(int notifyType, int pushType, int clickType, String pushId, String userIds,
                                   String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("notify_type", notifyType);
            json.put("push_type", pushType);
            json.put("click_type", clickType);
            json.put("push_id", pushId);
            json.put("user_ids", userIds);
            if (msg != null) {
                json.put("msg", msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public HttpResult uploadEventLogs(String events) {
        return upload(EventAPI.UPLOAD_EVENT_LOGS, events);
    }

    public HttpResult uploadDeviceInfo(String deviceInfo) {
        return upload(EventAPI.UPLOAD_DEVICEINFO, deviceInfo);
    }

    public HttpResult uploadNotify(int notifyType, int pushType, int clickType, String pushId, String userIds, String msg) {
        return uploadNotifyJson(pushJson(notifyType, pushType, clickType, pushId, userIds, msg));
    }

    public HttpResult uploadNotifyJson(String data) {
        return upload(EventAPI.UPLOAD_NOTIFY, data);
    }

    /**
     * Passes a null msg, so the arrival body never has a "msg" key.
     */
    public HttpResult uploadPushArrived(int notifyType, int pushType, int clickType, String pushId, String userIds) {
        return uploadPushArrivedJson(pushJson(notifyType, pushType, clickType, pushId, userIds, null));
    }

    public HttpResult uploadPushArrivedJson(String data) {
        return upload(EventAPI.UPLOAD_PUSH_ARRIVED, data);
    }
}
