package com.oblatia.framework.download;

import java.io.Serializable;

/**
 * Ties a download to the page link it came from.
 */
public class DownloadExtra implements Serializable {
    private static final long serialVersionUID = 1L;

    public String originUrl;
    /** Whether this download is the latest one started for its origin link. */
    public boolean isLastApk;
    public int type;
}
