package com.oblatia.framework.ui.statusbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How pages colour the status bar: whether it is on, the default colour, the colour used where
 * the icons cannot turn dark, the colour of single pages (by class name), the pages left alone,
 * and per-page switches.
 */
public class StatusBarConfig {
    private boolean enabled = true;
    private int color;
    private int darkColor;
    private Map<String, Integer> pageIds = new HashMap<>();
    private List<String> pageNames = new ArrayList<>();
    private Map<String, Boolean> extras = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getColor() {
        return color;
    }

    public int getDarkColor() {
        return darkColor;
    }

    /** Whether a page (by class name) gets the status bar treatment. */
    public boolean isPageEnabled(String pageName) {
        if (!enabled || pageNames.contains(pageName)) {
            return false;
        }
        Boolean enabledForPage = extras.get(pageName);
        return enabledForPage == null || enabledForPage;
    }

    /** The colour of a page: its own, else the default. */
    public int getColor(String pageName) {
        Integer pageColor = pageIds.get(pageName);
        return pageColor != null ? pageColor : color;
    }

    public static class Builder {
        private final StatusBarConfig config = new StatusBarConfig();

        public Builder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public Builder setColor(int color) {
            config.color = color;
            return this;
        }

        public Builder setDarkColor(int darkColor) {
            config.darkColor = darkColor;
            return this;
        }

        public Builder setPageIds(Map<String, Integer> pageIds) {
            if (pageIds != null) {
                config.pageIds = pageIds;
            }
            return this;
        }

        public Builder setPageNames(List<String> pageNames) {
            if (pageNames != null) {
                config.pageNames = pageNames;
            }
            return this;
        }

        public Builder setExtras(Map<String, Boolean> extras) {
            if (extras != null) {
                config.extras = extras;
            }
            return this;
        }

        public StatusBarConfig build() {
            return config;
        }
    }
}
