/*
 * Signs in to WeChat and shares through it, to a chat or to moments depending on the media. init
 * must run first because it creates the api and the auth store; before that isInstalled is false
 * and every request fails at once. authorize and share each store their listener and make this
 * handler the static current one before sending. WXCallbackActivity later calls onResp on current,
 * which picks the listener by the answer's type and clears it. Because there is one static field,
 * a handler that sends later takes over answers from one that sent earlier.
 */
package com.oblatia.framework.share.sdk.weixin;

import android.os.Bundle;

import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareHandler;
import com.oblatia.framework.share.sdk.ShareListener;
import com.oblatia.framework.share.sdk.ShareParams;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat friends (session) or moments (timeline) through the WeChat SDK. Requests go to the
 * WeChat app; its answers come back through {@link WXCallbackActivity} to the handler that
 * sent the last request.
 */
public class WeixinShareHandler extends ShareHandler {
    /**
     * Set by authorize and share and never cleared, so it points to the last handler that sent a
     * request.
     */
    private static WeixinShareHandler current;
    private final SHARE_MEDIA media;
    private IWXAPI api;
    private WeixinAuthStore authStore;
    private ShareContent authListener;
    private ShareListener shareListener;

    public WeixinShareHandler(SHARE_MEDIA media) {
        this.media = media;
    }

    @Override
    public void init(android.content.Context context, PlatformConfig.BaseConfig config) {
        super.init(context, config);
        String appId = ((PlatformConfig.AppKeyConfig) config).appKey;
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        authStore = new WeixinAuthStore(context, "quavolix" + SHARE_MEDIA.WEIXIN.toString());
    }

    public IWXAPI getApi() {
        return api;
    }

    /** The handler waiting for WeChat's answer, or null. */
    static WeixinShareHandler getCurrent() {
        return current;
    }

    @Override
    public void authorize(ShareContent listener) {
        if (!isInstalled()) {
            listener.onError(media, 0, new Throwable("WeChat is not installed"));
            return;
        }
        // The listener and current are set before sendReq, because an answer is routed only to
        // what is stored by then.
        authListener = listener;
        current = this;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state here, and the transaction in share, are the send time in milliseconds.
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    @Override
    public boolean isAuthorized() {
        return authStore.isAccessTokenValid();
    }

    @Override
    public boolean isInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    @Override
    public boolean isSupportAuth() {
        return true;
    }

    /**
     * WeChat's sign-in answer (its code) is what is handed on; the server exchanges it.
     */
    @Override
    public void getUserInfo(ShareContent listener) {
        authorize(listener);
    }

    @Override
    public boolean share(ShareParams params, ShareListener listener) {
        if (!isInstalled()) {
            listener.onError(media, new Throwable("WeChat is not installed"));
            return false;
        }
        WeixinMessageBuilder builder = new WeixinMessageBuilder(params);
        // The builder's type is set from its own getType before buildMessage runs.
        builder.mediaType = builder.getType();
        WXMediaMessage message = builder.buildMessage();
        if (message == null) {
            listener.onError(media, new Throwable("nothing to share"));
            return false;
        }
        shareListener = listener;
        current = this;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // Only WEIXIN_CIRCLE goes to moments; any other media goes to a chat.
        req.scene = media == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /**
     * WeChat's answer to the last request.
     */
    void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Each listener is cleared before it is called, so a second answer of the same kind
            // finds null and is ignored.
            ShareContent listener = authListener;
            authListener = null;
            if (listener == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Map<String, String> data = new HashMap<String, String>();
                // Only the code is passed on; for example, a successful answer gives a map with
                // the single key code.
                data.put("code", ((SendAuth.Resp) resp).code);
                listener.onComplete(media, 0, data);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel(media, 0);
            } else {
                listener.onError(media, 0, new Throwable(resp.errStr));
            }
        } else {
            // Every answer that is not a sign-in answer is treated as the answer to a share.
            ShareListener listener = shareListener;
            shareListener = null;
            if (listener == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onResult(media);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel(media);
            } else {
                listener.onError(media, new Throwable(resp.errStr));
            }
        }
    }

    /**
     * Keeps tokens the app obtained for this account.
     */
    public void saveAuth(Bundle values) {
        // Needs init to have run, because the store is created there.
        authStore.updateFromBundle(values);
    }
}
