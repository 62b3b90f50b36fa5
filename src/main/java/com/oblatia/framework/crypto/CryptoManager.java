package com.oblatia.framework.crypto;

import com.oblatia.framework.util.Base64Util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hides what the account requests send (passwords, and phones the server reads back): AES over
 * the UTF-8 text, keyed by the MD5 of the pass phrase the server shares, as Base64 text.
 */
public class CryptoManager {
    private static final String KEY = "YOUR_ACCOUNT_CRYPTO_KEY";
    private static CryptoManager instance;

    public static synchronized CryptoManager getInstance() {
        if (instance == null) {
            instance = new CryptoManager();
        }
        return instance;
    }

    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64Util.encode(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"))), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads back what {@link #encrypt} hid. */
    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64Util.decode(text.getBytes("UTF-8"))), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Cipher cipher(int mode) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(KEY.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
