/*
 * Tests a door-config sync end to end against a one-shot HTTP server on the loopback address.
 * serveOnce starts a thread that answers a single request with a JSON array and a fixed
 * "timestamp" response header, and records every "timestamp" header the client sent. The test
 * points DoorApi.endpoint at that server, registers two listeners and seeds an old stored config.
 * It then runs syncAsync and pumps the main looper until the completion callback fires, and
 * finally checks what was sent, stored and announced.
 */
package com.oblatia.app.common.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.oblatia.app.common.door.sync.DoorSync;
import com.oblatia.framework.context.AppContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoorSyncTest {
    /**
     * Assigned by serveOnce and closed after each test; stopServer checks for null because a test
     * can fail before serveOnce runs.
     */
    private ServerSocket server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    /**
     * Answers one request on this machine with the body and a "timestamp" header, and keeps the
     * "timestamp" header the request sent.
     */
    private List<String> serveOnce(final String body) throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back with getLocalPort;
        // binding to loopback with a backlog of 1 accepts only one local connection.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Synchronized because the server thread adds to this list while the test thread later
        // reads it.
        final List<String> sentTimestamps = Collections.synchronizedList(new ArrayList<String>());
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                // Reads header lines up to the blank line that ends them, or to end of stream; the
                // request body is never read.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("timestamp:")) {
                        // substring(10) drops the ten characters of "timestamp:" and trim drops
                        // the space, so the header "timestamp: 0" is recorded as "0".
                        sentTimestamps.add(line.substring(10).trim());
                    }
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                // Content-Length is the UTF-8 byte count of the body, not its char count, and
                // "Connection: close" tells the client that nothing more follows on this socket.
                out.write(("HTTP/1.1 200 OK\r\ntimestamp: 1700000000\r\nContent-Type: application/json\r\n"
                        + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (Exception ignored) {
            }
        }).start();
        return sentTimestamps;
    }

    @Test
    public void syncFetchesStoresAndAnnouncesTheDoorConfigs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        // Three entries: one switched on with data, one with an empty type, and one switched off.
        List<String> sentTimestamps = serveOnce("[{\"type\":\"union_login\",\"status\":true,\"data\":{\"rate\":5}},"
                + "{\"type\":\"\",\"status\":true},{\"type\":\"GABatch\",\"status\":false}]");
        DoorApi.endpoint = new ApiConfig("http://127.0.0.1:" + server.getLocalPort(), "/door", 0);
        final List<JSONObject> heard = Collections.synchronizedList(new ArrayList<JSONObject>());
        // Both listeners add to the same list; only "union_login" appears in the response, so one
        // call is expected.
        ConfigSwitchManager.listeners.put("union_login", heard::add);
        ConfigSwitchManager.listeners.put("never_sent", heard::add);
        // Stored before the sync so the test can show that a sync starting from timestamp 0
        // removes it.
        DoorStore.save("old_door", "{\"type\":\"old_door\",\"status\":true}", context);
        // A one-element array, because the lambda cannot assign a local variable.
        final boolean[] finished = {false};

        DoorSync.getInstance(context).syncAsync(null, () -> finished[0] = true);
        // Gives up after 20 seconds; idling the main looper runs callbacks posted to the main
        // thread, and the sleep leaves time for background work.
        long end = System.currentTimeMillis() + 20000;
        while (!finished[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertTrue(finished[0]);
        // Exactly one request was made, and it carried "0" because no timestamp had been stored
        // before the sync.
        assertEquals(Collections.singletonList("0"), sentTimestamps);
        // The timestamp header of the response is the one kept for the next sync.
        assertEquals("1700000000", DoorConfig.getInstance().readTimestamp(context));
        assertTrue(ConfigSwitchManager.getStatus(context, "union_login", false));
        assertEquals(5, ConfigSwitchManager.getValue(context, "union_login").optInt("rate"));
        // The stored false value wins over the default of true that is passed in.
        assertFalse(ConfigSwitchManager.isSwitchOn(context, "GABatch", true));
        assertFalse("a sync from timestamp 0 drops the old configs", ConfigSwitchManager.getStatus(context, "old_door", false));
        assertTrue("an unsynced key keeps its default", ConfigSwitchManager.getSwitch(context, "DisableHttpDNS", true));
        // Only one call: "never_sent" is not in the response, and the other two entries have no
        // listener.
        assertEquals(1, heard.size());
        assertEquals("union_login", heard.get(0).optString("type"));
    }
}
