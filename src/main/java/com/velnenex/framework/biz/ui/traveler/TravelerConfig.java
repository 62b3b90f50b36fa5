/*
 * Holds this app's signed-in account for the shared login. The account type is kept as an
 * AccountType rather than its int code, and it defaults to PHONE. Values are set through the bean
 * setters or through the Builder from newBuilder(). The Builder writes straight into one instance,
 * and build() returns that same instance.
 */
package com.velnenex.framework.biz.ui.traveler;

import java.io.Serializable;

/**
 * This app's signed-in account as the shared login hands it on; built with newBuilder().
 */
public class TravelerConfig implements Serializable {

    private String appName;
    /**
     * An unset type stays PHONE, matching the fallback in AccountType.valueOf.
     */
    private AccountType accountType = AccountType.PHONE;
    private String accountName;
    private String avatar;
    private String token;
    private String userId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static class Builder {
        private final TravelerConfig config = new TravelerConfig();

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setAccountType(AccountType accountType) {
            config.accountType = accountType;
            return this;
        }

        public Builder setAccountName(String accountName) {
            config.accountName = accountName;
            return this;
        }

        /**
         * Stores into the avatar field, the same one getAvatar returns.
         */
        public Builder setAvatarUrl(String avatar) {
            config.avatar = avatar;
            return this;
        }

        public Builder setToken(String token) {
            config.token = token;
            return this;
        }

        /**
         * Stores into userId, the same one getUserId returns.
         */
        public Builder setUserIdentity(String userId) {
            config.userId = userId;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so calling the builder's setters after
         * build() changes the config already returned.
         */
        public TravelerConfig build() {
            return config;
        }
    }
}
