/*
 * Keeps one process-wide map from host keys to base URLs, which ApiBase.getUrl reads.
 * setHostProvider must run before initHosts, and with no provider the map is left empty. initHosts
 * clears the map, then asks the provider for common hosts, then for the hosts of the environment
 * ConfigManager reports, then for extra hosts, so later puts override earlier ones on the same
 * key. mergeHttpsHosts can afterwards overlay entries whose scheme was switched to https.
 */
package com.velnenex.period.base.api;

import android.content.Context;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.storage.PreferenceUtil;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.core.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HostConfig {
    private static final String TAG = "HostConfig";
    /**
     * 存放于本地文件的服务器域名切换数据的key
     */
    public static final String HOST_SWITCH_FILE_KEY = "FILE_host_switch";

    /**
     * 存放于本地文件的服务器https切换数据的key
     */
    public static final String HTTPS_USE_FILE_KEY = "FILE_https_use";
    /**
     * Null until setHostProvider runs; each step of initHosts checks it separately.
     */
    private static HostProvider hostProvider;
    private static HostConfig instance;
    public static Map<String, String> hosts = new HashMap<String, String>();
    private final Context context;

    public HostConfig(Context context) {
        super();
        this.context = context;
    }

    public static HostConfig getInstance(Context context) {
        // The first context passed is kept, and later calls return the same instance whatever
        // context they pass.
        if (instance == null) instance = new HostConfig(context);
        return instance;
    }

    public static void setHostProvider(HostProvider provider) {
        hostProvider = provider;
    }

    public static Map<String, String> initHosts(Context context) {
        // Clearing first drops keys written for a previously selected environment.
        hosts.clear();
        ConfigManager.Environment environment = ConfigManager.getInstance(context).getEnvironment();
        if (hostProvider != null) hostProvider.putCommonHosts(hosts);
        // Any environment other than PRE_PRODUCT and TEST, including an unknown one, takes the
        // production branch.
        if (environment == ConfigManager.Environment.PRE_PRODUCT) {
            // 预生产环境
            if (hostProvider != null) hostProvider.putPreProductHosts(hosts);
        } else if (environment == ConfigManager.Environment.TEST) {
            // 测试环境
            if (hostProvider != null) hostProvider.putTestHosts(hosts);
        } else {
            // 生产环境
            if (hostProvider != null) hostProvider.putProductionHosts(hosts);
        }
        // Runs last so it can read values that the environment step just wrote.
        if (hostProvider != null) hostProvider.putExtraHosts(hosts);
        Logger2.log(TAG, "initHost Finish; size: " + hosts.size());
        return hosts;
    }


    public void mergeHttpsHosts(Map<String, String> map) {
        // toHttpsHosts edits the given map in place and returns it, and putAll then overwrites the
        // matching keys in hosts.
        Map<String, String> httpsHosts = toHttpsHosts(map);
        hosts.putAll(httpsHosts);
    }


    /**
     * 把http开头的host转换为https
     */
    public Map<String, String> toHttpsHosts(Map<String, String> map) {

        if (PreferenceUtils.getBoolean(context, "https_use_status", false)) {
            // 需要替换https时，才进行此步骤
            List<String> list = PreferenceUtil.readList(context, HTTPS_USE_FILE_KEY, String.class);
            if (list != null) {// 如果服务器返回码为空，那么默认也是https一律不用
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                Map.Entry<String, String> entry;
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    String newHost = entry.getValue();
                    boolean result = false;
                    for (String httpsValue : list) {
                        if (newHost.contains(httpsValue)) {
                            result = true;
                            break;
                        }
                    }
                    if (result) {// 在https本地保存的数据中，有要替换https的就进行替换
                        newHost = newHost.replace("http://", "https://");
                        entry.setValue(newHost);
                    }
                }
            }
        }
        return map;
    }
}
