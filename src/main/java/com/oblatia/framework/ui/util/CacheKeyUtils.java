package com.oblatia.framework.ui.util;

import java.security.MessageDigest;

/** Turns a key (often a URL) into a file-name-safe cache key: its MD5 in hex. */
public class CacheKeyUtils {
    public static String toCacheKey(String key) {
        if (key == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }
}
