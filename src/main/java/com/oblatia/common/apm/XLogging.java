/*
 * Adds the network logging interceptor and a timing DNS wrapper to an OkHttp client at most once.
 * The builder overloads build the client first. The client overloads then either return the given
 * client unchanged, when a LoggingInterceptor is already among its network interceptors, or return
 * a rebuilt copy. The level defaults to BASIC.
 */
package com.oblatia.common.apm;

import com.oblatia.common.apm.okhttp.LoggingInterceptor;
import com.oblatia.common.apm.okhttp.internal.TimedDns;
import com.oblatia.common.apm.util.ApmLog;

import java.util.Iterator;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class XLogging {
    public static OkHttpClient applyLogging(OkHttpClient.Builder builder){
        return addLogging(builder.build());
    }

    public static OkHttpClient applyLogging(OkHttpClient.Builder builder, Level level){
        return addLogging(builder.build(), level);
    }

    public static OkHttpClient addLogging(OkHttpClient client){
        return addLogging(client, Level.BASIC);
    }

    public static OkHttpClient addLogging(OkHttpClient client, Level level){
        // Checking first stops repeated calls from stacking interceptors and wrapping DNS twice.
        if(hasLoggingInterceptor(client)){
            ApmLog.log(new Object[]{});
        } else {
            // newBuilder carries over the client's existing settings. The current resolver is
            // wrapped rather than replaced, so lookups still go through it.
            OkHttpClient.Builder builder = client.newBuilder();
            builder.addNetworkInterceptor(new LoggingInterceptor(level));
            builder.dns(new TimedDns(client.dns()));
            client = builder.build();
        }
        return client;
    }

    private static boolean hasLoggingInterceptor(OkHttpClient client){
        List<Interceptor> interceptors = client.networkInterceptors();
        if (interceptors != null) {
            for (Iterator<Interceptor> iterator = interceptors.iterator(); iterator.hasNext(); ) {
                Interceptor interceptor = iterator.next();
                if(interceptor instanceof LoggingInterceptor){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Detail levels handed to LoggingInterceptor. Calls that give no level use BASIC.
     */
    public enum Level {
        BASIC,
        HEADERS,
        BODY
    }
}
