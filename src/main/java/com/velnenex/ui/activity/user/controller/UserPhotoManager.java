/*
 * Manages the user's avatar: uploading a picked image, keeping it in a per-role local file,
 * building its remote URL and refreshing it when the server copy changes. An upload moves the
 * picked file into the role's avatar file and sends it through ImageUploader. On success it
 * records that file's name in AccountPrefs as the head picture. getLocalPhotoPath,
 * getRemotePhotoUrl, showMyPhoto and every download path read that stored name. checkAvatarUpdate
 * sends the saved ETag with a conditional request and re-downloads into the same avatar file when
 * the server answers 200. Per-role flags (upload success, big photo) live in preferences whose
 * keys end with the user role.
 */
package com.velnenex.ui.activity.user.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.oblatia.app.common.door.ApiConfig;
import com.oblatia.app.common.util.ScreenUtils;
import com.oblatia.framework.imageuploader.FileStorage;
import com.oblatia.framework.imageuploader.ImageUploadInfo;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadListener;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.ui.listener.BoolListener;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.util.BitmapUtils;
import com.oblatia.framework.util.StorageUtils;
import com.oblatia.sdk.common.download.listener.DownloadListener;
import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.prefs.AccountPrefs;

import java.io.File;

/**
 * 	用户头像管理
 */
public class UserPhotoManager extends BaseController {
	private static final String TAG = "UserPhotoManager";
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static UserPhotoManager instance;
	private boolean uploadFlag = false;//头像上传是否成功的标识
	public static final String QUERY_SEPARATOR = "?";
	public static final String HOST_PREFIX = "www.media.example/";

	public static UserPhotoManager getInstance() {
		if (instance == null) {
			instance = new UserPhotoManager();
		}
		return instance;
	}

	/**
	 * The key ends with the user role, so each role keeps its own flag; it reads false until
	 * setUploadSuccess has stored a value.
	 */
	public boolean isUploadSuccess(Context context) {
		return PreferenceUtils.getBoolean(context, "is_upload_success_"
				+ getUserRole(),
				false);
	}

	public void setUploadSuccess(Context context, boolean isUpload) {
		PreferenceUtils.putBoolean(
				context,
				"is_upload_success_"
						+ getUserRole(), isUpload);
	}

	class UploadException extends Exception {
		public UploadException(String message) {
			super(message);
		}
		public UploadException() {}
	}

	public interface UploadCallback {
		void onResult(boolean success);
	}

