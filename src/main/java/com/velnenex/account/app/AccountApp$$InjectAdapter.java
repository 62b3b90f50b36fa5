/*
 * Dagger binding that supplies AccountApp through get, which delegates to createAccountApp and its
 * no-argument constructor; the super call registers the provide key, the members key and the
 * singleton flag.
 */
package com.velnenex.account.app;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AccountApp$$InjectAdapter extends Binding<AccountApp> implements Provider<AccountApp> {
    public AccountApp$$InjectAdapter() {
        super("com.velnenex.account.app.AccountApp", "members/com.velnenex.account.app.AccountApp", true, AccountApp.class);
    }

    @Override
    public AccountApp get() {
        AccountApp result = createAccountApp();
        return result;
    }

    public AccountApp createAccountApp() {
        AccountApp result = new AccountApp();
        return result;
    }
}
