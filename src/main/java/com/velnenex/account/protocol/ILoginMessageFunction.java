/*
 * Declares one call that removes an alias for a product key and an app key, given a context.
 */
package com.velnenex.account.protocol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("MessageFunctionImp")
public interface ILoginMessageFunction {
    void unsetAlias(Context mContext, String procuctKey, String appKey);

}
