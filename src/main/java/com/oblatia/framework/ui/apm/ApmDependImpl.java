/*
 * Supplies the services that the APM module relies on, registered under the "IApmDepend_Key"
 * protocol key: the application context, zip upload, a user number, client name, environment flag
 * and app id. postZip wraps the file in an upload model and sends it through ImageUploader to OSS
 * as compressed DB media. It then reports the outcome to the caller's UploadCallback, which may be
 * null.
 */
package com.oblatia.framework.ui.apm;

import android.content.Context;

import com.oblatia.common.apm.upload2.UploadCallback;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.imageuploader.ImageUploadInfo;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderMediaType;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadListener;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.util.AppUtil;

import java.io.File;

@Protocol("IApmDepend_Key")
public class ApmDependImpl {

    public Context getContext() {
        return AppContext.getContext();
    }

    public void postZip(File file, final UploadCallback callback) {
        UnUploadPicModel model = new UnUploadPicModel();
        String fileName = file.getName();
        // The model carries both the bare name and the absolute path; the name is what gets
        // reported back on success.
        model.strFileName = fileName;
        model.strFilePathName = file.getAbsolutePath();
        final ImageUploadInfo imageUploadInfo = ImageUploadInfo.builder()
                .setUploaderType(ImageupLoaderType.OSS.value())
                .setMediaType(ImageUploaderMediaType.DB)
                .setCompress(true)
                .build();

        ImageUploader.getInstance().uploadModel(model, imageUploadInfo, new UploadListener() {
            @Override
            public void onProcess(String taskID, int progress) {

            }

            @Override
            public void onSuccess(String url) {
                if(callback != null) {
                    // The callback receives the original file name rather than the uploaded URL.
                    callback.onSuccess(fileName);
                }
            }

            @Override
            public void onFail(String taskID, String callbackJSON, String errInfo) {

                if(callback != null) {
                    // On failure only the task ID is passed on; the callback JSON and error text
                    // are dropped.
                    callback.onFailure(taskID);
                }

            }
        });
    }

    public int getUid() {
        // The value is BizHelper's login time narrowed to int.
        return (int) BizHelper.getInstance().getLoginTime();
    }

    public String getClient() {
        return AppUtil.getClientName(AppContext.getInstance());
    }

    public boolean isProduct() {
        return ConfigManager.getInstance(AppContext.getInstance()).isProduct();
    }

    public int getPlatFormAppId() {
        return BizHelper.getInstance().getChannelId();
    }

}
