package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.view.View;

import com.oblatia.framework.share.ShareType;

/**
 * Drives a share's edit screen (title bar, text box, character count).
 */
public interface ShareEditController {
    void setListener(ShareListener listener);

    void bindViews(Activity activity, View[] views);

    ShareType getShareType();
}
