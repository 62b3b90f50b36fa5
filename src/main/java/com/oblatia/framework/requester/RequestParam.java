/*
 * Defines the handlers that move one named value, or a whole body, into a RequestBuilder.
 * MethodParser creates each handler either with a fixed value from a method annotation, or empty
 * for a call argument that applyParams fills in later. apply() writes the current value to the
 * builder under the same ignoreNull test in every kind. The concrete kinds differ only in which
 * builder method they call.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.requester.util.ParamConverter;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.lang.reflect.Type;

abstract class RequestParam<T> {

    /**
     * ApiCall.ensureParams calls this once per builder, in handler list order.
     */
    abstract void apply(RequestBuilder requestBuilder) throws Exception;

    abstract void setIgnoreNull(boolean ignoreNull);

    abstract void setType(Type type);

    abstract void setValue(Object value);

    static final class GetParam<T> extends RequestParam<T> {
        private final String name;
        private Type type;
        private Object value;
        public boolean ignoreNull = false;

        GetParam(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        GetParam(String name) {
            this.name = name;
        }

        // with ignoreNull set, null values and empty strings are skipped
        @Override
        void apply(RequestBuilder requestBuilder) throws IOException {
            // && binds tighter than ||, so the test reads: not ignoreNull, or (not an empty String
            // and not null). With ignoreNull set, "" is skipped and 0 is written as "0".
            if (!this.ignoreNull || (!(this.value instanceof String) || !StringUtils.isEmpty(String.valueOf(this.value))) && this.value != null) {
                // Reached only with ignoreNull off: a null argument still adds the name with an
                // empty value, so "q" becomes {"q": ""}.
                if (this.value == null) {
                    requestBuilder.addParam(this.name, "");
                } else {
                    requestBuilder.addParam(this.name, String.valueOf(this.value));
                }
            }
        }

        @Override
        void setValue(Object value) {
            this.value = value;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setIgnoreNull(boolean ignoreNull) {
            this.ignoreNull = ignoreNull;
        }
    }

    static final class PostParam<T> extends RequestParam<T> {
        private final String name;
        private Type type;
        private Object value;
        public boolean ignoreNull = false;

        /**
         * Used for annotation constants. The value is fixed at parse time, and applyParams never
         * reaches these handlers because they sit before paramOffset.
         */
        PostParam(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Used for method parameters; the value stays null until applyParams sets it.
         */
        PostParam(String name) {
            this.name = name;
        }

        @Override
        void apply(RequestBuilder requestBuilder) throws Exception {
            // Uses the same skip test as GetParam, then passes the converted value to
            // addFormParam, which stores it as a form field or JSON field depending on the
            // builder's mode.
            if (!this.ignoreNull || (!(this.value instanceof String) || !StringUtils.isEmpty(String.valueOf(this.value))) && this.value != null) {
                requestBuilder.addFormParam(this.name, ParamConverter.convert(this.value), this.type);
            }
        }

        @Override
        void setValue(Object value) {
            this.value = value;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setIgnoreNull(boolean ignoreNull) {
            this.ignoreNull = ignoreNull;
        }
    }

    static final class PutParam<T> extends RequestParam<T> {
        private final String name;
        private Type type;
        private Object value;
        public boolean ignoreNull = false;

        PutParam(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        PutParam(String name) {
            this.name = name;
        }

        @Override
        void apply(RequestBuilder requestBuilder) throws Exception {
            if (!this.ignoreNull || (!(this.value instanceof String) || !StringUtils.isEmpty(String.valueOf(this.value))) && this.value != null) {
                // Differs from PostParam only in calling addPostField, which the builder treats
                // the same way.
                requestBuilder.addPostField(this.name, ParamConverter.convert(this.value), this.type);
            }
        }

        @Override
        void setValue(Object value) {
            this.value = value;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setIgnoreNull(boolean ignoreNull) {
            this.ignoreNull = ignoreNull;
        }
    }

    static final class DeleteParam<T> extends RequestParam<T> {
        private final String name;
        private Type type;
        private Object value;
        public boolean ignoreNull = false;

        DeleteParam(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        DeleteParam(String name) {
            this.name = name;
        }

        @Override
        void apply(RequestBuilder requestBuilder) throws Exception {
            if (!this.ignoreNull || (!(this.value instanceof String) || !StringUtils.isEmpty(String.valueOf(this.value))) && this.value != null) {
                // Ends in addPathField, which is likewise handled like a form field.
                requestBuilder.addPathField(this.name, ParamConverter.convert(this.value), this.type);
            }
        }

        @Override
        void setValue(Object value) {
            this.value = value;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setIgnoreNull(boolean ignoreNull) {
            this.ignoreNull = ignoreNull;
        }
    }

    static final class HeaderParam<T> extends RequestParam<T> {
        private final String name;
        private Type type;
        private Object value;
        public boolean ignoreNull = false;

        HeaderParam(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        HeaderParam(String name) {
            this.name = name;
        }

        @Override
        void apply(RequestBuilder requestBuilder) throws Exception {
            if (!this.ignoreNull || (!(this.value instanceof String) || !StringUtils.isEmpty(String.valueOf(this.value))) && this.value != null) {
                // The value is converted, then turned into text, and a later header with the same
                // name replaces an earlier one in the builder's map.
                requestBuilder.addHeader(this.name, String.valueOf(ParamConverter.convert(this.value)));
            }
        }

        @Override
        void setValue(Object value) {
            this.value = value;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setIgnoreNull(boolean ignoreNull) {
            this.ignoreNull = ignoreNull;
        }
    }

    /**
     * Carries a whole argument as the request body and has no field name.
     */
    static final class BodyParam<T> extends RequestParam<T> {
        private Object value;
        private Type type;
        public boolean ignoreNull = false;

        BodyParam(Object value) {
            this.value = value;
        }

        BodyParam() {
        }

        @Override
        void apply(RequestBuilder requestBuilder) throws Exception {
            if (!this.ignoreNull || (!(this.value instanceof String) || !StringUtils.isEmpty(String.valueOf(this.value))) && this.value != null) {
                // The converted value replaces any earlier body, and buildRequest serializes it
                // ahead of any named fields.
                requestBuilder.setBody(ParamConverter.convert(this.value), this.type);
            }
        }

        @Override
        void setValue(Object value) {
            this.value = value;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setIgnoreNull(boolean ignoreNull) {
            this.ignoreNull = ignoreNull;
        }
    }
}
