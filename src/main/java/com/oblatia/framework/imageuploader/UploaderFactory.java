/*
 * Creates an OssUploader or a QiniuUploader by the type's value, and null for any other type.
 */
package com.oblatia.framework.imageuploader;

import android.content.Context;

/**
 * 上传处理工厂类
 * 
 * 
 */

public class UploaderFactory {
	public static PicUploader createUploader(Context context,
			ImageupLoaderType type, UploaderConfig config) {
		if (type.value() == ImageupLoaderType.OSS.value()) {
			return new OssUploader(context, config);
		} else if (type.value() == ImageupLoaderType.QINIU.value()) {
			return new QiniuUploader(context, config);
		}
		return null;
	}
}
