/*
 * Receives WeChat's callback intents, both when created and when reopened. The current
 * WeixinShareHandler's api dispatches each intent to onReq or onResp. Every path ends by finishing
 * the activity.
 */
package com.oblatia.framework.share.sdk.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat opens with its answer; it hands the answer to the waiting handler and
 * closes.
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WeixinShareHandler handler = WeixinShareHandler.getCurrent();
        // If there is no handler or no api, or the api does not accept the intent, the screen
        // closes at once.
        if (handler == null || handler.getApi() == null || !handler.getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WeixinShareHandler handler = WeixinShareHandler.getCurrent();
        if (handler != null) {
            handler.onResp(baseResp);
        }
        finish();
    }
}
