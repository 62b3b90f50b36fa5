/*
 * Rewrites outgoing requests of the mountain HTTP client so they go to an IP resolved through
 * HttpDnsManager instead of the domain, while the Host header keeps the domain. Responses pass
 * through unchanged. Whether the interceptor acts is fixed once, at construction, from the
 * "DisableHttpDNS" switch.
 */
package com.oblatia.framework.ui.header;

import com.oblatia.app.common.door.ConfigSwitchManager;
import com.oblatia.framework.global.AppContext;
import com.oblatia.framework.httpdns.HttpDnsManager;
import com.oblatia.sdk.common.http.mountain.HttpInterceptor;
import com.oblatia.sdk.common.http.mountain.HttpRequest;
import com.oblatia.sdk.common.http.mountain.HttpResponse;
import com.oblatia.sdk.common.http.volley.util.IpUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import okhttp3.HttpUrl;

/**
 * mountain httpdns拦截器
 */

public class HttpDnsInterceptor implements HttpInterceptor {

    private static final String TAG = "HttpDnsInterceptor";

    /**
     * Read once in the constructor. Later changes to the switch do not affect an existing
     * instance.
     */
    private boolean enabled = true;

    public HttpDnsInterceptor() {
        enabled = !ConfigSwitchManager.getBoolean(AppContext.getContext(), "DisableHttpDNS", false);
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public HttpResponse interceptResponse(HttpResponse response) {
        return response;
    }

    @Override
    public HttpRequest interceptRequest(HttpRequest request) {
        try {
            if (request != null && enabled) {
                String url = request.getUrl().toString();
                // The resolver first extracts the domain from the URL and then looks up an IP for
                // it. If either comes back null, the request is left alone.
                String jsonStr = HttpDnsManager.getInstance().getResolver().getDomain(url);
                String hostIp = HttpDnsManager.getInstance().getResolver().getIp(jsonStr);
                // Plain http needs only a domain and an IP. Https also requires the resolved value
                // to be a real IP address and the resolver to allow it for that domain and URL.
                if (!StringUtils.isNull(jsonStr)
                        && !StringUtils.isNull(hostIp)
                        && (!url.startsWith("https://") || IpUtils.isIpAddress(hostIp))
                        && (!url.startsWith("https://") || HttpDnsManager.getInstance().getResolver().isHttpsAllowed(jsonStr, url))) {
                    Logger2.debug(TAG, "-domian:" + jsonStr + "-->hostIP:" + hostIp + ":ThreadId:" + Thread.currentThread().getId());
                    String redirectUrl = HttpDnsManager.getInstance().getResolver().replaceDomainWithIp(url, jsonStr, hostIp);
                    if (!StringUtils.isNull(redirectUrl)) {
                        request.setUrl(HttpUrl.parse(redirectUrl));
                        // The old Host header is removed before the domain is added, so the server
                        // still sees the original name while the connection goes to the IP. The
                        // request is changed in place.
                        request.removeHeader("Host");
                        request.addHeader("Host", jsonStr);
                        Logger2.debug(TAG, "-域名:" + url + "-->替换成host:" + jsonStr + ":ThreadId:" + Thread.currentThread().getId() + "==>newUrl:" + redirectUrl);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed, and the request is still returned in whatever state it had
            // reached.
            e.printStackTrace();
        }

        return request;
    }
}
