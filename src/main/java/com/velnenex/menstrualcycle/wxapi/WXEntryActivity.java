/*
 * Receives requests from the WeChat SDK through the inherited callback activity. For show-message
 * requests it first parses the message's extension string as a Uri, then hands every request, of
 * any type, on to the base class.
 */
package com.velnenex.menstrualcycle.wxapi;

import android.net.Uri;

import com.oblatia.framework.share.sdk.weixin.WXCallbackActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * 微信第三方
 */
public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onReq(BaseReq baseReq) {
        // The null check and command type guard the cast to ShowMessageFromWX.Req; other request
        // types skip it.
        if (baseReq != null && baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
            handleShowMessage(req);
        }
        super.onReq(baseReq);
    }

    private void handleShowMessage(ShowMessageFromWX.Req req){
        WXMediaMessage mediaMessage = req.message;
        if(mediaMessage != null){
            try {
            // A null messageExt makes Uri.parse throw; the catch keeps onReq going on to
            // super.onReq.
            Uri uri = Uri.parse(mediaMessage.messageExt);
            if (uri != null) {
                uri.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }

}
