/*
 * Maps route paths to activities and handler methods and opens uris through them. loadConfigs
 * reads class names from asset files, and register turns each class's annotations into CacheEntry
 * values keyed by a normalised path. open and dispatch look an entry up, build a JSONObject of
 * params and pass it to run, which starts the activity or invokes the method with converted
 * arguments. The singleton's context, set by loadConfigs, must exist before activities can start
 * or Context parameters can be filled. inject later unpacks the params on the activity side.
 */
package com.oblatia.dilutions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblatia.dilutions.annotations.ActivityProtocol;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.dilutions.annotations.MethodParam;
import com.oblatia.dilutions.annotations.MethodProtocol;
import com.oblatia.dilutions.intercept.CacheEntry;
import com.oblatia.dilutions.intercept.RouteInterceptor;
import com.oblatia.dilutions.utils.CallParamUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens app uris such as "oblatia:///web?params=&lt;base64 JSON&gt;". The routes come from the
 * classes named in the config files (assets, one class name a line): an activity annotated
 * {@link ActivityProtocol} is started with the params in its "uri-call-param" extra, and a
 * method annotated {@link MethodProtocol} is called with its {@link MethodParam} parameters
 * taken from the params. A route's path is the uri's host and path without outer slashes.
 */
public class UriRouter {
    private static final String TAG = "UriRouter";
    /**
     * Holds a JSON object whose params-key entry is the params JSON as a string; startActivity
     * writes it and inject reads it back through CallParamUtil.
     */
    public static final String EXTRA_CALL_PARAM = "uri-call-param";
    private static UriRouter instance;

    private Context context;
    /**
     * Keyed by the toPath form of each route; registering the same path again replaces the earlier
     * entry.
     */
    private final Map<String, CacheEntry<?>> entries = new ConcurrentHashMap<String, CacheEntry<?>>();
    /**
     * Schemes that handleUrl accepts, kept in insertion order for getSchemes.
     */
    private final Set<String> schemes = new LinkedHashSet<String>();
    /**
     * Normalised module names; dispatch refuses a route whose module is not listed here, even when
     * the route is registered.
     */
    private final Set<String> modules = new LinkedHashSet<String>();
    /**
     * Config files already read, so a repeated loadConfigs call skips them.
     */
    private final Set<String> loadedConfigs = new LinkedHashSet<String>();
    /**
     * Null means no interception.
     */
    private RouteInterceptor interceptor;

    private UriRouter() {
        schemes.add("oblatia");
        schemes.add("my");
    }

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized UriRouter getInstance() {
        if (instance == null) {
            instance = new UriRouter();
        }
        return instance;
    }

    public static void init(Context context, List<String> configFiles) {
        loadConfigs(context, configFiles);
    }

