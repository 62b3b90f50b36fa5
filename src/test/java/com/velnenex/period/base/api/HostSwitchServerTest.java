/*
 * Checks the host switch against a StandInServer. With the switch preference on and the server's
 * host table saved under HOST_SWITCH_FILE_KEY, rebuilding the hosts and then the endpoints must
 * point every listed account, calendar and base endpoint at the server URL. The order matters: the
 * preferences are written before initHosts reads them, and ApiInitializer.init runs afterwards so
 * the endpoints take the new hosts. The server is kept in a field so @After stops it even when an
 * assertion fails.
 */
package com.velnenex.period.base.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.storage.PreferenceUtil;
import com.oblatia.framework.storage.PreferenceUtils;
import com.velnenex.account.http.AccountApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostSwitchServerTest {
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** The start-up host table, then the host switch: every endpoint the server jobs call lands on it. */
    @Test
    public void theHostSwitchSendsEveryServerJobToTheStandIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        server = StandInServer.start(0);
        PreferenceUtils.putBoolean(context, "host_switch_status", true);
        PreferenceUtil.saveObject(context, server.hostSwitch(), HostConfig.HOST_SWITCH_FILE_KEY);
        HostConfig.setHostProvider(new DefaultHostProvider());
        HostConfig.initHosts(context);
        ApiInitializer.init();

        // Each endpoint's expected URL is the server URL followed by that endpoint's path.
        String s = server.url();
        assertEquals(s + "/v2/logins", ApiEndpoint.LOGIN.getUrl());
        assertEquals(s + "/me", ApiEndpoint.ME.getUrl());
        assertEquals(s + "/door", ApiEndpoint.DOOR.getUrl());
        assertEquals(s + "/address", AccountApi.addressSave.getUrl());
        assertEquals(s + "/gethospitals", AccountApi.hospitals.getUrl());
        assertEquals(s + "/question_report", AccountApi.questionReportPost.getUrl());
        assertEquals(s + "/diary_node_get", com.velnenex.calendar.api2.RecordApiUrls.RECORD_QUERY.getUrl());
        assertEquals(s + "/diary_node_post", ApiEndpoint.DIARY_NODE_POST.getUrl());
        assertEquals(s + "/analysis_rank", com.velnenex.calendar.api2.ApiEndpoint.analysisRank.getUrl());
        assertEquals(s + "/diary_arithmetic", com.velnenex.calendar.api2.ApiEndpoint.diaryArithmetic.getUrl());
    }
}
