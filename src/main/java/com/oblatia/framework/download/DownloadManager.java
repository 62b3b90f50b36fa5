/*
 * Runs downloads through a shared SDK downloader and reports each state change in two ways: as
 * main-looper handler messages that drive the notifier, and as in-process broadcasts that carry
 * the config. startDownload, pauseDownload and stopDownload post to the main thread and meet in
 * handleDownload, whose listener callbacks feed both channels. Every broadcast first goes through
 * updateStatus. For configs that carry a DownloadExtra, it tracks the newest URL started for each
 * origin URL, sets isLastApk and keeps a record per origin. When that newest URL completes, it
 * saves the APK details to preferences, where getSavedApkInfo reads them.
 */
package com.oblatia.framework.download;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.common.AppPackageChecker;
import com.oblatia.framework.util.FileProviderUtils;
import com.oblatia.framework.util.FileStoreUtils;
import com.oblatia.sdk.common.download.listener.DownloadListener;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    /**
     * Bundle key under which broadcasts carry the serialized config; DownloadReceiver reads it
     * with the same key.
     */
    public static final String EXTRA_DATA = "data";
    private static final String TAG = "DownloadManager";
    private static DownloadManager instance;
    /**
     * Latest DownloadRecord per origin URL, replaced by updateStatus on every status it handles.
     */
    private HashMap<String, DownloadRecord> statusRecords;
    /**
     * Maps an origin URL to the download URL most recently started for it. The entry is removed
     * when that same URL fails or completes.
     */
    private ConcurrentHashMap<String, String> originToUrl;
    private DownloadNotifier notifier;
    private final String prefsName = "download_apk_sp";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private PackageManager packageManager;
    /**
     * Runs on the main looper, so notifier updates happen there whatever thread the download
     * callbacks use. msg.what holds a DownloadStatus code and msg.obj the config; for start and
     * progress messages, msg.arg1 holds the percentage.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == DownloadStatus.DOWNLOAD_ING.value() || msg.what == DownloadStatus.DOWNLOAD_START.value()) {
                    DownloadConfig config = (DownloadConfig) msg.obj;
                    int progress = msg.arg1;
                    getNotifier().showProgress(config, progress, true);
                } else if (msg.what == DownloadStatus.DOWNLOAD_PAUSE.value()) {
                    DownloadConfig config = (DownloadConfig) msg.obj;
                    // Pause reuses the progress display but passes 101 instead of a percentage.
                    getNotifier().showProgress(config, 101, true);
                } else if (msg.what == DownloadStatus.DOWNLOAD_COMPLETE.value()) {
                    DownloadConfig config = (DownloadConfig) msg.obj;
                    getNotifier().showResult(config, 100);
                    // The installer opens only when the config asks for it and the saved path
                    // contains ".apk". The notification is cancelled once the install screen has
                    // been started.
                    if (config != null && config.installApkAfterDownload && config.file != null && config.file.getAbsolutePath().contains(".apk")) {
                        Logger2.log(TAG, "DOWNLOAD FINISH isExist:" + config.file.exists() + "--->path:" + config.file.getAbsolutePath());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        FileProviderUtils.setIntentDataAndType(AppContext.getContext(), intent, "application/vnd.android.package-archive", config.file, true);
                        // Required because the activity is started from the application context
                        // rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                        getNotifier().cancelNotification(config);
                    }
                } else if (msg.what == DownloadStatus.DOWNLOAD_FAIL.value()) {
                    DownloadConfig config = (DownloadConfig) msg.obj;
                    getNotifier().showResult(config, -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Public, so separate instances can be built. Each gets its own in-memory maps but reads and
     * writes the same preferences file.
     */
    public DownloadManager() {
        originToUrl = new ConcurrentHashMap<String, String>();
        preferences = AppContext.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();
        packageManager = AppContext.getContext().getPackageManager();
        statusRecords = new HashMap<String, DownloadRecord>();
    }

    public static synchronized DownloadManager getInstance() {
        if (null == instance) {
            synchronized (DownloadManager.class) {
                if (null == instance) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created on first use rather than in the constructor, always with the application context.
     */
    private DownloadNotifier getNotifier() {
        if (notifier == null) {
            synchronized (DownloadNotifier.class) {
                if (notifier == null) {
                    notifier = new DownloadNotifier(AppContext.getContext());
                }
            }
        }
        return notifier;
    }

    public void startDownload(final Context context, final DownloadConfig config) {
        // Posted to the front of the main queue, so a start runs ahead of any pause or stop tasks
        // already queued.
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fails only when storage permission is missing and the target directory is
                    // not under the app cache directory. A null dirPath counts as outside the
                    // cache, so without permission a config that relies on the default directory
                    // fails here.
                    if (!checkStoragePermission(context) && !isInCacheDir(context, config.dirPath)) {
                        if (config.isBrocastProgress) {
                            broadcastStatus(config, String.valueOf(DownloadStatus.DOWNLOAD_FAIL.value()));
                        }
                        if (config.isShowNotificationProgress) {
                            Message msg = new Message();
                            msg.what = DownloadStatus.DOWNLOAD_FAIL.value();
                            msg.obj = config;
                            handler.sendMessage(msg);
                        }
                        // The failure is reported only through the channels the config enables,
                        // and nothing is downloaded.
                        return;
                    }
                    handleDownload(context, config, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pause and stop post to the back of the main queue and skip the permission check.
     */
    public void pauseDownload(final Context context, final DownloadConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleDownload(context, config, false, true);
            }
        });
    }

    public void stopDownload(final Context context, final DownloadConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleDownload(context, config, true, false);
            }
        });
    }

    /**
     * Synchronous variant. It returns null when storage permission is missing; otherwise it
     * returns whatever the SDK downloader's downloadFileNamed gives for this url and ip.
     */
    public File getFile(final Context context, String url, String ip, boolean isForceReDownload) {
        if (!checkStoragePermission(context)) {
            return null;
        }
        com.oblatia.sdk.common.download.manager.DownloadManager dm = com.oblatia.sdk.common.download.manager.DownloadManager
                .getInstance(context);
        return dm.downloadFileNamed(url, ip, isForceReDownload);
    }


    private boolean checkStoragePermission(Context context) {
        // Before Android M, permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isInCacheDir(Context context, String filePath) {
        if (context == null || filePath == null) {
            return false;
        }
        File file = context.getCacheDir();
        if (!file.exists()) {
            return false;
        }
        String cachePath = file.getAbsolutePath();
        // A plain substring test. With a cache dir of /data/user/0/app/cache, a dirPath of
        // /data/user/0/app/cache/apk matches.
        if (filePath.contains(cachePath)) {
            return true;
        }
        return false;
    }

    /**
     * isStop takes precedence over isPause, and with both false a download starts. A null context
     * or config returns silently, and any exception is only printed.
     */
    private void handleDownload(final Context context, final DownloadConfig config, boolean isStop, boolean isPause) {
        if (context == null || config == null) {
            return;
        }
        try {
            // Reuses the notification id the notifier already holds for this URL, so repeated
            // calls update the same notification. A value of -1 means no id is known, and the
            // config keeps its own.
            final int notify_id = getNotifier().getNotifyId(config.url);
            if (notify_id != -1) {
                config.notify_id = notify_id;
            }
            if (isStop || isPause) {
                // Stop only cancels the transfer in the SDK downloader; it sends no broadcast or
                // notification message itself.
                if (isStop) {
                    if (!TextUtils.isEmpty(config.url)) {
                        com.oblatia.sdk.common.download.manager.DownloadManager.getInstance(AppContext.getContext()).cancel(config.url);
                    } else {
                        Log.i(TAG, "params for stop download is not suitable");
                    }
                } else if (isPause) {
                    // Pause sends the notification message and the broadcast whatever the config's
                    // isShowNotificationProgress and isBrocastProgress flags say, and then pauses
                    // the transfer.
                    Message msg = new Message();
                    msg.what = DownloadStatus.DOWNLOAD_PAUSE.value();
                    msg.obj = config;
                    handler.sendMessage(msg);
                    broadcastStatus(config, String.valueOf(DownloadStatus.DOWNLOAD_PAUSE.value()));
                    if (!TextUtils.isEmpty(config.url)) {
                        com.oblatia.sdk.common.download.manager.DownloadManager.getInstance(AppContext.getContext()).pause(config.url);
                    } else {
                        Log.i(TAG, "params for pause download is not suitable");
                    }
                }
            } else {
                // A missing target directory falls back to the default download directory. After
                // that, url and dirPath must both be non-empty.
                if (TextUtils.isEmpty(config.dirPath)) {
                    String filePath = FileStoreUtils.getDownloadDir(context);
                    config.dirPath = filePath;
                }
                if (TextUtils.isEmpty(config.url) || TextUtils.isEmpty(config.dirPath)) {
                    Log.i(TAG, "params for start download is not suitable");
                    return;
                }
                Log.i(TAG, "-->onStartCommand dlStart");
                if (config.isBrocastProgress) {
                    // The start is announced with progress 5 before any bytes arrive.
                    config.progress = 5;
                    broadcastStatus(config, String.valueOf(DownloadStatus.DOWNLOAD_START.value()));
                }
                com.oblatia.sdk.common.download.manager.DownloadManager dm = com.oblatia.sdk.common.download.manager.DownloadManager.getInstance(context);
                // Each callback reports to the broadcast channel when isBrocastProgress is set,
                // and to the notification handler when isShowNotificationProgress is set.
                dm.download(config.url, config.ip, config.dirPath, config.isForceReDownload, new DownloadListener() {
                    @Override
                    public void onStart(String filename, String url) {
                        super.onStart(filename, url);
                        Logger2.log("-->onStart url:" + url + "--filename:" + filename);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        Logger2.log("-->onError:" + msg);
                        if (config.isBrocastProgress) {
                            broadcastStatus(config, String.valueOf(DownloadStatus.DOWNLOAD_FAIL.value()));
                        }
                        if (config.isShowNotificationProgress) {
                            Message msg2 = new Message();
                            msg2.what = DownloadStatus.DOWNLOAD_FAIL.value();
                            msg2.obj = config;
                            handler.sendMessage(msg2);
                        }
                    }

                    @Override
                    public boolean onConnect(int responseCode, String length) {
                        boolean flag = false;
                        Logger2.log("-->onConnect type:" + responseCode + "--msg:" + responseCode);
                        // Both branches return the superclass answer. The notification branch
                        // first shows the start state at 5 percent.
                        if (!config.isShowNotificationProgress) {
                            flag = super.onConnect(responseCode, length);
                        } else {
                            Message msg = new Message();
                            msg.what = DownloadStatus.DOWNLOAD_START.value();
                            msg.obj = config;
                            msg.arg1 = 5;
                            handler.sendMessage(msg);
                            flag = super.onConnect(responseCode, length);
                        }
                        return flag;
                    }

                    @Override
                    public void onProgress(int progress) {
                        Logger2.log("-->onProgress progress:" + progress);
                        if (config.isBrocastProgress) {
                            config.progress = progress;
                            broadcastStatus(config, String.valueOf(DownloadStatus.DOWNLOAD_ING.value()));
                        }
                        // 100 is left out, so the notification reaches its completed state only
                        // through onFinish, after the file has been checked.
                        if (config.isShowNotificationProgress && progress < 100) {
                            Message msg = new Message();
                            msg.what = DownloadStatus.DOWNLOAD_ING.value();
                            msg.obj = config;
                            msg.arg1 = progress;//100表示完成
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFinish(File saveFile) {
                        Logger2.log("-->onFinish file:" + saveFile.getAbsolutePath());
                        // isValidApk has already deleted a .apk that the package manager cannot
                        // parse. It is reported through onError, so no completion is sent.
                        if (!isValidApk(saveFile)) {
                            this.onError("apk file is broken");
                            return;
                        }
                        // Set before broadcasting, so receivers and the completion handler see the
                        // saved file.
                        config.file = saveFile;
                        if (config.isBrocastProgress) {
                            broadcastStatus(config, String.valueOf(DownloadStatus.DOWNLOAD_COMPLETE.value()));
                        }
                        if (config.isShowNotificationProgress) {
                            Message msg = new Message();
                            msg.what = DownloadStatus.DOWNLOAD_COMPLETE.value();
                            msg.obj = config;
                            handler.sendMessage(msg);
                        }
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only paths ending in .apk are checked; null and other files pass. A .apk without readable
     * package info is deleted and rejected.
     */
    private static boolean isValidApk(File file) {
        if (file == null || !file.getAbsolutePath().endsWith(".apk")) {
            return true;
        }
        PackageInfo pinfo = AppContext.getContext().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (pinfo == null) {
            file.delete();
            return false;
        }
        return true;
    }

    private void broadcastStatus(DownloadConfig config, String action) {
        Intent mIntent = new Intent();
        // The action is the status code as a string, for example "1000" for DOWNLOAD_ING, which
        // matches the filter in DownloadReceiver.
        mIntent.setAction(action);
        // Bookkeeping runs before the intent is built, so the serialized config already carries
        // the updated isLastApk.
        updateStatus(config, action);
        String pkn = AppPackageChecker.getPackageName();
        // The intent is tied to a package only when AppPackageChecker returns one.
        if (!StringUtils.isNull(pkn)) {
            mIntent.setPackage(pkn);
        }
        Bundle bundle = new Bundle();
        // The send time is stamped on the shared config object itself, so every broadcast
        // overwrites it.
        config.brocastSendTime = System.currentTimeMillis();
        bundle.putSerializable(EXTRA_DATA, config);
        mIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(mIntent);
    }

    private void updateStatus(DownloadConfig config, String action) {
        // Applies only to configs whose object is a DownloadExtra with a non-empty origin URL and
        // a non-empty download URL. Other configs are still broadcast, just without bookkeeping.
        if (config == null || config.object == null) {
            return;
        }
        if (!(config.object instanceof DownloadExtra)) {
            return;
        }
        DownloadExtra extra = (DownloadExtra) config.object;
        String theUrl = config.url;
        String originUrl = extra.originUrl;
        if (StringUtils.isNotEmpty(originUrl) && StringUtils.isNotEmpty(theUrl)) {
            // Every caller passes String.valueOf of a DownloadStatus code, so the parse yields a
            // known status.
            DownloadStatus status = DownloadStatus.valueOf(Integer.parseInt(action));
            switch (status) {
                case DOWNLOAD_START:
                    // The newest start wins. If url A and then url B start for origin O, O maps to
                    // B, and later refreshes mark A's config as not the last APK.
                    originToUrl.put(originUrl, theUrl);
                    extra.isLastApk = true;
                    refreshLastApkFlag(config);
                    break;

                case DOWNLOAD_ING:
                    refreshLastApkFlag(config);
                    break;

                case DOWNLOAD_FAIL:
                case DOWNLOAD_COMPLETE:
                    // Only the newest URL for the origin clears the mapping and, on completion,
                    // saves its APK details. When an older URL finishes, its flag is just
                    // refreshed to false. With no mapping present, nothing changes here.
                    String apkUrl = originToUrl.get(originUrl);
                    if (StringUtils.isNotEmpty(apkUrl)) {
                        if (apkUrl.equalsIgnoreCase(theUrl)) {
                            originToUrl.remove(originUrl);
                            if (status.equals(DownloadStatus.DOWNLOAD_COMPLETE)) {
                                saveApkInfo(config, theUrl, originUrl);
                            }
                        } else {
                            refreshLastApkFlag(config);
                        }
                    }
                    break;
            }
            // A record is stored for every status that reaches this point, including pause, and it
            // replaces the origin's earlier record.
            DownloadRecord record = new DownloadRecord();
            record.config = config;
            record.status = status;
            putRecord(originUrl, record);
        }
    }

    //保存apk下载链接，文件路径，包名，版本，versionCode 到本地
    private void saveApkInfo(DownloadConfig config, String apkUrl, String originUrl) {
        // Nothing is saved when the file is missing or the package manager cannot read it as an
        // archive.
        File file = config.file;
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        String path = file.getAbsolutePath();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            return;
        }
        ApplicationInfo info = packageInfo.applicationInfo;
        String pkgName = info.packageName;
        // The version code is stored as decimal text, for example 42 becomes "42".
        String versionCode = "" + packageInfo.versionCode;
        String versionName = packageInfo.versionName;
        String name = "";
        try {
            // If the label cannot be loaded, the name stays empty and the save still goes ahead.
            CharSequence sequence = info.loadLabel(packageManager);
            name = sequence.toString();
        } catch (Exception e) {
        }
        DownloadApkInfo apkInfo = new DownloadApkInfo(apkUrl, pkgName, path, name, versionName, versionCode);
        String saveStr = apkInfo.serialize();
        // Keyed by origin URL, so a later completion for the same origin overwrites the earlier
        // entry. apply writes to disk asynchronously.
        editor.putString(originUrl, saveStr);
        editor.apply();
    }

    /**
     * isLastApk becomes true only when the origin's mapped URL equals config.url, ignoring case.
     * With no mapping, it becomes false.
     */
    public void refreshLastApkFlag(DownloadConfig config) {
        if (config.object == null) {
            return;
        }
        if (!(config.object instanceof DownloadExtra)) {
            return;
        }
        DownloadExtra extra = (DownloadExtra) config.object;
        String apkUrl = originToUrl.get(extra.originUrl);
        if (StringUtils.isNotEmpty(apkUrl) && apkUrl.equalsIgnoreCase(config.url)) {
            extra.isLastApk = true;
        } else {
            extra.isLastApk = false;
        }
    }

    /**
     * Returns null when nothing is stored for the origin, or when the stored text does not split
     * into exactly six fields.
     */
    public DownloadApkInfo getSavedApkInfo(String originUrl) {
        DownloadApkInfo apkInfo = null;
        if (preferences == null) {
            return apkInfo;
        }
        String saveStr = preferences.getString(originUrl, "");
        boolean isEmpty = StringUtils.isEmpty(saveStr);
        if (!isEmpty) {
            apkInfo = DownloadApkInfo.parse(saveStr);
        }
        return apkInfo;
    }

    /**
     * Returns null for an origin that has not had a tracked status in this instance.
     */
    public DownloadRecord getRecord(String originUrl) {
        return statusRecords.get(originUrl);
    }

    public void putRecord(String originUrl, DownloadRecord record) {
        statusRecords.put(originUrl, record);
    }
}
