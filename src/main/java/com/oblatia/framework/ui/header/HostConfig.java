/*
 * Holds fixed base URLs for backend and external services and rewrites request URLs to other
 * hosts. replaceHostFromSwitch maps a URL's exact host to a replacement stored in preferences, but
 * only while the host switch is enabled. replaceHostFromHttpMap maps it through
 * HostSwitchManager's in-memory table outside production, and matches hosts after stripEnvPrefix
 * removes a test or pre-release marker. Both return the URL unchanged when nothing matches and on
 * any exception.
 */
package com.oblatia.framework.ui.header;

import android.content.Context;
import android.net.Uri;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.global.AppContext;
import com.oblatia.framework.http.host.HostSwitchManager;
import com.oblatia.framework.storage.PreferenceUtil;
import com.oblatia.sdk.core.Logger2;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostConfig {

    /**
     * Tag for the debug log written when replaceHostFromSwitch swaps a host.
     */
    private final static String TAG = "AppHost";

    public final static String DIARIES_HOST = "http://diaries.service.example";
    public final static String USERS_HOST = "https://users.service.example";
    public final static String NEWS_HOST = "http://news.service.example";
    public final static String DATA_HOST = "https://data.service.example";
    public final static String CIRCLE_HOST = "http://circle.service.example";
    public final static String S_HOST = "http://s.service.example";
    public final static String COIN_HOST = "http://coin.service.example";
    public final static String FRIENDS_HOST = "http://friends.service.example";
    public final static String WEIXIN_API_URL = "https://api.weixin.qq.com";// 微信host
    public final static String HELP_URL = "http://view.service.example/help";
    public final static String VIEW_HOST = "http://view.service.example";
    public final static String WWW_HOST = "http://www.portal.example";
    public final static String H5_HOST = "http://h5.m.portal.example";
    public final static String GA_HOST = "https://ga.service.example";// GA
    public final static String HAWKEYE_HOST = "http://hawkeye.service.example";// hawkeye
    public final static String NEWS_NODE_HOST = "https://news-node.service.example";// news-node
    public final static String AD_HOST = "https://ad.service.example";// ad
    public final static String JAEAPP_API_URL = "http://wx.jaeapp.example/api";
    public final static String TOOLS_HOST = "https://tools.service.example";
    public final static String TOOLS_NODE_HOST = "https://tools-node.service.example";
    /**
     * Same value as JAEAPP_API_URL, exposed through its own getter.
     */
    public final static String JAEAPP_API_URL_ALT = "http://wx.jaeapp.example/api";
    /**
     * Unlike its neighbours, this is a plain identifier, not a URL.
     */
    public final static String QA_TEST_SERVER = "SERVER_QA_TEST";
    public final static String MP_HOST = "https://mp.portal.example";
    public final static String PREGNANCY_HOST = "https://pregnancy.service.example";
    public final static String TRY_HOST = "http://try.service.example";
    /**
     * Same service as DATA_HOST, but with plain http and a trailing slash.
     */
    public final static String DATA_SLASH_URL = "http://data.service.example/";
    public final static String GRAVIDITY_HOST = "https://gravidity.service.example";
    public final static String XIMALAYA_HOST = "http://api.ximalaya.com";// 喜马拉雅
    public final static String BABY_HOST = "http://baby.service.example";
    public final static String PAY_HOST = "https://pay.service.example";
    public final static String YUNQI_HOST = "http://api.yunqi.shop.example";
    public static final String NODEJS_USER_HOST = "https://nodejs-user.service.example";
    public static final String TRY_API_HOST = "https://try-api.service.example";
    public static final String AD_GA_HOST = "https://ad-ga.service.example";
    public static final String SVIDEO_HOST = "https://svideo.service.example";
    public final static String ONLYOU_API_HOST = "https://onlyou-api.service.example";
    public final static String API_FEGAME_HOST = "https://api-fegame.service.example";
    public final static String BFE_HOST = "https://bfe.portal.example";
    /**
     * Same value as PREGNANCY_HOST.
     */
    public final static String PREGNANCY_API_HOST = "https://pregnancy.service.example";
    public final static String MYYQ_HOST = "https://myyq.service.example";
    public final static String AB_HOST = "https://ab.service.example";
    public final static String JINGQI_HOST = "https://jingqi.shop.example";
    public final static String PUSHLOG_HOST = "https://pushlog.service.example";
    public final static String API_BBJ_HOST = "https://api-bbj.portal.example";
    public final static String APPLET_HOST = "https://applet.service.example";

    /**
     * The getters return the constants as they are. Neither rewrite method is applied here.
     */
    public static String getDiariesHost() {
        return DIARIES_HOST;
    }

    public static String getUsersHost() {
        return USERS_HOST;
    }

    public static String getNewsHost() {
        return NEWS_HOST;
    }

    public static String getDataHost() {
        return DATA_HOST;
    }

    public static String getCircleHost() {
        return CIRCLE_HOST;
    }

    public static String getSHost() {
        return S_HOST;
    }

    public static String getCoinHost() {
        return COIN_HOST;
    }

    public static String getFriendsHost() {
        return FRIENDS_HOST;
    }

    public static String getWeixinApiUrl() {
        return WEIXIN_API_URL;
    }

    public static String getHelpUrl() {
        return HELP_URL;
    }

    public static String getViewHost() {
        return VIEW_HOST;
    }

    public static String getWwwHost() {
        return WWW_HOST;
    }

    public static String getH5Host() {
        return H5_HOST;
    }

    public static String getGaHost() {
        return GA_HOST;
    }

    public static String getHawkeyeHost() {
        return HAWKEYE_HOST;
    }

    public static String getNewsNodeHost() {
        return NEWS_NODE_HOST;
    }

    public static String getAdHost() {
        return AD_HOST;
    }

    public static String getJaeappApiUrl() {
        return JAEAPP_API_URL;
    }

    public static String getToolsHost() {
        return TOOLS_HOST;
    }

    public static String getToolsNodeHost() {
        return TOOLS_NODE_HOST;
    }

    public static String getJaeappApiUrlAlt() {
        return JAEAPP_API_URL_ALT;
    }

    public static String getQaTestServer() {
        return QA_TEST_SERVER;
    }

    public static String getMpHost() {
        return MP_HOST;
    }

    public static String getPregnancyHost() {
        return PREGNANCY_HOST;
    }

    public static String getTryHost() {
        return TRY_HOST;
    }

    public static String getDataSlashUrl() {
        return DATA_SLASH_URL;
    }

    public static String getGravidityHost() {
        return GRAVIDITY_HOST;
    }

    public static String getXimalayaHost() {
        return XIMALAYA_HOST;
    }

    public static String getBabyHost() {
        return BABY_HOST;
    }

    public static String getPayHost() {
        return PAY_HOST;
    }

    public static String getYunqiHost() {
        return YUNQI_HOST;
    }

    public static String getNodejsUserHost() {
        return NODEJS_USER_HOST;
    }

    public static String getTryApiHost() {
        return TRY_API_HOST;
    }

    public static String getAdGaHost() {
        return AD_GA_HOST;
    }

    public static String getOnlyouApiHost() {
        return ONLYOU_API_HOST;
    }

    public static String getPushlogHost() {
        return PUSHLOG_HOST;
    }

    public static String replaceHostFromSwitch(String originUrl) {
        try {
            Context mContext = AppContext.getContext();
            // Without an app context, neither the switch state nor the stored table can be read,
            // so the URL is returned as is.
            if (mContext == null) {
                return originUrl;
            }
            if (originUrl == null) {
                return originUrl;
            }
            if (!HostSwitchManager.getInstance(mContext).isSwitchEnabled()) {
                return originUrl;
            }
            // The table is read from preferences on every call. Keys are bare host names. Each
            // value replaces the whole scheme and host, so the value must carry its own scheme.
            HashMap<String, String> urlsMaps = PreferenceUtil.getObject(mContext, "FILE_host_switch", HashMap.class);
            String url = originUrl;
            if (urlsMaps != null) {
                Set<String> set = urlsMaps.keySet();
                Uri uri = Uri.parse(originUrl);
                String host = uri.getHost();

                if (null != host) {
                    String oldUrl = uri.getScheme() + "://" + host;
                    for (String old : set) {
                        // Matching is exact and case-sensitive on the host. The first matching key
                        // with a non-null value wins.
                        if (host.equals(old)) {
                            String newUrl = urlsMaps.get(old);
                            if (newUrl != null) {
                                // String.replace swaps every literal occurrence of oldUrl,
                                // including one repeated later in the query string.
                                url = url.replace(oldUrl, newUrl);
                                Logger2.debug(TAG, String.format("replace Host==> oldHost: %s, newHost: %s", oldUrl, newUrl));
                                return url;
                            }
                        }
                    }
                }
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, which returns the input untouched.
        return originUrl;
    }

    public static String replaceHostFromHttpMap(String originUrl) {
        try {
            ConfigManager configManager = ConfigManager.getInstance(AppContext.getContext());
            // Production builds never rewrite through the in-memory table.
            if (configManager.isProduction()) {
                return originUrl;
            }
            // The shared static table is read directly. A null or empty table means no rewrite.
            Map<String, String> httpDataObjectMap = HostSwitchManager.hostMap;
            if (httpDataObjectMap == null) {
                return originUrl;
            }
            if (httpDataObjectMap.size() == 0) {
                return originUrl;
            }

            // Only URLs starting with "http" are considered. If any URL here cannot be parsed, the
            // catch ends the loop, and the URL is returned as it stood.
            if (originUrl != null && originUrl.startsWith("http")) {
                Iterator<Map.Entry<String, String>> iterator = httpDataObjectMap.entrySet().iterator();
                URL orginURL = new URL(originUrl);
                while (iterator.hasNext()) {
                    Map.Entry<String, String> key = iterator.next();
                    // Keys and values are trimmed, and an entry is skipped unless both start with
                    // "http".
                    String originStr = key.getKey().trim();
                    String newUrl = key.getValue().trim();
                    // 过滤字段，必须是http
                    if (originStr.startsWith("http") && newUrl.startsWith("http")) {
                        URL destURL = new URL(newUrl);
                        URL sourceURL = new URL(originStr);
                        String orginHostStr = orginURL.getHost();
                        // Removes a test or pre-release marker from the request's host, so
                        // 'test-users.x' compares as 'users.x' against the table key's host.
                        orginHostStr = stripEnvPrefix(orginHostStr); // 寻找 test- 以及 yf-
                        String sourceHostStr = sourceURL.getHost();
                        // The comparison ignores case and looks only at hosts, so ports and paths
                        // in the table key have no effect.
                        if (orginHostStr.equalsIgnoreCase(sourceHostStr)) {
                            originUrl = originUrl.replaceFirst(Pattern.quote(orginURL.getHost()), Matcher.quoteReplacement(destURL.getHost()));
                            // The first matching entry in the map's iteration order wins.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originUrl;
    }

    // 处理预发布的域名
    public static String stripEnvPrefix(String host) {
        // Checks the markers in a fixed order: 'test-', 'test.', 'yf-', 'yf.'. Only the first one
        // present is handled. The host becomes the text after its first occurrence, up to any next
        // occurrence, so 'a.test.b' gives 'b'.
        try {
            if (host.contains("test-")){
                // The hyphen markers can be split as raw regex because '-' is literal there. The
                // dotted markers need Pattern.quote so '.' does not act as a wildcard.
                String[] splits = host.split("test-");
                // If the marker ends the host, split drops the trailing empty piece and index 1
                // throws. The catch then returns the host unchanged. A null host also ends in the
                // catch and returns null.
                host = splits[1];
            } else if (host.contains("test.")) {
                String[] splits = host.split(Pattern.quote("test."));
                host = splits[1];
            } else if (host.contains("yf-")) {
                String[] splits = host.split("yf-");
                host = splits[1];
            } else if (host.contains("yf.")) {
                String[] splits = host.split(Pattern.quote("yf."));
                host = splits[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }

}
