package com.oblatia.framework.download;

import java.io.File;
import java.io.Serializable;

/**
 * One download: where from and to, how it is shown, and its progress. Sent with every status
 * broadcast.
 */
public class DownloadConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public String ip;
    public String dirPath;
    public boolean isForceReDownload;
    /** Sends a local broadcast on each status change. */
    public boolean isBrocastProgress;
    /** Shows the progress in a notification. */
    public boolean isShowNotificationProgress;
    /** Opens the package installer when an .apk has been downloaded. */
    public boolean installApkAfterDownload;
    public String notify_title;
    public int notify_id = -1;
    public int progress;
    public long brocastSendTime;
    public File file;
    /** The caller's own data, e.g. a {@link DownloadExtra}. */
    public Object object;
    public String mExtra;
}
