package com.oblatia.framework.crypto;

import com.oblatia.framework.util.Base64Util;

/**
 * Carries a third-party token in a request field as Base64 text.
 */
public class PasswordEncoder {
    private static PasswordEncoder instance;

    public static synchronized PasswordEncoder getInstance() {
        if (instance == null) {
            instance = new PasswordEncoder();
        }
        return instance;
    }

    public String encode(String token) {
        return token == null ? null : new String(Base64Util.encode(token.getBytes()));
    }
}
