/*
 * Groups the credentials, redirect URL and comma-separated permission scopes for the third-party
 * open platforms, with one set per field prefix.
 */
package com.velnenex.period.base.toast;

/**
 * 第三方开放平台（微博、QQ、微信、友盟）的配置
 */
public class OpenPlatformConfig {

     /**
      * These fields are public, static and not final, so any code can reassign them at runtime.
      */
     public static String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
     public static String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
     public static String WEIBO_REDIRECT_URL = "http://api.weibo.com/oauth2/default.html";
     /**
      * Scopes are a single comma-separated string, not a list.
      */
     public static String WEIBO_SCOPE = "email,direct_messages_read,direct_messages _write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    
     public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
     public static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
     public static String QQ_SCOPE = "get_user_info,add_share,get_app_friends,get_simple_userinfo,report_menstrual,report_pregnancy";

    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static String WX_SECOND_APP_ID = "YOUR_WX_SECOND_APP_ID";

    public static String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
 
}
