/*
 * Each upload starts a new thread named qiniu-upload, which builds the form, makes one blocking
 * OkHttp call and then calls the listener on that same thread rather than the main thread. A batch
 * starts one thread per model, and a retry is simply a fresh upload. All threads share the one
 * OkHttpClient.
 */
package com.oblatia.framework.imageuploader;

import android.content.Context;

import com.oblatia.framework.imageuploader.params.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads to Qiniu with its form upload: a multipart POST of the file with the upload token
 * fetched for it and the file name as key. Runs on its own thread; results name the local path
 * in bucketName, like the OSS uploader.
 */
public class QiniuUploader extends PicUploader {
    static final String UPLOAD_HOST = "https://upload.qiniup.com";
    private final OkHttpClient client = new OkHttpClient();

    public QiniuUploader(Context context, UploaderConfig config) {
    }

    @Override
    public void upload(final UnUploadPicModel model, ImageUploadInfo info, final UploadParamsListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(model, listener);
            }
        }, "qiniu-upload").start();
    }

    void send(UnUploadPicModel model, UploadParamsListener listener) {
        UploadParams params = new UploadParams();
        // Set before the request, so both the success and the failure results carry the path and
        // the name.
        params.setBucketName(model.strFilePathName);
        params.setObjectKey(model.strFileName);
        try {
            File file = new File(model.strFilePathName);
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", model.strToken == null ? "" : model.strToken)
                    .addFormDataPart("key", model.strFileName == null ? file.getName() : model.strFileName)
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            Response response = client.newCall(new Request.Builder().url(UPLOAD_HOST).post(body).build()).execute();
            try {
                params.setEnabled(response.isSuccessful());
                // On an HTTP error the status code goes into localPath, so a 403 reply yields
                // "403". On success localPath holds the local path.
                params.setLocalPath(response.isSuccessful() ? model.strFilePathName : String.valueOf(response.code()));
            } finally {
                // In finally, so the response is released on every path once it exists.
                response.close();
            }
        } catch (IOException e) {
            params.setEnabled(false);
            params.setLocalPath("0");
            params.setObjectKey(e.getMessage());
        }
        if (listener != null) {
            if (params.getEnabled()) {
                // Success reports progress 100 first, the only progress this uploader gives, and
                // then the result.
                listener.onProcess(model.strFilePathName, 100);
                listener.onSuccess(params);
            } else {
                listener.onFail(params);
            }
        }
    }

    @Override
    public void uploadBatch(List<UnUploadPicModel> models, ImageUploadInfo info, UploadParamsListener listener) {
        for (UnUploadPicModel model : models) {
            upload(model, info, listener);
        }
    }

    @Override
    public void retryUpload(UnUploadPicModel model, ImageUploadInfo info, UploadParamsListener listener) {
        upload(model, info, listener);
    }
}
