/*
 * Collects headers, query params, form fields, JSON fields and an optional body object for one
 * request, then turns them into a single MapRequestParams. The ordering codes pick HashMap,
 * LinkedHashMap or TreeMap for each map. formMode decides whether named fields go into formParams
 * or into the JSON object, and buildRequest picks one payload by priority.
 */
package com.oblatia.framework.requester;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.sdk.common.http.JsonRequestBody;
import com.oblatia.sdk.common.http.MapRequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class RequestBuilder {
    Map<String, String> headers;
    Map<String, String> params;
    /**
     * Created only in form mode; otherwise it stays null, the field methods write to jsonBody
     * instead, and buildRequest checks formMode before reading it.
     */
    Map<String, String> formParams;
    JSONObject jsonBody = new JSONObject();
    Object bodyObject = null;
    boolean formMode;
    int headerOrder;
    int paramOrder;

    RequestBuilder(int headerOrder, int paramOrder, boolean formMode) {
        this.formMode = formMode;
        this.headerOrder = headerOrder;
        this.paramOrder = paramOrder;
        initMaps(headerOrder, paramOrder, formMode);
    }

    // order 0 = hash order, 1 = insertion order, 2 = sorted by key
    private void initMaps(int headerOrder, int paramOrder, boolean formMode) {
        // Any code other than 0, 1 or 2 falls back to a HashMap, for the params and for the
        // headers below.
        switch (paramOrder) {
            case 0:
                if (formMode) {
                    this.formParams = new HashMap<>();
                }
                this.params = new HashMap<>();
                break;
            case 1:
                if (formMode) {
                    this.formParams = new LinkedHashMap<>();
                }
                this.params = new LinkedHashMap<>();
                break;
            case 2:
                if (formMode) {
                    this.formParams = new TreeMap<>();
                }
                this.params = new TreeMap<>();
                break;
            default:
                if (formMode) {
                    this.formParams = new HashMap<>();
                }
                this.params = new HashMap<>();
                break;
        }
        switch (headerOrder) {
            case 0:
                this.headers = new HashMap<>();
                return;
            case 1:
                this.headers = new LinkedHashMap<>();
                return;
            case 2:
                this.headers = new TreeMap<>();
                return;
            default:
                this.headers = new HashMap<>();
                return;
        }
    }

    private void addJsonField(String name, Object value, Type type) throws Exception {
        this.jsonBody.put(name, value);
    }

    public void addParam(String name, String value) {
        this.params.put(name, value);
    }

    /**
     * In form mode the value is stored as String.valueOf text, so null becomes "null"; otherwise
     * it is kept as an object in the JSON body.
     */
    public void addFormParam(String name, Object value, Type type) throws Exception {
        if (this.formMode) {
            this.formParams.put(name, String.valueOf(value));
        } else {
            addJsonField(name, value, type);
        }
    }

    /**
     * A later call replaces any earlier body, and the type argument is not used.
     */
    public void setBody(Object value, Type type) throws Exception {
        this.bodyObject = value;
    }

    /**
     * Behaves exactly like addFormParam; PutParam handlers end here.
     */
    public void addPostField(String name, Object value, Type type) throws Exception {
        if (this.formMode) {
            this.formParams.put(name, String.valueOf(value));
        } else {
            addJsonField(name, value, type);
        }
    }

    /**
     * Also identical to addFormParam; DeleteParam handlers end here.
     */
    public void addPathField(String name, Object value, Type type) throws Exception {
        if (this.formMode) {
            this.formParams.put(name, String.valueOf(value));
        } else {
            addJsonField(name, value, type);
        }
    }

    public void addHeader(String name, String value) throws Exception {
        this.headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * A body object wins and is serialized with fastjson, then a non-empty JSON object, then
     * non-empty form fields in form mode, else the query params. Both JSON forms carry the query
     * params alongside, while form fields are sent in their place. For example, in JSON mode
     * addPostField("id", 5) with params {"p":"1"} gives a JsonRequestBody of {"id":5} plus
     * {"p":"1"}.
     */
    public MapRequestParams buildRequest() {
        if (this.bodyObject != null) {
            return new JsonRequestBody(JSON.toJSONString(this.bodyObject), this.params);
        }
        if (this.jsonBody.size() > 0) {
            return new JsonRequestBody(this.jsonBody.toString(), this.params);
        }
        if (!this.formMode || this.formParams.size() <= 0) {
            return new MapRequestParams(this.params);
        }
        return new MapRequestParams(this.formParams);
    }
}
