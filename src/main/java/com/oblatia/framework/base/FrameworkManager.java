package com.oblatia.framework.base;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the managers that talk to a server: each request carries the manager's
 * {@link HttpBizProtocol} (headers and common parameters).
 */
public abstract class FrameworkManager {

    public abstract HttpBizProtocol getHttpBizProtocol();

    public HttpResult requestWithoutParse(HttpClient client, String url, int method, RequestParams params) throws Exception {
        return requestWithoutParse(client, url, method, getHttpBizProtocol(), params);
    }

    public HttpResult requestWithoutParse(HttpClient client, String url, int method, HttpBizProtocol protocol,
                                          RequestParams params) throws Exception {
        return client.execute(url, method, protocol, params);
    }

    /**
     * Sends the request and parses a text or JSON answer with the parser.
     */
    @SuppressWarnings("unchecked")
    public <T> HttpResult<T> request(HttpClient client, String url, int method, RequestParams params,
                                     ResponseParser<?> parser) throws Exception {
        HttpResult response = requestWithoutParse(client, url, method, params);
        HttpResult<T> result = new HttpResult<T>();
        if (response != null && response.getResult() != null) {
            Object raw = response.getResult();
            T parsed = null;
            if (raw instanceof String) {
                parsed = (T) parser.parse((String) raw);
            } else if (raw instanceof JSONObject || raw instanceof JSONArray) {
                parsed = (T) parser.parse(raw.toString());
            }
            HttpResult.copyFrom(result, response);
            result.setResult(parsed);
        }
        return result;
    }
}
