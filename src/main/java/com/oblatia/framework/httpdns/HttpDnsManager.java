package com.oblatia.framework.httpdns;

import android.content.Context;
import android.net.Uri;

import com.oblatia.framework.interceptor.HttpDnsInterceptor;

/**
 * HTTP DNS for the request layer: hosts the DNS interceptor resolves are sent to their IP with
 * the host name kept in a header. Only plain http is redirected, as an IP cannot carry the
 * host's certificate.
 */
public class HttpDnsManager {
    private static HttpDnsManager instance;
    private Context context;
    private boolean started;
    private final Resolver resolver = new Resolver();

    public static synchronized HttpDnsManager getInstance() {
        if (instance == null) {
            instance = new HttpDnsManager();
        }
        return instance;
    }

    public void init(Context context, boolean testEnvironment) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void start() {
        started = context != null;
    }

    public boolean isStarted() {
        return started;
    }

    public Resolver getResolver() {
        return resolver;
    }

    public class Resolver {
        /** The host of the url, or null. */
        public String getDomain(String url) {
            return url == null ? null : Uri.parse(url).getHost();
        }

        /** The host's first IP, or null while HTTP DNS is not started or the host is not served. */
        public String getIp(String domain) {
            if (!started || domain == null) {
                return null;
            }
            HttpDnsInterceptor dns = HttpDnsInterceptor.getInstance(context);
            if (!dns.containsHost(domain)) {
                return null;
            }
            String[] ips = dns.resolveHost(domain);
            return ips == null || ips.length == 0 ? null : ips[0];
        }

        public boolean isHttpsAllowed(String domain, String url) {
            return false;
        }

        public String replaceDomainWithIp(String url, String domain, String ip) {
            return url == null || domain == null || ip == null ? null : url.replaceFirst(java.util.regex.Pattern.quote(domain), ip);
        }
    }
}
