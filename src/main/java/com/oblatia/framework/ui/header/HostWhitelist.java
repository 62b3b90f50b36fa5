/*
 * Keeps one static, shared list of host entries, each made of '//' and a host with no scheme, that
 * callers read through getHosts. The list starts empty and is filled only by addDefaultHosts.
 * getHosts hands out the live list itself, not a copy, so any change a caller makes is seen by
 * every other caller.
 */
package com.oblatia.framework.ui.header;

import java.util.ArrayList;
import java.util.List;

/**
 * 域名白名单。
 */
@Deprecated
public class HostWhitelist {
    private static final String DIARIES_HOST = "//diaries.service.example";
    private static final String USERS_HOST = "//users.service.example";
    private static final String NEWS_HOST = "//news.service.example";
    private static final String DATA_HOST = "//data.service.example";
    private static final String CIRCLE_HOST = "//circle.service.example";
    private static final String S_HOST = "//s.service.example";
    private static final String COIN_HOST = "//coin.service.example";
    private static final String FRIENDS_HOST = "//friends.service.example";
    private static final String VIEW_HOST = "//view.service.example";
    private static final String WWW_HOST = "//www.portal.example";
    private static final String H5_HOST = "//h5.m.portal.example";
    private static final String GA_HOST = "//ga.service.example";
    private static final String HAWKEYE_HOST = "//hawkeye.service.example";
    private static final String NEWS_NODE_HOST = "//news-node.service.example";
    private static final String AD_HOST = "//ad.service.example";
    private static final String TOOLS_HOST = "//tools.service.example";
    private static final String TOOLS_NODE_HOST = "//tools-node.service.example";
    private static final String MP_HOST = "//mp.portal.example";
    private static final String GRAVIDITY_HOST = "//gravidity.service.example";
    private static final String TRY_HOST = "//try.service.example";
    private static final String BABY_HOST = "//baby.service.example";
    private static final String PAY_HOST = "//pay.service.example";
    /**
     * Empty until addDefaultHosts runs.
     */
    private static final List<String> HOSTS = new ArrayList<>();

    public static List<String> getHosts() {
        return HOSTS;
    }

    /**
     * Appends all 22 hosts without checking for existing entries, so each extra call adds another
     * full set of duplicates.
     */
    public static void addDefaultHosts() {
        HOSTS.add(DIARIES_HOST);
        HOSTS.add(USERS_HOST);
        HOSTS.add(NEWS_HOST);
        HOSTS.add(DATA_HOST);
        HOSTS.add(CIRCLE_HOST);
        HOSTS.add(S_HOST);
        HOSTS.add(COIN_HOST);
        HOSTS.add(FRIENDS_HOST);
        HOSTS.add(VIEW_HOST);
        HOSTS.add(WWW_HOST);
        HOSTS.add(H5_HOST);
        HOSTS.add(GA_HOST);
        HOSTS.add(HAWKEYE_HOST);
        HOSTS.add(NEWS_NODE_HOST);
        HOSTS.add(AD_HOST);
        HOSTS.add(TOOLS_HOST);
        HOSTS.add(TOOLS_NODE_HOST);
        HOSTS.add(MP_HOST);
        HOSTS.add(GRAVIDITY_HOST);
        HOSTS.add(TRY_HOST);
        HOSTS.add(BABY_HOST);
        HOSTS.add(PAY_HOST);
    }
}
