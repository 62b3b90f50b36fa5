/*
 * Holds the api list for request methods. The constructor builds one ApiFactory from the given
 * apis, with itself as the requester and the default call adapter factory as its only factory;
 * getApiFactory hands out that same instance.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.requester.call.CallAdapter;
import com.oblatia.sdk.common.http.ApiInfo;

import java.util.Collections;
import java.util.List;

/**
 * The named apis request methods may call, with the default call adapter.
 */
public class ApiRegistry implements Requester {
    private final ApiFactory apiFactory;

    public ApiRegistry(ApiInfo[] apis) {
        List<CallAdapter.CallAdapterFactory> factories = Collections.singletonList(DefaultCallAdapterFactory.FACTORY);
        apiFactory = new ApiFactory(this, apis, factories);
    }

    @Override
    public ApiFactory getApiFactory() {
        return apiFactory;
    }
}