    /** Registers the classes listed in the config files of the app's assets (each file once). */
    public static void loadConfigs(Context context, List<String> configFiles) {
        UriRouter router = getInstance();
        // A null context keeps whatever context an earlier call stored.
        if (context != null) {
            router.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // This return comes before any file is marked as loaded, so a later call with a context
        // still reads these files.
        if (configFiles == null || router.context == null) {
            return;
        }
        for (String file : configFiles) {
            // add returns false for a name already read.
            if (!router.loadedConfigs.add(file)) {
                continue;
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(router.context.getAssets().open(file), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        // Blank lines and lines starting with "#" are skipped.
                        if (line.length() > 0 && !line.startsWith("#")) {
                            try {
                                router.register(Class.forName(line));
                            } catch (Throwable e) {
                                android.util.Log.w(TAG, "route class " + line + ": " + e);
                            }
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (Throwable e) {
                android.util.Log.w(TAG, "config " + file + ": " + e);
            }
        }
    }

    /**
     * Trims whitespace and strips every leading and trailing slash: "/user/info/" gives
     * "user/info", "///" gives "" and null gives "".
     */
    static String toPath(String path) {
        if (path == null) {
            return "";
        }
        String p = path.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /** Adds the routes a class declares. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void register(Class<?> type) {
        ActivityProtocol activity = type.getAnnotation(ActivityProtocol.class);
        // The annotation counts only on Activity subclasses; on any other class it is ignored.
        if (activity != null && Activity.class.isAssignableFrom(type)) {
            String path = toPath(activity.value());
            // A null method marks this entry as an activity route.
            entries.put(path, new CacheEntry(path, type, null));
        }
        // getDeclaredMethods lists this class's own methods of any visibility but not inherited
        // ones; setAccessible lets private handlers be invoked.
        for (Method method : type.getDeclaredMethods()) {
            MethodProtocol protocol = method.getAnnotation(MethodProtocol.class);
            if (protocol != null) {
                method.setAccessible(true);
                String path = toPath(protocol.value());
                entries.put(path, new CacheEntry(path, type, method));
            }
        }
    }

    public void addModule(String module) {
        if (module != null) {
            modules.add(toPath(module));
        }
    }

    public void setInterceptor(RouteInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public List<String> getSchemes() {
        return new ArrayList<String>(schemes);
    }

    /** The route path of a uri ("oblatia:///user/info?x" and "/user/info" give "user/info"). */
    static String pathOf(String uri) {
        Uri parsed = Uri.parse(uri);
        // Without a scheme the query is cut off and the rest normalised, so "/user/info?x" gives
        // "user/info".
        if (parsed.getScheme() == null) {
            String p = uri;
            int q = p.indexOf('?');
            return toPath(q >= 0 ? p.substring(0, q) : p);
        }
        String host = parsed.getHost() == null ? "" : parsed.getHost();
        String path = parsed.getPath() == null ? "" : parsed.getPath();
        return toPath(host.length() == 0 ? path : host + "/" + toPath(path));
    }

    public CacheEntry<?> findEntry(String uri) {
        return uri == null ? null : entries.get(pathOf(uri));
    }

    public boolean canOpen(String uri) {
        return findEntry(uri) != null;
    }

    /** Opens uris of the app's schemes; true when the uri was one. */
    public boolean handleUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || !schemes.contains(scheme)) {
            return false;
        }
        // True for any uri of an app scheme, even when open finds no route for it.
        open(url);
        return true;
    }

    public boolean navigate(String uri) {
        return open(uri);
    }

    public boolean route(String uri) {
        return open(uri);
    }

    public boolean open(String uri) {
        return open(uri, null, null);
    }

    /** Sends data to a module's route ("wukong", "syncpage" opens wukong/syncpage). */
    public boolean dispatch(String module, String path, Object data) {
        // "/wukong/" and "syncpage/" normalise to the key "wukong/syncpage".
        String target = toPath(module) + "/" + toPath(path);
        CacheEntry<?> entry = entries.get(target);
        if (entry == null || !modules.contains(toPath(module))) {
            return false;
        }
        JSONObject params = new JSONObject();
        try {
            // org.json removes the key when data is null, so the route then gets empty params.
            params.put("data", data);
        } catch (Exception ignored) {
        }
        return run(entry, params, null);
    }

    /**
     * Opens the uri: the interceptor first, then its route, with the uri's params (decoded
     * from base64 JSON) plus the given extra params. False when nothing handled it.
     */
    public boolean open(String uri, Map<String, ?> extras, Map<String, ?> extraParams) {
        // Checked before the null test and the lookup, so an interceptor can take over a uri that
        // has no route.
        if (interceptor != null && interceptor.matchUrl(uri) && interceptor.interceptUrl(uri)) {
            return true;
        }
        if (uri == null) {
            return false;
        }
        CacheEntry<?> entry = findEntry(uri);
        if (entry == null) {
            android.util.Log.w(TAG, "no route for " + uri);
            return false;
        }
        // A second chance to take over once the route is known.
        if (interceptor != null && interceptor.matchEntry(entry) && interceptor.interceptEntry(entry)) {
            return true;
        }
        JSONObject params = new JSONObject();
        try {
            String encoded = Uri.parse(uri).getQueryParameter(CallParamUtil.PARAMS_KEY);
            if (encoded != null && encoded.length() > 0) {
                // The decoded JSON replaces the empty params wholesale.
                params = new JSONObject(CallParamUtil.base64Decode(encoded));
            }
            if (extraParams != null) {
                // Extra params overwrite same-named keys from the uri.
                for (Map.Entry<String, ?> e : extraParams.entrySet()) {
                    params.put(e.getKey(), e.getValue());
                }
            }
        } catch (Exception e) {
            // A bad params string also skips the extraParams merge, and the route still runs with
            // whatever params were set before the failure.
            android.util.Log.w(TAG, "bad params in " + uri + ": " + e);
        }
        return run(entry, params, extras);
    }

    private boolean run(CacheEntry<?> entry, JSONObject params, Map<String, ?> extras) {
        try {
            if (entry.isActivity()) {
                return startActivity(entry, params, extras);
            }
            Method method = entry.getMethod();
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String name = null;
                // When several annotations are present, the last MethodParam names the key.
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof MethodParam) {
                        name = ((MethodParam) annotation).value();
                    }
                }
                // Unannotated Context parameters get the router's context and other unannotated
                // ones get 0, false or null from convert; for foo(Context c, @MethodParam("id")
                // int id) and params {"id":"7"} the call is foo(context, 7).
                args[i] = name == null ? (Context.class.isAssignableFrom(types[i]) ? context : convert(null, types[i]))
                        : convert(params.opt(name), types[i]);
            }
            // getHandler builds the target class through its no-argument constructor on first use
            // and reuses that object afterwards.
            method.invoke(entry.getHandler(), args);
            return true;
        } catch (Exception e) {
            android.util.Log.w(TAG, "route " + entry + " failed", e);
            return false;
        }
    }

