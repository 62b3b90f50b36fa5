/*
 * Downloads a zip over HTTP on its own thread and unpacks it entry by entry into cacheDir, then
 * reports through Producer.load whether the config file exists. Cancelling sets a flag that the
 * unpacking loop and the thread check, and clears the callback so no result is delivered.
 */
package com.oblatia.framework.ui.producer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a module's zip from its URL and unpacks it into the cache folder, on a thread of its
 * own; the callback gets the config path once it is there.
 */
public class DownloadProducer extends Producer {
    /**
     * Volatile because cancel runs on the caller's thread while the download thread reads it.
     */
    private volatile boolean cancelled = false;

    public DownloadProducer(String cacheDir, String url, String configPath, Callback callback) {
        this.cacheDir = cacheDir;
        this.url = url;
        this.configPath = configPath;
        this.callback = callback;
    }

    @Override
    public void produce(Object obj) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                    // A cancelled download skips load; an exception from either step goes to
                    // onError, which does nothing once cancel has cleared the callback.
                    if (!cancelled) {
                        load(configPath);
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }
        }, "DownloadProducer").start();
    }

    @Override
    public void cancel() {
        cancelled = true;
        super.cancel();
    }

    private void download() throws Exception {
        File dir = new File(cacheDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new java.io.IOException("cannot create " + cacheDir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            // Cancel takes effect between entries; the entry being written is finished first.
            while ((entry = zip.getNextEntry()) != null && !cancelled) {
                File target = new File(dir, entry.getName());
                // Entries whose canonical path lies outside the folder, such as a name starting
                // with ../, are skipped; the added separator stops a sibling folder like cache2
                // from matching cache.
                if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made here because entries for them may be absent or come
                // later.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
