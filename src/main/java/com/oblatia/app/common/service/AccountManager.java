package com.oblatia.app.common.service;

/**
 * The account manager under the name the request builders use; see
 * {@link com.oblatia.app.common.account.AccountManager}.
 */
public class AccountManager extends com.oblatia.app.common.account.AccountManager {
    private AccountManager() {
    }
}
