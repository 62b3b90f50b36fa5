/*
 * Wraps an OkHttp Dns resolver, using the system resolver when given null, and logs each lookup's
 * duration.
 */
package com.oblatia.common.apm.okhttp.internal;

import com.oblatia.common.apm.util.ApmLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/** Resolves through the given Dns and logs how long each lookup took. */
public class TimedDns implements Dns {
    private final Dns delegate;

    public TimedDns(Dns delegate) {
        this.delegate = delegate == null ? Dns.SYSTEM : delegate;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        long start = System.currentTimeMillis();
        try {
            return delegate.lookup(hostname);
        } finally {
            // Logged in finally, so failed lookups are timed too before their exception
            // propagates.
            ApmLog.info("dns " + hostname + ": " + (System.currentTimeMillis() - start) + "ms");
        }
    }
}
