package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;

import java.util.List;

/**
 * Base for picture uploaders. Every operation reports through the UploadParamsListener it is given.
 */
public abstract class PicUploader {

    public abstract void upload(UnUploadPicModel model, ImageUploadInfo imageUploadInfo, UploadParamsListener listener);
    
    public abstract void uploadBatch(List<UnUploadPicModel> models, ImageUploadInfo imageUploadInfo, UploadParamsListener listener);
    
    public abstract void retryUpload(UnUploadPicModel model, ImageUploadInfo imageUploadInfo, UploadParamsListener listener);

}
