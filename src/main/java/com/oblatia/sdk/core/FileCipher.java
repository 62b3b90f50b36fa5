package com.oblatia.sdk.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES file cipher for downloaded script files: the key is the MD5 of the given pass phrase.
 */
public class FileCipher {

    public static void encryptFile(File source, File target, String key) throws Exception {
        transform(Cipher.ENCRYPT_MODE, source, target, key);
    }

    public static void decryptFile(File source, File target, String key) throws Exception {
        transform(Cipher.DECRYPT_MODE, source, target, key);
    }

    private static void transform(int mode, File source, File target, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        InputStream in = new CipherInputStream(new FileInputStream(source), cipher);
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (Exception e) {
            CloseUtils.closeQuietly(in);
            throw e;
        }
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
        } finally {
            CloseUtils.closeQuietly(in);
            CloseUtils.closeQuietly(out);
        }
    }
}
