package com.oblatia.common.apm.upload;

import android.content.Context;

import com.oblatia.common.apm.app.ApmConfig;
import com.oblatia.common.apm.util.ApmLog;
import com.oblatia.common.apm.util.SpUtils;

import org.json.JSONObject;

/**
 * Applies the APM config (JSON: enabled, interval, useTcp, sqlMin, uploadUrl, network,
 * webperf, db, ui, process) kept in the APM preferences under "config_apm".
 */
public class ApmConfigLoader {
    private static final ApmConfigLoader INSTANCE = new ApmConfigLoader();

    public static ApmConfigLoader getInstance() {
        return INSTANCE;
    }

    /** Applies the stored config, if any, to the app's ApmConfig. */
    public void init(Context context) {
        String config = (String) SpUtils.get(context, "config_apm", "");
        if (config != null && config.length() > 0) {
            applyConfig(config, ApmConfig.getInstance(), false);
        }
    }

    /** Sets the config's fields from the JSON; with save, also stores the JSON. */
    public static boolean applyConfig(String json, ApmConfig config, boolean save) {
        try {
            JSONObject o = new JSONObject(json);
            config.setEnabled(o.optBoolean("enabled", false));
            config.setIntervalMillis(o.optInt("interval", ApmConfig.DEFAULT_INTERVAL));
            ApmConfig.useTcp = o.optBoolean("useTcp", ApmConfig.useTcp);
            config.sqlMin = o.optInt("sqlMin", config.sqlMin);
            config.setUploadUrl(o.optString("uploadUrl", config.getUploadUrl()));
            config.setNetworkEnabled(o.optBoolean("network", false));
            config.setWebperfEnabled(o.optBoolean("webperf", false));
            config.setDbEnabled(o.optBoolean("db", false));
            config.setUiEnabled(o.optBoolean("ui", false));
            config.targetProcess = o.optString("process", config.targetProcess);
            if (save && com.oblatia.common.apm.app.ApmAgent.getContext() != null) {
                SpUtils.put(com.oblatia.common.apm.app.ApmAgent.getContext(), "config_apm", json);
            }
            return true;
        } catch (Exception e) {
            ApmLog.error("apm config: " + e);
            return false;
        }
    }
}
