package com.oblatia.framework.ui.header;

import com.oblatia.sdk.common.http.mountain.HttpInterceptor;
import com.oblatia.sdk.common.http.mountain.HttpRequest;
import com.oblatia.sdk.common.http.mountain.HttpResponse;

/**
 * Response handler of the mountain client, run after the header handler: requests pass
 * unchanged, and a missing response is logged.
 */
public class ResponseInterceptor implements HttpInterceptor {

    @Override
    public HttpRequest interceptRequest(HttpRequest request) {
        return request;
    }

    @Override
    public HttpResponse interceptResponse(HttpResponse response) {
        if (response == null) {
            com.oblatia.sdk.core.Logger2.log("ResponseInterceptor", "empty response");
        }
        return response;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
