/*
 * Intent action and extra keys shared by the sending and receiving sides of the cross-app login
 * broadcast. TravelerManager.sendTravelerBroadcast writes every extra listed here into each
 * outgoing intent.
 */
package com.velnenex.framework.biz.ui.traveler;

/**
 * 跨平台登陆信息参数
 */
public class TravelerIntentKeys {
    /**
     * 其他包名App收到的广播接受标签
     */
    public static final String ACTION_ARRIVED = "com.velnenex.mc.arrived";

    /**
     * 需要传递的额外信息常量标识
     */
    /* Mobile Intent Extra Key */
     public static final String EXTRA_APPNAME = "APPNAME";// App名称
     public static final String EXTRA_ACCOUNTTYPE = "ACCOUNTTYPE";
     public static final String EXTRA_ACCOUNTNAME = "ACCOUNTNAME";
     public static final String EXTRA_AVATAR = "AVATAR";
     public static final String EXTRA_USERID = "USERID";// 用户ID
     public static final String EXTRA_TOKEN = "TOKEN";

    // 协议内通讯字段
     public static final String EXTRA_NEEDREPLY = "NEEDREPLY";// 是否是Ping，Ping的情况下直接返回自己信息
     public static final String EXTRA_ISLASTLOGINDATA = "ISLASTLOGINDATA";// 是否是上次登录的账号信息
     public static final String EXTRA_LASTLOGINTIME = "LASTLOGINTIME";// 上次登录时间
     /**
      * Package name and signature identify the sender. handleReceiveTraveler compares the
      * signature with the one the package manager reports for that package before it acts.
      */
     public static final String EXTRA_PACKAGENAME = "PACKAGENAME";// Mobile包名
     public static final String EXTRA_SIGNATURE = "SIGNATURE";// Mobile指纹
}
