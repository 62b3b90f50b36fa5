package com.oblatia.framework.http.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keyed SHA-1 of request content, for request signatures: SHA-1 over the key followed by the
 * content (UTF-8).
 */
public class Encryptor {
    public static byte[] encrypt(String content, String key) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update((key == null ? "" : key).getBytes("UTF-8"));
            return sha1.digest((content == null ? "" : content).getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
