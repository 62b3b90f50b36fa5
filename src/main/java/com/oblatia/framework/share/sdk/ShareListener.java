package com.oblatia.framework.share.sdk;

/**
 * Result of a share on one platform.
 */
public interface ShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable throwable);

    void onCancel(SHARE_MEDIA platform);
}
