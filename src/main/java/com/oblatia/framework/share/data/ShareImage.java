/*
 * Pairs an image address with a local file path as two independent nullable fields; nothing here
 * requires either one or decides which wins when both are set.
 */
package com.oblatia.framework.share.data;

import java.io.Serializable;

/**
 * The image of a share: an address or a local path.
 */
public class ShareImage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imageUrl;
    private String localPath;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
