/*
 * Runs a token login through TokenLoginTask. First the api.weixin.qq.com profile is fetched, then
 * a POST to "/v2/logins" carrying the openid as account. A static HTTP interceptor sends the
 * profile requests to the LoopbackServer while weixinHost is set. The test checks that the profile
 * request comes first, that the session for user 8 is stored and that the login type is "wechat".
 */
package com.velnenex.ui.activity.user.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;
import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.model.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A WeChat authorization is turned into the user's profile from WeChat and then into an
 * account session on our server. WeChat's host is pointed at this machine; the app starts as it
 * does on a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    /**
     * Requests run off the test thread, so the field is volatile for the interceptor to see the
     * value. It is null outside the test, and then no request is rewritten.
     */
    private static volatile String weixinHost;

    static {
        // Runs once when the class loads. HttpClient keeps the interceptor for the rest of the
        // run, so it acts only while weixinHost is set.
        HttpClient.addInterceptor(new HttpInterceptor() {
            @Override
            public InterceptorData beforeExecute(InterceptorData data) {
                if (weixinHost != null && data.url.startsWith("https://api.weixin.qq.com")) {
                    data.url = weixinHost + data.url.substring("https://api.weixin.qq.com".length());
                }
                return data;
            }
        });
    }

    @Test
    public void weChatTokenBecomesSession() throws Exception {
        Application app = AccountTests.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (LoopbackServer server = new LoopbackServer()) {
            weixinHost = server.url();
            server.answer("/sns/userinfo", "{\"nickname\":\"Wei\",\"headimgurl\":\"http://img/w.png\"}");
            server.answer("/v2/logins", "{\"code\":0,\"data\":{\"authentication_token\":\"tok-8\","
                    + "\"user\":{\"id\":8,\"screen_name\":\"Wei\",\"phone_number\":\"13800000000\"}}}");
            // The openid "openid-1" is expected to reach the server as the login account.
            Token token = new Token(2, "openid-1", "wx-token", "", "7200");
            new TokenLoginTask(activity).executeTask(token, 1700000000L);
            // The WeChat profile is fetched before the login request: wait for the session itself.
            assertTrue(AccountTests.waitFor(() -> UserController.getInstance().getUserId(app) == 8));
            int login = AccountTests.indexOf(server.requests, "POST /v2/logins");
            // The profile request must come before the login request in the recorded order.
            assertTrue(AccountTests.indexOf(server.requests, "/sns/userinfo") < login);
            assertTrue(server.bodies.get(login).contains("\"account\":\"openid-1\""));
            assertEquals("wechat", AccountPrefs.getInstance(app).getUserLoginType());
        } finally {
            // Clears the host so the interceptor no longer rewrites requests for later tests.
            weixinHost = null;
        }
    }
}
