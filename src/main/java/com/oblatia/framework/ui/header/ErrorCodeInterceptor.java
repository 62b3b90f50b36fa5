/*
 * Inspects each successful HTTP response whose body is a JSON object and reacts to its business
 * "code" field, but never changes the response. interceptResponse filters and parses the body,
 * handleErrorCode chooses a reaction from the code, and showMessage/startAlertActivity open an
 * alert screen whose class is loaded by name. Any exception along the way, including a missing
 * alert class, is printed and swallowed, so the response still reaches the caller.
 */
package com.oblatia.framework.ui.header;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.framework.common.UIAction;
import com.oblatia.framework.global.AppContext;
import com.oblatia.framework.global.UserInfoProvider;
import com.oblatia.framework.http.HttpActionRegistry;
import com.oblatia.framework.http.HttpLogicCodeHelper;
import com.oblatia.framework.http.ToLoginAction;
import com.oblatia.sdk.common.http.mountain.HttpInterceptor;
import com.oblatia.sdk.common.http.mountain.HttpRequest;
import com.oblatia.sdk.common.http.mountain.HttpResponse;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

/*
 * logic_code 拦截器，根据接端业务约定，做逻辑状态处理
 */
public class ErrorCodeInterceptor implements HttpInterceptor {

    @Override
    public HttpRequest interceptRequest(HttpRequest request) {
        return request;
    }

    @Override
    public HttpResponse interceptResponse(HttpResponse response) {
        // The try covers both parsing and the UI reactions, so malformed JSON or a failed launch
        // never breaks the response chain.
        try {
            if (!response.isFailed() && !StringUtils.isEmpty(response.getBody())) {
                String content = response.getBody();
                // Only bodies starting with '{' are parsed. Arrays, plain text and bodies with
                // leading whitespace pass through untouched.
                if (content != null && content.startsWith("{")) {
                    JSONObject jObject = JSON.parseObject(content);
                    if (jObject.containsKey("code")) {
                        int logicCode = jObject.getInteger("code");
                        // Codes 412, 403 and 11111001 are skipped here and never reach
                        // handleErrorCode.
                        if (logicCode != 412 && logicCode != 403 && logicCode != 11111001) {
                            handleErrorCode(jObject, logicCode, response.getRequest().url().toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    private void handleErrorCode(JSONObject json, int logicCode, String url) throws ClassNotFoundException {
        // 三个条件：是业务对应的错误码；url有效;有message
        //默认直接把服务器的返回结果toast出来
        if (HttpLogicCodeHelper.isLogicErrorCode(logicCode) && !HttpLogicCodeHelper.isInvalidUrl(url) && json.containsKey("message")) {
            String message = json.getString("message");
            // Codes 5, 6 and 401 open the alert with isCancel false. Code 7 first runs the logout
            // hook, then opens the alert with isCancel true. Any other accepted code only gets a
            // toast.
            if (logicCode == 5 || logicCode == 6 || logicCode == 401) {
                showMessage(message);
            } else if (logicCode == 7) {
                Object object = HttpActionRegistry.getActions().get(ToLoginAction.class);
                // The registered ToLoginAction entry is used only when it is an Intent, and its
                // LogoutRunnable extra is fired only when it is a UIAction. The alert opens in
                // either case.
                if (object != null && object instanceof Intent) {
                    Intent intent = (Intent) object;
                    intent.putExtra("http_logic_code", logicCode);
                    Serializable logoutrunnable = intent.getSerializableExtra("LogoutRunnable");
                    if (logoutrunnable != null && logoutrunnable instanceof UIAction) {
                        ((UIAction) logoutrunnable).fire(AppContext.getContext(), null);
                    }
                }
                startAlertActivity(message, true);
            } else {
                UserInfoProvider.getInstance().showToastAction(AppContext.getContext(), message);
            }
        }

    }

    private void showMessage(String message) throws ClassNotFoundException {
        startAlertActivity(message, false);
    }

    private void startAlertActivity(String msg, boolean isCancel) throws ClassNotFoundException {
        // The alert activity is looked up by name at runtime. If the class is absent,
        // ClassNotFoundException propagates to interceptResponse's catch and no screen opens.
        Class<?> loginActivity_class = Class
                .forName("com.oblatia.framework.ui.base.AlertDialogActivity");
        Intent intent_logint = new Intent(AppContext.getContext(), loginActivity_class);
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // Activity, and this flag covers that case for AppContext's context.
        intent_logint.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A new ToLoginAction is attached only when one is registered. Otherwise the alert carries
        // no action and an error is logged.
        if (HttpActionRegistry.getActions().get(ToLoginAction.class) != null) {
            intent_logint.putExtra("action", new ToLoginAction());
        } else {
            Logger2.error("get Intent is null!! cannot process ERROR_TOKEN !");
        }
        intent_logint.putExtra("isCancel", isCancel);
        intent_logint.putExtra("msg",
                msg);
        AppContext.getContext().startActivity(intent_logint);
    }

}
