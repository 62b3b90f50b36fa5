package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;

import java.util.List;

/**
 * Base for picture uploaders. Every operation reports through the UploadListener2 it is given.
 */
public abstract class PicUploader {

    public abstract void upload(UnUploadPicModel model, ImageUploadInfo imageUploadInfo, UploadListener2 uploadListener2);
    
    public abstract void uploadBatch(List<UnUploadPicModel> models, ImageUploadInfo imageUploadInfo, UploadListener2 uploadListener2);
    
    public abstract void retryUpload(UnUploadPicModel model, ImageUploadInfo imageUploadInfo, UploadListener2 uploadListener2);

}
