/*
 * Stand-in for the maker's security SDK (not served by any registry). Only the member the app
 * calls is here: sign(content), which gives the hex SHA-256 digest of the content.
 */
package com.lingan.securitysdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecuritySDK {
    private static final SecuritySDK INSTANCE = new SecuritySDK();

    public static SecuritySDK getInstance() {
        return INSTANCE;
    }

    public String sign(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
