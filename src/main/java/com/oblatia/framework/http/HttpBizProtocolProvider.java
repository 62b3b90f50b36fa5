package com.oblatia.framework.http;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.global.UserInfoProvider;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;

/**
 * Fills request headers with the signed-in user's token (the real one, else the virtual one)
 * and mode, and the app's stat info.
 */
public class HttpBizProtocolProvider {

    public static RequestParams applyBaseParams(Context context, RequestParams params) {
        UserInfoProvider user = UserInfoProvider.getInstance();
        String real = user.getRealToken();
        if (!TextUtils.isEmpty(real)) {
            params.setAuthToken(real);
            params.setAuthType(RequestParams.TYPE_XDS);
        } else {
            params.setAuthToken(user.getVirtualToken());
            params.setAuthType(RequestParams.TYPE_VDS);
        }
        params.setMode(String.valueOf(user.getMode()));
        params.setStatInfo(AppUtil.getStatInfo(context));
        return params;
    }

    /**
     * A copy of the template with the user's values, so the template itself stays as it is.
     */
    public static HttpBizProtocol create(Context context, RequestParams template) {
        RequestParams params = template == null ? new RequestParams(context) : template.copy();
        return applyBaseParams(context, params);
    }
}
