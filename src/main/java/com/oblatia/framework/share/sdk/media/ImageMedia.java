/*
 * Holds an image either as a bitmap or as a string, which is an http(s) address or otherwise a
 * local path, and turns it into bytes when asked. A bitmap is encoded as PNG, an address is
 * downloaded and a path is read from disk. getThumbBytes builds on getBytes and shrinks the result
 * through ImageUtils. Nothing is cached, so each call reads or downloads again.
 */
package com.oblatia.framework.share.sdk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.oblatia.framework.share.sdk.util.FileUtils;
import com.oblatia.framework.share.sdk.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image to share, given as an address, a local path or a bitmap. Its bytes are read (or
 * downloaded) when asked for.
 */
public class ImageMedia extends BaseMedia {
    /**
     * Longest side of the thumbnail in pixels; for example a 600×400 image comes back as 150×100.
     */
    static final int THUMB_SIZE = 150;
    private final Context context;
    private Bitmap bitmap;

    public ImageMedia(Context context, String urlOrPath) {
        super(urlOrPath);
        this.context = context;
    }

    /**
     * Bitmap media has no url, so getFile, getUri and getLocalPath return null for it and isLocal
     * returns true.
     */
    public ImageMedia(Context context, Bitmap bitmap) {
        super(null);
        this.context = context;
        this.bitmap = bitmap;
    }

    public boolean isUrlMedia() {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public boolean isLocal() {
        return !isUrlMedia();
    }

    public File getFile() {
        return url == null ? null : new File(url);
    }

    public String getLocalPath() {
        return isUrlMedia() ? null : url;
    }

    public Uri getUri() {
        if (url == null) {
            return null;
        }
        return isUrlMedia() ? Uri.parse(url) : Uri.fromFile(getFile());
    }

    /**
     * A bitmap takes precedence over any url. An IOException from the download or the file read
     * yields null instead of an exception. Media with neither a bitmap nor a url also yields null.
     */
    public byte[] getBytes() {
        try {
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                return out.toByteArray();
            }
            if (url == null) {
                return null;
            }
            if (isUrlMedia()) {
                return download(url);
            }
            return FileUtils.readBytes(url);
        } catch (IOException e) {
            return null;
        }
    }

    public byte[] toBytes() {
        return getBytes();
    }

    /**
     * The image scaled down to a thumbnail, as JPEG.
     */
    public byte[] getThumbBytes() {
        byte[] bytes = getBytes();
        return bytes == null ? null : ImageUtils.compress(bytes, THUMB_SIZE);
    }

    /**
     * Reads the whole response into memory; the connection is disconnected in finally even when
     * reading fails.
     */
    static byte[] download(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
