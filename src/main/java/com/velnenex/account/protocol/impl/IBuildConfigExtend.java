/*
 * Declares reads of the build flavor and the build type as strings.
 */
package com.velnenex.account.protocol.impl;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("GetBuildConfig")
public interface IBuildConfigExtend {
    String getFlavor();

    String getBuildType();
}
