package com.oblatia.framework.requester.call;

import com.oblatia.framework.requester.Requester;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Turns a {@link Call} into what a request method returns.
 */
public interface CallAdapter<T> {
    Type responseType();

    Object adapt(Call<T> call);

    /**
     * Makes adapters for the return types it knows; null for the others.
     */
    abstract class CallAdapterFactory {
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations, Requester requester);

        protected static Class<?> getRawType(Type type) {
            return com.oblatia.framework.requester.util.ParamUtils.getRawType(type);
        }
    }
}
