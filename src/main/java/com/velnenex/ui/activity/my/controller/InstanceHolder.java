/*
 * Keeps one InstanceHolder, created on the first getInstance call and returned on every later
 * call.
 */
package com.velnenex.ui.activity.my.controller;

public class InstanceHolder {
    private static InstanceHolder instance;


    public static InstanceHolder getInstance() {
        if (instance == null) {
            instance = new InstanceHolder();
        }
        return instance;
    }
}
