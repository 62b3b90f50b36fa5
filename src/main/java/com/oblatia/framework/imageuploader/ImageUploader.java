/*
 * Sends local image files to a storage uploader, keeping a local retry queue and batch progress.
 * uploadList, uploadPath and uploadModel all go through dispatchUpload, which checks its inputs
 * and then hands the model to a PicUploader built on demand by UploaderFactory. Results come back
 * through UploadTaskListener, or through ItemUploadListener for queued rows, and fan out to the
 * caller's listeners. Batch progress and status live in UploadProgressManager and
 * UploadStatusManager under options.hashCode(). init must run first, since it sets the context,
 * config and database manager that every path reads. retryPending and uploadPending read the
 * database table back and upload its rows again.
 */
package com.oblatia.framework.imageuploader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblatia.framework.imageuploader.params.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.API;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 图片上传管理器
 * <p>
 * 使用方法：
 * <p>
 * ImageUploader.getInstance().init()
 * ImageUploader.getInstance().uploadList()
 */

public class ImageUploader {

	/**
	 * Set only by setup; while it is null, dispatchUpload reports "参数为空" instead of uploading.
	 */
	private Context context;

	private UploaderConfig config;
	/**
	 * 是否被取消
	 */
	private boolean cancelled = false;

	/**
	 * Created by setup; holds the queue rows, where status 0 means pending and 1 means taken by a
	 * drain.
	 */
	private UploadDbManager dbManager;

	private static final String TAG = "ImageUploader";

	/**
	 * Created lazily by getInstance; every caller shares this instance's config and uploaders.
	 */
	public static ImageUploader instance;
	
	/**
	 * Both uploaders are built on first use and reset to null by setup, so calling init again
	 * rebuilds them with the new config.
	 */
	private PicUploader qiniuUploader;
	private PicUploader ossUploader;
	
	/**
	 * The method is synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static ImageUploader getInstance() {
		if (instance == null) {
				instance = new ImageUploader();
		}
		return instance;
	}
	
	@Deprecated
	public void legacyInit(Context context, UploaderConfig config) {
		 
	}
	@Deprecated
	public void legacyStart(Context context, UploaderConfig config) {
		 
	}
	
	/**
	 * Replaces the context, config and database manager; throws RuntimeException when config or
	 * its HTTP protocol is null.
	 */
	public void init(Context context, UploaderConfig config) {
		setup(context, config);
	}

	private void setup(Context context, UploaderConfig config) {
		this.context = context;
		this.config = config;
		// The check runs after both fields are assigned, so a call that throws still leaves the
		// new context and config in place.
		if (this.config == null || this.config.getHttpProtocol() == null) {
			throw new RuntimeException("imageUploaderConfig params error");
		}
		dbManager = new UploadDbManager(context);
		qiniuUploader = null;
		ossUploader = null;
	}
	

	/**
	 * UploaderFactory returns null for a type it does not handle; the field then stays null and
	 * the next call tries again.
	 */
	private PicUploader getQiniuUploader() {
		if(qiniuUploader==null){
			qiniuUploader = UploaderFactory.createUploader(context, ImageupLoaderType.QINIU, config);
		}
		return qiniuUploader;
	}
	
	private PicUploader getOssUploader () {
		if(ossUploader==null){
			ossUploader =  UploaderFactory.createUploader(context, ImageupLoaderType.OSS, config);
		}
		return ossUploader;
	}

	private PicUploader getUploader(ImageUploadInfo options) {
		if(options!=null && options.getUploaderType()!=ImageupLoaderType.QINIU.value()){
			if(options.getUploaderType()==ImageupLoaderType.OSS.value()){
				return getOssUploader();
			}else {
				return getOssUploader();
			}
		}else {
			return getOssUploader();
		}
	}
	
	/**
	 * Passes no batch callback, so no progress or status entries are registered for this list.
	 */
	@Deprecated
	public void uploadList(List<UnUploadPicModel> files,
			ImageUploadInfo options,final UploadListener callback) {
		uploadList(files, options, callback,null);
	}

