/*
 * Mutable holder that pairs an AccountType with an untyped value. Both fields are public and are
 * also reached through getters and setters.
 */
package com.velnenex.framework.biz.ui.traveler;

/**
 *账号值
 */
public class AccountValue {
    public Object value;
    public AccountType accountType;

    /**
     * The arguments come type first, then value.
     */
    public AccountValue(AccountType accountType, Object value) {
        this.value = value;
        this.accountType = accountType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

}
