/*
 * Keeps downloaded web resources as files under the app's cache folder, keyed by the URL with its
 * fragment removed. fetch downloads into a temporary file and renames it into place, openStream
 * and getCachedContent read the stored copy, and download combines them so a missing resource is
 * fetched and then read from disk. Every caller shares one folder through the process-wide
 * singleton.
 */
package com.oblatia.framework.ui.webview.cache;

import android.content.Context;

import com.oblatia.framework.ui.util.CacheKeyUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A disk cache of web resources (scripts, styles, images) in the app's cache folder, one file per
 * URL under the MD5 of the URL. {@link #fetch} downloads a resource into it.
 */
public class WebResourceCache {
    private static final String DIR_NAME = "web_resource_cache";
    private static WebResourceCache instance;
    private final File dir;

    private WebResourceCache(Context context) {
        // The folder is only created by fetch, so readers before the first download simply find no
        // files.
        dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
    }

    public static synchronized WebResourceCache getInstance(Context context) {
        if (instance == null) {
            instance = new WebResourceCache(context);
        }
        return instance;
    }

    /** The URL without its fragment. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        // Example: page.html#top and page.html#intro both reduce to page.html, so they share one
        // cache entry.
        int hash = url.indexOf('#');
        return hash >= 0 ? url.substring(0, hash) : url;
    }

    public static String getCacheKey(String url) {
        return CacheKeyUtils.toCacheKey(normalizeUrl(url));
    }

    private File fileOf(String cacheKey) {
        return new File(dir, cacheKey);
    }

    public boolean isCached(String cacheKey, String url) {
        // An explicit cache key wins; url is used only when cacheKey is null.
        String key = cacheKey != null ? cacheKey : getCacheKey(url);
        File file = fileOf(key);
        // A zero-length file counts as not cached, so an empty leftover is never reported as
        // present.
        return file.isFile() && file.length() > 0;
    }

    public boolean contains(String url) {
        return isCached(null, url);
    }

    /** The cached copy of the URL, or null. */
    public InputStream openStream(String url) {
        try {
            File file = fileOf(getCacheKey(url));
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Downloads the URL into the cache; the cached file, or null when the download fails. */
    public File fetch(String url) {
        HttpURLConnection connection = null;
        File target = fileOf(getCacheKey(url));
        // Writing to a .tmp sibling first keeps a half-downloaded body out of the target file that
        // readers open.
        File temp = new File(dir, target.getName() + ".tmp");
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts of 10 s to connect and 15 s per read stop a stalled server from blocking
            // the caller without end.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Any status other than 200 returns null before the temp file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                copy(in, out);
            }
            // The rename makes the finished download visible; if it fails, null is returned.
            return temp.renameTo(target) ? target : null;
        } catch (Exception e) {
            temp.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The cached copy, downloading it first when missing. */
    public InputStream download(String url) {
        InputStream in = openStream(url);
        // openStream runs a second time because fetch returns the file, not a stream.
        if (in == null && fetch(url) != null) {
            in = openStream(url);
        }
        return in;
    }

    /** The cached text of the URL, or null. */
    public String getCachedContent(String url) {
        try (InputStream in = openStream(url)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The bytes are decoded as UTF-8 whatever charset the server declared.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public void clear() {
        // listFiles gives null when the folder does not exist yet, so clearing before any fetch
        // does nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
