package com.oblatia.framework.ui.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Colours the status bar of each page from {@link StatusBarConfig} and keeps each page's icon
 * style (dark icons on a light bar, or light icons), so that it can be applied again.
 */
public class StatusBarManager {
    private static final StatusBarManager INSTANCE = new StatusBarManager();
    private StatusBarConfig config = StatusBarConfig.builder().build();
    private final Map<Activity, Boolean> darkIcons = new WeakHashMap<>();

    public static StatusBarManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(StatusBarConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public StatusBarConfig getConfig() {
        return config;
    }

    /** Applies the configured colour of the page, with dark icons on a light colour. */
    public void initStatusBar(Activity activity) {
        String pageName = activity.getClass().getName();
        if (!config.isPageEnabled(pageName) || !config.isPageEnabled(activity.getClass().getSimpleName())) {
            return;
        }
        int color = config.getColor(pageName);
        setStatusBarColor(activity, color, config.getDarkColor());
    }

    /**
     * Colours the bar; on a light colour the icons turn dark, and where they cannot (before
     * Android M) the bar takes darkColor instead.
     */
    public void setStatusBarColor(Activity activity, int color, int darkColor) {
        boolean light = isLightColor(color);
        if (light && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setStatusBarColor(activity, darkColor);
            return;
        }
        setStatusBarColor(activity, color);
        setStatusBarStyle(activity, light);
    }

    public void setStatusBarColors(Activity activity, int color, int darkColor) {
        setStatusBarColor(activity, color, darkColor);
    }

    public void setStatusBarColor(Activity activity, int color) {
        StatusBarUtil.setColorWithAlpha(activity, color, 0);
    }

    /** Lays the page under a transparent status bar. */
    public void setTranslucent(Activity activity) {
        StatusBarUtil.setTranslucent(activity);
    }

    /** A transparent bar (when translucent) with the given icon style. */
    public void setStatusBar(Activity activity, boolean translucent, boolean dark) {
        if (translucent) {
            setStatusBarColor(activity, Color.TRANSPARENT);
        }
        setStatusBarStyle(activity, dark);
    }

    public void setStatusBarHidden(Activity activity, boolean hidden) {
        if (hidden) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Dark icons (for a light bar) or light icons; applied at once. */
    public void setStatusBarStyle(Activity activity, boolean dark) {
        setStatusBarStyle(activity, dark, true);
    }

    /** Stores the icon style of the page; applies it now when apply is set. */
    public void setStatusBarStyle(Activity activity, boolean dark, boolean apply) {
        if (activity == null) {
            return;
        }
        darkIcons.put(activity, dark);
        if (apply) {
            refreshStatusBar(activity);
        }
    }

    public boolean isDarkStyle(Activity activity) {
        Boolean dark = darkIcons.get(activity);
        return dark != null && dark;
    }

    /** Applies the stored icon style of the page again. */
    public void refreshStatusBar(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isDarkStyle(activity)) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    static boolean isLightColor(int color) {
        if (Color.alpha(color) < 128) {
            return false;
        }
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 186;
    }
}
