/*
 * Builds request parameters for the cross-app login API. The constructor fills device and app
 * fields once through TravelerHttpParams. fillCommonParams adds the current user's token,
 * identity, stat info and channel each time it is called, and it changes and returns the same
 * RequestParams object it receives.
 */
package com.velnenex.framework.biz.ui.traveler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.user.UserInfoProvider;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 跨平台登陆请求工具类
 */
public class TravelerRequestHelper {

    private Context context;
    RequestParams httpParams;

    public TravelerRequestHelper(Context context) {
        this.context = context;
        // Created once per helper and returned by every getHttpParams call.
        this.httpParams = new TravelerHttpParams(context);
    }

    public RequestParams getHttpParams() {
        return httpParams;
    }

    public static RequestParams fillCommonParams(Context context, RequestParams requestParams) {
        UserInfoProvider userInfoProvider = UserInfoProvider.getInstance();
        String token = userInfoProvider.getVirtualToken();
        // Null or empty tokens become empty strings, so the setters below never receive null.
        if (StringUtils.isEmpty(token)) {
            token = "";
        }

        String realToken = userInfoProvider.getRealToken();
        if (StringUtils.isEmpty(realToken)) {
            realToken = "";
        }
        int identify = AccountManager.getInstance().getUserIdentify(context);
        // 没有真实token时使用虚拟token
        boolean isReal = TextUtils.isEmpty(realToken);
        requestParams.setTokenType(isReal ? 1 : 0);
        requestParams.setToken(isReal ? token : realToken);
        requestParams.setUserIdentify(String.valueOf(identify));
        requestParams.setStatInfo(AppUtil.getStatInfo(context));
        requestParams.setChannel(AppUtil.getChannel(context));
        return requestParams;
    }

    public static class TravelerHttpParams extends RequestParams {

        public TravelerHttpParams(Context context) {
            super(context);
            // 客戶端版本号
            PackageInfo packageInfo = PackageUtil.getPackageInfo(context);
            // String.valueOf turns a null versionName into the text null.
            setAppVersion(String.valueOf(packageInfo.versionName));
            setClientId("" + BizHelper.getInstance().getAppId());
            setUserAgent(AppUtil.getUserAgent(context));
            setDeviceId(DeviceUtils.getDeviceId(context));
            setChannel(AppUtil.getChannel(context));
        }
    }
}
