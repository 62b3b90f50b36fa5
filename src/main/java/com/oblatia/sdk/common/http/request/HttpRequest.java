/*
 * Holds the parts of one outgoing request in a Params value: target url, method code, protocol and
 * request params, with headers left for the caller to fill in after construction.
 */
package com.oblatia.sdk.common.http.request;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.MapRequestParams;

import java.util.Map;

/** What the HttpClient sends: made by its RequestParamsFactory when one is set. */
public class HttpRequest {

    public static class Params {
        public String url;
        public int method;
        public HttpBizProtocol protocol;
        public MapRequestParams requestParams;
        /**
         * The constructor does not set this, so it stays null until assigned.
         */
        public Map<String, String> headers;

        public Params(String url, int method, HttpBizProtocol protocol, MapRequestParams requestParams) {
            this.url = url;
            this.method = method;
            this.protocol = protocol;
            this.requestParams = requestParams;
        }
    }
}
