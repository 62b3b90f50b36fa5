package com.oblatia.framework.share.sdk;

import java.util.Map;

/**
 * Result of an authorization or user-info request. The int is the request kind
 * (0 authorize, 1 delete authorization, 2 user info).
 */
public interface ShareContent {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable throwable);

    void onCancel(SHARE_MEDIA platform, int action);
}
