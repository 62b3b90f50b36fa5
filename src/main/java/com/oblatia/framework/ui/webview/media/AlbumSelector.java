/*
 * Opens the photo picker for a page and sends the chosen images back over the JS bridge to the
 * callback path given at construction. open starts the picker; its callback turns the selected
 * paths into a JSON array of paths or Base64 strings, and reply wraps it as an object with an
 * images field for the dispatcher. Cancelling replies with an empty array, so the page still gets
 * an answer.
 */
package com.oblatia.framework.ui.webview.media;

import android.app.Activity;
import android.util.Base64;

import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.callback.PhotoPickCallback;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoOptions;
import com.oblatia.framework.ui.webview.JSBridgeDispatcher;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets a page pick up to limit photos from the album and answers the page's bridge call with
 * their file paths, or their Base64 content.
 */
public class AlbumSelector {
    private final Activity activity;
    private final CustomWebView webView;
    private final String path;
    private final int limit;

    public AlbumSelector(Activity activity, CustomWebView webView, String path, int limit) {
        this.activity = activity;
        this.webView = webView;
        this.path = path;
        // A zero or negative limit becomes 1, so the picker allows at least one photo.
        this.limit = limit > 0 ? limit : 1;
    }

    public void open(final String comefrom, final boolean base64) {
        if (activity == null) {
            return;
        }
        PhotoOptions options = new PhotoOptions(limit, false, 0L, comefrom);
        // An empty list is passed as the starting selection.
        PhotoActivity.enterActivity(activity, new ArrayList<PhotoModel>(), options, new PhotoPickCallback() {
            @Override
            public void onCancel() {
                reply(new JSONArray());
            }

            // This callback sends nothing; replies come from onPathsSelected or onCancel.
            @Override
            public void onPhotosSelected(List<PhotoModel> photos) {
            }

            @Override
            public void onPathsSelected(List<String> paths) {
                JSONArray images = new JSONArray();
                for (String file : paths) {
                    // A file that cannot be read encodes to an empty string, so the array still
                    // holds one entry per path.
                    images.put(base64 ? encode(file) : file);
                }
                reply(images);
            }
        });
    }

    private void reply(JSONArray images) {
        try {
            JSONObject result = new JSONObject();
            result.put("images", images);
            JSBridgeDispatcher.getInstance().dispatchWithCallback(webView, path, result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String encode(String file) {
        try (InputStream in = new FileInputStream(new File(file))) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP keeps the Base64 text on one line, with no line breaks for the page to
            // strip.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
