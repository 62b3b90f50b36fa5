package com.oblatia.app.common.util;

import com.lingan.securitysdk.SecuritySDK;

/**
 * Request signatures, made by the security SDK.
 */
public class SignUtils {
    public static String sign(String content) {
        return SecuritySDK.getInstance().sign(content);
    }
}
