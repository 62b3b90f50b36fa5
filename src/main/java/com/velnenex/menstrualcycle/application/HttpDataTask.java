/*
 * Issues a GET to the ApiEndpoint.DOOR endpoint with no query parameters, through the inherited
 * FeedsHttpClient helper.
 */
package com.velnenex.menstrualcycle.application;

import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.period.base.api.ApiEndpoint;
import com.velnenex.period.base.db.FeedsHttpClient;

import java.util.HashMap;

public class HttpDataTask extends FeedsHttpClient {

    public HttpResult request() {
        return requestGet(ApiEndpoint.DOOR, new HashMap<String, String>());
    }
}
