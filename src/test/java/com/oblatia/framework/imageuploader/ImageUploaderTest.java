/*
 * Drives the ImageUploader singleton through its upload paths: pending rows from UploadDbManager,
 * a single retried upload, a batch with a missing file, an upload with no network, and a direct
 * OssManager put. The network tests start a StandInServer, point the app at it, sign in and report
 * an active Wi-Fi connection, then wait on background callbacks with AccountTests.waitFor. The
 * tests without network work check their results right after the call returns. start runs before
 * every upload, initializing AppContext and the uploader and emptying the upload table.
 */
package com.oblatia.framework.imageuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.imageuploader.oss.OssManager;
import com.oblatia.framework.imageuploader.params.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.sun.net.httpserver.HttpServer;
import com.velnenex.account.AccountTests;
import com.velnenex.account.StandInSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUploaderTest {
    /**
     * Holds every callback of recorder, successes as well as failures, in arrival order; the tests
     * compare the whole list.
     */
    private final List<String> failures = new ArrayList<>();

    private UploadParamsListener recorder() {
        return new UploadParamsListener() {
            @Override
            public void onSuccess(UploadParams params) {
                // Records the bucket name; aRetriedUploadOnWifiLeavesNoRowOnceSent expects the
                // photo's path in that place.
                failures.add("success " + params.getBucketName());
            }

            @Override
            public void onFail(UploadParams params) {
                // An entry reads bucket name, a colon, then object key; the failure tests expect
                // the file path first and the uploader's message second.
                failures.add(params.getBucketName() + ": " + params.getObjectKey());
            }

            @Override
            public void onProcess(String key, int progress) {
            }
        };
    }

    private ImageUploader start(Application app) {
        AppContext.init(app);
        ImageUploader uploader = ImageUploader.getInstance();
        // The config is built with nothing but RequestParams for this app.
        uploader.init(app, UploaderConfig.newBuilder().setRequestParams(new RequestParams(app)).build());
        // Empties the table so only rows a test saves itself are counted, as in the zero-row and
        // one-row checks below.
        new UploadDbManager(app).clearAll();
        return uploader;
    }

    /** A photo on disk and on Wi-Fi, the user signed in on the stand-in server. */
    private File photoOnWifi(Application app, String name) throws Exception {
        // Each call signs in again with the same account, so the loop in
        // pendingUploadsSendEachRowOnce signs in once per photo.
        StandInSignIn.signIn(app, "13800000043");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the shadow ConnectivityManager report a connected Wi-Fi network; with no active
        // network the retried upload is kept pending instead, as the last-but-one test shows.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File photo = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Three bytes are enough: the tests need a file that exists, not a real image.
            out.write(new byte[]{1, 2, 3});
        }
        return photo;
    }

    @Test
    public void pendingUploadsSendEachRowOnce() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            Application app = StandInSignIn.pointAt(server.url());
            ImageUploader uploader = start(app);
            List<UnUploadPicModel> rows = new ArrayList<>();
            for (String name : new String[]{"a.jpg", "b.jpg"}) {
                UnUploadPicModel row = new UnUploadPicModel();
                row.strFileName = name;
                row.strFilePathName = photoOnWifi(app, name).getAbsolutePath();
                row.strToken = "fetched";
                rows.add(row);
            }
            new UploadDbManager(app).saveAll(rows);
            final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

            // The listener may be called from another thread, which is why sent is a synchronized
            // list.
            uploader.uploadPending(false, new UploadListener() {
                public void onSuccess(String link) { sent.add(link); }
                public void onFail(String path, String code, String error) { sent.add("failed " + path); }
                public void onProcess(String key, int percent) { }
            });
            // Waits for both rows to report, then up to one more second for any extra report; the
            // second wait's result is ignored because it only bounds the time.
            assertTrue(AccountTests.waitFor(() -> sent.size() >= 2));
            long end = System.currentTimeMillis() + 1000;
            AccountTests.waitFor(() -> sent.size() > 2 || System.currentTimeMillis() > end);

            // Sorting removes any dependence on which upload finishes first. A duplicate send or a
            // failure entry would make the list differ from the two paths.
            Collections.sort(sent);
            // Expects onSuccess to pass each row's file path as the link.
            assertEquals(Arrays.asList(rows.get(0).strFilePathName, rows.get(1).strFilePathName), sent);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRetriedUploadOnWifiLeavesNoRowOnceSent() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            Application app = StandInSignIn.pointAt(server.url());
            ImageUploader uploader = start(app);
            File photo = photoOnWifi(app, "sent.jpg");

            uploader.uploadPath(photo.getAbsolutePath(), ImageUploadInfo.newBuilder().setRetry(true).build(), recorder());

            assertTrue(AccountTests.waitFor(() -> !failures.isEmpty()));
            assertEquals(Arrays.asList("success " + photo.getAbsolutePath()), failures);
            // After a successful retried upload the table holds no row for the photo.
            assertEquals(0, new UploadDbManager(app).getAll().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBatchWithAMissingFileFailsAsAWhole() {
        Application app = RuntimeEnvironment.getApplication();
        ImageUploader uploader = start(app);
        final List<String> batch = new ArrayList<>();
        UnUploadPicModel missing = new UnUploadPicModel();
        missing.strFileName = "gone.jpg";
        // A path in the cache directory where no file is ever written.
        missing.strFilePathName = new File(app.getCacheDir(), "gone.jpg").getAbsolutePath();

        uploader.uploadList(Arrays.asList(missing), ImageUploadInfo.newBuilder().build(), recorder(),
                new BatchUploadCallback() {
                    @Override
                    public void onSuccess() {
                        batch.add("success");
                    }

                    @Override
                    public void onFail(List<String> failedPaths, String code, String message) {
                        batch.add(failedPaths + " " + message);
                    }

                    @Override
                    public void onProgress(int percent) {
                    }
                });

        // No waiting is needed: the missing-file failure reaches both callbacks before uploadList
        // returns. The listener gets the path and the message; the batch callback gets the list of
        // failed paths, printed as [path], and the same message.
        assertEquals(Arrays.asList(missing.strFilePathName + ": 文件不存在"), failures);
        assertEquals(Arrays.asList("[" + missing.strFilePathName + "] 文件不存在"), batch);
    }

    @Test
    public void aRetriedUploadWithoutNetworkWaitsInThePendingTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageUploader uploader = start(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the no-network case.
        shadowOf(cm).setActiveNetworkInfo(null);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }

        uploader.uploadPath(photo.getAbsolutePath(), ImageUploadInfo.newBuilder().setRetry(true).build(), recorder());

        // The retried upload fails at once with the uploader's condition message instead of being
        // sent.
        assertEquals(Arrays.asList(photo.getAbsolutePath() + ": 不符合上传条件"), failures);
        List<UnUploadPicModel> pending = new UploadDbManager(app).getPending();
        assertEquals(1, pending.size());
        // The pending row keeps the file name, not the full path.
        assertEquals("photo.jpg", pending.get(0).getStrFileName());
    }

    @Test
    public void anUploadGivenNoCallbackAddressAsksTheServiceForNoCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The upload service: it answers every put and keeps the callback configuration it got.
        final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
        // A loopback HttpServer on a free port serves as the OSS endpoint, so the test sees the
        // headers of the put.
        HttpServer service = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        service.createContext("/", exchange -> {
            // getFirst gives null when the header is absent, which is the value the last assertion
            // expects.
            callbacks.add(exchange.getRequestHeaders().getFirst("x-oss-callback"));
            exchange.getResponseHeaders().add("ETag", "\"1\"");
            // Answers every put with status 200, an ETag header and no body, since a length of -1
            // means no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        service.start();
        File photo = new File(app.getCacheDir(), "plain.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        OssManager manager = new OssManager(app, new RequestParams(app), false);
        // The client is pointed at the local server, so the put never leaves this machine.
        manager.initClient("http://127.0.0.1:" + service.getAddress().getPort());
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

        // The token's expiry is in epoch seconds, one hour ahead (current millis / 1000 + 3600),
        // so it stays valid for the whole test.
        manager.putObject("plain.jpg", photo.getPath(), ImageUploaderMediaType.IMAGE.value(), "bucket",
                new OSSFederationToken("ak", "sk", "token", System.currentTimeMillis() / 1000 + 3600), null, null,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) { answers.add("ok"); }
                    public void onFailure(PutObjectRequest request, ClientException c, ServiceException s) { answers.add("failed"); }
                });
        try {
            assertTrue(AccountTests.waitFor(() -> !answers.isEmpty()));
        } finally {
            // The server stops whether or not an answer arrived in time.
            service.stop(0);
        }

        assertEquals("[ok]", answers.toString());
        // Exactly one put reached the server, and it carried no callback header.
        assertEquals(Collections.singletonList(null), callbacks);
    }
}
