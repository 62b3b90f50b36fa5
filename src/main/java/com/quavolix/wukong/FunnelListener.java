/*
 * Callbacks for app launch, page, background, foreground and tab changes, each given a class name;
 * FunnelDataManager implements it and acts only in onAppLaunch.
 */
package com.quavolix.wukong;

import com.quavolix.anna.plugin.AntiAnna;

@AntiAnna
public interface FunnelListener {

    void onAppLaunch(String className);

    void onPageChange(String className);

    void onPageStart(String className);

    void onPageEnd(String className);

    void onAppBackground(String className);

    void onAppForeground(String className);

    void onTabChange(String className);
}
