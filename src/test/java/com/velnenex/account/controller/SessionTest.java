/*
 * Requests a virtual user id twice, with different servers behind the users host, and checks the
 * guest state each answer leaves. The first server answers nothing, so /nologin gets a 404. The
 * callback then receives false and no guest session exists. The second answers with a token and
 * user id 99; the callback receives true and the app becomes a guest with that id. Results are
 * read right after each call without waitFor, so the callback has already run when
 * requestVirtualIdWithCallback returns.
 */
package com.velnenex.account.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.common.ResultCallback;
import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;
import com.velnenex.ui.activity.user.controller.UserController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Without a login the app asks the server for a virtual user and keeps it as a guest
 * session; a refusal leaves the app without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTest {

    @Test
    public void virtualUserBecomesTheGuestSession() throws Exception {
        Application app = AccountTests.start();
        final List<Object> results = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object... param) {
                results.add(param[0]);
            }
        };
        UserController users = UserController.getInstance();
        // No answer is registered, so the virtual-id request is refused with 404.
        try (LoopbackServer refusing = new LoopbackServer()) {
            AccountManager.getInstance().requestVirtualIdWithCallback(app, callback);
        }
        assertEquals(false, results.get(0));
        assertFalse(users.isGuest(app));

        try (LoopbackServer server = new LoopbackServer()) {
            // The user_id 99 here is what getUserIdentity must report below.
            server.answer("/nologin", "{\"code\":0,\"data\":{\"authentication_token\":\"vt-9\",\"user_id\":99}}");
            AccountManager.getInstance().requestVirtualIdWithCallback(app, callback);
            assertEquals(true, results.get(1));
            // This server is new, so its first recorded request is the virtual-id call.
            assertTrue(server.requests.get(0).startsWith("POST /nologin"));
        }
        // Checked after the server is closed, so the guest session is held by the app, not served
        // again.
        assertTrue(users.isGuest(app));
        assertFalse(users.isLoggedIn(app));
        assertEquals(99, users.getUserIdentity(app));
    }
}
