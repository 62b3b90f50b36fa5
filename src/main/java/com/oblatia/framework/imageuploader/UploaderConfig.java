/*
 * An immutable wrapper built once through Builder. builder() and newBuilder() do the same thing,
 * as do setRequestParams and setParams. Nothing is checked, so a config built without params
 * returns null from both getters, and OssUploader passes that null on to OssManager.
 */
package com.oblatia.framework.imageuploader;

import com.oblatia.framework.http.RequestParams;
import com.oblatia.sdk.common.http.HttpBizProtocol;

/**
 * The uploaders' settings: the request headers (user and app) their server requests carry.
 */
public class UploaderConfig {
    private final RequestParams requestParams;

    UploaderConfig(Builder builder) {
        requestParams = builder.requestParams;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public HttpBizProtocol getHttpProtocol() {
        // Returns the same object as getRequestParams, typed as HttpBizProtocol.
        return requestParams;
    }

    public static final class Builder {
        private RequestParams requestParams;

        public Builder setRequestParams(RequestParams params) {
            this.requestParams = params;
            return this;
        }

        public Builder setParams(RequestParams params) {
            return setRequestParams(params);
        }

        public UploaderConfig build() {
            return new UploaderConfig(this);
        }
    }
}
