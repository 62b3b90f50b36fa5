/*
 * Checks that DoorSync fetches switch configs from a StandInServer and that ConfigSwitchManager
 * then reports them. The server is started and given two door entries, and StandInSignIn is
 * pointed at its url. syncAsync then runs with a callback that sets a flag, while the test idles
 * the main looper for up to 20 seconds until the flag is set. The @After method stops the server
 * after each test.
 */
package com.oblatia.app.common.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.oblatia.app.common.door.sync.DoorSync;
import com.oblatia.framework.context.AppContext;
import com.velnenex.account.StandInSignIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoorConfigServerTest {
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theDoorSyncFetchesTheConfigsTheServerHolds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        server = StandInServer.start(0);
        server.putDoor(new JSONObject("{\"type\":\"union_login\",\"status\":true,\"data\":{\"rate\":3}}"));
        server.putDoor(new JSONObject("{\"type\":\"GABatch\",\"status\":false}"));
        // Aimed at the server before the sync starts, so the sync's requests reach it.
        StandInSignIn.pointAt(server.url());
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        final boolean[] finished = {false};

        DoorSync.getInstance(context).syncAsync(null, () -> finished[0] = true);
        for (long end = System.currentTimeMillis() + 20000; !finished[0] && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertTrue(finished[0]);
        // The default false shows that the true status comes from the sync, and the "rate" of 3 is
        // read back from the entry's data object.
        assertTrue(ConfigSwitchManager.getStatus(context, "union_login", false));
        assertEquals(3, ConfigSwitchManager.getValue(context, "union_login").optInt("rate"));
        // GABatch was stored with status false, so isSwitchOn returns false despite the default of
        // true.
        assertFalse(ConfigSwitchManager.isSwitchOn(context, "GABatch", true));
    }
}
