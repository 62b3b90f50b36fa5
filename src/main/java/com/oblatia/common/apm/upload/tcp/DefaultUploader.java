/*
 * Sends a batch of APM records through ApmDependHelper's TCP channel, serialised as one JSON
 * array.
 */
package com.oblatia.common.apm.upload.tcp;

import android.content.Context;

import com.oblatia.common.apm.depend.ApmDependHelper;
import com.oblatia.common.apm.upload.listener.LogUploader;
import com.oblatia.common.apm.upload.listener.UploadCallback;
import com.oblatia.common.apm.util.ApmLog;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/** Sends the records over the app's long connection as one JSON array. */
public class DefaultUploader implements LogUploader {
    @Override
    public void upload(Context context, ArrayList<HashMap> list, UploadCallback callback) {
        int state = ApmDependHelper.sendTcpMessage(new JSONArray(list).toString());
        // A negative state counts as failure: it is logged and the callback is not called; zero or
        // above counts as sent.
        if (state < 0) {
            ApmLog.warn("tcp upload failed: " + state);
            return;
        }
        if (callback != null) {
            callback.onFinished();
        }
    }
}
