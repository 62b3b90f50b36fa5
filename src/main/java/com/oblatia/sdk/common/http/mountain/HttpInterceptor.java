package com.oblatia.sdk.common.http.mountain;

/**
 * A handler registered in {@link MountainHandlerRegistry}: sees every mountain request before it
 * is sent and every response after; higher priority runs first.
 */
public interface HttpInterceptor {
    HttpRequest interceptRequest(HttpRequest request);

    HttpResponse interceptResponse(HttpResponse response);

    int getPriority();
}
