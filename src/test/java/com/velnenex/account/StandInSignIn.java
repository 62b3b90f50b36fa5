package com.velnenex.account;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.framework.storage.PreferenceUtil;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.safe.callback.PhoneLoginCallback;
import com.velnenex.period.base.api.ApiInitializer;
import com.velnenex.period.base.api.DefaultHostProvider;
import com.velnenex.period.base.api.HostConfig;
import com.velnenex.ui.activity.user.controller.UserController;

import java.util.HashMap;

import standin.server.StandInServer;

/**
 * What the app sets up before its server jobs run, pointed at the stand-in server: the host
 * switch (the "host_switch_status" setting and the saved host map) read at start, and a sign-in
 * by SMS code as the code screen does it (the stand-in accepts any code).
 */
public final class StandInSignIn {

    private StandInSignIn() {
    }

    /** Starts the app's account side with its hosts switched to the server at this address. */
    public static Application pointAt(String server) {
        Application app = AccountTests.start();
        LegacySpStore.init(app);
        PreferenceUtils.putBoolean(app, "host_switch_status", true);
        HashMap<String, String> hosts = new HashMap<>();
        for (String host : StandInServer.HOSTS) {
            hosts.put(host, server);
        }
        PreferenceUtil.saveObject(app, hosts, HostConfig.HOST_SWITCH_FILE_KEY);
        HostConfig.setHostProvider(new DefaultHostProvider());
        HostConfig.initHosts(app);
        ApiInitializer.init();
        return app;
    }

    /**
     * Waits until the start of an app that StandInStart pointed at this server has its virtual id
     * and the profile sync that follows it answered, so that neither lands on a user who signs in
     * after.
     */
    public static void awaitVirtualId(Application app, StandInServer server) throws Exception {
        AccountPrefs prefs = AccountPrefs.getInstance(app);
        assertTrue(AccountTests.waitFor(() -> prefs.getVirtualUserId() > 0
                && server.profileOf(prefs.getVirtualUserId()).has("hospital_city_id")));
    }

    /** Signs in with this phone: the login request, then the app's handling of its answer. */
    public static void signIn(Application app, String phone) {
        HttpResult login = AccountApi.getInstance().loginWithVerifyCode(app, phone, "123456", "86");
        assertTrue(String.valueOf(login.getResult()), AccountApi.isSuccess(login));
        new PhoneLoginCallback(false, 0, 0).onResult(AccountRequester.getData(login));
        assertTrue(UserController.getInstance().getUserId(app) > 0);
    }
}
