/*
 * Thin wrappers over Android's Base64. Encoding uses NO_WRAP, so its output has no line breaks,
 * while both decoders use the DEFAULT flags.
 */
package com.oblatia.framework.util;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public class Base64Util {
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] decodeToBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
