/*
 * Decides whether a url's host is one of the app's own servers. A null url, or a url without a
 * host, is never counted. When the host switch preference is on, every host stored in the switch
 * file also counts. Otherwise the host must equal one of the listed domains or be a subdomain of
 * one. The four other checks all give the same answer.
 */
package com.oblatia.framework.http;

import android.net.Uri;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.storage.PreferenceUtil;
import com.oblatia.framework.storage.PreferenceUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Which hosts belong to the app's own servers (they get the app's headers and web bridges).
 */
public class HttpHostChecker {
    /**
     * Matched as whole domains or dot-separated suffixes, so "a.service.example" matches but
     * "myservice.example" does not.
     */
    static final List<String> OWN_DOMAINS = Arrays.asList(
            "platform.example", "service.example", "tracker.example", "portal.example");
    private static HttpHostChecker instance;

    public static synchronized HttpHostChecker getInstance() {
        if (instance == null) {
            instance = new HttpHostChecker();
        }
        return instance;
    }

    public boolean isOwnHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Lowercased so that the suffix checks below ignore case, since the list holds lowercase
        // names.
        host = host.toLowerCase();
        // The host switch (a developer setting) points the app's hosts at the servers it holds.
        if (AppContext.getContext() != null
                && PreferenceUtils.getBoolean(AppContext.getContext(), "host_switch_status", false)) {
            // The stored values may be full urls or bare host names.
            HashMap<String, String> map = PreferenceUtil.readObject(AppContext.getContext(), "FILE_host_switch", HashMap.class);
            if (map != null) {
                for (String target : map.values()) {
                    String targetHost = Uri.parse(target).getHost();
                    // When a stored value does not parse to a host, for example a bare "api.test",
                    // the value itself is compared, ignoring case.
                    if (host.equalsIgnoreCase(targetHost != null ? targetHost : target)) {
                        return true;
                    }
                }
            }
        }
        for (String domain : OWN_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same answer as isOwnHost, as are the three checks below.
     */
    public boolean isInternalHost(String url) {
        return isOwnHost(url);
    }

    public boolean isTrustedHost(String url) {
        return isOwnHost(url);
    }

    public boolean isWhitelisted(String url) {
        return isOwnHost(url);
    }

    public boolean isHostAllowed(String url) {
        return isOwnHost(url);
    }
}
