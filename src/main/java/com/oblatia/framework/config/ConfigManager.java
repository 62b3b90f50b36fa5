package com.oblatia.framework.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.oblatia.framework.debug.DebugOptionsManager;

/**
 * Build and server environment of the running app. The environment follows the product flag
 * the application hands on at start (production until then) unless one is chosen and saved
 * with {@link #setEnvironment}.
 */
public class ConfigManager {
    public enum Environment {
        PRODUCT, PRE_PRODUCT, TEST
    }

    private static final String PREFS = "framework_config";
    private static final String KEY_ENVIRONMENT = "environment";
    private static final String KEY_TEST_MODE = "test_mode";
    private static ConfigManager instance;
    private final Context context;
    private static boolean productBuild = true;

    private ConfigManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ConfigManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public static boolean isTestEnv(Context context) {
        return getInstance(context).isTestEnvironment();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Whether the running build is a production build (the application's own answer).
     */
    public static void setProductBuild(boolean product) {
        productBuild = product;
    }

    private boolean applicationIsProduct() {
        return productBuild;
    }

    public Environment getEnvironment() {
        String saved = prefs().getString(KEY_ENVIRONMENT, null);
        if (saved != null) {
            try {
                return Environment.valueOf(saved);
            } catch (IllegalArgumentException ignored) {
                // an unknown saved name falls back to the build's environment
            }
        }
        return applicationIsProduct() ? Environment.PRODUCT : Environment.TEST;
    }

    public void setEnvironment(Environment environment) {
        prefs().edit().putString(KEY_ENVIRONMENT, environment.name()).apply();
    }

    public boolean isProduct() {
        return getEnvironment() == Environment.PRODUCT;
    }

    public boolean isProduction() {
        return isProduct();
    }

    public boolean isPreProduct() {
        return getEnvironment() == Environment.PRE_PRODUCT;
    }

    public boolean isTest() {
        return getEnvironment() == Environment.TEST;
    }

    public boolean isTestEnvironment() {
        return isTest();
    }

    /**
     * A debuggable build (the manifest's debuggable flag).
     */
    public boolean isDebugBuild() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebug() {
        return isDebugBuild() || !isProduct();
    }

    public boolean isDebugMode() {
        return isDebug();
    }

    /**
     * The tester's switch, saved with {@link #setTestMode}.
     */
    public boolean isTestMode() {
        return prefs().getBoolean(KEY_TEST_MODE, false);
    }

    public void setTestMode(boolean testMode) {
        prefs().edit().putBoolean(KEY_TEST_MODE, testMode).apply();
    }

    /**
     * The layered (3D) view inspector is offered while the tester's debug options are on.
     */
    public boolean is3DLayoutEnabled() {
        return DebugOptionsManager.getInstance().isEnabled();
    }
}
