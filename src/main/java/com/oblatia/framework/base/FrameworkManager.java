/*
 * Runs server requests for subclasses and turns the answers into typed results. Each request is
 * sent through the HttpClient with the subclass's protocol unless one is passed in. The parsing
 * variants then hand the raw result to parse, which runs a ResponseParser on text or org.json
 * values and rethrows parser failures as ParseException.
 */
package com.oblatia.framework.base;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.ResponseParser;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.http.exception.ParseException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * Base of the managers that talk to a server: each request carries the manager's
 * {@link HttpBizProtocol} (headers and common parameters).
 */
public abstract class FrameworkManager {

    public abstract HttpBizProtocol getHttpBizProtocol();

    public HttpResult requestWithoutParse(HttpClient client, String url, int method, RequestParams params) throws Exception {
        return requestWithoutParse(client, url, method, getHttpBizProtocol(), params);
    }

    /**
     * Overload for calls that need a protocol other than the manager's own; the overload above
     * passes getHttpBizProtocol().
     */
    public HttpResult requestWithoutParse(HttpClient client, String url, int method, HttpBizProtocol protocol,
                                          RequestParams params) throws Exception {
        return client.execute(url, method, protocol, params);
    }

    /**
     * Sends the request and parses a text or JSON answer with the parser.
     */
    public <T> HttpResult<T> request(HttpClient client, String url, int method, RequestParams params,
                                     ResponseParser<?> parser) throws Exception {
        return parse(requestWithoutParse(client, url, method, params), parser);
    }

    /**
     * Sends the request and parses the JSON answer (fastjson) into one object of the class.
     */
    public <T> HttpResult<T> requestWithinParseJson(HttpClient client, String url, int method, RequestParams params,
                                                    final Class<T> clazz) throws HttpException, ParseException, IOException {
        // For a body such as {"id":1} and clazz Foo, fastjson builds one Foo. An invalid body
        // makes fastjson throw a runtime exception, which parse rethrows as ParseException.
        return parse(client.execute(url, method, getHttpBizProtocol(), params), new ResponseParser<T>() {
            @Override
            public Object parse(String body) {
                return JSON.parseObject(body, clazz);
            }
        });
    }

    /**
     * Sends the request and parses the JSON array answer (fastjson) into a list of the class.
     */
    public <T> HttpResult<List<T>> requestWithinParseJsonArray(HttpClient client, String url, int method,
                                                               RequestParams params, final Class<T> clazz)
            throws HttpException, ParseException, IOException {
        // The parser returns a whole List of clazz, so [{...},{...}] gives two items. T is the
        // element type here, and the list reaches HttpResult<List<T>> through parse's unchecked
        // cast.
        return parse(client.execute(url, method, getHttpBizProtocol(), params), new ResponseParser<T>() {
            @Override
            public Object parse(String body) {
                return JSON.parseArray(body, clazz);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> HttpResult<T> parse(HttpResult response, ResponseParser<?> parser) throws ParseException {
        HttpResult<T> result = new HttpResult<T>();
        HttpResult.copyFrom(result, response);
        // A null response or a null result skips parsing and leaves the result as
        // HttpResult.copyFrom prepared it.
        if (response != null && response.getResult() != null) {
            Object raw = response.getResult();
            T parsed = null;
            try {
                // Text is parsed as it is, while org.json objects and arrays are turned back into
                // JSON text first. Any other type leaves parsed null, and setResult then stores
                // that null.
                if (raw instanceof String) {
                    parsed = (T) parser.parse((String) raw);
                } else if (raw instanceof JSONObject || raw instanceof JSONArray) {
                    parsed = (T) parser.parse(raw.toString());
                }
            } catch (RuntimeException e) {
                throw new ParseException(e);
            }
            result.setResult(parsed);
        }
        return result;
    }
}
