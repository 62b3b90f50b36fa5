package com.oblatia.app.common.manager;

/**
 * The account manager under the name the skin and night-mode callers use; see
 * {@link com.oblatia.app.common.account.AccountManager}.
 */
public class AccountManager extends com.oblatia.app.common.account.AccountManager {
    private AccountManager() {
    }
}