    private boolean startActivity(CacheEntry<?> entry, JSONObject params, Map<String, ?> extras) throws Exception {
        // Without a context nothing can be started, so the route reports false.
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(context, entry.getTargetClass());
        // The application context is not an activity, so the new-task flag is required to start
        // one from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JSONObject callParam = new JSONObject();
        // Params travel as a string nested in a second JSON object, the shape inject unpacks.
        callParam.put(CallParamUtil.PARAMS_KEY, params.toString());
        intent.putExtra(EXTRA_CALL_PARAM, callParam.toString());
        if (extras != null) {
            for (Map.Entry<String, ?> e : extras.entrySet()) {
                // Every extra becomes a String extra; a null value is stored as a null String.
                intent.putExtra(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        context.startActivity(intent);
        return true;
    }

    /** Turns a params value into the type a parameter or field wants. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static Object convert(Object value, Class<?> type) {
        // A JSON null is treated like a missing value.
        if (value == JSONObject.NULL) {
            value = null;
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are narrowed and other values parsed as text: "12" gives 12, while "x" gives
            // 0 for int and null for Integer.
            return value instanceof Number ? ((Number) value).intValue() : parseOr(value, 0, type);
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : parseOr(value, 0L, type);
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : parseOr(value, 0d, type);
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : parseOr(value, 0f, type);
        }
        if (type == boolean.class || type == Boolean.class) {
            // Booleans accept true, "true" in any case or "1"; everything else, null included,
            // gives false, even for Boolean.
            return value instanceof Boolean ? value : value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
        }
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            // Any value becomes text here; a JSONObject becomes its JSON string.
            return value.toString();
        }
        if (type.isInstance(value)) {
            return value;
        }
        if (type == com.alibaba.fastjson.JSONObject.class) {
            return com.alibaba.fastjson.JSON.parseObject(value.toString());
        }
        // The copy is shallow: nested values stay org.json objects.
        if (Map.class.isAssignableFrom(type) && value instanceof JSONObject) {
            java.util.HashMap map = new java.util.HashMap();
            JSONObject json = (JSONObject) value;
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.opt(key));
            }
            return map;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            // Other JSON values are bound to the target type by fastjson; anything left over gives
            // null.
            return com.alibaba.fastjson.JSON.parseObject(value.toString(), type);
        }
        return null;
    }

    private static Object parseOr(Object value, Object fallback, Class<?> type) {
        if (value == null) {
            // A primitive cannot hold null, so it gets the zero fallback, while a boxed type gets
            // null; unparsable text follows the same rule.
            return type.isPrimitive() ? fallback : null;
        }
        try {
            String s = value.toString().trim();
            if (fallback instanceof Integer) return Integer.valueOf(s);
            if (fallback instanceof Long) return Long.valueOf(s);
            if (fallback instanceof Double) return Double.valueOf(s);
            // Float is the only fallback left at this point.
            return Float.valueOf(s);
        } catch (NumberFormatException e) {
            return type.isPrimitive() ? fallback : null;
        }
    }

    /** Fills the activity's {@link ActivityProtocolExtra} fields from its intent's params. */
    public void inject(Object target) {
        // Non-activities are ignored.
        if (target instanceof Activity) {
            inject(target, ((Activity) target).getIntent());
        }
    }

    public void injectNewIntent(Activity activity) {
        // getIntent returns the intent from onNewIntent only after setIntent has stored it.
        inject(activity, activity.getIntent());
    }

    private void inject(Object target, Intent intent) {
        if (intent == null || !CallParamUtil.hasCallParams(intent)) {
            return;
        }
        try {
            JSONObject params = new JSONObject(CallParamUtil.getParamsString(intent.getExtras()));
            // Walks up the class chain to Object, so annotated fields of superclasses are filled
            // too.
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    ActivityProtocolExtra extra = field.getAnnotation(ActivityProtocolExtra.class);
                    // Keys absent from the params leave their fields untouched.
                    if (extra != null && params.has(extra.value())) {
                        field.setAccessible(true);
                        field.set(target, convert(params.opt(extra.value()), field.getType()));
                    }
                }
            }
        } catch (Exception e) {
            // A failure stops filling the remaining fields; those already set keep their values.
            android.util.Log.w(TAG, "inject " + target.getClass().getName(), e);
        }
    }
}
