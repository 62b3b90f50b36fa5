package com.velnenex.account.protocol.impl;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.summer.Protocol;

import java.util.Locale;

/**
 * Published as the "GetBuildConfig" protocol: the running build's flavor (its server environment:
 * "product", "pre_product" or "test") and build type ("debug" for a debuggable build, else
 * "release").
 */
@Protocol("GetBuildConfig")
public class BuildConfigImpl {

    public String getFlavor() {
        return ConfigManager.getInstance(AppContext.getContext()).getEnvironment().name().toLowerCase(Locale.US);
    }

    public String getBuildType() {
        return ConfigManager.getInstance(AppContext.getContext()).isDebugBuild() ? "debug" : "release";
    }
}
