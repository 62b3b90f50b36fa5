/*
 * Reads an HttpResult once, in the constructor, into public fields. success is true only when the
 * result reports success and its error code is 0, and in that case data holds the result as text.
 * showError shows a toast with the error message, or with a default text when the message is
 * empty.
 */
package com.velnenex.period.base.net;

import android.text.TextUtils;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * 封装一下通信结果，更方便使用
 */
public class NetResult {
    public HttpResult httpResult; // 接口返回结果
    public boolean success;     // http接口调通了并且数据返回code为success
    public int errorCode;         // http网络异常或code异常时返回的code码
    public int code;         // 接口返回的状态码
    public String errorMessage; // http网络异常或code异常时返回的message
    public String data; // 请求成功时返回结果的字符串

    public NetResult(HttpResult result) {
        this.httpResult = result;
        success = false;
        if (result == null) {
            // A fixed error code and message mark a missing result.
            errorCode = 10086404;
            errorMessage = "httpResult null";
        } else {
            try {
                errorMessage = result.getErrorMessage();
                errorCode = result.getErrorCode();
                code = result.getCode();
                if (result.isSuccess() && errorCode == 0) {
                    data = result.getResult().toString();
                    success = true;
                } else {
                    success = false;
                }
            } catch (Exception e) {
                success = false;
                errorMessage = result.getErrorMessage();
                errorCode = result.getErrorCode();
            }
        }
    }

    public void showError() {
        if (TextUtils.isEmpty(errorMessage)) {
            ToastHelper.showToast(AppContext.getContext(), "网络异常，请重试！");
        } else {
            ToastHelper.showToast(AppContext.getContext(), errorMessage);
        }
    }
}
