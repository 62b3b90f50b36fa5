/*
 * Each upload derives an object key and wraps the local path, key and listener in one Callbacks
 * object. That object is handed to OssManager as both the progress callback and the completion
 * callback. A batch is just repeated single uploads that share one info and one listener. The key
 * and the public address are read from OssConfig on each call, and every listener call is posted
 * to the main looper through one shared Handler. The key is fixed before the upload starts, so the
 * success result can report it and its address without asking the service.
 */
package com.oblatia.framework.imageuploader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.oblatia.framework.imageuploader.oss.OssConfig;
import com.oblatia.framework.imageuploader.oss.OssManager;
import com.oblatia.framework.imageuploader.params.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;

import java.util.List;
import java.util.UUID;

/**
 * Uploads to Aliyun OSS through {@link OssManager}: a user's file (user id set) goes to the
 * avatar callback, others to the data callback; a retry uses the resumable upload. Results name
 * the local path in bucketName (the batch key) and the stored file's address in mimeType.
 */
public class OssUploader extends PicUploader {
    private final Context context;
    private final OssManager ossManager;
    private final OssConfig ossConfig;
    /**
     * Built on the main looper explicitly, so the uploader may be created on any thread. Each
     * callback posts one Runnable to it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OssUploader(Context context, UploaderConfig config) {
        this.context = context;
        this.ossManager = new OssManager(context, config.getRequestParams());
        this.ossConfig = new OssConfig(context);
    }

    /**
     * The key is the config's upload directory plus the model's file name. When that name is null
     * or empty, the current time in milliseconds, an underscore and a random UUID are used
     * instead. That fallback differs on every call, so a nameless model gets a new key on
     * retryUpload too.
     */
    String objectKey(UnUploadPicModel model) {
        String name = TextUtils.isEmpty(model.strFileName) ? System.currentTimeMillis() + "_" + UUID.randomUUID() : model.strFileName;
        return ossConfig.getUploadDir() + name;
    }

    /**
     * Prefers the CDN URL, then the domain, and returns the bare key when both are empty. For
     * example, base B and key K give "B/K".
     */
    String address(String objectKey) {
        String base = !TextUtils.isEmpty(ossConfig.getCdnUrl()) ? ossConfig.getCdnUrl() : ossConfig.getDomain();
        return TextUtils.isEmpty(base) ? objectKey : base + "/" + objectKey;
    }

    @Override
    public void upload(UnUploadPicModel model, ImageUploadInfo info, UploadParamsListener listener) {
        String key = objectKey(model);
        Callbacks callbacks = new Callbacks(model.strFilePathName, key, listener);
        // Only a positive user id takes the user path, which receives the whole info. Ids of 0 or
        // below upload with just the upload type and the data callback URL.
        if (info.getUserId() > 0) {
            ossManager.putObjectForUser(key, model.strFilePathName, info, null, null, callbacks, callbacks);
        } else {
            ossManager.putObject(key, model.strFilePathName, info.getUploadType(), null, null,
                    ossConfig.getDataCallbackUrl(), callbacks, callbacks);
        }
    }

    @Override
    public void uploadBatch(List<UnUploadPicModel> models, ImageUploadInfo info, UploadParamsListener listener) {
        // Uploads are started one after another without waiting for each other. Each file reports
        // on its own, so callers match results by the path in bucketName. An empty list never
        // calls the listener.
        for (UnUploadPicModel model : models) {
            upload(model, info, listener);
        }
    }

    @Override
    public void retryUpload(UnUploadPicModel model, ImageUploadInfo info, UploadParamsListener listener) {
        String key = objectKey(model);
        Callbacks callbacks = new Callbacks(model.strFilePathName, key, listener);
        // Unlike upload, the resumable path takes no callback URL and does not look at the user
        // id.
        ossManager.resumableUpload(key, model.strFilePathName, info.getUploadType(), null, null, callbacks, callbacks);
    }

    /**
     * Turns the OSS callbacks, which come on the upload service's threads, into the uploader's
     * progress and result on the main thread.
     */
    private class Callbacks implements OSSProgressCallback<OSSRequest>, OSSCompletedCallback<OSSRequest, OSSResult> {
        private final String path;
        private final String key;
        private final UploadParamsListener listener;

        Callbacks(String path, String key, UploadParamsListener listener) {
            this.path = path;
            this.key = key;
            this.listener = listener;
        }

        @Override
        public void onProgress(OSSRequest request, final long currentSize, final long totalSize) {
            // A total of 0 or less is skipped, which also keeps the division below from dividing
            // by zero.
            if (listener != null && totalSize > 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The percentage is computed by long division before the cast. For
                        // example, 512 of 2048 bytes gives 25.
                        listener.onProcess(path, (int) (currentSize * 100 / totalSize));
                    }
                });
            }
        }

        @Override
        public void onSuccess(OSSRequest request, OSSResult result) {
            if (listener != null) {
                final UploadParams params = new UploadParams();
                params.setEnabled(true);
                params.setBucketName(path);
                params.setLocalPath(path);
                params.setObjectKey(key);
                // The address is computed on the OSS callback thread before posting, from the
                // config as it is at that moment.
                params.setMimeType(address(key));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(params);
                    }
                });
            }
        }

        @Override
        public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
            if (listener != null) {
                final UploadParams params = new UploadParams();
                params.setEnabled(false);
                params.setBucketName(path);
                // "0" in localPath marks a failure, as the Qiniu uploader does on an IO error.
                params.setLocalPath("0");
                // The service's raw message is preferred, then the client's. If there is neither,
                // the objectKey field holds an empty string.
                String message = serviceException != null ? serviceException.getRawMessage()
                        : clientException != null ? clientException.getMessage() : "";
                params.setObjectKey(message);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(params);
                    }
                });
            }
        }
    }
}
