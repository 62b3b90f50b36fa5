package com.oblatia.app.common.db;

import android.content.Context;

/**
 * The per-user database base under the name the record database uses; see
 * {@link com.oblatia.app.common.database.UserIdStore}.
 */
public abstract class UserIdStore extends com.oblatia.app.common.database.UserIdStore {
    public UserIdStore(Context context) {
        super(context);
    }
}
