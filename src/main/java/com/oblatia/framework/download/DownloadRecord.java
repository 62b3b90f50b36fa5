package com.oblatia.framework.download;

/**
 * The last known status of a download.
 */
public class DownloadRecord {
    public DownloadConfig config;
    public DownloadStatus status;
}
