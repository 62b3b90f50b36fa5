/*
 * Drives the download button shown over a web page. Download status events, plus whether the app
 * is installed or its file is present, are turned into one of the STATE_ codes, which then sets
 * the button text, the progress value and whether the container is visible. onDownloadChanged
 * always runs updateState before refreshView. A click on the progress view acts on the current
 * state: it opens the app, installs the package, pauses, resumes or restarts the download, or runs
 * the action set from outside. Pause, resume and restart go through the DownloadHelper held by
 * WebViewController, and setDownloadInfo needs to be called first so the installed and file checks
 * can apply.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.download.DownloadApkInfo;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadRecord;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.framework.ui.widgets.DownLoadScheduleView;
import com.oblatia.framework.util.FileUriUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

/**
 * 控制webview上的下载按钮状态
 *
 */
public class DownloadButtonController {

    public static final int STATE_NONE = -1;   // 初始状态、等价于STATE_GONE
    public static final int STATE_START = 0;   // 下载开始
    public static final int STATE_DOWNLOADING = 1;//  下载中
    public static final int STATE_PAUSED = 2;  // 下载暂停
    public static final int STATE_FAILED = 3;  // 下载失败
    /**
     * COMPLETE and INSTALL show the same text and both install on click. COMPLETE comes from a
     * completion event, while INSTALL comes from finding the file on disk before any event is
     * looked at.
     */
    public static final int STATE_COMPLETE = 4; // 下载完成未安装
    public static final int STATE_OPEN = 5;    // 已安装
    public static final int STATE_INSTALL = 6; // 下载完成未安装
    public static final int STATE_WAIT = 7;    // 未开始下载

    LinearLayout container;
    DownLoadScheduleView progressView;

    // 未开始下载时，对于按钮的动作，由外部设定
    private ClickAction stateListener = null;

    public interface ClickAction {
        void perform();
    }

    // 下载进度，当前状态
    private int progress = 0;
    /**
     * Starts at NONE, which hides the container. A START event resets progress to 0 only when the
     * previous state was NONE.
     */
    private int state = STATE_NONE;

    private DownloadApkInfo downloadInfo = null;
    private DownloadConfig downloadConfig = null;

    /**
     * Either view may be null. A null container turns refreshView into a no-op, and a null
     * progressView means no text updates and no click handling.
     */
    public DownloadButtonController(LinearLayout view, DownLoadScheduleView progressView) {
        container = view;
        this.progressView = progressView;
        if (this.progressView != null)
            this.progressView.setOnClickListener(clickListener);
    }

    public void setDownloadInfo(DownloadApkInfo info) {
        downloadInfo = info;
    }

    public void onDownloadChanged(DownloadStatus status, DownloadConfig config, String msg) {
        updateState(status, config, msg);
        refreshView();
    }

    /**
     * Switches at once to WAIT, shown as "立即下载", unless the app is already installed (OPEN) or its
     * file exists (INSTALL). Because a null config is passed, any stored downloadConfig is also
     * cleared.
     */
    public void setClickAction(ClickAction listener) {
        stateListener = listener;
        onDownloadChanged(DownloadStatus.DOWNLOAD_WAIT, null, null);
    }

    /**
     * The installed check runs first, then the file check; each returns early with progress 100,
     * so they override any incoming status. A null status then returns without touching state or
     * downloadConfig; openApp and installApk rely on this to re-check after a reset. Otherwise the
     * given config replaces the stored one, even when it is null.
     */
    private void updateState(DownloadStatus status, DownloadConfig downloadConfig, String msg) {
        // 检查安装状态
        if (downloadInfo != null) {
            if (downloadInfo.isInstalled(AppContext.getContext())) {
                progress = 100;
                state = STATE_OPEN;
                return;
            }
            if (downloadInfo.fileExists()) {
                progress = 100;
                state = STATE_INSTALL;
                return;
            }
        }

        if (status == null) return;
        this.downloadConfig = downloadConfig;
        if (status == DownloadStatus.DOWNLOAD_COMPLETE) {
            state = STATE_COMPLETE;
            progress = 100;
            // 已完成且已删除却无对应文件，设为未开始下载
            if (StringUtils.isNotEmpty(msg)) {
                DownloadApkInfo info = DownloadManager.getInstance().getSavedApkInfo(msg);
                if (info != null && !info.fileExists()) {
                    state = STATE_NONE;
                    progress = 0;
                    DownloadManager.getInstance().putRecord(msg, null);
                }
            }
        } else if (status == DownloadStatus.DOWNLOAD_FAIL) {
            state = STATE_FAILED;
        } else if (status == DownloadStatus.DOWNLOAD_START) {
            // For example, START after NONE shows 0%. START after a pause at 40 keeps showing 40%
            // until the next DOWNLOAD_ING event brings a new value.
            if (state == STATE_NONE) {
                progress = 0;
            }
            state = STATE_START;
        } else if (status == DownloadStatus.DOWNLOAD_ING) {
            state = STATE_DOWNLOADING;
            // DOWNLOAD_ING and DOWNLOAD_PAUSE read their progress from the config, so these two
            // statuses need a non-null config.
            progress = downloadConfig.progress;
        } else if (status == DownloadStatus.DOWNLOAD_PAUSE) {
            state = STATE_PAUSED;
            progress = downloadConfig.progress;
        } else if (status == DownloadStatus.DOWNLOAD_WAIT) {
            state = STATE_WAIT;
            progress = 0;
        }
    }

