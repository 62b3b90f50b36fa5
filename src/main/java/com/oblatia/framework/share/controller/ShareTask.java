/*
 * Runs one share to one target and reports start, success or failure to its own listener first,
 * then to each callback registered under the activity's hash code. start posts execute to the main
 * looper and returns at once. execute sends platform targets through ShareSdkClient with
 * parameters from toParams, copies the url or opens the SMS app for those two panel targets, and
 * fails for the rest.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareParams;
import com.oblatia.framework.share.sdk.ShareSdkClient;
import com.oblatia.framework.share.sdk.media.ImageMedia;
import com.oblatia.framework.share.sdk.media.MiniProgramMedia;

/**
 * One share to one target. It starts on the next turn of the main thread, so a listener set
 * right after creation hears it; platform targets go through the share SDK, the panel's copy
 * and SMS targets are done here. The listener and the callbacks registered for the activity
 * hear the result.
 */
public class ShareTask {
    /**
     * Error codes passed to onFailed: ERROR_CANCEL when the platform reports a cancel,
     * ERROR_FAILED for every other failure.
     */
    public static final int ERROR_CANCEL = 0;
    public static final int ERROR_FAILED = -1;

    private final Activity activity;
    private final ShareType type;
    private final BaseShareInfo info;
    private ShareListener listener;

    public ShareTask(Activity activity, ShareType type, BaseShareInfo info, ShareListener listener) {
        this.activity = activity;
        this.type = type;
        this.info = info;
        this.listener = listener;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public ShareType getShareType() {
        return type;
    }

    ShareTask start() {
        // Posting instead of running now lets the caller call setListener on the returned task
        // before onStart fires, when start is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
        return this;
    }

    /**
     * The share in the SDK's terms.
     */
    static ShareParams toParams(Context context, BaseShareInfo info) {
        ShareParams params = new ShareParams();
        params.title = info.getTitle();
        params.text = info.getContent();
        params.targetUrl = info.getUrl();
        // A non-empty local path wins over the image url; with no media info, or neither value
        // set, params.image stays null.
        String image = info.getShareMediaInfo() == null ? null
                : !TextUtils.isEmpty(info.getShareMediaInfo().getLocalPath()) ? info.getShareMediaInfo().getLocalPath()
                : info.getShareMediaInfo().getImageUrl();
        if (!TextUtils.isEmpty(image)) {
            params.image = new ImageMedia(context, image);
        }
        // shareType is chosen in this order: mini-program media with an id gives 8; an image with
        // no url and no text gives 2; any other image gives 3; anything else gives 1. E.g. an
        // image and a url but no text gives 3.
        if (info.getShareMediaType() == BaseShareInfo.MEDIA_MINI_PROGRAM && !TextUtils.isEmpty(info.getMiniProgramId())) {
            params.media = new MiniProgramMedia(info.getMiniProgramId(), info.getMiniProgramPath(), info.getMiniProgramType());
            params.shareType = 8;
        } else if (params.image != null && TextUtils.isEmpty(params.targetUrl) && TextUtils.isEmpty(params.text)) {
            params.shareType = 2;
        } else if (params.image != null) {
            params.shareType = 3;
        } else {
            params.shareType = 1;
        }
        return params;
    }

    void execute() {
        notifyStart();
        // onStart has already fired, so a null info still ends in onFailed with the empty-content
        // message.
        if (info == null) {
            notifyFailed(ERROR_FAILED, activity.getString(R.string.share_content_empty));
            return;
        }
        SHARE_MEDIA media = type.getShareMedia();
        if (media != null) {
            final ShareParams params = toParams(activity, info);
            final com.oblatia.framework.share.sdk.ShareListener result = new com.oblatia.framework.share.sdk.ShareListener() {
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    notifySuccess();
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable throwable) {
                    notifyFailed(ERROR_FAILED, throwable == null ? "" : throwable.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    notifyFailed(ERROR_CANCEL, "cancel");
                }
            };
            // Only exceptions thrown during this call are caught; later results come through the
            // listener above.
            try {
                ShareSdkClient.getInstance(activity).share(activity, media, params, result);
            } catch (RuntimeException e) {
                notifyFailed(ERROR_FAILED, e.getMessage());
            }
        } else if (type == ShareType.COPY_URL) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("url", info.getUrl()));
            Toast.makeText(activity, R.string.copy_already, Toast.LENGTH_SHORT).show();
            notifySuccess();
        } else if (type == ShareType.SMS) {
            // The body is the content, then a space and the url when there is one, trimmed; e.g.
            // no content and url x gives " x", which becomes "x".
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            String body = info.getContent() == null ? "" : info.getContent();
            if (!TextUtils.isEmpty(info.getUrl())) {
                body = body + " " + info.getUrl();
            }
            intent.putExtra("sms_body", body.trim());
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                notifyFailed(ERROR_FAILED, e.getMessage());
                return;
            }
            notifySuccess();
        } else {
            // Panel actions other than copy and SMS, such as refresh, report or favorite, end in
            // onFailed with ERROR_FAILED.
            notifyFailed(ERROR_FAILED, type + " is not a share target");
        }
    }

    private Iterable<ShareListener> registered() {
        // Callbacks are looked up under the activity's hash code as a string, the key they must be
        // registered with.
        return ShareCallbackManager.getInstance().getCallbacks("" + activity.hashCode());
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart(type);
        }
        for (ShareListener l : registered()) {
            l.onStart(type);
        }
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(type);
        }
        for (ShareListener l : registered()) {
            l.onSuccess(type);
        }
    }

    private void notifyFailed(int code, String message) {
        if (listener != null) {
            listener.onFailed(type, code, message);
        }
        for (ShareListener l : registered()) {
            l.onFailed(type, code, message);
        }
    }
}
