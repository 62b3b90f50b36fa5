/*
 * HttpInterceptor counterpart of MountainGzipInterceptor. When a request URL contains a registered
 * host string, it puts Content-Encoding: gzip into the request's header map, then hands the data
 * on to the base class's beforeExecute.
 */
package com.oblatia.framework.interceptor;

import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Http请求拦截器，为指定host的请求添加gzip的Content-Encoding头
 *
 */
public class RequestGzipInterceptor extends HttpInterceptor {

    public static final String TAG = "RequestGzipInterceptor";
    private List<String> gzipHosts = new ArrayList<String>();

    public RequestGzipInterceptor() {

    }

    /**
     * 拦截方法，如果是需要压缩的接口，则标记请求内容用gzip编码
     */
    @Override
    public InterceptorData beforeExecute(InterceptorData beforeRequest) {
        if (beforeRequest != null) {
            if (StringUtils.isNotEmpty(beforeRequest.url) && shouldGzip(beforeRequest.url)) {
                // No header map is created when headers is null, so such a request goes on without
                // the gzip mark.
                if (beforeRequest.headers != null) {
                    beforeRequest.headers.put("Content-Encoding", "gzip");
                }
            }
        }
        // Every request, matching or not, is still passed through the base implementation.
        return super.beforeExecute(beforeRequest);
    }


    /**
     * 此url是否需要gzip
     */
    private boolean shouldGzip(String url) {
        if (gzipHosts != null) {
            for (String host : gzipHosts) {
                // Substring test: a host also matches inside a path or a longer domain.
                if (url.contains(host)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 对包含此host的请求进行Gzip压缩处理
     */
    public RequestGzipInterceptor addHost(String host) {
        // Null or empty hosts are skipped, and duplicates are kept.
        if (StringUtils.isNotEmpty(host)) {
            gzipHosts.add(host);
        }
        return this;
    }

    /**
     * 批量，对包含此host的请求进行Gzip压缩处理
     */
    public RequestGzipInterceptor addHosts(List<String> hosts) {
        // Entries are added as given, without the emptiness check that addHost applies.
        if (hosts != null) {
            gzipHosts.addAll(hosts);
        }
        return this;
    }

}
