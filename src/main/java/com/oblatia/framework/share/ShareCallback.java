package com.oblatia.framework.share;

import android.os.Bundle;

/**
 * Progress and result of a platform sign-in.
 */
public interface ShareCallback {
    void onStart(ShareType type);

    /** The platform's answer (token, uid...) as text values. */
    void onComplete(Bundle values, ShareType type);

    void onError(AuthException e, ShareType type);

    void onCancel(ShareType type);
}
