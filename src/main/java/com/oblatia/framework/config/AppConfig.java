package com.oblatia.framework.config;

/**
 * A fixed number of on/off option slots that an application or screen sets up for itself.
 */
public class AppConfig {
    private final boolean[] options;

    public AppConfig(int size) {
        options = new boolean[size];
    }

    public void setOption(int index, boolean value) {
        options[index] = value;
    }

    public boolean getOption(int index) {
        return options[index];
    }

    public int size() {
        return options.length;
    }
}
