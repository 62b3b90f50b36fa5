/*
 * Callbacks that write entries into a shared host map; HostConfig.initHosts calls the common
 * method, one environment method, then the extra method.
 */
package com.velnenex.period.base.api;

import java.util.Map;

public interface HostProvider {
    public void putCommonHosts(Map<String, String> hosts);

    public void putProductionHosts(Map<String, String> hosts);

    public void putTestHosts(Map<String, String> hosts);

    public void putPreProductHosts(Map<String, String> hosts);

    public void putExtraHosts(Map<String, String> hosts);
}