	/**
	 * Checks that fail before the upload (empty name, missing source file, failed move) reach the
	 * caller at once as onResult(false). The network outcome arrives later through the same
	 * callback. A null callback is allowed.
	 */
	public void uploadUserPhoto(Context context, String fileName, UploadCallback callback) {
		try {
			uploadFile(context, fileName, callback);
		} catch (UploadException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onResult(false);
			}
		}
	}

	/**
	 * 上传文件
	 * @param context
	 * @param fileName
	 * @throws UploadException
	 */
	private void uploadFile(final Context context, @NonNull String fileName, final UploadCallback callback) throws UploadException {
		if(StringUtils.isEmpty(fileName)){
			Log.i(TAG, "uploadUserPhoto: fileName==null");
			throw new UploadException();
		}
		// The name is resolved through FileStorage, the same store getAvatarFile and
		// getLocalPhotoPath use.
		final File srcFile = FileStorage.getFile(context, fileName);

		if(!srcFile.exists()){
			Log.i(TAG, "uploadUserPhoto: srcFile not exist: "+ fileName);
			throw new UploadException();
		}
		final File destFile = getAvatarFile(context);
		// The picked file is moved, not copied, into the avatar file, so its original path stops
		// existing from here on. If the move fails, the upload is aborted before any network call.
		if(!srcFile.renameTo(destFile)){
			Logger2.info(TAG, "重命名失败，地址为："+ destFile.getAbsolutePath()
					+ "-->原地址为："+ srcFile.getAbsolutePath());
			throw new UploadException();
		}

		// 替换头像后的name
		UnUploadPicModel unUploadPicModel = new UnUploadPicModel();
		// Capturing the avatar file's name, not the picked name, makes the stored head picture
		// point at the file that was actually uploaded.
		final String name = unUploadPicModel.strFileName = destFile.getName();
		unUploadPicModel.strFilePathName = destFile.getAbsolutePath();
		// The upload goes to OSS with overwrite on, so the remote object under this name is
		// replaced. The role value, cast to long, fills the user id.
		ImageUploadInfo info = ImageUploadInfo.builder().setCache(true).setUserId((long) getUserRole()).setUploaderType(ImageupLoaderType.OSS.value()).setOverwrite(true).build();
		ImageUploader.getInstance().uploadModel(unUploadPicModel, info, new UploadListener() {
			@Override
			public void onSuccess(String s) {
				// Recording the name is what makes hasHeadPic true and lets the URL and path
				// builders find the new avatar.
				AccountPrefs.getInstance(context).setHeadPic(name);
				if (callback != null) {
					callback.onResult(true);
				}
			}

			@Override
			public void onFail(String s, String s1, String s2) {
				// Moves the file back to its picked name so the source image is restored; the
				// result of the move is not checked.
				destFile.renameTo(srcFile);
				if (callback != null) {
					callback.onResult(false);
				}
			}

			@Override
			public void onProcess(String s, int i) {

			}
		});
	}

	/**
	 * 获取头像文件
	 * @param context
	 * @return
	 */
	private File getAvatarFile(Context context) {
		// Each role maps to one fixed file name, so uploads and downloads for a role write the
		// same file and a newer avatar replaces the older one.
		return FileStorage.getFile(context, "avatar_"+getUserRole());
	}

	/**
	 * 异步检查用户头像是否更新了，如果更新了就重新获取
	 * @param context
	 */
	public void checkAvatarUpdate(Context context) {
		try {
			final Context appContext = context.getApplicationContext();
			UserController controller = UserController.getInstance();
			// Returns silently when offline, not logged in or with no head picture recorded,
			// because there is no remote avatar to compare.
			if (!NetworkUtils.isNetworkAvailable(appContext) || !controller.isLoggedIn(appContext)
					|| !AccountPrefs.getInstance(context).hasHeadPic()) {
				return;
			}

			final String avatarUrl = getRemotePhotoUrl(context);
			if (StringUtils.isEmpty(avatarUrl)) {
				return;
			}
			// Read before scheduling the task; the background fetch receives whatever this
			// returns.
			final String etag = getSavedEtag(appContext);
			AsyncTaskManager.addBackgroundNetworkTask(appContext, new AsyncTaskManager.TaskCallback() {

				@Override
				public Object onExcute() {
					// Sends the saved ETag with the request; the else-if branch below treats a 304
					// answer as an unchanged image.
					return AccountApi.getInstance().fetchWithEtag(appContext, avatarUrl, etag);
				}

				@Override
				public void onFinish(Object result) {
					try {
						HttpResult tempResult = (HttpResult) result;
						Logger2.info("获取图片信息返回码："+tempResult.getStatusCode());
						// A 200 means the image changed or no ETag was stored. The new ETag is
						// saved only when response headers exist, but the avatar is re-downloaded
						// either way.
						if (tempResult.getStatusCode() == 200) {
							Cache.Entry cache = tempResult.getEntry();
							String newEtag = "";
							if(cache!=null&&cache.responseHeaders != null && cache.responseHeaders.size() > 0){
								newEtag = cache.responseHeaders.get("ETag");
								Logger2.info(TAG, "获取图片Etag为："+newEtag);
								saveEtag(appContext, newEtag);//保存Etag
							}
							//有修改，需要更新一下头像
							fetchAvatar(appContext);
						} else if (tempResult.getStatusCode() == 304) {
							//图片未改变
							Logger2.info(TAG, "图片没有更新，不用处理");
						}
					} catch (Exception ex) {
						// Other status codes are ignored. A null result or failed cast ends up
						// here and is only printed.
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 	判断用户头像是否太大
	 * @param bitmap
	 * @return
	 */
	public boolean isBigUserPhoto(Bitmap bitmap) {
		// A null bitmap counts as not big.
		boolean isBigUserPhoto = false;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Logger2.info(TAG, "isBigUserPhoto width:"+width+"-->height:"+height);
			isBigUserPhoto = isBigSize(height, width);
		}
		return isBigUserPhoto;
	}

	/**
	 * 是否是大图标
	 * @param height
	 * @param width
	 * @return
	 */
	private boolean isBigSize(int height,int width){
		// Either side reaching 200 is enough: 200x50 is big, 199x199 is not.
		return width >= 200 || height >= 200;
	}

	/**
	 * 读取用户头像图片大小(大、小)标志
	 * @param context
	 */
	public boolean isBigUserPhotoFlag(Context context){
		return PreferenceUtils.getBoolean(context,
				"is_big_user_photo_" + getUserRole(), false);
	}
	/**
	 * 保存用户头像图片大小(大、小)标志
	 * @param context
	 * @param flag
	 */
	public void setBigUserPhotoFlag(Context context,boolean flag){
		PreferenceUtils.putBoolean(context,
				"is_big_user_photo_" + getUserRole(), flag);
	}

	/**
	 * Shows resId as a placeholder and reports true to the listener before any real photo loads.
	 * It then swaps in the cached avatar, or downloads it when the file is missing and the network
	 * is up. All of this runs on the UI thread, including decoding the cached file.
	 */
	public void showMyPhoto(final Activity activity, final RoundedImageView imageView, final int resId, final BoolListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				imageView.setCornerRadius(10.0F);
				imageView.setOval(true);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(resId);
				if(listener!=null){
					listener.onBool(true);
				}
				final Context applicationContext = activity.getApplicationContext();
				boolean hasHeadPic = AccountPrefs.getInstance(applicationContext).hasHeadPic();
				if (hasHeadPic) {
					try {
						String localPhotoPath = getLocalPhotoPath(applicationContext);
						File photo = new File(localPhotoPath);
						if (photo.exists()) {
							Logger2.info(TAG, "------------>showMyPhoto  获取到本地缓存图片");
							imageView.setImageBitmap(loadBitmap(applicationContext, photo));
						} else {
							Logger2.info(TAG, "------------>showMyPhoto  获取不到本地缓存图片，需要重新下载");
							if (NetworkUtils.isNetworkAvailable(applicationContext)) {
								// An empty URL is still passed on when no name resolves, since
								// hasHeadPic was checked and the name was not.
								String remoteUrl = getRemotePhotoUrl(applicationContext);
								downloadAvatar(applicationContext, remoteUrl, new FileCallback() {
									@Override
									public void onFileReady(final File file) {
										// The file callback's thread is not assumed, so the bitmap
										// is set through runOnUiThread.
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												imageView.setImageBitmap(loadBitmap(applicationContext, file));
											}
										});
									}
								});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Both target sizes are the screen width, so the decode is sampled toward a square of screen
	 * width.
	 */
	private Bitmap loadBitmap(Context context, File file){
		return BitmapUtils.decodeSampledBitmap(context,
				file.getAbsolutePath(),
				ScreenUtils.getScreenWidth(context),
				ScreenUtils.getScreenWidth(context));
	}
	/**
	 * 获取本地的头像的路径
	 * @param context
	 * @return
	 */
	public String getLocalPhotoPath(Context context) {
		// Resolves the stored head-picture name in the same FileStorage location the upload and
		// download write to.
		String fileName = AccountPrefs.getInstance(context).getHeadPic();
		return FileStorage.getFile(context, fileName).getAbsolutePath();
	}

	/**
	 * 获取远程的照片的url
	 * @param context
	 * @return
	 */
	public String getRemotePhotoUrl(Context context) {
		// Stays empty when no head picture name is stored; checkAvatarUpdate treats that as
		// nothing to fetch.
		String remotePath = "";
		String fileName = AccountPrefs.getInstance(context).getHeadPic();
		if (!StringUtils.isEmpty(fileName)) {
			remotePath = buildPhotoUrl(fileName);
		}
		return remotePath;
	}
	/**
	 * The host is the bucket name plus the endpoint suffix, and the path is "/" followed by the
	 * file name; ApiConfig joins them. Any exception yields an empty string.
	 */
	public static String buildPhotoUrl(String fileName) {
		String photoPrefix = "";
		String remotePath = "";
		try {
			//bucket
			photoPrefix = "avatar-images";
			//oss-endpoint
			photoPrefix += ".storage.example";
			remotePath = new ApiConfig("http://" + photoPrefix, "/" + fileName, 0).getUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return remotePath;
	}
	public interface FileCallback {
		void onFileReady(File file);
	}

	/**
	 * 下载头像图片
	 * @param context
	 * @param callback
	 * @param url
	 */
	public void downloadAvatar(final Context context, String url, final FileCallback callback) {
		DownloadManager manager = DownloadManager.getInstance(context);
		// The file is first downloaded into the general download directory, then moved into the
		// role's avatar file.
		manager.download(url, null, StorageUtils.getDownloadPath(context), true, new DownloadListener() {
			@Override
			public void onFinish(File file) {
				File dest = getAvatarFile(context);
				// The callback receives the avatar file whether or not this move succeeded.
				if (file.renameTo(dest)) {
					Logger2.debug(TAG, "downloadAvatar: success");
				}
				if (callback != null) {
					callback.onFileReady(dest);
				}
			}
		});
	}

	/**
	 * With no callback, only the file on disk is refreshed; nothing is shown.
	 */
	public void fetchAvatar(final Context context) {
		downloadAvatar(context, getRemotePhotoUrl(context), null);
	}
	/**
	 * Downloads only when the stored head picture's local file is absent.
	 */
	public void refreshAvatarIfMissing(final Context context) {
		String localPhotoPath = getLocalPhotoPath(context);
		if (!TextUtils.isEmpty(localPhotoPath)) {
			File file = new File(localPhotoPath);
			if (!file.exists()) {
				fetchAvatar(context);
			}
		}
	}

	/**
	 * 获取保存的图片上传得到的etag
	 * @param context
	 * @return
	 */
	private String getSavedEtag(Context context) {
		String etag = "";
		try {
			// Keyed by user identity, unlike the role-keyed flags above. Any exception leaves the
			// empty default.
			String userIdentity = String.valueOf(UserController.getInstance().getUserIdentity(context));
			etag = PreferenceUtils.getString("user_image_etag_"+userIdentity, context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return etag;
	}

	/**
	 * 保存本地
	 * @param context
	 * @param etag
	 */
	private void saveEtag(Context context, String etag) {
		try {
			String userIdentity = String.valueOf(UserController.getInstance().getUserIdentity(context));
			// Uses the same key as getSavedEtag, so the next checkAvatarUpdate sends this value.
			PreferenceUtils.putString("user_image_etag_"+userIdentity, etag, context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
