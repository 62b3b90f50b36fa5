package com.oblatia.framework.crypto;

/**
 * Password hiding for the account requests; the same as {@link CryptoManager}.
 */
public class Encryptor {
    private static Encryptor instance;

    public static synchronized Encryptor getInstance() {
        if (instance == null) {
            instance = new Encryptor();
        }
        return instance;
    }

    public String encrypt(String text) {
        return CryptoManager.getInstance().encrypt(text);
    }
}