	@Deprecated
	public void uploadList(List<UnUploadPicModel> files,
			ImageUploadInfo options,final UploadListener callback,BatchUploadCallback batchUploadCallback) {
		// A null or empty list dispatches nothing and calls only the legacy onFail, with path ""
		// and desc "0".
		if (files == null || files.size() == 0) {
			if (callback != null) {
				callback.onFail("", "0", "");
				
			}
		} else {
			// The same options object is used for registration and for every dispatch, so the
			// hashCode keys match.
			if (options == null) {
				options = ImageUploadInfo.newBuilder().build();
			}
			
			// Registers every path at progress 0 under options.hashCode(); a later batch with an
			// equal hash replaces this entry.
			if(batchUploadCallback!=null){
				List<String> filePaths = new ArrayList<String>();
				for(UnUploadPicModel item : files){
					filePaths.add(item.getStrFilePathName());
				}
				UploadProgressManager.getInstance().register(options.hashCode(), filePaths);
				UploadStatusManager.getInstance().register(options.hashCode(), filePaths);
			}
			
			// Items are dispatched one by one; an item that fails before reaching the uploader
			// goes through notifyFailure, which clears the whole batch entry.
			for (UnUploadPicModel item : files) {
				dispatchUpload(item, options,callback,batchUploadCallback,null);

			}
		}
	}

	/**
	 * Same flow as the deprecated overload, reporting through UploadParamsListener; an empty list fails
	 * with enabled false and the message carried in objectKey.
	 */
	public void uploadList(List<UnUploadPicModel> files,
			ImageUploadInfo options,final UploadParamsListener callback,BatchUploadCallback batchUploadCallback) {
		if (files == null || files.size() == 0) {
			if (callback != null) {
				// The legacy callback's desc "0" goes into localPath here, matching how
				// notifyFailure fills UploadParams.
				UploadParams params = new UploadParams();
				params.setEnabled(false);
				params.setObjectKey("uploadFile list can not be null");
				params.setLocalPath("0");
				callback.onFail(params);
			}
		} else {
			if (options == null) {
				options = ImageUploadInfo.newBuilder().build();
			}
			if(batchUploadCallback!=null){
				List<String> filePaths = new ArrayList<String>();
				for(UnUploadPicModel item : files){
					filePaths.add(item.getStrFilePathName());
				}
				UploadProgressManager.getInstance().register(options.hashCode(), filePaths);
				UploadStatusManager.getInstance().register(options.hashCode(), filePaths);
				
			}
			
			for (UnUploadPicModel item : files) {
				// The legacy callback is null, so results reach only the params listener and the
				// batch callback.
				dispatchUpload(item, options,null,batchUploadCallback,callback);
			}
		}
	}

	/**
	 * Builds a model from the path, naming it after the last '/' segment; for example
	 * "/sdcard/a/b.jpg" gives "b.jpg". No batch entry is registered.
	 */
	public void uploadPath(String filePath, ImageUploadInfo options,
			final UploadParamsListener callback) {
		UnUploadPicModel model = new UnUploadPicModel();
		model.setStrFilePathName(filePath);
		model.setStrFileName(getFileName(filePath));
		dispatchUpload(model, options == null ? ImageUploadInfo.newBuilder().build()
				: options, null, null, callback);
	}

	@Deprecated
	public void uploadModel(UnUploadPicModel model, ImageUploadInfo option,
			final UploadListener callback) {
		// Null options become a default ImageUploadInfo built here; results go only to the legacy
		// listener.
		dispatchUpload(model, option == null ? ImageUploadInfo.newBuilder().build() : option,
				callback, null, null);
	}

	@Deprecated
	public void uploadModel(UnUploadPicModel model, ImageUploadInfo option,
			final UploadListener callback,final UploadParamsListener callback2) {
		// Same as the overload above, but also reports to the params listener.
		dispatchUpload(model, option == null ? ImageUploadInfo.newBuilder().build() : option,
				callback, null, callback2);
	}

