/*
 * Checks whether a host is a plain dotted-decimal IPv4 address such as 192.168.0.1.
 */
package com.oblatia.sdk.common.http.volley.util;

public class IpUtils {
    /** True for a dotted IPv4 address. */
    public static boolean isIpAddress(String host) {
        if (host == null) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "1.2.3." gives four parts and is rejected.
        String[] parts = host.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // Each part needs 1 to 3 digits and a value of at most 255: "256" and "1a" fail.
            if (part.isEmpty() || part.length() > 3 || !part.matches("\\d+") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
