/*
 * Adds a Content-Encoding: gzip header to outgoing Mountain requests whose URL contains any
 * registered host string, and passes responses through untouched. Hosts come from addHost or
 * addHosts. Matching is a plain substring test, so a registered host also matches when it appears
 * inside a path, a query or a longer domain.
 */
package com.oblatia.framework.interceptor;

import com.oblatia.sdk.common.http.mountain.MountainInterceptor;
import com.oblatia.sdk.common.http.mountain.MountainRequest;
import com.oblatia.sdk.common.http.mountain.MountainResponse;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Mountain请求拦截器，为指定host的请求添加gzip的Content-Encoding头
 *
 */
public class MountainGzipInterceptor implements MountainInterceptor {

    public static final String TAG = "MountainRequestGzipInterceptor";
    private List<String> gzipHosts = new ArrayList<String>();

    public MountainGzipInterceptor() {

    }

    /**
     * 拦截方法，如果是需要压缩的接口，则标记请求内容用gzip编码
     */
    @Override
    public MountainRequest beforeExecute(MountainRequest request) {
        if (request != null) {
            String url = request.getUrl().toString();
            if (StringUtils.isNotEmpty(url) && shouldGzip(url)) {
                request.addHeader("Content-Encoding", "gzip");
            }
        }
        return request;
    }


    @Override
    public MountainResponse afterExecute(MountainResponse response) {
        return response;
    }

    @Override
    public int getPriority() {
        // Fixed priority value that this interceptor reports to the Mountain pipeline.
        return 8;
    }

    /**
     * 此url是否需要gzip
     */
    private boolean shouldGzip(String url) {
        if (gzipHosts != null) {
            for (String host : gzipHosts) {
                if (url.contains(host)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 对包含此host的请求进行Gzip压缩处理
     */
    public MountainGzipInterceptor addHost(String host) {
        // Null or empty hosts are skipped, and duplicates are kept.
        if (StringUtils.isNotEmpty(host)) {
            gzipHosts.add(host);
        }
        return this;
    }

    /**
     * 批量，对包含此host的请求进行Gzip压缩处理
     */
    public MountainGzipInterceptor addHosts(List<String> hosts) {
        if (hosts != null) {
            // Entries are added as given, without the emptiness check that addHost applies; an
            // empty entry would match every URL.
            gzipHosts.addAll(hosts);
        }
        return this;
    }

}
