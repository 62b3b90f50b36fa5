/*
 * Runs a JavaScript function with the Rhino engine and returns its result as a String. runScript
 * evaluates the script in a new scope that holds this object, its class loader, and an
 * AndroidMcJsCallback forwarding to the given callback. It then calls the named function with
 * params and converts the result to a String.
 */
package com.velnenex.calendar.util.js;

import com.velnenex.calendar.mananger.js.jsevaluator.interfaces.JsResultCallback;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JsControl {
    public String runScript(JsResultCallback callback, String jsString, String methodname, Object[] params) {
        Context ctx = Context.enter();
        // Level -1 makes Rhino interpret the script instead of compiling it to Java bytecode.
        ctx.setOptimizationLevel(-1);
        try {
            Scriptable scope = ctx.initStandardObjects();
            // Exposes javaContext, javaLoader and android_mc as globals, so the script can reach
            // Java objects and report values through the callback.
            ScriptableObject.putProperty(scope, "javaContext", Context.javaToJS(this, scope));
            ScriptableObject.putProperty(scope, "javaLoader", Context.javaToJS(JsControl.class.getClassLoader(), scope));
            ScriptableObject.putProperty(scope, "android_mc", Context.javaToJS(new AndroidMcJsCallback(callback), scope));
            ctx.evaluateString(scope, jsString, "JsControl", 1, null);
            // The script must define methodname as a function; any other value fails this cast.
            Function fct = (Function) scope.get(methodname, scope);
            Object result = fct.call(ctx, scope, scope, params);
            if (result instanceof String) {
                return (String) result;
            } else {
                if (result instanceof NativeJavaObject) {
                    return (String) ((NativeJavaObject)result).getDefaultValue(String.class);
                } else if (result instanceof NativeObject) {
                    return (String) ((NativeObject)result).getDefaultValue(String.class);
                } else {
                    return result.toString();
                }
            }
        } finally {
            // Context.exit pairs with Context.enter on every path, including when an exception is
            // thrown.
            Context.exit();
        }
    }
}
