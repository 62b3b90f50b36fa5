/*
 * Supplies a CallAdapter only for return types whose raw type is Call and returns null for any
 * other type. The adapter it builds reports the response type extracted by ParamUtils and adapts a
 * call by handing back the same object. One shared instance is kept in FACTORY.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.requester.call.Call;
import com.oblatia.framework.requester.call.CallAdapter;
import com.oblatia.framework.requester.util.ParamUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * 默认CallAdapterFactory实现
 */
final class DefaultCallAdapterFactory extends CallAdapter.CallAdapterFactory {

    static final CallAdapter.CallAdapterFactory FACTORY = new DefaultCallAdapterFactory();

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Requester requester) {
        // Compares classes with !=, so only a raw type of exactly Call is accepted.
        if (getRawType(returnType) != Call.class) {
            return null;
        }

        // Resolved once per get call and captured by the anonymous adapter.
        final Type responseType = ParamUtils.getResponseType(returnType);

        return new CallAdapter() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Object adapt(Call call) {
                return identity(call);
            }

            // Generic helper so adapt returns the passed call itself, with no wrapping.
            public <R> Call<R> identity(Call<R> call) {
                return call;
            }
        };
    }
}
