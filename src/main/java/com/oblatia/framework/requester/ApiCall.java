/*
 * Runs one prepared API request and returns its HttpResult, either raw or parsed into a given
 * class or list. A non-null preset result on the ApiRequest makes execute, executeAs and
 * executeForList return a success result without any network call. Otherwise a RequestBuilder is
 * created lazily and filled by applying every parameter handler once. Its collected headers are
 * merged into the protocol once, and the request and protocol go through either the
 * JSON/user-header path or HttpRequestHelper's processing before this call's HttpClient sends
 * them. Because the builder is created only once, handler values must be set before the first
 * build; later changes are not seen.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.http.DataWrapperParser;
import com.oblatia.framework.http.HttpRequestHelper;
import com.oblatia.framework.http.ListParser;
import com.oblatia.framework.http.ListWrapperParser;
import com.oblatia.framework.http.ObjectParser;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.requester.call.Call;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.http.ResponseParser;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiCall<T> implements Call<T> {
    private final ApiRequest<T> apiRequest;
    /**
     * Created on first use by ensureParams and reused afterwards, so every build and header lookup
     * on this call sees the same applied values.
     */
    RequestBuilder requestBuilder;
    /**
     * Each call owns its own client, and isCancelled reports this client's state.
     */
    HttpClient httpClient = new HttpClient();
    /**
     * Set by mergeParams so the builder's headers are merged into the protocol only once, even
     * across repeated executions.
     */
    boolean requestBuilt = false;
    /**
     * Starts as the protocol given by the factory; mergeParams may replace it with a copy that
     * carries the headers.
     */
    private HttpBizProtocol requestInfo;

    ApiCall(ApiRequest<T> apiRequest, HttpBizProtocol protocol) {
        this.apiRequest = apiRequest;
        this.requestInfo = protocol;
    }

    /**
     * Wraps the preset body as a successful result without parsing it, so executeAs and
     * executeForList return it as it is rather than as the requested class.
     */
    private HttpResult successResult() {
        HttpResult httpResult = new HttpResult<>();
        httpResult.setSuccess(true);
        httpResult.setResult(getPresetResult());
        return httpResult;
    }

    @Override
    public boolean isCancelled() {
        return this.httpClient.isCancelled();
    }

    @Override
    public HttpResult execute() {
        // A preset body, stored through ApiFactory.putArgument, answers the call without touching
        // the network.
        if (getPresetResult() != null) {
            return successResult();
        }
        try {
            MapRequestParams httpRequest = buildHttpRequest();
            HttpBizProtocol protocol = getParams();
            // Headers are merged only when some handler added one; with none, the factory's
            // protocol is used as given.
            if (getParamMap().size() > 0) {
                protocol = mergeParams(getParamMap());
            }
            // JSON-style and user-defined-header requests only have the protocol generate its
            // fields. Other requests have their params processed against the protocol, and the
            // protocol is then rebuilt from them for the HTTP method.
            if (isUseJson() || this.apiRequest.userDefinedHeader) {
                protocol.generate();
            } else {
                httpRequest = HttpRequestHelper.processParams(httpRequest, protocol);
                protocol = wrapRequest(httpRequest, protocol, this.apiRequest.method);
            }
            return this.httpClient.execute(this.apiRequest.relativeUrl, this.apiRequest.method, protocol, httpRequest);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable t) {
            // errors are swallowed, the caller gets no result
            return null;
        }
    }

    @Override
    public <R> HttpResult<R> executeAs(Class<R> clazz) {
        HttpResult executeWith;
        if (getPresetResult() != null) {
            return successResult();
        }
        try {
            // apiV2 responses are read with the wrapper parser, and all others with the plain
            // object parser.
            executeWith = executeWith(this.httpClient, this.apiRequest.relativeUrl, this.apiRequest.method, buildHttpRequest(), isUseJson() ? new DataWrapperParser(clazz) : new ObjectParser(clazz));
        } catch (Exception e) {
            e.printStackTrace();
            executeWith = null;
        } catch (Throwable t) {
            executeWith = null;
        }
        return executeWith;
    }

    @Override
    public <R> HttpResult<List<R>> executeForList(Class<R> clazz) {
        HttpResult executeListWith;
        if (getPresetResult() != null) {
            return successResult();
        }
        try {
            executeListWith = executeListWith(this.httpClient, this.apiRequest.relativeUrl, this.apiRequest.method, buildHttpRequest(), isUseJson() ? new ListWrapperParser(clazz) : new ListParser(clazz));
        } catch (Exception e) {
            e.printStackTrace();
            executeListWith = null;
        } catch (Throwable t) {
            executeListWith = null;
        }
        return executeListWith;
    }

    @Override
    public String getUrl() {
        return this.apiRequest.relativeUrl;
    }

    @Override
    public int getMethod() {
        return this.apiRequest.method;
    }

    @Override
    public Object getPresetResult() {
        return this.apiRequest.requestBody;
    }

    @Override
    public HttpBizProtocol getParams() {
        return this.requestInfo;
    }

    @Override
    public MapRequestParams buildHttpRequest() throws Exception {
        ensureParams();
        return this.requestBuilder.buildRequest();
    }

    @Override
    public Map<String, String> getParamMap() throws Exception {
        ensureParams();
        return this.requestBuilder.getHeaders();
    }

    @Override
    public boolean isUseJson() {
        return this.apiRequest.apiV2;
    }

    /**
     * Builds the RequestBuilder with the request's header order, param order and form flag, then
     * applies the handlers in list order. Constant handlers from method annotations come first,
     * then argument handlers, so an argument with the same name replaces a constant in the
     * builder's maps.
     */
    public RequestBuilder ensureParams() throws Exception {
        if (this.requestBuilder == null) {
            this.requestBuilder = new RequestBuilder(this.apiRequest.headerOrder, this.apiRequest.paramsOrder, this.apiRequest.pureRequest);
            for (RequestParam<?> param : this.apiRequest.paramHandlers) {
                param.apply(this.requestBuilder);
            }
        }
        return this.requestBuilder;
    }

    // adds the collected headers to the protocol only once; RequestParams are copied first
    public HttpBizProtocol mergeParams(Map<String, String> headers) {
        // Second and later calls return the already merged protocol and ignore the headers passed
        // in.
        if (this.requestBuilt) {
            return getParams();
        }
        this.requestBuilt = true;
        if (getParams() instanceof RequestParams) {
            // Headers are put on the object returned by copy(), which then replaces requestInfo
            // for this call.
            RequestParams requestParams = ((RequestParams) getParams()).copy();
            requestParams.getHeaders().putAll(headers);
            this.requestInfo = requestParams;
        } else {
            // Other protocol types receive the headers in the map returned by generate().
            getParams().generate().putAll(headers);
        }
        return getParams();
    }

    /**
     * Prepares the request the same way as execute, sends it, then parses the body with the given
     * parser. A String result is parsed directly, and org.json JSONObject or JSONArray results are
     * parsed through their toString text. Any other result type leaves the parsed value null while
     * the response data is still copied. A null response or a null body yields an empty
     * HttpResult, not null.
     */
    public <R, K> HttpResult<K> executeWith(HttpClient client, String url, int method, MapRequestParams request, ResponseParser<R> parser) throws Exception {
        HttpBizProtocol protocol = getParams();
        if (getParamMap().size() > 0) {
            protocol = mergeParams(getParamMap());
        }
        if (isUseJson() || this.apiRequest.userDefinedHeader) {
            protocol.generate();
        } else {
            request = HttpRequestHelper.processParams(request, protocol);
            protocol = wrapRequest(request, protocol, method);
        }
        HttpResult response = client.execute(url, method, protocol, request);
        HttpResult httpResult = new HttpResult<>();
        if (!(response == null || response.getResult() == null)) {
            Object parsed = null;
            if (response.getResult() instanceof String) {
                parsed = parser.parse((String) response.getResult());
            } else if ((response.getResult() instanceof JSONObject) || (response.getResult() instanceof JSONArray)) {
                parsed = parser.parse(response.getResult().toString());
            }
            HttpResult.copyFrom(httpResult, response);
            httpResult.setResult(parsed);
        }
        return httpResult;
    }

    /**
     * Follows the same flow as executeWith, but casts the parser output to List. A parser that
     * returns something other than a List throws ClassCastException, which executeForList turns
     * into a null result.
     */
    public <R, K> HttpResult<List<R>> executeListWith(HttpClient client, String url, int method, MapRequestParams request, ResponseParser<K> parser) throws Exception {
        HttpBizProtocol protocol = getParams();
        if (getParamMap().size() > 0) {
            protocol = mergeParams(getParamMap());
        }
        if (isUseJson() || this.apiRequest.userDefinedHeader) {
            protocol.generate();
        } else {
            request = HttpRequestHelper.processParams(request, protocol);
            protocol = wrapRequest(request, protocol, method);
        }
        HttpResult httpResult = new HttpResult<>();
        HttpResult response = client.execute(url, method, protocol, request);
        if (!(response == null || response.getResult() == null)) {
            List list = null;
            if (response.getResult() instanceof String) {
                list = (List) parser.parse((String) response.getResult());
            } else if ((response.getResult() instanceof JSONObject) || (response.getResult() instanceof JSONArray)) {
                list = (List) parser.parse(response.getResult().toString());
            }
            HttpResult.copyFrom(httpResult, response);
            httpResult.setResult(list);
        }
        return httpResult;
    }

    public HttpBizProtocol wrapRequest(MapRequestParams request, HttpBizProtocol protocol, int method) {
        return HttpRequestHelper.processProtocol(request, protocol, method);
    }
}
