/*
 * Turns a failed nickname-save response into a toast: a taken nickname gets a fixed message, and
 * any other failure shows the server's error text, or a generic text when that is empty.
 */
package com.velnenex.menstrualcycle.ui.setting;

import android.text.TextUtils;

import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.period.base.net.NetResult;
import com.velnenex.period.base.toast.ToastUtils;

public class NicknameSaveHandler extends NetResult {

    public NicknameSaveHandler(HttpResult httpresult) {
        super(httpresult);
    }

    public void onFailure() {
        // 11111001：昵称已被占用
        if (this.code == 11111001) {
            ToastUtils.showWithAppContext("您设置的昵称已被使用了");
        } else if (TextUtils.isEmpty(this.errorMessage)) {
            ToastUtils.showWithAppContext("");
        } else
            ToastUtils.showWithAppContext(this.errorMessage);
    }
}
