/*
 * Tests that a download which cannot write its file is reported and recorded as failed. A
 * DownloadReceiver subclass collects each status change together with its config, and
 * startDownload is given a folder under the external files directory. The main looper is idled so
 * queued work is delivered, the receiver is unregistered, and the test expects exactly one failure
 * plus a failed record under the origin URL.
 */
package com.oblatia.framework.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.oblatia.framework.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    @Test
    public void aDownloadThatCannotWriteIsReportedAndRecordedAsFailed() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        final List<DownloadStatus> statuses = new ArrayList<>();
        final List<DownloadConfig> configs = new ArrayList<>();
        // Built with the application; it is unregistered once the looper has been idled.
        DownloadReceiver receiver = new DownloadReceiver(app) {
            @Override
            public void onStatusChanged(DownloadStatus status, DownloadConfig config) {
                statuses.add(status);
                configs.add(config);
            }
        };
        DownloadConfig config = new DownloadConfig();
        config.url = "https://example.invalid/app.apk";
        // Outside the cache folder and without the storage permission, nothing may be written.
        config.dirPath = app.getExternalFilesDir(null) + "/apk";
        // Progress broadcasts are turned on, yet only the single failure status is expected.
        config.isBrocastProgress = true;
        DownloadExtra extra = new DownloadExtra();
        extra.originUrl = "https://example.invalid/page";
        // The extra's originUrl is the key that getRecord looks up at the end.
        config.object = extra;

        DownloadManager.getInstance().startDownload(app, config);
        // Runs the work queued on the main thread so the status reaches the receiver before the
        // checks.
        ShadowLooper.idleMainLooper();
        receiver.unregister();

        assertEquals(1, statuses.size());
        assertEquals(DownloadStatus.DOWNLOAD_FAIL, statuses.get(0));
        // The config passed to the receiver carries the URL of the download that failed.
        assertEquals(config.url, configs.get(0).url);
        assertSame(DownloadStatus.DOWNLOAD_FAIL, DownloadManager.getInstance().getRecord(extra.originUrl).status);
    }
}
