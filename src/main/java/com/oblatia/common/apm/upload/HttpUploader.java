/*
 * Sends a batch of APM records over HTTP: the whole list of maps becomes one JSON array, posted in
 * a single request to the upload url held by ApmConfig.
 */
package com.oblatia.common.apm.upload;

import android.content.Context;

import com.oblatia.common.apm.app.ApmConfig;
import com.oblatia.common.apm.upload.listener.LogUploader;
import com.oblatia.common.apm.upload.listener.UploadCallback;
import com.oblatia.common.apm.util.ApmLog;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestBody;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/** Posts the records as one JSON array to the configured upload url. */
public class HttpUploader implements LogUploader {
    @Override
    public void upload(Context context, ArrayList<HashMap> list, UploadCallback callback) {
        String url = ApmConfig.getInstance().getUploadUrl();
        // With no url set, the batch is dropped and the callback is not called.
        if (url == null || url.length() == 0) {
            ApmLog.warn("no apm upload url");
            return;
        }
        try {
            HttpResult result = new HttpClient().execute(url, HttpClient.METHOD_POST, null,
                    new JsonRequestBody(new JSONArray(list).toString(), null));
            // The callback hears only a successful result; a failed result leaves it uncalled, and
            // a thrown exception is logged without calling it.
            if (result.isSuccess() && callback != null) {
                callback.onFinished();
            }
        } catch (Exception e) {
            ApmLog.error("apm upload failed: " + e);
        }
    }
}
