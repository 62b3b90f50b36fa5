package com.oblatia.framework.global;

/**
 * The same application context holder as {@link com.oblatia.framework.context.AppContext},
 * under the name this package's callers import.
 */
public class AppContext extends com.oblatia.framework.context.AppContext {
}
