package com.velnenex.account.http.client;

import android.content.Context;

/**
 * An account requester bound to the given context rather than the shared instance's.
 */
public class AccountHttpClient extends AccountApi {

    public AccountHttpClient(Context context) {
        super(context);
    }
}
