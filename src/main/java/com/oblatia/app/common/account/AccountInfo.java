package com.oblatia.app.common.account;

import android.content.Context;

/**
 * The signed-in account as screens see it.
 */
public interface AccountInfo {
    int getUserId(Context context);
}
