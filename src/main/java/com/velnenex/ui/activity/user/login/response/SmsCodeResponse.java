/*
 * Reads the resend countdown, in seconds, from a successful SMS-code response.
 */
package com.velnenex.ui.activity.user.login.response;

import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.period.base.net.NetResult;

import org.json.JSONObject;

public class SmsCodeResponse extends NetResult {

    public int countdownSeconds;
    /**
     * @param global
     */
    public SmsCodeResponse(HttpResult global) {
        super(global);
        if (!success)
            return;
        try {
            JSONObject object = new JSONObject(data);
            // A missing "time" key yields 0 here; the 60-second default applies only when data is
            // not valid JSON, and a failed request leaves 0.
            countdownSeconds = object.optInt("time");
        }catch (Exception e){
            e.printStackTrace();
            countdownSeconds = 60;
        }
    }
}
