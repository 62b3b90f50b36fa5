package com.velnenex.account.protocol.impl;

import android.content.Context;

import com.oblatia.framework.crypto.CryptoManager;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.header.HostConfig;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewModel;

/**
 * Published as the "SyToAccount" protocol: feedback's help page in the app's web screen, and
 * the reading back of answers the server sends encrypted.
 */
@Protocol("SyToAccount")
public class SyToAccountImpl {

    public String decrypt(String propstr) {
        return CryptoManager.getInstance().decrypt(propstr);
    }

    public void toFeedBackWebViewActivity(Context mContext) {
        WebViewActivity.enterActivity(mContext, WebViewModel.create().setUrl(HostConfig.getHelpUrl()).build());
    }
}
