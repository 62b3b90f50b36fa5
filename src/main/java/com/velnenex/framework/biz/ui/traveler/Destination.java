package com.velnenex.framework.biz.ui.traveler;

/**
 * The apps that take part in the shared login, by package name.
 */
public enum Destination {
    MENSTRUAL_CYCLE("com.velnenex.menstrualcycle");

    private final String packageName;

    Destination(String packageName) {
        this.packageName = packageName;
    }

    public String value() {
        return packageName;
    }
}
