/*
 * Wraps every OkHttpClient.Builder construction in woven code. On API 23 or later, and only while
 * the APM agent is enabled, it adds body-level logging and timed DNS, socket and SSL socket
 * factories before returning the builder.
 */
package com.oblatia.common.apm.aspect;

import android.os.Build;

import com.oblatia.common.apm.XLogging;
import com.oblatia.common.apm.app.ApmAgent;
import com.oblatia.common.apm.okhttp.LoggingInterceptor;
import com.oblatia.common.apm.okhttp.internal.TimedDns;
import com.oblatia.common.apm.okhttp.internal.TimedSslSocketFactory;
import com.oblatia.common.apm.okhttp.internal.TimingSocketFactory;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;
import okhttp3.Dns;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class OkHttpClientAspect {
    @Around("call(okhttp3.OkHttpClient.Builder.new())")
    public Object aroundOkHttpBuilder(ProceedingJoinPoint joinPoint) {
        OkHttpClient.Builder builder = null;
        try {
            // proceed runs the real constructor. If it or any setup step throws, the trace is
            // printed and whatever builder exists is returned, which is null when construction
            // itself failed.
            builder = (OkHttpClient.Builder)joinPoint.proceed();
            if ((Build.VERSION.SDK_INT >= 23) && ApmAgent.enabled) {
                builder.addNetworkInterceptor(new LoggingInterceptor(XLogging.Level.BODY));
                // The builder is brand new, so the system resolver is wrapped directly rather than
                // an earlier custom one.
                builder.dns(new TimedDns(Dns.SYSTEM));
                builder.socketFactory(new TimingSocketFactory(SocketFactory.getDefault()));
                builder.sslSocketFactory(new TimedSslSocketFactory(SSLContext.getDefault().getSocketFactory()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return builder;
    }
}