    private void refreshView() {
        if (container == null) return;

        // Only NONE hides the container; every other state, including values that reach the
        // default branch, leaves it visible.
        container.setVisibility(state == STATE_NONE ? View.GONE : View.VISIBLE);
        switch (state) {
            case STATE_START:
            case STATE_DOWNLOADING:
                setProgressText(progress + "%");
                break;

            case STATE_PAUSED:
                setProgressText("继续下载");
                break;

            case STATE_FAILED:
                // The toast is shown every time the view is refreshed while in FAILED, not only
                // when that state is first entered.
                ToastHelper.showToast(AppContext.getContext(), "下载失败，请点击重新下载");
                setProgressText("重新下载");
                break;

            case STATE_COMPLETE:
                setProgressText("点击安装");
                break;

            case STATE_OPEN:
                setProgressText("打开应用");
                break;

            case STATE_INSTALL:
                setProgressText("点击安装");
                break;

            case STATE_WAIT:
                setProgressText("立即下载");
                break;

            default:
        }
    }

    /**
     * Progress is written together with the text, so PAUSED at 40 shows "继续下载" with the bar still
     * at 40.
     */
    private void setProgressText(String text) {
        if (progressView != null) {
            progressView.setText(text);
            progressView.setProgress((float) progress);
        }
    }

    /**
     * If the package is no longer installed, state is set to NONE and a null-status refresh runs
     * the checks again. An existing file then gives INSTALL; otherwise NONE stays and the
     * container is hidden.
     */
    private void openApp() {
        Context context = AppContext.getContext();
        if (downloadInfo != null && downloadInfo.isInstalled(context)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(downloadInfo.getPackageName());
            context.startActivity(intent);
        } else {
            // 应用未安装，重置状态
            state = STATE_NONE;
            onDownloadChanged(null, null, "");
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context, not from an Activity. The APK MIME type routes the intent to the package installer.
     */
    private void installApk() {
        if (downloadInfo != null && downloadInfo.fileExists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            FileUriUtil.setDataAndType(AppContext.getContext(), intent, "application/vnd.android.package-archive", new File(downloadInfo.getFilePath()), true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        } else {
            // 文件已删，清理上下文
            state = STATE_NONE;
            onDownloadChanged(null, null, "");
        }
    }

    /**
     * Resume, pause and restart all need a downloadConfig kept from an earlier status event, and a
     * click does nothing without it. The state is changed locally straight away, before the next
     * broadcast confirms it.
     */
    private void resumeDownload() {
        if (downloadConfig != null) {
            WebViewController.getInstance().getDownloadHelper().resumeDownload(downloadConfig);
            state = STATE_DOWNLOADING;
            refreshView();
        }
    }

    private void pauseDownload() {
        if (downloadConfig != null) {
            WebViewController.getInstance().getDownloadHelper().pauseDownload(downloadConfig);
            state = STATE_PAUSED;
            refreshView();
        }
    }

    /**
     * Restart calls the helper's resume with the same config, but the bar shows 0 until the next
     * DOWNLOAD_ING event supplies the real progress.
     */
    private void restartDownload() {
        if (downloadConfig != null) {
            WebViewController.getInstance().getDownloadHelper().resumeDownload(downloadConfig);
            state = STATE_DOWNLOADING;
            progress = 0;
            refreshView();
        }
    }

    public int getState() {
        return state;
    }

    // 检查下载队列中是否有此任务
    public boolean isDownloading(String url) {
        // Only a record that is downloading or paused counts; a missing, finished or failed record
        // gives false.
        DownloadRecord record = WebViewController.getInstance().getDownloadHelper().getTask(url);
        return record != null && (record.status == DownloadStatus.DOWNLOAD_ING || record.status == DownloadStatus.DOWNLOAD_PAUSE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // START, NONE and unknown states fall to default, so clicks while a download is
            // starting are ignored.
            switch (state) {
                case STATE_OPEN:
                    openApp();
                    break;

                case STATE_COMPLETE:
                case STATE_INSTALL:
                    installApk();
                    break;

                case STATE_PAUSED:
                    resumeDownload();
                    break;

                case STATE_DOWNLOADING:
                    pauseDownload();
                    break;

                case STATE_FAILED:
                    restartDownload();
                    break;

                case STATE_WAIT:
                    if (stateListener != null) {
                        stateListener.perform();
                    }
                    break;

                default:
            }
        }
    };
}
