/*
 * Declares the callbacks an application supplies to carry out UI work; UiHostProxy holds one
 * implementation and forwards each call to it. Every method returns void and takes a Context or an
 * Activity plus flags, codes, counts or text. The calling code therefore gets no result back and
 * needs no knowledge of the screens involved.
 */
package com.oblatia.app.common.ui;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.listener.ProgressListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;

/**
 * Abstract interface for all UI work, every application shall implements its own host
 */
@Deprecated
public interface UiHost {
    void onFlag(Context context, boolean isShow);

    void onTag(Context context, String tag);

    void onActivityStartFlag(Activity activity, boolean isShow);

    void onIndex(Context context, int countNew);

    void onFlagWithValues(Context context, boolean isShow, int v2, int v3, int v4);

    void onCode(Context context, int code);

    void onCodes(Context context, int code, int value);

    void onTextCode(Context context, String text, int code);

    void onCodeText(Context context, int code, String text);

    void onReload(Context context);

    void onRefresh(Context context);

    void onActivityStart(Activity activity);

    void onText(Context context, String text);

    /**
     * This is the only method in the interface that takes a listener, giving the host a way to
     * report back to the caller.
     */
    void onTextWithListener(Context context, String leftText, String rightText, boolean rightVisible,
            ProgressListener listener);

    void onStart(Context context);

    void onPauseIndex(Context context, int countNew);

    void onDestroyIndex(Context context, int countNew);

    void onPauseTag(Context context, String tag);

    void onStop(Context context);

    void onActivityStop(Activity activity);

    void onPause(Context context);

    void onActivityPause(Activity activity);

    void onBanner(Context context, CommunityBannerModel banner, String from);

    void onDestroy(Context context);
}
