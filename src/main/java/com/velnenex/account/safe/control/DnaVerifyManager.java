package com.velnenex.account.safe.control;

import android.content.Context;

import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.account.http.AccountApi;
import com.velnenex.account.safe.bean.RequestParams;
import com.velnenex.account.safe.callback.ResultTask;

import org.json.JSONObject;

public class DnaVerifyManager {
    private ResultTask pendingCallback;

    private static class InstanceHolder {
        private static final DnaVerifyManager INSTANCE = new DnaVerifyManager();
    }

    public void clearCallback() {
        pendingCallback = null;
    }

    public static  DnaVerifyManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DnaVerifyManager() {
    }

    /**
     * 处理验证结果
     * @param context
     * @param requestParams
     * @param result
     * @return
     */
    public boolean handleVerifyResult(Context context, RequestParams requestParams, HttpResult result){
        boolean isHandle = false;  //是否处理此Result

        //判断是否需要二次验证
        if (result == null || result.getResult() == null || !result.isSuccess() || requestParams == null){
            return isHandle;
        }

        //所有响应数据先经过拦截判断是否是dna异常
        //dna 提示安全拦截
        try {
            JSONObject response = new JSONObject(result.getResult().toString());
            if (response.has("code") && 11000111 == response.optInt("code")){
                isHandle = true;

                if (requestParams.getCallback() != null) {
                    this.pendingCallback = requestParams.getCallback();
                }
                //选择验证方式
                StringBuilder sb = new StringBuilder();
                sb.append(AccountApi.dnaValidate.getUrl()).append(requestParams.buildQuery(false));
                WebViewActivity.enterActivity(context, WebViewModel.obtain().setUrl(sb.toString()).setShowTitle(true).build());
            }
        } catch (Exception e) {
            Logger2.error(e.getLocalizedMessage());
        }
        return isHandle;
    }

    public void notifyCallback(String msg) {
        if(pendingCallback != null){
            pendingCallback.setResult(msg);
            pendingCallback.run();
        }
        pendingCallback = null;
    }
}
