/*
 * Declares three values the sync code reads from elsewhere: two strings and an integer duration,
 * with two of the calls needing a context.
 */
package com.velnenex.account.protocol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;

import java.io.Serializable;

@ProtocolShadow("AccountSyncStub")
public interface ISyncUiCallback extends Serializable {
    String getBabyoutDate(Context mContext);

    String getYuchanqi();

    int getMenstrualDuration(Context mContext);
}
