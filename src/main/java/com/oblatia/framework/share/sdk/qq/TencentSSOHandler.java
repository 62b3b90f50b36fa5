/*
 * Holds the shared setup for QQ share handlers. init casts the platform config to a QQ config and
 * creates the Tencent SDK instance from its app id. jsonToBundle flattens a JSON object into a
 * Bundle of string values, using the access_token, expires_in and uid keys that
 * TencentAuthStore.updateFromBundle reads. getAppName and isAppIdValid depend on the context,
 * config and instance set by init, so init must be called first.
 */
package com.oblatia.framework.share.sdk.qq;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.ShareConfig;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareHandler;
import com.oblatia.framework.share.sdk.ShareListener;
import com.oblatia.sdk.core.Logger2;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TencentSSOHandler extends ShareHandler {
    protected ShareListener listener;
    /**
     * Null until init runs, and stays null if Tencent.createInstance returns null; isAppIdValid
     * then reports false.
     */
    protected Tencent tencent;
	public PlatformConfig.QQConfig appInfo = null;
	private final static String logTag = "QuavolixTencentSSOHandler";

    protected ShareContent shareContent;
    protected ShareContent pendingContent;
    protected ProgressDialog progressDialog = null;

    @Override
    public void init(Context context, PlatformConfig.BaseConfig appInfo) {
        super.init(context, appInfo);
        // The cast throws ClassCastException if a config of another type is passed.
        this.appInfo = (PlatformConfig.QQConfig) appInfo;
        Logger2.info("appid", "appid qq:" + this.appInfo.appId);
        tencent = Tencent.createInstance(this.appInfo.appId, context);
        if (tencent == null) {
            Logger2.error(logTag, "Tencent变量初始化失败，请检查你的app id跟AndroidManifest.xml文件中AuthActivity的scheme是否填写正确");
        }

    }

    /**
     * 把json转成Bundle
     *
     * @return bundle
     */
    protected Bundle jsonToBundle(Object objValues) {
        Bundle result = new Bundle();
        // A null value, a blank string and text that does not parse as a JSON object all give an
        // empty Bundle; a parse error is only printed.
        if (objValues == null) {
            return result;
        }
        // 去除json两边无效的字符
        String values = objValues.toString().trim();
        if (TextUtils.isEmpty(values)) {
            return result;
        } // end of if
        JSONObject jsonValues = null;
        try {
            jsonValues = new JSONObject(values);
        } catch (JSONException e) {
            e.printStackTrace();
        } // end of try-catch
        if (jsonValues != null) {
            // 自己手动封装成bundle
            result.putString("auth_time", jsonValues.optString("auth_time", ""));
            result.putString("pay_token", jsonValues.optString("pay_token", ""));
            result.putString("pf", jsonValues.optString("pf", ""));
            result.putString("ret", String.valueOf(jsonValues.optInt("ret", -1)));
            result.putString("sendinstall", jsonValues.optString("sendinstall", ""));
            result.putString("page_type", jsonValues.optString("page_type", ""));
            result.putString("appid", jsonValues.optString("appid", ""));
            result.putString("openid", jsonValues.optString("openid", ""));
            result.putString("uid", jsonValues.optString("openid", ""));

            result.putString("expires_in", jsonValues.optString("expires_in", ""));
            result.putString("pfkey", jsonValues.optString("pfkey", ""));
            result.putString("access_token", jsonValues.optString("access_token", ""));
        } // end of if (jsonValues != null)
        return result;
    } // end of jsonToBundle

    /**
     * 获取APP的显示名称
     */
    protected String getAppName() {
        String appName = "";
        // The configured ShareConfig.appName wins; otherwise the application label is used, and an
        // empty string is returned when there is neither a context nor a label.
        if (!TextUtils.isEmpty(ShareConfig.appName)) {
            appName = ShareConfig.appName;
        } else {
            if (getContext() != null) {
                CharSequence name = getContext().getApplicationInfo().loadLabel(
                        getContext().getPackageManager());
                if (!TextUtils.isEmpty(name)) {
                    appName = name.toString();
                } // end of if
            }
        }
        return appName;
    }

    /**
     * 检查appid是否有效，如果无效表示没有在AndroidManifest.xml文件中填写正确的appid
     */
    protected boolean isAppIdValid() {
        // True only when the instance exists and reports the same app id as the config passed to
        // init.
        if (tencent != null &&
                tencent.getAppId().equals(appInfo.appId)) {
            return true;
        }
        return false;
    }
}
