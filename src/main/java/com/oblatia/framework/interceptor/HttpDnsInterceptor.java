/*
 * Rewrites plain-HTTP requests for whitelisted hosts so they go straight to a resolved IP address,
 * with the original hostname kept in a host header. intercept passes a request through unchanged
 * if it is https, if its host was not added through addHost, or if HttpClient reports HttpDNS off;
 * otherwise it calls resolveHost. resolveHost keeps a per-host memory cache valid for five minutes
 * and queries a lazily built shared DnsManager when the network is up. It also stores the first IP
 * through LegacySpStore so that IP can be read back while offline.
 */
package com.oblatia.framework.interceptor;

import android.content.Context;

import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.NetworkReceiver;
import com.qiniu.android.dns.local.AndroidDnsServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDnsInterceptor implements Interceptor {

    static String TAG = "HttpDNSInterceptor";
    private Context context;
    // 域名白名单
    private List<String> hostWhitelist = new ArrayList<String>();
    // 域名缓存
    private Map<String, String[]> dnsCache = new ConcurrentHashMap<String, String[]>();
    //最后一次查询时间
    private long lastQueryTime = 0;
    // 每个域名最后一次查询时间
    private Map<String, Long> hostQueryTimes = new ConcurrentHashMap<String, Long>();
    // 缓存的过期时间，默认5分钟
    private static long dnsCacheTimeout = 5 * 60 * 1000;

    private static String cacheName = "cache-dns";

    /**
     * Holds the single shared interceptor; it is volatile so the double-checked creation in
     * getInstance publishes a fully built object.
     */
    private static volatile HttpDnsInterceptor instance;

    static DnsManager dnsManager;

    private HttpDnsInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static HttpDnsInterceptor getInstance(Context context) {
        if (null == instance) {
            synchronized (HttpDnsInterceptor.class) {
                if (null == instance) {
                    instance = new HttpDnsInterceptor(context);
                }
            }
        }
        return instance;
    }

    /**
     * 是否包含该域名
     */
    public boolean containsHost(String host) {
        return hostWhitelist.contains(host);
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String urlString = url.toString();
        String host = url.host();
        Response response = null;
        if (!containsHost(host) || (urlString != null && urlString.startsWith("https")) || !HttpClient.isHttpDnsEnabled()) {//不包含转换域名、url以https开头或未开启HttpDns时，不进行ip和host的转换
            return chain.proceed(chain.request());
        } else {
            String[] ips = resolveHost(host);
            if (ips != null && ips.length > 0) {
                String newUrl = null;
                String ip = ips[0];
                Request.Builder builder = request.newBuilder();
                if (ip != null) {
                    newUrl = buildIpUrl(urlString, host, ip);
                    builder.url(newUrl);
                    // The original hostname travels in the host header because the URL now carries
                    // the IP.
                    builder.addHeader("host", host);
                } else {
                    Logger2.log(TAG, "can't get the ip , can't replace the host");
                }
                // The request still proceeds when the first entry is null, but with the unchanged
                // URL.
                response = chain.proceed(builder.build());
            } else {
                response = chain.proceed(chain.request());
            }
        }
        return response;
    }

    /**
     * 返回域名对应的IP分组
     */
    public String[] resolveHost(String host) {
        String[] ips = null;
        try {
            // Validity is measured per host from that host's last query. A host missing from the
            // cache always triggers a lookup.
            Long hostQueryTime = hostQueryTimes.get(host);
            // With the timeout of 300000 ms, a host queried at t=0 is served from the cache at
            // t=299999 and looked up again at t=300000.
            if (hostQueryTime == null || (System.currentTimeMillis() - hostQueryTime) >= dnsCacheTimeout
                    || dnsCache.get(host) == null) {
                // The offline result is not put into dnsCache, so the next call lands in this
                // branch again.
                if (!NetworkUtils.isNetworkAvailable(context)) {//没有网络的时候只取本地保存的dns对应ip
                    ips = new String[1];
                    ips[0] = LegacySpStore.getString(host, cacheName);
                } else {
                    DnsManager manager = getDnsManager(context);
                    ips = manager.query(host);
                    if (ips != null && ips.length >= 1) { //成功获取ip，需要保存到本地供网络不可用时使用
                        LegacySpStore.saveString(host, ips[0], cacheName);
                        dnsCache.put(host, ips);
                    }
                }
                // The timestamp is refreshed even when the query returned nothing, but a missing
                // cache entry still forces a lookup on the next call.
                lastQueryTime = System.currentTimeMillis();
                hostQueryTimes.put(host, lastQueryTime);
            } else {
                ips = dnsCache.get(host);
            }
        } catch (IOException e) {
            // If the query throws, ips stays null, and intercept then sends the original request.
            Logger2.logError(TAG, e.getLocalizedMessage());
        }
        return ips;
    }

    private String buildIpUrl(String url, String host, String ip) {
        // Only the host is swapped; the scheme, port, path and query come from the original URL.
        return HttpUrl.parse(url).newBuilder().host(ip).build().toString();
    }

    /**
     * 获取全局的DnsManager，按当前网络类型初始化
     */
    protected static DnsManager getDnsManager(Context context) {
        if (dnsManager == null) {
            synchronized (HttpDnsInterceptor.class) {
                if (dnsManager == null) {
                    IResolver r0 = AndroidDnsServer.defaultResolver();
                    NetworkInfo.NetSatus netType = NetworkInfo.NetSatus.MOBILE;
                    // The network type is read only when the manager is first built: 1 maps to
                    // WIFI, 2 maps to NO_NETWORK, and any other value stays MOBILE.
                    switch (NetworkUtils.getNetworkType(context)) {
                        case 1:
                            netType = NetworkInfo.NetSatus.WIFI;
                            break;
                        case 2:
                            netType = NetworkInfo.NetSatus.NO_NETWORK;
                            break;
                    }
                    NetworkInfo info = new NetworkInfo(netType, 0);
                    dnsManager = new DnsManager(info, new IResolver[]{r0});
                    NetworkReceiver.setDnsManager(dnsManager);
                }
            }
        }
        return dnsManager;
    }


    /**
     * 缓存是否有效
     */
    boolean isCacheValid() {
        // Uses lastQueryTime, which a lookup of any host updates, so the result is not tied to one
        // host.
        return (System.currentTimeMillis() - lastQueryTime) < dnsCacheTimeout;
    }

    /**
     * 添加需要进行ip转换的域名
     */
    public HttpDnsInterceptor addHost(String host) {
        // Duplicates are kept; returns this so calls can be chained.
        hostWhitelist.add(host);
        return this;
    }

}
