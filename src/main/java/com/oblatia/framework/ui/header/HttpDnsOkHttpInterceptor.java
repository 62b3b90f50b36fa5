/*
 * Performs the same domain-to-IP rewrite as HttpDnsInterceptor, but as an OkHttp interceptor: it
 * builds a copy of the request aimed at the resolved IP and proceeds with that copy. Unlike
 * HttpDnsInterceptor, it does not ask the resolver whether https is allowed. For https it only
 * checks that the resolved value is an IP address.
 */
package com.oblatia.framework.ui.header;

import com.oblatia.app.common.door.ConfigSwitchManager;
import com.oblatia.framework.global.AppContext;
import com.oblatia.framework.httpdns.HttpDnsManager;
import com.oblatia.sdk.common.http.volley.util.IpUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp httpdns拦截器
 */

public class HttpDnsOkHttpInterceptor implements Interceptor {

    private static final String TAG = "HttpDnsOkHttpInterceptor";
    /**
     * Read once in the constructor from the "DisableHttpDNS" switch.
     */
    private boolean enabled = true;

    public HttpDnsOkHttpInterceptor() {
        enabled = !ConfigSwitchManager.getBoolean(AppContext.getContext(), "DisableHttpDNS", false);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            if (!enabled) {
                return chain.proceed(request);
            }

            String url = request.url().url().toString();
            String jsonStr = HttpDnsManager.getInstance().getResolver().getDomain(url);
            String hostIp = HttpDnsManager.getInstance().getResolver().getIp(jsonStr);

            // A missing domain or IP, or an https URL whose resolved value is not an IP address,
            // sends the original request unchanged.
            if (StringUtils.isNull(jsonStr) || StringUtils.isNull(hostIp)
                    || (url.startsWith("https://") && !IpUtils.isIpAddress(hostIp))) {
                return chain.proceed(request);
            }

            Logger2.debug(TAG, "-domian:" + jsonStr + "-->hostIP:" + hostIp + ":ThreadId:" + Thread.currentThread().getId());
            
            String redirectUrl = HttpDnsManager.getInstance().getResolver().replaceDomainWithIp(url, jsonStr, hostIp);
            if (!StringUtils.isNull(redirectUrl)) {
                Request newRequest = buildRedirectedRequest(request, redirectUrl, jsonStr);
                // proceed runs inside the try, so an exception from the redirected call is caught,
                // and the original request is sent once more at the end.
                return chain.proceed(newRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chain.proceed(request);
    }

    /**
     * OkHttp requests are immutable, so a new one is built. It keeps the method, body and all
     * original headers, takes the IP-based URL, and has Host set to the domain.
     */
    private Request buildRedirectedRequest(Request originalRequest, String newUrl, String host) {
        RequestBody requestBody = originalRequest.body();
        Headers headerBuild = originalRequest.headers().newBuilder().set("Host", host).build();
        return originalRequest.newBuilder().method(originalRequest.method(), requestBody).url(newUrl).headers(headerBuild).build();
    }

}
