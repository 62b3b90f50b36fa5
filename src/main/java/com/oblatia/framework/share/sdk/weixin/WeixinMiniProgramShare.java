/*
 * Opens a mini program page through its own WeChat api, separate from WeixinShareHandler's. init
 * must run first, or shareMiniProgram returns false.
 */
package com.oblatia.framework.share.sdk.weixin;

import android.content.Context;

import com.oblatia.framework.share.sdk.PlatformConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens a WeChat mini program page in the WeChat app.
 */
public class WeixinMiniProgramShare {
    private IWXAPI api;

    public void init(Context context, PlatformConfig.BaseConfig config) {
        // The config must be an AppKeyConfig, or the cast throws; its appKey is used as the WeChat
        // app id.
        String appId = ((PlatformConfig.AppKeyConfig) config).appKey;
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    /**
     * False when WeChat is missing or refused the request.
     */
    public boolean shareMiniProgram(String userName, String path, int miniProgramType) {
        if (api == null || !api.isWXAppInstalled()) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniProgramType;
        // Returns the SDK's own answer on whether the request was sent.
        return api.sendReq(req);
    }
}
