package com.oblatia.framework.provider;

/**
 * The same user provider as {@link com.oblatia.framework.global.UserInfoProvider}, under the
 * name this package's callers import.
 */
public class UserInfoProvider extends com.oblatia.framework.global.UserInfoProvider {
    private static UserInfoProvider instance;

    public static UserInfoProvider getInstance() {
        if (instance == null) {
            instance = new UserInfoProvider();
        }
        return instance;
    }
}
