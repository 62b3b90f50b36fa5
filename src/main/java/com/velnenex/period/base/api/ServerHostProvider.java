/*
 * Supplies most of the host map in two kinds of entry: SERVER_ names mapped to a base URL, and
 * absolute URL strings used as keys. Each of the three environment methods writes the same 26
 * keys, so choosing an environment sets every one of them. In production the URL-keyed entries map
 * to themselves, while test and pre-product point many of them elsewhere. DefaultHostProvider
 * calls the environment methods after its own puts into the same map. putExtraHosts depends on
 * SERVER_VIEW, so it belongs after an environment method.
 */
package com.velnenex.period.base.api;

import java.util.Map;

public class ServerHostProvider implements HostProvider {

    @Override
    public void putCommonHosts(Map<String, String> hosts) {
        // These two keys get the same value whatever environment is chosen.
        hosts.put("SERVER_MY", "http://www.portal.example");
        hosts.put("SERVER_WEIXIN_API", "https://api.weixin.qq.com");
    }

    /**
     * None of these keys overlaps the two written by putCommonHosts.
     */
    @Override
    public void putProductionHosts(Map<String, String> hosts) {
        // In production each SERVER_ value repeats the matching LegacyUrls host as its own
        // literal, so editing LegacyUrls leaves these untouched.
        hosts.put("SERVER_S", "http://s.platform.example");
        hosts.put("SERVER_YZJ", "http://h5.m.portal.example");
        hosts.put("SERVER_DATA", "https://data.platform.example");
        hosts.put("SERVER_CALENDAR", "http://diaries.platform.example");
        hosts.put("SERVER_NEWS", "http://news.platform.example");
        hosts.put("SERVER_COMMUNITY", "http://circle.platform.example");
        hosts.put("SERVER_PRODUCT", "http://coin.platform.example");
        hosts.put("SERVER_FRIEND", "https://users.platform.example");
        hosts.put("SERVER_DYNAMIC", "http://friends.platform.example");
        hosts.put("SERVER_VIEW", "http://view.platform.example");
        hosts.put("SERVER_GA", "https://ga.platform.example");
        hosts.put("SERVER_HAWKEYE", "http://hawkeye.platform.example");
        hosts.put("SERVER_NEWS_NODE", "https://news-node.platform.example");
        hosts.put("SERVER_AD", "https://ad.platform.example");

        // A caller holding a LegacyUrls constant can look it up directly. In production the lookup
        // returns the same string, though mergeHttpsHosts may still upgrade it to https.
        hosts.put(LegacyUrls.WX_API_URL, LegacyUrls.WX_API_URL);
        hosts.put(LegacyUrls.TOOLS_NODE_URL, LegacyUrls.TOOLS_NODE_URL);

        hosts.put(LegacyUrls.MP_URL, LegacyUrls.MP_URL);
        hosts.put(LegacyUrls.GRAVIDITY_URL, LegacyUrls.GRAVIDITY_URL);
        hosts.put(LegacyUrls.TRY_URL, LegacyUrls.TRY_URL);
        // The trailing slash is part of the key, so lookups must use the exact LegacyUrls string.
        hosts.put(LegacyUrls.DATA_SLASH_URL, LegacyUrls.DATA_SLASH_URL);
        hosts.put(LegacyUrls.GRAVIDITY_URL, LegacyUrls.GRAVIDITY_URL);
        hosts.put("http://api.partner.example", "http://api.partner.example");
        hosts.put(LegacyUrls.TOOLS_URL, LegacyUrls.TOOLS_URL);
        // This key maps to itself in all three environment methods, so its value never depends on
        // the environment.
        hosts.put("http://api.ximalaya.com", "http://api.ximalaya.com");
        hosts.put("http://baby.platform.example", "http://baby.platform.example");
        hosts.put("https://pay.platform.example", "https://pay.platform.example");
        hosts.put("https://nodejs-user.platform.example", "https://nodejs-user.platform.example");
    }

