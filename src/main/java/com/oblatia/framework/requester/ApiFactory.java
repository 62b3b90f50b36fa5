/*
 * Turns annotated interface methods into ApiRequest and ApiCall objects. It resolves API names
 * against the registry's ApiInfo array and picks a CallAdapter for each return type from an
 * ordered list of adapter factories. It also keeps a map of preset results per ApiInfo. A request
 * built for an API with a stored value carries that value as its body, and ApiCall returns it
 * instead of sending. Request creation and the preset map share one class-wide lock.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.requester.call.CallAdapter;
import com.oblatia.framework.requester.util.ParamUtils;
import com.oblatia.sdk.common.http.ApiInfo;
import com.oblatia.sdk.common.http.HttpBizProtocol;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiFactory {
    private final Map<Method, ApiRequest> serviceMethodCache = new LinkedHashMap<>();
    /**
     * Holds preset results keyed by ApiInfo; it is read and written only under the
     * ApiFactory.class lock.
     */
    private final HashMap argumentCache = new HashMap<>();
    private final ApiRegistry factory;
    private final List<CallAdapter.CallAdapterFactory> adapterFactories;
    private final ApiInfo[] apis;

    ApiFactory(ApiRegistry builder, ApiInfo[] apis, List<CallAdapter.CallAdapterFactory> callAdapterFactories) {
        this.factory = builder;
        this.adapterFactories = callAdapterFactories;
        this.apis = apis;
    }

    public CallAdapter<?> createCallAdapter(Type returnType, Annotation[] annotations) {
        return findCallAdapter(returnType, annotations);
    }

    /**
     * Scans the array linearly and returns the first ApiInfo whose matches() accepts the name, or
     * null. MethodParser turns a null into an "api is null" error.
     */
    public ApiInfo findApi(String name) {
        for (ApiInfo info : this.apis) {
            if (info.matches(name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Factories are asked in list order and the first non-null adapter wins, so earlier factories
     * take precedence over later ones.
     */
    public CallAdapter<?> findCallAdapter(Type returnType, Annotation[] annotations) {
        ParamUtils.checkNotNull(returnType, "returnType is null");
        ParamUtils.checkNotNull(annotations, "annotations is null");
        int start = 0;
        int count = this.adapterFactories.size();
        while (start < count) {
            CallAdapter<?> adapter = this.adapterFactories.get(start).get(returnType, annotations, this.factory);
            if (adapter != null) {
                return adapter;
            }
            start++;
        }
        throw new IllegalArgumentException("get caller fail");
    }

    ApiRequest createRequest(Method method, Object... params) {
        ApiRequest apiRequest;
        synchronized (ApiFactory.class) {
            // The method is parsed again on every call, so each ApiRequest gets its own parameter
            // handlers holding its own argument values.
            apiRequest = new ApiRequest.MethodParser<>(this.factory, method).build();
            Object result = this.argumentCache.get(apiRequest.apiInfo);
            if (result != null) {
                apiRequest.setBody(result);
            }
            apiRequest.applyParams(params);
        }
        return apiRequest;
    }

    public ApiCall createCall(ApiRequest apiRequest, HttpBizProtocol bizProtocol) {
        ApiCall apiCall;
        // With user-defined headers, the given protocol is ignored and an OrderedBizProtocol built
        // from the header order is used instead.
        if (apiRequest.userDefinedHeader) {
            apiCall = new ApiCall(apiRequest, new OrderedBizProtocol(apiRequest.headerOrder));
        } else {
            apiCall = new ApiCall(apiRequest, bizProtocol);
        }
        return apiCall;
    }

    public <T> void putArgument(ApiInfo apiInfo, T returnValue) {
        synchronized (ApiFactory.class) {
            this.argumentCache.put(apiInfo, returnValue);
        }
    }
}
