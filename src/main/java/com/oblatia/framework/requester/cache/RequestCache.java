/*
 * Pairs one Call with the HttpCache its results go to, both set through the Builder. toSyncRequest
 * wraps the pair in a new SyncRequester on each call, so several sync requests can share this call
 * and cache.
 */
package com.oblatia.framework.requester.cache;

import com.oblatia.framework.requester.SyncRequester;
import com.oblatia.framework.requester.call.Call;
import com.oblatia.framework.requester.call.SyncRequest;

/**
 * A request and the cache its results go to.
 */
public class RequestCache {
    private final Call call;
    private final HttpCache httpCache;

    RequestCache(Builder builder) {
        this.call = builder.call;
        this.httpCache = builder.httpCache;
    }

    public Call getCall() {
        return call;
    }

    @SuppressWarnings("unchecked")
    public <R> SyncRequest<R> toSyncRequest() {
        return new SyncRequester<R>(call, httpCache);
    }

    public static final class Builder {
        private Call call;
        private HttpCache httpCache;

        public Builder setRequest(Call call) {
            this.call = call;
            return this;
        }

        public Builder setHttpCache(HttpCache httpCache) {
            this.httpCache = httpCache;
            return this;
        }

        /**
         * No checks are made here: a call or cache that was never set stays null in the built
         * object.
         */
        public RequestCache build() {
            return new RequestCache(this);
        }
    }
}
