/*
 * Uploads the current user's local database file, named "record" plus the user id, and on success
 * saves an address for it in AccountPrefs under "recordUrl". getInstance creates the single
 * controller lazily. uploadDatabase fills an UnUploadPicModel with a timestamped remote name and
 * the local file path, then hands it to ImageUploader with an OSS, DB-typed ImageUploadInfo. Only
 * the listener's onSuccess acts on the outcome.
 */
package com.velnenex.ui.activity.my.feedback.upload;

import android.content.Context;

import com.oblatia.framework.imageuploader.ImageUploadInfo;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderMediaType;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadListener;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.ui.activity.user.controller.UserController;

import java.io.File;

/**
 * 上传用户的记录数据库，成功后保存其地址
 **/
public class RecordUploadController {

    private static final String logTag = "RecordUploadController";
    private static RecordUploadController instance;

    public static RecordUploadController getInstance() {
        if (instance == null) {
            instance = new RecordUploadController();
        }
        return instance;
    }


    public void uploadDatabase(final Context context){
        int myUid = UserController.getInstance().getUserIdentity(context);
        final UnUploadPicModel unUploadModel = new UnUploadPicModel();
        String dbName = "record" + myUid;
        // The millisecond suffix gives each upload its own remote name, e.g. uid 42 at millis 1000
        // gives "record42_1000". The same fileName later builds the saved address, so both always
        // match.
        final String fileName = unUploadModel.strFileName = dbName + "_" + System.currentTimeMillis() + "";

        final File dbFile = context.getDatabasePath(dbName+"");
        // With no database file on disk nothing is uploaded and any stored "recordUrl" stays as it
        // was.
        if(dbFile.exists()){
            unUploadModel.strFilePathName = dbFile.getAbsolutePath();

            ImageUploadInfo uploadInfo= ImageUploadInfo.newBuilder().setUploaderType(ImageupLoaderType.OSS.value()).setMediaType(ImageUploaderMediaType.DB).setEnabled(true).build();
            ImageUploader.getInstance().uploadModel(unUploadModel, uploadInfo, new UploadListener() {
                // onFail and onProcess ignore their input, so a failed upload reports nothing and
                // leaves the previous "recordUrl" in place.
                @Override
                public void onFail(String strType, String id, String msg) {

                }

                @Override
                public void onProcess(String strType, int process) {

                }

                @Override
                public void onSuccess(String strType) {
                    String url = "https://uploads.example/"+fileName;
                    AccountPrefs manager = AccountPrefs.getInstance(context);
                    Logger2.log(logTag, "upload db： "+url);

                    // Each successful upload overwrites the earlier address with the one for this
                    // upload's timestamped name.
                    manager.putString("recordUrl", url);
                }
            });
        }
    }


}
