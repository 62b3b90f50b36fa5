/*
 * Wraps two profile calls on the shared HTTP client. updateProfile posts birthday, menstruation
 * length, cycle length and screen name as one JSON object to ApiEndpoint.ME, and fetchProfile
 * issues a GET to ApiEndpoint.ME_ALT.
 */
package com.velnenex.menstrualcycle.ui.setting;

import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.period.base.api.ApiEndpoint;
import com.velnenex.period.base.db.FeedsHttpClient;

import org.json.JSONObject;

public class UserProfileApi extends FeedsHttpClient {
    public HttpResult updateProfile(String birthday, String durationOfMenstruation,
                                    String menstrualCycle, String nick) {
        // Stays null when building the JSON or the POST throws, so callers have to handle a null
        // result.
        HttpResult httpResult = null;
        try {
            JSONObject rootJSON = new JSONObject();
            rootJSON.put("birthday", birthday);
            rootJSON.put("duration_of_menstruation", durationOfMenstruation);
            rootJSON.put("menstrual_cycle", menstrualCycle);
            rootJSON.put("screen_name", nick);
            httpResult = requestPost(ApiEndpoint.ME, rootJSON, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult fetchProfile() {
        return requestGet(ApiEndpoint.ME_ALT, null);
    }
}
