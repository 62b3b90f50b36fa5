/*
 * Tests that pushClickCount posts its fields as JSON to the click-statistics path. A thread on a
 * loopback ServerSocket reads one request's header lines and exactly Content-Length characters of
 * body, answers with "{}", and queues the headers followed by the body. An HttpClient interceptor
 * rewrites the request URL to that socket. The test waits up to 20 seconds for the queued request,
 * then checks the request line and the body fields.
 */
package com.oblatia.app.common.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.context.AppContext;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventControllerTest {
    private ServerSocket server;

    @After
    public void stopServer() throws Exception {
        // Closes the listening socket so its port is released after the test.
        server.close();
    }

    @Test
    public void aPushClickIsPostedToTheClickStatisticsEndpoint() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // A blocking queue, so the test can wait in poll until the server thread hands over the
        // request.
        final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                StringBuilder request = new StringBuilder();
                int length = 0;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    request.append(line).append('\n');
                    if (line.toLowerCase().startsWith("content-length:")) {
                        // substring(15) drops the fifteen characters of "content-length:".
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                char[] body = new char[length];
                // read may return fewer characters than asked for, so it loops until all length
                // characters are in.
                for (int read = 0; read < length; ) {
                    read += in.read(body, read, length - read);
                }
                OutputStream out = socket.getOutputStream();
                // The body "{}" is two bytes, matching "Content-Length: 2".
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}".getBytes(StandardCharsets.UTF_8));
                out.flush();
                // The body is appended after the last header newline, which is why the test takes
                // the text after the last '\n' as the JSON body.
                requests.add(request.append(body).toString());
            } catch (Exception ignored) {
            }
        }).start();
        final String local = "http://127.0.0.1:" + server.getLocalPort();
        // The push server's host is fixed in EventAPI: send its requests to this machine instead.
        HttpClient.addInterceptor(new HttpInterceptor() {
            @Override
            public InterceptorData beforeExecute(InterceptorData data) {
                // Only URLs ending in this path are redirected; the path is kept and every other
                // request passes through unchanged.
                if (data.url.endsWith("/push/click-statistics")) {
                    data.url = local + "/push/click-statistics";
                }
                return data;
            }
        });

        // Traced against the assertions below: 2 becomes notify_type, 3 becomes click_type, "p42"
        // becomes push_id, "7,8" becomes user_ids, and the trailing null means no "msg" field.
        EventController.getInstance().pushClickCount(RuntimeEnvironment.getApplication(), 2, 1, 3, "p42", "7,8", null);

        String request = requests.poll(20, TimeUnit.SECONDS);
        assertNotNull("the click was posted", request);
        // The request line starts with the method and the path, ahead of the HTTP version.
        assertTrue(request, request.startsWith("POST /push/click-statistics "));
        JSONObject body = new JSONObject(request.substring(request.lastIndexOf('\n') + 1));
        assertEquals(2, body.getInt("notify_type"));
        assertEquals(3, body.getInt("click_type"));
        assertEquals("p42", body.getString("push_id"));
        assertEquals("7,8", body.getString("user_ids"));
        assertTrue("no message, no msg field", !body.has("msg"));
    }
}
