/*
 * Declares a first-launch check and jumps to the identity-setting and home screens.
 */
package com.velnenex.account.protocol;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("AccountRouterImpl")
public interface AccountRouterStub {
    boolean isAppFistStart();

    void jumpToIdentitySettingActivity();

    void jumpToHomeActivity();
}