    @Override
    public void putTestHosts(Map<String, String> hosts) {
        // Test values for the same keys as production. A URL key now returns a host that differs
        // from the key text, so only a lookup through the map reaches the test host.
        hosts.put("SERVER_S", "http://test.s.platform.example");
        hosts.put("SERVER_YZJ", "http://test.h5.m.portal.example");
        hosts.put("SERVER_DATA", "https://test-data.platform.example");
        hosts.put("SERVER_CALENDAR", "http://test-diaries.platform.example");
        hosts.put("SERVER_NEWS", "http://test-news.platform.example");
        hosts.put("SERVER_PRODUCT", "http://test-coin.platform.example");
        hosts.put("SERVER_FRIEND", "https://test-users.platform.example");
        hosts.put("SERVER_COMMUNITY", "http://test-circle.platform.example");
        hosts.put("SERVER_DYNAMIC", "http://test-friends.platform.example");
        hosts.put("SERVER_VIEW", "http://test-view.platform.example");
        hosts.put("SERVER_GA", "https://test-ga.platform.example");
        hosts.put("SERVER_HAWKEYE", "http://test-hawkeye.platform.example");
        hosts.put("SERVER_NEWS_NODE", "https://test-news-node.platform.example");
        hosts.put("SERVER_AD", "https://test-ad.platform.example");
        hosts.put(LegacyUrls.WX_API_URL, "http://test.wx.portal.example/api");
        hosts.put(LegacyUrls.WX_API_URL, "http://shop-1.wx.cloudhost.example/api");
        hosts.put(LegacyUrls.TOOLS_NODE_URL, "https://test-tools-node.platform.example");
        hosts.put(LegacyUrls.MP_URL, "https://test-mp.portal.example");
        hosts.put(LegacyUrls.GRAVIDITY_URL, "http://test-gravidity.platform.example");
        hosts.put(LegacyUrls.TRY_URL, "http://test-try.platform.example");
        hosts.put(LegacyUrls.DATA_SLASH_URL, "https://test-data.platform.example");
        hosts.put(LegacyUrls.GRAVIDITY_URL, "http://test-gravidity.platform.example");
        hosts.put("http://api.partner.example", "http://test-m.partner.example");
        hosts.put(LegacyUrls.TOOLS_URL, "https://test-tools.platform.example");
        hosts.put("http://api.ximalaya.com", "http://api.ximalaya.com");
        hosts.put("http://baby.platform.example", "http://test-baby.platform.example");
        hosts.put("https://pay.platform.example", "https://test-pay.platform.example");
        hosts.put("https://nodejs-user.platform.example", "https://test-nodejs-user.platform.example");
    }

    @Override
    public void putPreProductHosts(Map<String, String> hosts) {
        // Pre-product values. Several keys keep hosts from other environments: SERVER_GA reuses
        // the production host and SERVER_YZJ reuses the test host, so switching to this
        // environment does not move them.
        hosts.put("SERVER_S", "http://yf.s.platform.example");
        hosts.put("SERVER_YZJ", "http://test.h5.m.portal.example");
        hosts.put("SERVER_DATA", "https://yf-data.platform.example");
        hosts.put("SERVER_CALENDAR", "http://yf-diaries.platform.example");
        hosts.put("SERVER_NEWS", "http://yf-news.platform.example");
        hosts.put("SERVER_COMMUNITY", "http://yf-circle.platform.example");
        hosts.put("SERVER_PRODUCT", "http://yf-coin.platform.example");
        hosts.put("SERVER_FRIEND", "https://yf-users.platform.example");
        hosts.put("SERVER_DYNAMIC", "http://yf-friends.platform.example");
        hosts.put("SERVER_VIEW", "http://yf-view.platform.example");
        hosts.put("SERVER_GA", "https://ga.platform.example");
        hosts.put("SERVER_HAWKEYE", "http://yf-hawkeye.platform.example");
        hosts.put("SERVER_NEWS_NODE", "https://yf-news-node.platform.example");
        hosts.put("SERVER_AD", "https://yf-ad.platform.example");
        hosts.put(LegacyUrls.WX_API_URL, "http://store.wx.cloudhost.example");
        hosts.put(LegacyUrls.WX_API_URL, "http://shop-1.wx.cloudhost.example/api");
        hosts.put(LegacyUrls.TOOLS_URL, "http://yf-tools.platform.example");
        hosts.put(LegacyUrls.TOOLS_NODE_URL, "https://yf-tools-node.platform.example");
        hosts.put(LegacyUrls.MP_URL, "https://yf-mp.portal.example");
        hosts.put(LegacyUrls.GRAVIDITY_URL, "http://yf-gravidity.platform.example");
        hosts.put(LegacyUrls.TRY_URL, "http://yf-try.platform.example");
        hosts.put(LegacyUrls.DATA_SLASH_URL, "https://yf-data.platform.example");
        hosts.put(LegacyUrls.GRAVIDITY_URL, "http://yf.gravidity.platform.example");
        hosts.put("http://api.partner.example", "http://yf.partner.example");
        hosts.put("http://api.ximalaya.com", "http://api.ximalaya.com");
        hosts.put("http://baby.platform.example", "http://baby.platform.example");
        hosts.put("https://pay.platform.example", "https://pay.platform.example");
        hosts.put("https://nodejs-user.platform.example", "https://yf-nodejs-user.platform.example");
    }

    @Override
    public void putExtraHosts(Map<String, String> hosts) {
        // Built from SERVER_VIEW at call time, so with a view host V the value is V followed by
        // /help. If SERVER_VIEW is absent, get returns null and string concatenation yields the
        // text null followed by /help.
        hosts.put("SERVER_EXPLAIN", hosts.get("SERVER_VIEW") + "/help");
    }
}
