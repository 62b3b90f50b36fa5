/*
 * Declares the endpoints as shared static instances, each pairing a HostUrls key with a path and a
 * method number that getMethod hands back unchanged. getUrl reads HostConfig.hosts on each call
 * rather than at construction. These instances can therefore be created before the host map is
 * filled and still follow a later environment switch.
 */
package com.velnenex.period.base.api;

public class ApiEndpoint extends ApiBase {
    /**
     * The fields are public, static and not final, so any code can replace an endpoint object; all
     * of them are built when this class is first initialised.
     */
    public static ApiEndpoint DOOR = new ApiEndpoint(HostUrls.DATA_HOST, "/door", 0);
    public static ApiEndpoint LOGIN = new ApiEndpoint(HostUrls.USERS_HOST, "/v2/logins", 1);
    /**
     * ME, ME_ALT, ME_FIRST and ME_SECOND share one host key and path and differ only in the method
     * number.
     */
    public static ApiEndpoint ME = new ApiEndpoint(HostUrls.USERS_HOST, "/me", 2);
    public static ApiEndpoint ME_ALT = new ApiEndpoint(HostUrls.USERS_HOST, "/me", 0);
    public static ApiEndpoint DIARY_NODE_GET = new ApiEndpoint(HostUrls.DIARIES_HOST, "/diary_node_get", 0);
    public static ApiEndpoint DIARY_NODE_POST = new ApiEndpoint(HostUrls.DIARIES_HOST, "/diary_node_post", 1);
    public static ApiEndpoint SMS_CODE = new ApiEndpoint(HostUrls.USERS_HOST, "/v2/sms_code", 1);
    public static ApiEndpoint USER_BIND_INFO = new ApiEndpoint(HostUrls.USERS_HOST, "/getUserBindInfo", 0);
    public static ApiEndpoint PHONE = new ApiEndpoint(HostUrls.USERS_HOST, "/v2/phone", 1);
    public static ApiEndpoint PHONE_ALT = new ApiEndpoint(HostUrls.USERS_HOST, "/v2/phone", 2);
    /**
     * Holds the same host key, path and method as LOGIN, in a separate object.
     */
    public static ApiEndpoint LOGIN_ALT = new ApiEndpoint(HostUrls.USERS_HOST, "/v2/logins", 1);
    public static ApiEndpoint FORGET_ACCOUNT = new ApiEndpoint(HostUrls.USERS_HOST, "/forget_account", 1);

    public static ApiEndpoint ME_FIRST = new ApiEndpoint(HostUrls.USERS_HOST, "/me", 0);
    public static ApiEndpoint ME_SECOND = new ApiEndpoint(HostUrls.USERS_HOST, "/me", 2);

    public static ApiEndpoint APP_UPDATES = new ApiEndpoint(HostUrls.DATA_HOST, "/app-updates", 0);

    public static ApiEndpoint PROTECT = new ApiEndpoint(HostUrls.USERS_HOST, "/v2/protect", 0);
    public static ApiEndpoint REFRESH = new ApiEndpoint(HostUrls.USERS_HOST, "/v2/refresh", 1);
    public static ApiEndpoint INIT = new ApiEndpoint(HostUrls.USERS_HOST, "/v2/init", 0);

    public static ApiEndpoint PHONE_CONFIRM = new ApiEndpoint(HostUrls.USERS_HOST, "/v2/phone_confirm", 1);
    public static ApiEndpoint PHONE_CHANGE = new ApiEndpoint(HostUrls.USERS_HOST, "/v2/phone_change", 1);
    public static ApiEndpoint LOGOUT = new ApiEndpoint(HostUrls.USERS_HOST, "/v2/logout", 1);
    public static ApiEndpoint NO_LOGIN = new ApiEndpoint(HostUrls.USERS_HOST, "/nologin", 1);
    public static ApiEndpoint SIGN_SUBMIT = new ApiEndpoint(HostUrls.USERS_HOST, "/v2/sign", 1);




    public ApiEndpoint(String hostKey, String path, int method) {
        super(hostKey, path, method);
    }


}
