package com.velnenex.ui.activity.user.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;
import com.velnenex.account.prefs.AccountPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 34: a profile push sends the changed name to the server and reports the server's answer
 * as a success, a refusal as a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfilePushTest {

    @Test
    public void pushReportsSuccessAndFailure() throws Exception {
        Application app = AccountTests.start();
        AccountPrefs.getInstance(app).saveUser(5, "tok-5");
        final List<String> outcomes = new ArrayList<>();
        UserSyncManager.SyncListener listener = new UserSyncManager.SyncListener() {
            @Override
            public void onSyncSuccess(String result) {
                outcomes.add("ok " + result);
            }

            @Override
            public void onSyncFail(HttpResult httpResult) {
                outcomes.add("fail " + httpResult.getStatusCode());
            }
        };
        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/me", "{\"screen_name\":\"Bea\"}");
            UserSyncManager.getInstance().syncWithValue(listener, "Bea");
            assertTrue(AccountTests.waitFor(() -> outcomes.size() == 1));
            assertEquals("ok {\"screen_name\":\"Bea\"}", outcomes.get(0));
            assertTrue(server.requests.get(0).startsWith("PUT /me"));
            assertTrue(server.bodies.get(0).contains("Bea"));
        }
        try (LoopbackServer refusing = new LoopbackServer()) {
            UserSyncManager.getInstance().syncWithValue(listener, "Bea");
            assertTrue(AccountTests.waitFor(() -> outcomes.size() == 2));
            assertEquals("fail 404", outcomes.get(1));
        }
    }
}
