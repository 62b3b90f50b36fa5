/*
 * Pushes profile names to a StandInServer through UserSyncManager. The listener writes each
 * outcome as "ok result" or "fail status", so outcome N is the result of the Nth push. The first
 * push sends a given name. The second is a partial sync that sends the locally stored name. The
 * third runs with a session the server does not know and must fail with 401. The server is stopped
 * in finally.
 */
package com.velnenex.ui.activity.user.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.account.AccountTests;
import com.velnenex.account.StandInSignIn;
import com.velnenex.account.prefs.AccountPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * A profile push sends the changed name to the server, which keeps it, and reports the server's
 * answer as a success, a refusal (an unknown sign-in) as a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfilePushTest {

    @Test
    public void pushReportsSuccessAndFailure() throws Exception {
        StandInServer server = StandInServer.start(0);
        Application app = StandInSignIn.pointAt(server.url());
        final List<String> outcomes = new ArrayList<>();
        // One listener is shared by all three pushes, and the test waits on the size of outcomes
        // to tell them apart.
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
        try {
            // Signing in through the server gives a session it accepts, which the first two pushes
            // need.
            StandInSignIn.signIn(app, "13800000005");
            UserSyncManager.getInstance().syncWithValue(listener, "Bea");
            assertTrue(AccountTests.waitFor(() -> outcomes.size() == 1));
            assertTrue(outcomes.get(0), outcomes.get(0).startsWith("ok "));
            // The server must have kept the name, read back from the profile of the signed-in
            // user.
            assertEquals("Bea", server.profileOf(UserController.getInstance().getUserId(app)).optString("screen_name"));

            // A partial sync asked through sync() sends the name the app keeps.
            UserController.getInstance().setNickname(app, "Ann");
            // SYNC_PARTIAL reads the nickname from the app, so "Ann" has to be set first.
            UserSyncManager.getInstance().sync(listener, UserSyncManager.SYNC_PARTIAL);
            assertTrue(AccountTests.waitFor(() -> outcomes.size() == 2));
            assertEquals("Ann", server.profileOf(UserController.getInstance().getUserId(app)).optString("screen_name"));

            // Overwrites the session with user 5 and a token the server never issued.
            AccountPrefs.getInstance(app).saveUser(5, "tok-5");
            UserSyncManager.getInstance().syncWithValue(listener, "Bea");
            assertTrue(AccountTests.waitFor(() -> outcomes.size() == 3));
            // The server refuses the unknown session, so the status code is reported through
            // onSyncFail.
            assertEquals("fail 401", outcomes.get(2));
        } finally {
            server.stop();
        }
    }
}
