/*
 * Carries an unchangeable pair: the page's class name and the fragment that became invisible.
 */
package com.oblatia.framework.event;

/**
 * A fragment of a multi-fragment page became invisible.
 */
public class FragmentGoneEvent {
    private final String className;
    private final String fragmentName;

    public FragmentGoneEvent(String className, String fragmentName) {
        this.className = className;
        this.fragmentName = fragmentName;
    }

    public String getClassName() {
        return className;
    }

    public String getFragmentName() {
        return fragmentName;
    }
}
