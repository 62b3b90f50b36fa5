/*
 * Tests that CommonUtils.downloadFile stores a file from a server that sends no Content-Length. A
 * JDK HttpServer on the loopback address answers every path with the text "chunked". The test
 * marks external storage as mounted, downloads into a folder under the cache directory, and reads
 * the file back to compare its contents.
 */
package com.oblatia.app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {

    @Test
    public void aFileSentWithoutContentLengthIsDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A server that sends the file chunked, with no Content-Length header.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A response length of 0 makes the JDK server use chunked transfer encoding, so the
            // client gets no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            // Closing the body stream ends the chunked response.
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("chunked".getBytes("UTF-8"));
            }
        });
        server.start();
        String dir = app.getCacheDir().getAbsolutePath() + "/dl/";
        // The finally block stops the server even if the download throws or the assertion fails;
        // stop(0) does not wait for open exchanges.
        try {
            assertTrue(CommonUtils.downloadFile(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/f",
                    dir, "f.txt", false, null));
        } finally {
            server.stop(0);
        }
        // Reads the saved bytes as UTF-8 and expects exactly what the server sent.
        assertEquals("chunked", new String(Files.readAllBytes(new File(dir, "f.txt").toPath()), "UTF-8"));
    }
}
