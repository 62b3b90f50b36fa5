package com.oblatia.framework.http.crypto;

import com.oblatia.framework.util.Base64Util;

/**
 * Text form of a signature: Base64 without line breaks.
 */
public class Digest {
    public static String digest(byte[] signature) {
        return new String(Base64Util.encode(signature));
    }
}
