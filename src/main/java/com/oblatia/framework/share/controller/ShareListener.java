package com.oblatia.framework.share.controller;

import com.oblatia.framework.share.ShareType;

/**
 * Progress and result of a share.
 */
public interface ShareListener {
    void onStart(ShareType shareType);

    void onSuccess(ShareType shareType);

    void onFailed(ShareType shareType, int errorCode, String errorMsg);

    /** The share's edit screen closed. */
    default void onEditViewDisappear(ShareType shareType) {
    }
}
