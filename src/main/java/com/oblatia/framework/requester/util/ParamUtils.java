/*
 * Helpers used while reading request method signatures. checkNotNull returns its argument, so it
 * can be used inline. The reflection helpers reduce a generic Type to a class, detect leftover
 * type variables or wildcards, and pull the response type out of a Call<T> return type.
 */
package com.oblatia.framework.requester.util;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Checks and type helpers for request methods.
 */
public class ParamUtils {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static Class<?> getRawType(Type type) {
        // Examples: String gives String, List<String> gives List, List<String>[] gives the class
        // of List[], and ? extends Number gives Number; a type variable falls through to Object.
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return java.lang.reflect.Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }

    /**
     * Whether the type still has a type variable or wildcard in it.
     */
    public static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class<?>) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            // Checks each argument in depth, so List<Map<String, T>> is unresolvable while
            // List<Map<String, Integer>> is not.
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(arg)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        return type instanceof TypeVariable || type instanceof WildcardType;
    }

    /**
     * The T of Call&lt;T&gt;.
     */
    public static Type getResponseType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo>");
        }
        // Only the first argument is read; Call<? extends Foo> gives Foo, and Call<?> gives
        // Object.
        Type arg = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        return arg instanceof WildcardType ? ((WildcardType) arg).getUpperBounds()[0] : arg;
    }
}
