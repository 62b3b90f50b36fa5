package com.oblatia.detector;

import android.content.Context;
import android.os.Build;

import com.lingan.securitysdk.SecuritySDK;
import com.oblatia.detector.config.DetectorConfig;
import com.oblatia.detector.hardware.BatteryMonitor;
import com.oblatia.detector.hardware.BuildInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * Collects what the device reports of itself (build fields, model, battery voltage) for the
 * server's device record.
 */
public class DetectorManager {
    private static DetectorManager instance;

    private DetectorManager(Context context) {
        DetectorConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DetectorManager getInstance(Context context) {
        if (instance == null) {
            instance = new DetectorManager(context);
        }
        return instance;
    }

    /**
     * The device record as JSON: "build" (the build fields read), "model", "sdk", "voltage"
     * (mV, 0 when unknown) and "sign", the signature of the rest. Reading the battery may wait
     * for its broadcast, so call this off the main thread.
     */
    public String toSignedJson() {
        try {
            JSONObject json = new JSONObject();
            JSONObject build = new JSONObject();
            for (Map.Entry<String, String> field : BuildInfo.getInstance().readStaticFields().entrySet()) {
                build.put(field.getKey(), field.getValue());
            }
            json.put("build", build);
            json.put("model", Build.MODEL);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("voltage", BatteryMonitor.getInstance().getVoltage());
            json.put("sign", SecuritySDK.getInstance().sign(json.toString()));
            return json.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
