package com.oblatia.app.common.user;

/**
 * The user id store under the name the login and profile callers use; see
 * {@link com.oblatia.app.common.store.UserIdStore}.
 */
public class UserIdStore extends com.oblatia.app.common.store.UserIdStore {
    private UserIdStore() {
    }
}
