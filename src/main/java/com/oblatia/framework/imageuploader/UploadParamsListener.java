package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.params.UploadParams;

/**
 * 统一上传回调
 * 
 */

public interface UploadParamsListener {
	
	/**
	 * @param params 上传结果
	 */
	public void onSuccess(UploadParams params);

	/**
	 * 
	 * @param params 失败信息
	 */
	public void onFail(UploadParams params);
	
	/**
	 * 上传进度
	 * @param key 文件名
	 * @param progress 进度
	 */
	public void onProcess(String key, int progress);
	

	
}
