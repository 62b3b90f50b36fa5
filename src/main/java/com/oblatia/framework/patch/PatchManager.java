/*
 * Downloads a hot patch, keeps it as the single file patch_signed.zip under the app's files
 * directory in /patch-tinker/, and hands patch files to Tinker. The instance is a lazily created
 * singleton, but init(context) must run before needsDownload, downloadPatch or downloadPatchSync,
 * because they all use the storage field. In downloadPatch, PatchStorage first decides whether the
 * version and tag are already recorded. If not, the URL is saved and the file is downloaded into
 * /patch-tmp/. A background task then moves it into the patch directory, records it as valid and
 * reports the result to the callback. On a later run, loadInstalledPatches passes whatever files
 * that directory holds to TinkerInstaller.
 */
package com.oblatia.framework.patch;

import android.content.Context;

import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.common.download.listener.DownloadListener;
import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.Logger2;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;

public class PatchManager {
    private static final String TAG = "PatchApkManager";
    public static final String KEY_PATCH_URL = "patch_url";
    private static final String PATCH_FILE_NAME = "patch_signed.zip";
    private static final String TMP_DIR = "/patch-tmp/";
    private static final String PATCH_DIR = "/patch-tinker/";

    /**
     * The JVM initializes this holder class on the first getInstance() call, so the instance is
     * created once, at that moment.
     */
    static class SingletonHolder {

        static PatchManager instance = new PatchManager();
    }

    public static PatchManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Stays null until init(context) is called.
     */
    private PatchStorage storage;

    private PatchManager() {
    }

    public void init(Context context) {
        storage = new PatchStorage(context);
    }

    /**
     * Passes each file currently in /patch-tinker/ to Tinker. Because moveToPatchDir empties the
     * folder before copying, this is normally the one patch_signed.zip. Any exception is logged
     * and not rethrown.
     */
    public void loadInstalledPatches(Context context) {
        try {
            // 检查补丁目录是否存在
            File folder = new File(context.getFilesDir() + PATCH_DIR);
            if (folder.exists()) {
                File[] files = folder.listFiles();
                Logger2.info(TAG, "jspatch patch folder size: " + files.length);

                // 加载所有热补丁
                for (int i = 0; i < files.length; i++) {
                    File cacheFile = files[i];

                    if (cacheFile.exists()) {
                        TinkerInstaller.onReceiveUpgradePatch(context, cacheFile.getAbsolutePath());
                        Logger2.info(TAG, "加载应用热补丁:" + cacheFile.getAbsolutePath());
                    }
                }
            } else {
                Logger2.info(TAG, "jspatch patch folder no exist");
            }
        } catch (Exception e) {
            Logger2.error(TAG, "", e);
        }
    }