	/**
	 * Checks, in this order: model, context and uploader present ("参数为空"); a file name in options
	 * replaces the model's; a path that is set must exist ("文件不存在"). It then takes the direct path
	 * or the retry-queue path.
	 */
	private void dispatchUpload(final UnUploadPicModel model,
			final ImageUploadInfo options,
			final UploadListener callback,
											final BatchUploadCallback batchUploadCallback,final UploadParamsListener callback2) {
		if ((model == null) || (context == null)  || getUploader(options)==null) {
			notifyFailure(options.hashCode(),callback, callback2, batchUploadCallback, model != null ? model.getStrFilePathName()
					: "", "0", "参数为空");
			return;
		} else if(options!=null && !StringUtils.isEmpty(options.getFileName())){
			// This changes the caller's model object, not a copy.
			model.setStrFileName(options.getFileName());
		}
		
		// An empty path skips the existence check, so such a model still reaches the uploader.
		if (!StringUtils.isEmpty(model.getStrFilePathName())
				&& !new File(model.getStrFilePathName()).exists()) {
			notifyFailure(options.hashCode(),callback, callback2, batchUploadCallback, model != null ? model.getStrFilePathName()
					: "", "0", "文件不存在");
		} else {

			// The direct path needs a network and writes nothing to the database; isRetryUpload
			// chooses retryUpload over upload.
			if (options == null || !options.isRetry()) {// 不重试
				if (NetworkUtils.isNetworkAvailable(context)) {
					if(options!=null && options.isRetryUpload()){
						getUploader(options).retryUpload(model, options, new UploadTaskListener(options, callback,batchUploadCallback,callback2));
					}else{
						getUploader(options).upload(model, options, new UploadTaskListener(options, callback,batchUploadCallback,callback2));
					}
				} else {
					notifyFailure(options.hashCode(),callback, callback2, batchUploadCallback, model != null ? model.getStrFilePathName()
							: "", "0", "当前无网络");
					// Without a network, the batch callback receives a second onFail here, with an
					// empty path list, after the one from notifyFailure.
					if(batchUploadCallback!=null){
						List<String> files = new ArrayList<String>();
						batchUploadCallback.onFail(files, "0","当前无网络");
					}
				}
			} else {// 重试
				// A new file is saved with status 0 so the getPending call below picks it up along
				// with earlier unfinished rows; a row read from the table is not saved again, so a
				// drain that already took it does not see it pending once more.
				if (options != null && options.isRetry() && dbManager != null && model.getRowId() == 0) {// 保存
					List<UnUploadPicModel> temp = new ArrayList<UnUploadPicModel>();
					temp.add(model);
					model.status = 0;
					dbManager.saveAll(temp);
				}

				// With ignoreNetwork set, only the database is needed. Otherwise the device needs
				// a connection, Wi-Fi and an uploader.
				if ((options.isIgnoreNetwork() && dbManager != null) || (!options.isIgnoreNetwork() && NetworkUtils.isNetworkAvailable(context)	&& NetworkUtils.isWifi(context) && getUploader(options)!=null)) {// 重试
					// getPending returns every status-0 row, not just this model, so one call can
					// drain rows queued by earlier calls.
					List<UnUploadPicModel> pendingModels = dbManager
							.getPending();
					if (pendingModels != null) {
						for (UnUploadPicModel item : pendingModels) {
							// All rows are marked 1 and saved before any upload starts, so a later
							// getPending in the same loop does not return them again.
							item.status = 1;// 防止重复重试
						}
						dbManager.saveAll(pendingModels);

						for (UnUploadPicModel item : pendingModels) {
							// Both paths use ItemUploadListener, which deletes or resets the row when
							// done; the upload path passes its results on to UploadTaskListener.
							if(options.isRetryUpload()){
								getUploader(options).retryUpload(item, options,
										new ItemUploadListener(item, options,
												callback, callback2));
							}else {
								// The legacy callback is passed as null to ItemUploadListener so
								// that it is called only once, through UploadTaskListener.
								getUploader(options).upload(item, options, new ItemUploadListener(item, options, null,
										new UploadTaskListener(options, callback,batchUploadCallback,callback2)));
							}
						}
					} else {
						// getPending returns null only when the DAO is null; an empty list instead
						// starts no uploads and reports nothing.
						notifyFailure(options.hashCode(),callback, callback2, batchUploadCallback, model != null ? model.getStrFilePathName()
								: "", "0", "无数据可以上传");
						clearProgress(options.hashCode());
					}

				} else {
					// A model saved above stays at status 0, so a later drain that meets the
					// conditions will upload it.
					notifyFailure(
							options.hashCode(),callback,
							callback2,
							batchUploadCallback,
							model != null ? model.getStrFilePathName() : "",
							"0", "不符合上传条件");
				}

			}
		}
	}

