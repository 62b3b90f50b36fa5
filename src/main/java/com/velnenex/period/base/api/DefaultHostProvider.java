/*
 * Fills the host map with the data, users and diaries keys for each environment, then delegates to
 * a ServerHostProvider so that its entries land in the same map. HostConfig.initHosts calls
 * putCommonHosts, one environment method and putExtraHosts, in that order.
 */
package com.velnenex.period.base.api;

import java.util.Map;

public class DefaultHostProvider implements HostProvider {
    private ServerHostProvider serverHosts = new ServerHostProvider();

    @Override
    public void putCommonHosts(Map<String, String> hosts) {
        hosts.put(HostUrls.EMPTY_HOST_E, "http://www.portal.example");
        // Key and value are the same string, so a lookup returns the key itself.
        hosts.put(HostUrls.WEIXIN_API_HOST, HostUrls.WEIXIN_API_HOST);
    }

    @Override
    public void putProductionHosts(Map<String, String> hosts) {
        hosts.put(HostUrls.DATA_HOST, "http://data.tracker.example");
        hosts.put(HostUrls.USERS_HOST, "http://users.tracker.example");
        hosts.put(HostUrls.DIARIES_HOST, "http://diaries.tracker.example");

        // Runs after the three puts above, so any key written by both would keep the
        // ServerHostProvider value.
        serverHosts.putProductionHosts(hosts);
    }

    @Override
    public void putTestHosts(Map<String, String> hosts) {
        hosts.put(HostUrls.DATA_HOST, "http://test-data.tracker.example");
        hosts.put(HostUrls.USERS_HOST, "http://test-users.tracker.example");
        hosts.put(HostUrls.DIARIES_HOST, "http://test-diaries.tracker.example");

        serverHosts.putTestHosts(hosts);
    }

    @Override
    public void putPreProductHosts(Map<String, String> hosts) {
        hosts.put(HostUrls.DATA_HOST, "http://yf-data.tracker.example");
        hosts.put(HostUrls.USERS_HOST, "http://yf-users.tracker.example");
        hosts.put(HostUrls.DIARIES_HOST, "http://yf-diaries.tracker.example");

        serverHosts.putPreProductHosts(hosts);
    }

    @Override
    public void putExtraHosts(Map<String, String> hosts) {
        // Reads the value that putCommonHosts stored, so it relies on that call having run
        // earlier.
        hosts.put(HostUrls.EMPTY_HOST_F, hosts.get(HostUrls.EMPTY_HOST_E) + "/help");
    }
}