    @Deprecated
    private File downloadAndInstall(Context context, PatchInfo patchInfo) {
        File patchFile = null;
        try {
            if (patchInfo != null) {
                // 同步下载
                File downloadedFile = storage.downloadPatchFile(patchInfo.url, context.getFilesDir() + TMP_DIR);

                if (downloadedFile == null) {
                    Logger2.error(TAG, "下载热补丁失败");
                } else {
                    // 清空所有之前的文件
                    File patchDirectory = new File(context.getFilesDir() + PATCH_DIR);
                    if (patchDirectory.exists()) {
                        File[] files = patchDirectory.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            if (file.exists()) {
                                String path = file.getAbsolutePath();

                                if (file.delete()) {
                                    Logger2.error(TAG, "清空以前的热补丁文件:" + path);
                                }
                            }
                        }
                    }

                    // 判断文件夹是否存在
                    File directory = new File(context.getFilesDir() + PATCH_DIR);
                    if (!directory.exists()) {
                        directory.mkdir();
                    }

                    // 重命名文件
                    File cacheFile = new File(context.getFilesDir() + PATCH_DIR + PATCH_FILE_NAME);
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    } else {
                        cacheFile.createNewFile();
                    }
                    FileUtils.copyFile(downloadedFile, cacheFile);
                    Logger2.info(TAG, "重命名补丁成功:" + downloadedFile.getAbsolutePath() + "--->" + cacheFile.getAbsolutePath());

                    // 删除下载的文件
                    downloadedFile.delete();
                    patchFile = cacheFile;
                }
            }
        } catch (Exception e) {
            Logger2.info(e.getLocalizedMessage());
        }
        return patchFile;
    }

    /**
     * Returns the file at /patch-tinker/patch_signed.zip after copying patchFile there. It returns
     * null when patchFile is null or an exception occurs.
     */
    private File moveToPatchDir(Context context, File patchFile) {
        File movedFile = null;
        try {
            if (patchFile == null) {
                Logger2.error(TAG, "下载热补丁失败");
            } else {
                // 清空所有之前的文件
                File patchDirectory = new File(context.getFilesDir() + PATCH_DIR);
                // Deletes every file already in the patch directory, so only the new patch remains
                // for loadInstalledPatches to load.
                if (patchDirectory.exists()) {
                    File[] files = patchDirectory.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        if (file.exists()) {
                            String path = file.getAbsolutePath();

                            if (file.delete()) {
                                Logger2.error(TAG, "清空以前的热补丁文件:" + path);
                            }
                        }
                    }
                }

                // 判断文件夹是否存在
                File directory = new File(context.getFilesDir() + PATCH_DIR);
                // mkdir creates only the last directory level; the app's files directory is its
                // parent.
                if (!directory.exists()) {
                    directory.mkdir();
                }

                // 重命名文件
                File cacheFile = new File(context.getFilesDir() + PATCH_DIR + PATCH_FILE_NAME);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                } else {
                    cacheFile.createNewFile();
                }
                // After the copy, the downloaded temporary file is deleted, so the patch exists
                // only in the patch directory.
                FileUtils.copyFile(patchFile, cacheFile);
                Logger2.info(TAG, "重命名补丁成功:" + patchFile.getAbsolutePath() + "--->" + cacheFile.getAbsolutePath());

                // 删除下载的文件
                patchFile.delete();
                movedFile = cacheFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return movedFile;
    }

    /**
     * The callback receives false for a null context or patchInfo, or for a download error. It
     * receives true immediately on the calling thread when no download is needed. After a
     * download, it receives true or false from inside the background task, depending on whether
     * moving the file succeeded.
     */
    public void downloadPatch(final Context context, final PatchInfo patchInfo, final PatchCallback callback) {
        if (context != null && patchInfo != null) {
            boolean needsDownload = needsDownload(patchInfo);
            Logger2.info(TAG, " 是否需要下载补丁: " + needsDownload);
            if (needsDownload) {
                // The URL is saved before the download starts, so it is kept even if the download
                // later fails.
                PreferenceUtils.saveString(KEY_PATCH_URL, patchInfo.url, context);
                DownloadManager.getInstance(context).download(patchInfo.url, "", context.getFilesDir() + TMP_DIR, true,
                        new DownloadListener() {

                            @Override
                            public void onFinish(final File patchFile) {
                                super.onFinish(patchFile);
                                // 文件复制
                                AsyncTaskManager.addTask(context, new AsyncTaskManager.TaskCallback() {

                                    @Override
                                    public void onFinish(Object obj) {
                                    }

                                    @Override
                                    public Object onExcute() {
                                        // 移动补丁到补丁目录
                                        File cacheFile = moveToPatchDir(context, patchFile);
                                        if (cacheFile != null) {
                                            Logger2.info(TAG, "下载补丁成功:" + cacheFile.getAbsolutePath());
                                            // The patch is marked valid before the callback runs,
                                            // so a needsDownload call made from the callback
                                            // already returns false for the same version and tag.
                                            PatchManager.this.storage.markValid(patchInfo.version, patchInfo.tag);
                                            if (callback != null) {
                                                callback.onResult(true);
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onResult(false);
                                            }
                                        }
                                        return null;
                                    }
                                });
                            }

                            @Override
                            public void onError(String error) {
                                super.onError(error);
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                            }
                        });
            } else {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    @Deprecated
    public boolean downloadPatchSync(Context context, PatchInfo patchInfo) {
        boolean success = true;
        boolean needsDownload = needsDownload(patchInfo);
        Logger2.info(TAG, " 是否需要下载补丁: " + needsDownload);
        if (needsDownload) {
            PreferenceUtils.saveString(KEY_PATCH_URL, patchInfo.url, context);
            File patchFile = downloadAndInstall(context, patchInfo);
            if (patchFile != null) {
                Logger2.info(TAG, "下载补丁成功:" + patchFile.getAbsolutePath());
                storage.markValid(patchInfo.version, patchInfo.tag);
            } else {
                success = false;
            }
        }
        return success;
    }

    /**
     * Delegates to PatchStorage.isPatchNeeded, so it throws if init has not been called.
     */
    public boolean needsDownload(PatchInfo patchInfo) {
        return storage.isPatchNeeded(patchInfo);
    }

    public void release() {
    }

    /**
     * 清除补丁
     */
    public void clearPatch(final Context context) {
        // Asks Tinker to remove its installed patch; any exception is printed and not rethrown.
        try {
            Logger2.info(TAG, "clearPatch");
            TinkerInstaller.cleanPatch(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