	/**
	 * Maps the failure to each listener: legacy onFail(filePath, desc, objectKey); UploadParams
	 * with the path in bucketName, desc in localPath and the message in objectKey; the batch gets
	 * a one-item list. It then clears the whole batch entry. If a callback throws, the rest,
	 * including clearProgress, is skipped.
	 */
	private void notifyFailure(int hashCode,UploadListener callback,UploadParamsListener callback2,BatchUploadCallback batCallction,String filePath,String desc,String objectKey){
		try {
			if (callback != null) {
				callback.onFail(filePath,desc, objectKey);
			}
			if(callback2!=null){
				UploadParams params = new UploadParams();
				params.setEnabled(false);
				params.setObjectKey(objectKey);
				params.setLocalPath(desc);
				params.setBucketName(filePath);
				callback2.onFail(params);
			}
			if(batCallction!=null){
				List<String> alist = new ArrayList<String>();
				alist.add(filePath);
				batCallction.onFail(alist, desc, objectKey);
			}
			clearProgress(hashCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void clearProgress(int hashCode){
		try {
			// Removes both the progress entry and the status entry for this key, so later updates
			// for the batch find no entry.
			UploadProgressManager.getInstance().clearEntry(hashCode);
			UploadStatusManager.getInstance().remove(hashCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重试失败的
	 */
	public void retryPending() {
		// Runs on an IO task. Rows whose file is gone are dropped, the rest are reset to status 0
		// with no token, and the table is rewritten. onFinish then uploads the list with retry on
		// and network not ignored.
		try {
			AsyncTaskManager.addIoTaskWithMsg(context, "",
					new AsyncTaskManager.TaskCallback() {
						@Override
						public Object onExcute() {
							List<UnUploadPicModel> pendingList = dbManager == null ? null
									: dbManager.getAll();
							if (pendingList != null) {
								Iterator<UnUploadPicModel> iterator = pendingList
										.iterator();
								while (iterator.hasNext()) {
									UnUploadPicModel unUploadModelItem = iterator
											.next();
									// Only rows whose path is set but whose file is missing are
									// dropped; rows with an empty path are kept.
									if (!StringUtils
											.isEmpty(unUploadModelItem
													.getStrFilePathName())
											&& !new File(
													unUploadModelItem
															.getStrFilePathName())
													.exists()) {
										iterator.remove();
									}
								}

								for (UnUploadPicModel item : pendingList) {
									item.status = 0;
									item.setStrToken("");
								}
							}
							if (dbManager != null) {
								// Clearing before inserting makes the table hold exactly the
								// filtered list.
								dbManager.clearAll();
								dbManager.insertAll(pendingList);
							}
							return pendingList;
						}

						@Override
						public void onFinish(Object msg) {
							if (msg != null) {
								// Each row here already has a rowId, so dispatchUpload does not
								// save it again. With 3 rows and Wi-Fi, the first dispatch marks
								// all 3 as 1 and uploads them. The next two find no pending rows
								// and start nothing.
								uploadList(
										(List<UnUploadPicModel>) msg,
										ImageUploadInfo.newBuilder().setIgnoreNetwork(false)
												.setRetry(true).build(), null);
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets every row back to status 0 and rewrites the table, keeping tokens, so the next
	 * getPending also returns rows left at 1. Throws from dbManager are swallowed, including when
	 * init has not run.
	 */
	public void resetStatus() {
		try {
			List<UnUploadPicModel> pendingList = dbManager.getAll();
			if (pendingList != null) {
				for (UnUploadPicModel item : pendingList) {
					if (item != null) {
						item.status = 0;
					}
				}

				dbManager.clearAll();
				dbManager.insertAll(pendingList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns without action when there is no network, or when requestTokenOnlyWifi is false and
	 * the device is not on Wi-Fi. Otherwise it checks tokens for every stored row and uploads
	 * them.
	 */
	public void uploadPending(boolean requestTokenOnlyWifi,
			UploadListener listener) {
		try {
			if (!NetworkUtils.isNetworkAvailable(context)
					|| (!requestTokenOnlyWifi && !NetworkUtils
							.isWifi(context))) {
				/**
				 * 网络未通或者没有开启wifi状态下，不上传失败的图片
				 */
				return;
			}

			List<UnUploadPicModel> pendingList = dbManager.getAll();
			if (pendingList == null) {
				return;
			}
			if (pendingList == null || pendingList.size() <= 0) {
				return;
			}
			// The second argument, not the third, is stored as allowRetry.
			new TokenRequestTask(pendingList, true, true, listener).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isCancelled() {
		return cancelled;

	}

	private void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * checkTokens runs on a background thread; dispatchResult runs with its result in
	 * onPostExecute.
	 */
	private class TokenRequestTask extends AsyncTask<Void, Void, Integer> {
		private List<UnUploadPicModel> pendingList;
		private boolean allowRetry = true;
		private UploadListener callback;

		@Override
		protected Integer doInBackground(Void... params) {
			return checkTokens(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			dispatchResult(result);
		}

		public TokenRequestTask(List<UnUploadPicModel> list, boolean gotoFetch,
				boolean allowRetry, UploadListener listener) {
			this.pendingList = list;
			this.callback = listener;
			this.allowRetry = gotoFetch;
		}

		/**
		 * 检测并按需获取token
		 * 
		 * @param params
		 * 
		 * @return 0 出错 2 可以上传 3 获取token失败
		 */
		protected Integer checkTokens(Void... params) {
			try {
				boolean needFetch = false;// 是否需要去获取token
				if (pendingList.size() > 0) {
					for (UnUploadPicModel item : pendingList) {
						if (TextUtils.isEmpty(item.strToken)) {
							needFetch = true;
							break;
						}

					}
				}
				boolean success = true;
				if (needFetch) {
					success = fetchTokens(pendingList) ? true : false;
					return success ? 2 : 3;
				} else {
					return 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}

		protected void dispatchResult(Integer result) {

			try {
				// Result 0, and 1, which checkTokens never returns, start no uploads.
				super.onPostExecute(result);
				switch (result) {

				case 0:
					break;

				case 1:

					break;

				// Only rows with a file name are dispatched, each with retry on; the first drain
				// uploads every row at status 0. The loop stops at the first row reached after
				// cancellation is set.
				case 2:
					// Each call goes through uploadModel, so rows are matched against the table by
					// dispatchUpload's retry path.
					for (int i = 0; i < pendingList.size(); i++) {
						if (!TextUtils.isEmpty(pendingList.get(i).strFileName)) {
							if (ImageUploader.this.cancelled) {
								break;
							}
							uploadModel(pendingList.get(i),
									ImageUploadInfo.newBuilder().setRetry(true).build(),
									callback);
						}
					}
					return;
				case 3:// 请求token失败
					// Token failure: each row with a path gets a legacy onFail with that path and
					// empty desc and message.
					for (int i = 0; i < pendingList.size(); i++) {
						if (!TextUtils.isEmpty(pendingList.get(i).strFilePathName)) {
							if (callback != null) {
								callback.onFail(pendingList.get(i)
										.strFilePathName, "", "");
							}
						}
					}
					return;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Links an upload result to its database row. On success a retry row is deleted. On failure it
	 * is deleted if its file is gone; otherwise only status and strToken are updated, to 0 and "",
	 * so the row is pending again.
	 */
	private class ItemUploadListener implements UploadParamsListener {

		private UnUploadPicModel model;
		private ImageUploadInfo options;
		private UploadListener callback;
		private UploadParamsListener listener;

		public ItemUploadListener(final UnUploadPicModel model, ImageUploadInfo options, final UploadListener callback,final UploadParamsListener listener) {
			this.model = model;
			this.options = options;
			this.callback = callback;
			this.listener = listener;
		}

		@Override
		public void onSuccess(UploadParams result) {
			if (options.isRetry() && model != null && dbManager != null) {
				dbManager.deleteItem(model);
			}
			if (callback != null) {
				// The legacy listener receives the result's bucketName as its success value.
				callback.onSuccess(result.getBucketName());
			}
			if(listener!=null){
				listener.onSuccess(result);
			}

		}

		@Override
		public void onFail(UploadParams params) {
			if (options.isRetry() && model != null && dbManager != null) {
				if (!StringUtils.isEmpty(model.getStrFilePathName())
						&& !new File(model.getStrFilePathName()).exists()) {
					dbManager.deleteItem(model);
				} else {
					model.status = 0;
					model.strToken = "";
					// Only these two columns are written, so other stored fields of the row stay
					// unchanged.
					dbManager.updateFields(model, "status", "strToken");
				}
			}
			if (callback != null) {
				callback.onFail(params.getBucketName(),params.getLocalPath(), params.getObjectKey());
			}
			if(listener!=null){
				listener.onFail(params);
			}

		}
		@Override
		public void onProcess(String key, int process) {
			if(callback!=null){
				callback.onProcess(key,process);
			}
			if(listener!=null){
				listener.onProcess(key, process);
			}

		}

	}
	
	/**
	 * Forwards each result to the listeners, then records it in UploadStatusManager under
	 * options.hashCode(), using the result's bucketName as the file key.
	 */
	public class UploadTaskListener implements UploadParamsListener{

		private UploadListener callback;
		private BatchUploadCallback batchCallback;
		private UploadParamsListener listener;

		private ImageUploadInfo options;
		public UploadTaskListener(ImageUploadInfo options,
				final UploadListener callback,final BatchUploadCallback batchCallback,final UploadParamsListener listener) {
			this.callback = callback;
			this.batchCallback = batchCallback;
			this.options = options;
			this.listener = listener;
		}

		@Override
		public void onFail(UploadParams params) {
			if (callback != null) {
				callback.onFail(params.getBucketName(), params.getLocalPath(), params.getObjectKey());
			}
			if(listener!=null){
				listener.onFail(params);
			}
			
			updateStatus(params.getBucketName(), false);
		}

		@Override
		public void onSuccess(UploadParams params) {
			if (callback != null) {
				// With isNoSignUrl set, the legacy listener gets mimeType instead; the status
				// update below still uses bucketName.
				String result = params.getBucketName() ;
				// With isNoSignUrl the legacy callback gets the value carried in mimeType instead
				// of bucketName; UploadParamsListener always gets the full params.
				if (options.isNoSignUrl()) {
					result = params.getMimeType() ;
					callback.onSuccess(result);
				} else {
					callback.onSuccess(result);
				}
			}
			
			if(listener!=null){
				listener.onSuccess(params);
			}
			updateStatus(params.getBucketName(), true);
			
		}

		@Override
		public void onProcess(String key, int process) {
			if(callback!=null){
				callback.onProcess(key,process);
			}
			
			// Batch progress is tracked only when a batch callback exists, since updateProgress
			// calls it without a null check.
			if(batchCallback!=null){
				updateProgress(key, process);
			}
			if(listener!=null){
				listener.onProcess(key, process);
			}
		}
		
		/**
		 * Decides the batch outcome after each item. If every item succeeded, onSuccess is called.
		 * If every item has finished with some failures, onFail gets the failed paths. Either way
		 * the batch entry is then cleared. The lock is on this listener instance, and each
		 * dispatch creates its own.
		 */
		private void updateStatus(String key, boolean success){
			try {
				synchronized (this) {
					Logger2.log(TAG, "===>updateStatus isSuccess:" + success + "====》filePath:" + key);
					int hashCode = options.hashCode();
					UploadStatusManager.getInstance().updateStatus(hashCode, key, success);
					
					if(success){
						if(UploadStatusManager.getInstance().isAllSuccess(options.hashCode())){
							Logger2.log(TAG, "===>updateStatus 全部成功");
							if(batchCallback!=null){
								batchCallback.onSuccess();
							}
							clearProgress(hashCode);
						}else if(UploadStatusManager.getInstance().isAllFinished(options.hashCode())){
							Logger2.log(TAG, "===>updateStatus 全部完成");
							if(batchCallback!=null){
								batchCallback.onFail(UploadStatusManager
										.getInstance().getFailedPaths(options.hashCode()),
										"0",
										"");
							}
							clearProgress(hashCode);
						
						}
					}else {
						if(UploadStatusManager.getInstance().isAllFinished(options.hashCode())){
							Logger2.log(TAG, "===>updateStatus 没有全部成功");
							if(batchCallback!=null){
								batchCallback.onFail(UploadStatusManager
										.getInstance().getFailedPaths(options.hashCode()),
										"0",
										"");
							}
							clearProgress(hashCode);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		/**
		 * Stores the item's percentage and reports the batch percentage. For example, 3 files at
		 * 100, 50 and 0 give current 150 out of 300, so 50.
		 */
		private void updateProgress(String key,int process){
			synchronized (this) {
				int hashCode = options.hashCode();
				UploadProgressManager.getInstance().updateProgress(hashCode,
																	key,
																	process);
				int currentProcess = UploadProgressManager.getInstance()
						.getCurrentProgress(hashCode);
				int totalProcess = UploadProgressManager.getInstance()
						.getTotalProgress(hashCode);
				// When every file reaches 100, the entry is removed before this last progress is
				// reported.
				if (currentProcess == totalProcess) {
					UploadProgressManager.getInstance().clearEntry(hashCode);
				}

				// Integer truncation: 100 of 300 gives 33.
				int process2 = (int) ((currentProcess / (totalProcess * 1.00f)) * 100);
				batchCallback.onProgress(process2);
				Logger2.log(TAG, "===>currentProgress:"
						+ currentProcess + "===>totalProgress:" + totalProcess
						+ "==》hashCode：" + hashCode + "==>process:" + process2);
			}
		}
		
	}
	

	/**
	 * Joins the non-empty file names with a trailing comma, such as "a.jpg,b.jpg,", into the scope
	 * query and sends the request through HttpClient. Returns true on HTTP success even with no
	 * result body. HTTP failure or any exception gives false.
	 */
	public boolean fetchTokens(List<UnUploadPicModel> modelList) {

		try {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < modelList.size(); i++) {
				if (!TextUtils.isEmpty(modelList.get(i).strFileName)) {
					builder.append(modelList.get(i).strFileName).append(",");
				}
			}

			if (config.getHttpProtocol() != null) {
				try {
					String url = API.QINIU_TOKEN_GET.getUrl() + "?scope="
							+ builder;
					HttpResult mHttpResult = new HttpClient().request(url, 0,
							config.getHttpProtocol(), null);
					if (mHttpResult.isSuccess()) {

						JSONArray jsonArray = null;
						if (mHttpResult.getResult() != null) {
							jsonArray = new JSONArray(mHttpResult.getResult()
									.toString());
							if (jsonArray.length() > 0) {
								for (int j = 0; j < jsonArray.length(); j++) {
									// The j-th token in the response is assigned to the j-th list
									// element, by position.
									modelList.get(j).strToken = jsonArray
											.getString(j);
								}
							}
						}
						// Saves all models, tokens included, so a later checkTokens finds them
						// set.
						dbManager.saveAll(modelList);
						return true;
					} else {

						return false;
					}

				} catch (HttpException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}
	
	/**
	 * Returns "" for an empty path. A path without '/' is returned whole, and a path ending in '/'
	 * gives an empty name.
	 */
	private String getFileName(String path) {
		try {
			if (TextUtils.isEmpty(path)) {
				return "";
			}
			String[] splitStrs = path.split("/");
			if (splitStrs != null) {
				String fileName = splitStrs[splitStrs.length - 1];
				Logger2.log("获取文件名为：" + fileName);
				return fileName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


}
