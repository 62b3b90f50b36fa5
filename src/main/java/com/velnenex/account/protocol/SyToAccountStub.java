/*
 * Declares services that account code borrows: decrypting a string, deciding from an HttpResult
 * whether to show a toast, and opening the feedback web view.
 */
package com.velnenex.account.protocol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.sdk.common.http.HttpResult;

@ProtocolShadow("SyToAccount")
public interface SyToAccountStub {
    String decrypt(String propstr);

    boolean isShowToast(HttpResult result);

    void toFeedBackWebViewActivity(Context mContext);
}
