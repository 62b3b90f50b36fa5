package com.oblatia.framework.http;

import com.oblatia.framework.http.crypto.Digest;
import com.oblatia.framework.http.crypto.Encryptor;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.MapRequestParams;

/**
 * The two steps before a request is sent: the body (never null) and the header protocol. The
 * protocol is copied per request; a framework {@link RequestParams} learns whether the url is
 * one of the app's own hosts and, for a request with a body, gets a content signature.
 */
public class HttpRequestHelper {
    static final int METHOD_GET = 0;

    public static MapRequestParams processParams(MapRequestParams request, HttpBizProtocol protocol) {
        return request == null ? new MapRequestParams() : request;
    }

    public static MapRequestParams applyParams(MapRequestParams request, HttpBizProtocol protocol) {
        return processParams(request, protocol);
    }

    public static MapRequestParams mergeParams(MapRequestParams request, HttpBizProtocol protocol) {
        return processParams(request, protocol);
    }

    public static MapRequestParams buildParams(String url, MapRequestParams request, HttpBizProtocol protocol) {
        prepare(url, protocol);
        return processParams(request, protocol);
    }

    public static MapRequestParams buildRequestParams(String url, MapRequestParams request, HttpBizProtocol protocol) {
        return buildParams(url, request, protocol);
    }

    public static MapRequestParams buildRequest(String url, MapRequestParams request, HttpBizProtocol protocol) {
        return buildParams(url, request, protocol);
    }

    public static HttpBizProtocol processProtocol(MapRequestParams request, HttpBizProtocol protocol, int method) {
        if (protocol == null) {
            return null;
        }
        HttpBizProtocol copy = protocol.copy();
        if (copy instanceof RequestParams && method != METHOD_GET && request != null) {
            String body = request.getBody();
            if (body == null) {
                body = request.toKeyString();
            }
            ((RequestParams) copy).setContentSignature(Digest.digest(Encryptor.encrypt(body, "")));
        }
        return copy;
    }

    public static HttpBizProtocol buildProtocol(MapRequestParams request, HttpBizProtocol protocol, int method) {
        return processProtocol(request, protocol, method);
    }

    public static HttpBizProtocol buildHttpBizProtocol(MapRequestParams request, HttpBizProtocol protocol, int method) {
        return processProtocol(request, protocol, method);
    }

    public static HttpBizProtocol prepareRequest(MapRequestParams request, HttpBizProtocol protocol, int method) {
        return processProtocol(request, protocol, method);
    }

    /**
     * Marks a framework protocol as sent to the app's own host or not.
     */
    public static HttpBizProtocol prepare(String url, HttpBizProtocol protocol) {
        if (protocol instanceof RequestParams && url != null && url.startsWith("http")) {
            ((RequestParams) protocol).setOwnDomain(HttpHostChecker.getInstance().isOwnHost(url));
        }
        return protocol;
    }
}
