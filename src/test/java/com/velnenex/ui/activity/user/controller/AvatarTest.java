/*
 * Downloads an avatar through UserPhotoManager from a LoopbackServer into a file named "avatar_…",
 * and checks the file's bytes. It then asks for an upload of a path that does not exist, which
 * must report failure with no server running. A single results list collects both callbacks in
 * order: the file first, then the upload flag.
 */
package com.velnenex.ui.activity.user.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The avatar is downloaded into the role's avatar file; uploading a picture that is not
 * there fails at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvatarTest {

    @Test
    public void avatarIsDownloadedAndMissingUploadFails() throws Exception {
        Application app = AccountTests.start();
        // DownloadManager is initialised before any download, because downloadAvatar goes through
        // it.
        DownloadManager.getInstance(app).init(app);
        // The downloader's service, declared in the manifest, is bound the way Android would.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // Robolectric does not start services on bindService, so the component is mapped to the
        // binder of a service built here, and a bind then receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        final List<Object> results = new ArrayList<>();
        UserPhotoManager manager = UserPhotoManager.getInstance();
        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/avatar.jpg", "picture-bytes");
            // The callback gets the downloaded File. The test waits for it because it arrives
            // later.
            manager.downloadAvatar(app, server.url() + "/avatar.jpg", file -> results.add(file));
            assertTrue(AccountTests.waitFor(() -> results.size() == 1));
            File file = (File) results.get(0);
            assertTrue(file.getName().startsWith("avatar_"));
            // The file must hold exactly the UTF-8 bytes the server sent.
            assertArrayEquals("picture-bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
        }
        // No server runs here, and the missing file must make the upload fail before any network
        // work.
        manager.uploadUserPhoto(app, "not-picked.jpg", success -> results.add(success));
        // There is no wait, so the failure has to be delivered synchronously, as a boxed Boolean
        // false at index 1.
        assertEquals(false, results.get(1));
    }
}
