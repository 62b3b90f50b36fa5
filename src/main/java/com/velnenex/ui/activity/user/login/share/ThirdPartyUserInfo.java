/*
 * Fetches a signed-in user's profile from QQ, WeChat or Weibo using the stored access token and
 * returns it as a ThirdPartyAuth. fetchUserInfo dispatches on Token.type. Each fetcher sends its
 * request through LoginRequest and, for a successful HttpResult, parses the JSON, records the
 * avatar URL in UserConfig under that token type, and fills the result with the nickname in token,
 * the avatar URL in uid and the raw JSON in name. Failures and unsuccessful responses return an
 * empty ThirdPartyAuth.
 */
package com.velnenex.ui.activity.user.login.share;

import android.content.Context;

import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.period.base.toast.OpenPlatformConfig;
import com.velnenex.ui.activity.user.login.model.ThirdPartyAuth;
import com.velnenex.ui.activity.user.login.model.Token;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取第三方登录用户信息
 */
public class ThirdPartyUserInfo {

    /**
     * A type that matches none of the three constants returns the new, empty ThirdPartyAuth.
     */
    public static ThirdPartyAuth fetchUserInfo(Context context, Token token) {
        ThirdPartyAuth info = new ThirdPartyAuth();
        // 1 微博，4 QQ，2 微信
        if (token.type == Token.WEIBO) {
            info = fetchWeiboUserInfo(context, token);
        } else if (token.type == Token.QQ) {
            info = fetchQqUserInfo(context, token);
        } else if (token.type == Token.WEIXIN) {
            info = fetchWeixinUserInfo(context, token);
        }
        return info;
    }

    public static ThirdPartyAuth fetchQqUserInfo(Context context, Token token) {
        ThirdPartyAuth info = new ThirdPartyAuth();
        StringBuffer buffer = new StringBuffer();
        // https://graph.qq.com/user/get_user_info
        buffer.append("https://graph.qq.com/user/get_user_info?")
                .append("access_token=").append(token.token).append("&oauth_consumer_key=").append(OpenPlatformConfig.QQ_APP_ID).append("&openid=").append(token.uid);

        try {
            LoginRequest request = new LoginRequest(context);
            // A null condition means only the common parameters and %20 space escaping are added
            // to this URL.
            HttpResult res = request.requestGet(new HttpClient(), buffer.toString(), null);
            if (HttpResult.isSuccess(res)) {
                String json = res.getResult().toString();
                JSONObject obj = new JSONObject(json);
                // figureurl_qq_2 is preferred, with figureurl_qq_1 as the fallback when it is
                // empty.
                String userIconUrl = obj.optString("figureurl_qq_2");
                if (StringUtils.isNull(userIconUrl)) {
                    userIconUrl = obj.optString("figureurl_qq_1");
                }
                info.token = obj.optString("nickname");
                info.uid = userIconUrl;
                info.name = json;
                // The avatar URL, which may be empty, is stored under this token type.
                UserConfig.getInstance(context).setThirdAvatar(token.type, userIconUrl);
            }
        } catch (Exception e) {
            // Any exception, including invalid JSON, leaves info empty and is only printed.
            e.printStackTrace();
        }
        return info;
    }

    public static ThirdPartyAuth fetchWeixinUserInfo(Context context, Token token) {
        ThirdPartyAuth info = new ThirdPartyAuth();
        String apiUrl = "https://api.weixin.qq.com/sns/userinfo";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID
        params.add(new BasicNameValuePair("openid", token.uid));
        params.add(new BasicNameValuePair("access_token", token.token));
        params.add(new BasicNameValuePair("lang", "zh_CN"));

        try {
            LoginRequest request = new LoginRequest(context);
            HttpResult res = request.requestPost(new HttpClient(), apiUrl, params, token.token);
            if (HttpResult.isSuccess(res)) {
                String json = res.getResult().toString();
                JSONObject obj = new JSONObject(json);
                // headimgurl has no fallback, so an empty value is stored as it is.
                String userIconUrl = obj.optString("headimgurl");
                info.token = obj.optString("nickname");
                info.uid = userIconUrl;
                info.name = json;
                UserConfig.getInstance(context).setThirdAvatar(token.type, userIconUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static ThirdPartyAuth fetchWeiboUserInfo(Context context, Token token) {
        ThirdPartyAuth info = new ThirdPartyAuth();
        String aipUrl = "https://api.weibo.com/2/users/show.json";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // source carries the Weibo app key alongside the uid and access token.
        params.add(new BasicNameValuePair("source", OpenPlatformConfig.WEIBO_APP_KEY));
        params.add(new BasicNameValuePair("uid", token.uid));
        params.add(new BasicNameValuePair("access_token", token.token));

        try {
            LoginRequest request = new LoginRequest(context);
            HttpResult res = request.requestPost(new HttpClient(), aipUrl, params, token.token);
            if (HttpResult.isSuccess(res)) {
                String json = res.getResult().toString();
                JSONObject obj = new JSONObject(json);
                // The avatar falls back from avatar_hd to avatar_large to profile_image_url, and
                // the first non-empty one is used.
                String userIconUrl = obj.optString("avatar_hd");
                if (StringUtils.isNull(userIconUrl)) {
                    userIconUrl = obj.optString("avatar_large");
                }
                if (StringUtils.isNull(userIconUrl)) {
                    userIconUrl = obj.optString("profile_image_url");
                }
                // The display name is read from name here, not from nickname as in the other two
                // fetchers.
                info.token = obj.optString("name");
                info.uid = userIconUrl;
                info.name = json;
                UserConfig.getInstance(context).setThirdAvatar(token.type, userIconUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


}
