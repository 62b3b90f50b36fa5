package com.oblatia.framework.requester.call;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.MapRequestParams;

import java.util.List;
import java.util.Map;

/**
 * One prepared request: where it goes, its body and headers, and how it is run.
 * The body and extra parameters are given under one of two names; each names the other.
 */
public interface Call<T> {
    boolean isCancelled();

    String getUrl();

    int getMethod();

    /** A result to answer without sending, or null. */
    Object getPresetResult();

    HttpBizProtocol getParams();

    boolean isUseJson();

    <R> HttpResult<R> executeAs(Class<R> clazz);

    /** The unparsed result; calls that only parse say so. */
    default HttpResult execute() {
        throw new UnsupportedOperationException("this call only runs parsed");
    }

    /** The result parsed as a list; calls that only parse single objects say so. */
    default <R> HttpResult<List<R>> executeForList(Class<R> clazz) {
        throw new UnsupportedOperationException("this call does not parse lists");
    }

    default MapRequestParams getConfig() throws Exception {
        return buildHttpRequest();
    }

    default MapRequestParams buildHttpRequest() throws Exception {
        return getConfig();
    }

    default Map<String, String> getExtraParams() throws Exception {
        return getParamMap();
    }

    default Map<String, String> getParamMap() throws Exception {
        return getExtraParams();
    }
}
