/*
 * Runs HttpClient against a single-threaded socket server on the loopback address that answers
 * with a fixed list of responses and records each raw request it gets. serve opens the socket and
 * starts the answering thread. Each test then calls HttpClient.execute and checks both the parsed
 * HttpResult and the recorded request text. The server field is shared by serve and stop, so every
 * test must call serve before it ends, or the close in stop throws on a null field.
 */
package com.oblatia.sdk.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    /**
     * Set by serve and closed after each test. The tests read its port to build the base URL.
     */
    private ServerSocket server;

    @After
    public void stop() throws Exception {
        // Closing the socket makes a blocked accept in the answering thread throw. The catch turns
        // that into a return, so a thread still waiting for requests that never came ends here.
        server.close();
    }

    /** Answers each request on this machine with the next status and body; keeps what arrived. */
    private List<String> serve(final int[] statuses, final String[] bodies) throws Exception {
        // Port 0 lets the system pick a free port, which is read later through getLocalPort.
        // Binding to the loopback address keeps the server off other interfaces, and at most two
        // connections wait in the queue.
        server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        // The list is synchronized because the answering thread adds to it while the test thread
        // reads it. Each entry is added before its response is written, so it is present once
        // execute has returned.
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread accepts one connection per status and ends after the last, so a
                // request beyond the statuses given gets no answer.
                for (int i = 0; i < statuses.length; i++) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                        StringBuilder request = new StringBuilder();
                        int length = 0;
                        String line;
                        // Header lines are read up to the blank line that ends them, or to the end
                        // of the stream, and each is kept with a newline.
                        while ((line = in.readLine()) != null && line.length() > 0) {
                            request.append(line).append('\n');
                            // Lowercasing the line finds the header whatever case the client sent.
                            // 15 is the length of "content-length:", so "Content-Length: 12" gives
                            // 12.
                            if (line.toLowerCase().startsWith("content-length:")) {
                                length = Integer.parseInt(line.substring(15).trim());
                            }
                        }
                        // With no Content-Length, as on the GET, length stays 0 and nothing more
                        // is read. A POST body is read to exactly its declared length, counted as
                        // characters, which equals the byte count for the ASCII bodies sent here.
                        char[] body = new char[length];
                        int read = 0;
                        while (read < length) {
                            read += in.read(body, read, length - read);
                        }
                        // The stored text is the header lines followed directly by the body, so a
                        // POST entry ends with its body.
                        seen.add(request.append(body).toString());
                        // Response i pairs statuses[i] with bodies[i]. If bodies is shorter, the
                        // index error is caught and the thread stops at that request.
                        byte[] out = bodies[i].getBytes(StandardCharsets.UTF_8);
                        OutputStream os = socket.getOutputStream();
                        // Every response carries SK-Timestamp: 42 and a Content-Length in bytes of
                        // the UTF-8 body. Connection: close plus the socket closing at the end of
                        // the try means each request needs a new connection, which the next accept
                        // takes.
                        os.write(("HTTP/1.1 " + statuses[i] + " X\r\nContent-Type: application/json\r\nSK-Timestamp: 42\r\n"
                                + "Content-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        os.write(out);
                        os.flush();
                    } catch (Exception e) {
                        // Any failure ends the thread without answering the remaining requests,
                        // including the accept that throws when stop closes the socket.
                        return;
                    }
                }
            }
        }).start();
        return seen;
    }

    @Test
    public void sendsQueryAndJsonBodiesAndReadsResultsAndErrors() throws Exception {
        // The first request gets 200 with a JSON body; the second gets 400 with a body that
        // carries a numeric code and a message.
        List<String> seen = serve(new int[]{200, 400}, new String[]{"{\"ok\":1}", "{\"code\":11111001,\"message\":\"bad\"}"});
        String base = "http://127.0.0.1:" + server.getLocalPort();
        // The interceptor adds an X-Client header before the request is sent, and the recorded GET
        // shows it arrived.
        HttpClient.addInterceptor(new HttpInterceptor() {
            @Override
            public InterceptorData beforeExecute(InterceptorData data) {
                data.headers.put("X-Client", "test");
                return data;
            }
        });
        Map<String, String> query = new HashMap<String, String>();
        query.put("page", "2");

        // The parameter map becomes the query string of the GET, as the check on seen.get(0)
        // confirms.
        HttpResult ok = new HttpClient().execute(base + "/list", HttpClient.METHOD_GET, null, new MapRequestParams(query));
        assertTrue(ok.isSuccess());
        assertEquals("{\"ok\":1}", ok.getResult());
        // The server sends the header as SK-Timestamp, but the test looks it up in lower case, so
        // the entry's header map is expected to be keyed that way.
        assertEquals("42", ok.getEntry().responseHeaders.get("sk-timestamp"));

        HttpResult failed = new HttpClient().execute(base + "/save", HttpClient.METHOD_POST, null,
                new JsonRequestBody("{\"name\":\"a\"}", null));
        // A 400 status makes isSuccess false, and the code field from the error body is still read
        // back through getCode.
        assertFalse(failed.isSuccess());
        assertEquals(400, failed.getStatusCode());
        assertEquals(11111001, failed.getCode());

        // A request line has a space between the target and the HTTP version, so the trailing
        // space in each startsWith pins where the path and query end.
        assertTrue(seen.get(0), seen.get(0).startsWith("GET /list?page=2 "));
        assertTrue(seen.get(0), seen.get(0).toLowerCase().contains("x-client: test"));
        assertTrue(seen.get(1), seen.get(1).startsWith("POST /save "));
        assertTrue(seen.get(1), seen.get(1).endsWith("{\"name\":\"a\"}"));
    }

    @Test
    public void aQueryParameterIsSentWhenTheUrlHoldsAKeyEndingInItsName() throws Exception {
        List<String> seen = serve(new int[]{200}, new String[]{"{}"});
        Map<String, String> query = new HashMap<String, String>();
        query.put("id", "7");

        // The URL already holds userid=5. Although "userid" ends in "id", the new id must still be
        // appended with &, giving userid=5&id=7.
        new HttpClient().execute("http://127.0.0.1:" + server.getLocalPort() + "/item?userid=5",
                HttpClient.METHOD_GET, null, new MapRequestParams(query));

        assertTrue(seen.get(0), seen.get(0).startsWith("GET /item?userid=5&id=7 "));
    }
}
