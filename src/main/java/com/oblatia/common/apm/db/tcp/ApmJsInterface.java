/*
 * Exposes a method that page JavaScript calls with a JSON string. It copies the timing fields into
 * a web load record and posts that record to the APM event centre.
 */
package com.oblatia.common.apm.db.tcp;

import android.webkit.JavascriptInterface;

import com.oblatia.common.apm.core.ApmEventCenter;

import org.json.JSONObject;

/** The "ApmJs" object pages call to report their load timings (as JSON). */
public class ApmJsInterface {
    @JavascriptInterface
    public void report(String json) {
        try {
            // Missing keys fall back to 0 for numbers and an empty string for text.
            JSONObject o = new JSONObject(json);
            TcpEvent event = new TcpEvent();
            event.url = o.optString("url");
            event.startTime = o.optLong("startTime");
            event.endTime = o.optLong("endTime");
            // A missing totalMills is taken as end minus start, so a startTime of 1000 and an
            // endTime of 1500 give 500.
            event.totalMills = o.optLong("totalMills", event.endTime - event.startTime);
            event.firstPkg = o.optLong("firstPkg");
            event.dns = o.optLong("dns");
            event.tcp = o.optLong("tcp");
            event.ssl = o.optLong("ssl");
            event.httpCode = o.optInt("httpCode");
            event.errorCode = o.optInt("errorCode");
            event.contentType = o.optString("contentType");
            event.blankTime = o.optLong("blankTime");
            event.netType = o.optInt("netType");
            event.resource = o.optString("resource");
            ApmEventCenter.getInstance().onEvent(event);
        } catch (Exception e) {
            // Malformed JSON is logged and dropped, and no event is posted.
            com.oblatia.common.apm.util.ApmLog.error("ApmJs report: " + e);
        }
    }
}
