/*
 * Checks how the host table reaches endpoint URLs. DefaultHostProvider gives the account endpoints
 * their hosts over http. After the https preference is turned on and a list with one host is
 * saved, a rebuild switches only that host to https. The second test uses ServerHostProvider and
 * reads the SERVER_EXPLAIN entry from the hosts map directly. Each rebuild needs initHosts
 * followed by ApiInitializer.init before endpoint URLs change.
 */
package com.velnenex.period.base.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.oblatia.framework.storage.PreferenceUtil;
import com.oblatia.framework.storage.PreferenceUtils;
import com.velnenex.account.AccountTests;
import com.velnenex.account.http.AccountApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The host table the application fills at start gives the account endpoints their
 * server, and the server's https list switches hosts to https.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostsTest {

    @Test
    public void startFillsHostsAndHttpsListSwitchesThem() {
        Application app = AccountTests.start();
        HostConfig.setHostProvider(new DefaultHostProvider());
        HostConfig.initHosts(app);
        ApiInitializer.init();
        assertEquals("http://users.tracker.example/address", AccountApi.addressGet.getUrl());
        assertEquals("http://data.tracker.example/app-updates", AccountApi.appUpdates.getUrl());

        PreferenceUtils.putBoolean(app, "https_use_status", true);
        PreferenceUtil.save(app, "[\"users.tracker.example\"]", HostConfig.HTTPS_USE_FILE_KEY);
        // Only the users host is in the list, so login switches to https while door keeps http.
        HostConfig.initHosts(app);
        ApiInitializer.init();
        assertEquals("https://users.tracker.example/v2/logins", ApiEndpoint.LOGIN.getUrl());
        assertEquals("http://data.tracker.example/door", ApiEndpoint.DOOR.getUrl());
    }

    @Test
    public void theServerHostsPutTheExplainPagesOnTheViewHost() {
        Application app = AccountTests.start();
        HostConfig.setHostProvider(new ServerHostProvider());
        HostConfig.initHosts(app);
        assertEquals("http://view.platform.example/help", HostConfig.hosts.get("SERVER_EXPLAIN"));
    }
}
