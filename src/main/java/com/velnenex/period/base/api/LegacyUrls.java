/*
 * Deprecated set of absolute base URLs and one key name. ServerHostProvider uses several of these
 * strings as map keys. In production its SERVER_ values repeat these hosts as separate literals,
 * so editing a constant here does not change those values.
 */
package com.velnenex.period.base.api;

@Deprecated
public class LegacyUrls {
    public static final String MAIN_URL = "http://www.portal.example";
    public static final String VIEW_URL = "http://view.platform.example";
    public static final String S_URL = "http://s.platform.example";
    public static final String H5_URL = "http://h5.m.portal.example";
    public static final String DATA_URL = "https://data.platform.example";
    public static final String CIRCLE_URL = "http://circle.platform.example";
    public static final String NEWS_URL = "http://news.platform.example";
    public static final String USERS_URL = "https://users.platform.example";
    public static final String COIN_URL = "http://coin.platform.example";
    public static final String DIARIES_URL = "http://diaries.platform.example";
    public static final String FRIENDS_URL = "http://friends.platform.example";
    public static final String GA_URL = "https://ga.platform.example";
    public static final String HAWKEYE_URL = "http://hawkeye.platform.example";
    public static final String NEWS_NODE_URL = "https://news-node.platform.example";
    public static final String AD_URL = "https://ad.platform.example";
    public static final String WEIXIN_API_URL = "https://api.weixin.qq.com";
    public static final String WX_API_URL = "http://shop.wx.cloudhost.example/api";
    public static final String TOOLS_URL = "https://tools.platform.example";
    public static final String TOOLS_NODE_URL = "https://tools-node.platform.example";
    public static final String WX_API_URL_ALT = "http://shop.wx.cloudhost.example/api";
    /**
     * Unlike its neighbours, this is a key name, not a URL.
     */
    public static final String SERVER_QA_TEST_KEY = "SERVER_QA_TEST";
    public static final String MP_URL = "https://mp.portal.example";
    public static final String GRAVIDITY_URL = "https://gravidity.platform.example";
    public static final String TRY_URL = "http://try.platform.example";
    /**
     * The trailing slash makes this a different map key from any slash-free form of the same host.
     */
    public static final String DATA_SLASH_URL = "http://data.platform.example/";
    /**
     * This is a compile-time constant expression, so the joined string is inlined wherever it is
     * read and follows VIEW_URL only after those readers are recompiled.
     */
    public static final String VIEW_HELP_URL = VIEW_URL + "/help";
}
