package com.oblatia.sdk.common.http;

import java.util.Map;

/**
 * What a request carries beside its body: the headers the business layer adds to each call.
 */
public interface HttpBizProtocol {

    /** Builds (or rebuilds) the headers and returns them. */
    Map<String, String> buildHeaders();

    /** The headers to send with the next request. */
    Map<String, String> getRequestHeaders();

    HttpBizProtocol copy();

    /** Builds the headers for a request that carries its own body format (JSON). */
    default Map<String, String> generate() {
        return getRequestHeaders();
    }

    default Map<String, String> apply() {
        return getRequestHeaders();
    }
}
