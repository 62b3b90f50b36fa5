/*
 * Describes one annotated API method: its URL and HTTP method from the registry, its call adapter,
 * JSON and header flags, map orderings and an ordered list of parameter handlers. MethodParser
 * reads the method by reflection. It first chooses a call adapter, then turns method annotations
 * into constant handlers and each parameter's single annotation into an argument handler.
 * applyParams later feeds call arguments to the argument handlers by position, and ApiCall applies
 * all handlers to a RequestBuilder. Any invalid declaration surfaces as an
 * IllegalArgumentException that names the declaring class and method.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.requester.annotation.API;
import com.oblatia.framework.requester.annotation.APIv2;
import com.oblatia.framework.requester.annotation.DeleteParams;
import com.oblatia.framework.requester.annotation.GetParams;
import com.oblatia.framework.requester.annotation.Header;
import com.oblatia.framework.requester.annotation.HeaderOrderBy;
import com.oblatia.framework.requester.annotation.NullIgnore;
import com.oblatia.framework.requester.annotation.ParamsOrderBy;
import com.oblatia.framework.requester.annotation.PostParams;
import com.oblatia.framework.requester.annotation.PureRequest;
import com.oblatia.framework.requester.annotation.PutParams;
import com.oblatia.framework.requester.annotation.UserDefinedHeader;
import com.oblatia.framework.requester.call.CallAdapter;
import com.oblatia.framework.requester.util.ParamUtils;
import com.oblatia.sdk.common.http.ApiInfo;
import com.oblatia.sdk.core.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ApiRequest<T> {
    /**
     * When non-null, ApiCall returns this value as a success result instead of sending the
     * request.
     */
    Object requestBody;
    // handlers before this index come from method annotations, the rest take the call arguments
    int paramOffset = 0;
    CallAdapter<?> callAdapter;
    /**
     * Holds the constant handlers first, then one handler per method parameter in declaration
     * order.
     */
    ArrayList<RequestParam<?>> paramHandlers;
    int method;
    String relativeUrl;
    ApiInfo apiInfo;
    boolean apiV2;
    boolean userDefinedHeader;
    /**
     * This and paramsOrder are ordering codes for RequestBuilder's maps: 0 hash, 1 insertion, 2
     * sorted.
     */
    int headerOrder;
    int paramsOrder;
    /**
     * Passed to RequestBuilder as its form flag, so named fields go to the form map instead of a
     * JSON body.
     */
    boolean pureRequest;

    ApiRequest(MethodParser<T> builder) {
        this.callAdapter = builder.callAdapter;
        this.relativeUrl = builder.url;
        this.method = builder.httpMethod;
        this.paramHandlers = builder.paramHandlers;
        this.paramOffset = builder.paramOffset;
        this.apiInfo = builder.apiInfo;
        this.apiV2 = builder.apiV2;
        this.userDefinedHeader = builder.userDefinedHeader;
        this.headerOrder = builder.headerOrder;
        this.paramsOrder = builder.paramsOrder;
        this.pureRequest = builder.pureRequest;
    }

    /**
     * Argument i goes to the handler at paramOffset + i. For example, with two constant handlers
     * and three parameters, paramOffset is 2, args[0] goes to handler 2 and args[2] to handler 4.
     * Fewer arguments than argument handlers throws ArrayIndexOutOfBoundsException, and extra
     * arguments are ignored.
     */
    public void applyParams(Object... args) {
        for (int p = this.paramOffset, i = 0; p < this.paramHandlers.size(); p++, i++) {
            this.paramHandlers.get(p).setValue(args[i]);
        }
    }

    public void setBody(Object body) {
        this.requestBody = body;
    }

    /**
     * Parses one Method into an ApiRequest. build() fills the fields that the ApiRequest
     * constructor reads, so it must run before the request exists.
     */
    static final class MethodParser<T> {
        final ApiRegistry factory;
        final Method method;
        final Annotation[] methodAnnotations;
        final Annotation[][] paramAnnotations;
        final Type[] paramTypes;
        CallAdapter<?> callAdapter;
        String url;
        int httpMethod;
        Type returnType;
        ApiInfo apiInfo;
        boolean apiV2 = false;
        int paramsOrder = 0;
        int headerOrder = 0;
        boolean userDefinedHeader = false;
        boolean pureRequest = false;
        ArrayList<RequestParam<?>> paramHandlers;
        int paramOffset = 0;

        public MethodParser(ApiRegistry factory, Method method) {
            this.factory = factory;
            this.method = method;
            this.methodAnnotations = method.getAnnotations();
            this.paramTypes = method.getGenericParameterTypes();
            this.paramAnnotations = method.getParameterAnnotations();
        }

        /**
         * Rejects return types that contain type variables or wildcards, and void, then asks the
         * factory's adapters. An adapter failure is rethrown with the return type in the message
         * and the original exception as its cause.
         */
        private CallAdapter<?> createCallAdapter() {
            Type returnType = this.method.getGenericReturnType();
            if (ParamUtils.hasUnresolvableType(returnType)) {
                throw error("Method return type must not include a type variable or wildcard: %s", new Object[]{returnType});
            } else if (returnType == Void.TYPE) {
                throw error("cannot return void.", new Object[0]);
            } else {
                try {
                    return this.factory.getApiFactory().createCallAdapter(returnType, this.method.getAnnotations());
                } catch (RuntimeException e) {
                    throw errorWithCause(e, "Unable to create call adapter for %s", new Object[]{returnType});
                }
            }
        }

        /**
         * Method annotations are seen in the order reflection returns them, and constant handlers
         * are appended in that order. Constant entries are "name:value" split on ':'. Only the
         * text up to the next colon becomes the value, and an entry with no colon throws. Every
         * constant entry other than a header is stored as a PostParam with a fixed value.
         */
        private void parseMethodAnnotation(Annotation annotation) {
            if (annotation instanceof API) {
                parseApi(((API) annotation).value());
            } else if (annotation instanceof PostParams) {
                for (String param : ((PostParams) annotation).value()) {
                    String[] pair = param.split(":");
                    this.paramHandlers.add(new RequestParam.PostParam<>(pair[0], pair[1]));
                }
            } else if (annotation instanceof GetParams) {
                for (String param : ((GetParams) annotation).value()) {
                    String[] pair = param.split(":");
                    this.paramHandlers.add(new RequestParam.PostParam<>(pair[0], pair[1]));
                }
            } else if (annotation instanceof PutParams) {
                for (String param : ((PutParams) annotation).value()) {
                    String[] pair = param.split(":");
                    this.paramHandlers.add(new RequestParam.PostParam<>(pair[0], pair[1]));
                }
            } else if (annotation instanceof DeleteParams) {
                for (String param : ((DeleteParams) annotation).value()) {
                    String[] pair = param.split(":");
                    this.paramHandlers.add(new RequestParam.PostParam<>(pair[0], pair[1]));
                }
            } else if (annotation instanceof Header) {
                for (String param : ((Header) annotation).value()) {
                    String[] pair = param.split(":");
                    this.paramHandlers.add(new RequestParam.HeaderParam<>(pair[0], pair[1]));
                }
            } else if (annotation instanceof APIv2) {
                this.apiV2 = true;
            } else if (annotation instanceof UserDefinedHeader) {
                this.userDefinedHeader = true;
            } else if (annotation instanceof HeaderOrderBy) {
                this.headerOrder = ((HeaderOrderBy) annotation).value();
            } else if (annotation instanceof ParamsOrderBy) {
                this.paramsOrder = ((ParamsOrderBy) annotation).value();
            } else if (annotation instanceof PureRequest) {
                this.pureRequest = true;
            }
        }

        private void parseApi(String api) {
            ApiInfo foundApi = this.factory.getApiFactory().findApi(api);
            if (foundApi == null) {
                throw error("api is null", new Object[0]);
            }
            this.apiInfo = foundApi;
            this.httpMethod = foundApi.getMethod();
            this.url = foundApi.getUrl();
        }

        /**
         * Order matters here. The adapter is resolved before annotations are read, and paramOffset
         * is recorded after the constant handlers and before any argument handler is added, which
         * is what applyParams relies on.
         */
        public ApiRequest build() {
            this.callAdapter = createCallAdapter();
            this.returnType = this.callAdapter.responseType();
            this.paramHandlers = new ArrayList<>();
            for (Annotation annotation : this.methodAnnotations) {
                parseMethodAnnotation(annotation);
            }
            this.paramOffset = this.paramHandlers.size();
            // A method with no resolved @API keeps a null url and fails here, before the HTTP
            // method check; an ApiInfo reporting method -1 is rejected next.
            if (StringUtils.isEmpty(this.url)) {
                throw error("url is null!!!", new Object[0]);
            } else if (this.httpMethod == -1) {
                throw error("method is null!!!", new Object[0]);
            } else {
                // Each parameter must resolve to exactly one handler, and the index p appears
                // 1-based in error messages.
                for (int p = 0; p < this.paramAnnotations.length; p++) {
                    Type type = this.paramTypes[p];
                    if (ParamUtils.hasUnresolvableType(type)) {
                        throw paramError(p, "Parameter type must not include a type variable or wildcard: %s", type);
                    }
                    Annotation[] annotations = this.paramAnnotations[p];
                    if (annotations == null) {
                        throw paramError(p, "No annotation found.", new Object[0]);
                    }
                    this.paramHandlers.add(parseParamAnnotations(p, type, annotations));
                }
                return new ApiRequest<>(this);
            }
        }

        /**
         * Only the first value of the annotation is read, so an annotation with an empty value
         * array throws ArrayIndexOutOfBoundsException. An empty first value makes the whole
         * argument the request body; otherwise that value is the field name. Get maps to GetParam,
         * Post to PostParam, Put to PutParam and Delete to DeleteParam. Header parameters must not
         * be Iterable or arrays and get no type set. Any other annotation returns null, which the
         * caller ignores.
         */
        private RequestParam<?> parseParamAnnotation(int p, Type type, Annotation annotation) {
            RequestParam<?> param;
            if (annotation instanceof GetParams) {
                String[] params = ((GetParams) annotation).value();
                if (StringUtils.isEmpty(params[0])) {
                    param = new RequestParam.BodyParam<>();
                    param.setType(type);
                    return param;
                }
                param = new RequestParam.GetParam<>(params[0]);
                param.setType(type);
                return param;
            } else if (annotation instanceof PostParams) {
                String[] params2 = ((PostParams) annotation).value();
                if (StringUtils.isEmpty(params2[0])) {
                    param = new RequestParam.BodyParam<>();
                    param.setType(type);
                    return param;
                }
                param = new RequestParam.PostParam<>(params2[0]);
                param.setType(type);
                return param;
            } else if (annotation instanceof PutParams) {
                String[] params3 = ((PutParams) annotation).value();
                if (StringUtils.isEmpty(params3[0])) {
                    param = new RequestParam.BodyParam<>();
                    param.setType(type);
                    return param;
                }
                param = new RequestParam.PutParam<>(params3[0]);
                param.setType(type);
                return param;
            } else if (annotation instanceof DeleteParams) {
                String[] params4 = ((DeleteParams) annotation).value();
                if (StringUtils.isEmpty(params4[0])) {
                    param = new RequestParam.BodyParam<>();
                    param.setType(type);
                    return param;
                }
                param = new RequestParam.DeleteParam<>(params4[0]);
                param.setType(type);
                return param;
            } else if (!(annotation instanceof Header)) {
                return null;
            } else {
                String[] params5 = ((Header) annotation).value();
                Class<?> rawParameterType = ParamUtils.getRawType(type);
                if (Iterable.class.isAssignableFrom(rawParameterType)) {
                    throw paramError(p, "not support array current", new Object[0]);
                } else if (rawParameterType.isArray()) {
                    throw paramError(p, "not support array current", new Object[0]);
                } else {
                    return new RequestParam.HeaderParam<>(params5[0]);
                }
            }
        }

        /**
         * NullIgnore may appear alongside the one handler annotation, and it sets that handler's
         * ignoreNull flag. Annotations that parseParamAnnotation does not know are skipped. Two
         * handler annotations, or none, throw.
         */
        private RequestParam<?> parseParamAnnotations(int p, Type type, Annotation[] annotations) {
            RequestParam<?> result = null;
            boolean isIgnoreNull = false;
            for (Annotation annotation : annotations) {
                if (annotation instanceof NullIgnore) {
                    isIgnoreNull = true;
                } else {
                    RequestParam<?> annotationAction = parseParamAnnotation(p, type, annotation);
                    if (annotationAction != null) {
                        if (result != null) {
                            throw paramError(p, "only support one annotations", new Object[0]);
                        }
                        result = annotationAction;
                    }
                }
            }
            if (result == null) {
                throw paramError(p, "No annotation found", new Object[0]);
            }
            result.setIgnoreNull(isIgnoreNull);
            return result;
        }

        private RuntimeException error(String message, Object... args) {
            return errorWithCause(null, message, args);
        }

        /**
         * For example, paramError(0, "No annotation found") on method Svc.load gives "No
         * annotation found (parameter #1)", then a newline and "    for method Svc.load".
         */
        private RuntimeException errorWithCause(Throwable throwable, String message, Object... args) {
            return new IllegalArgumentException((String.format(message, args) + "\n") + "    for method " + this.method.getDeclaringClass().getSimpleName() + "." + this.method.getName(), throwable);
        }

        private RuntimeException paramError(int p, String message, Object... args) {
            return error(message + " (parameter #" + (p + 1) + ")", args);
        }
    }
}
